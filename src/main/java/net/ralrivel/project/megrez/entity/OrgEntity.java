package net.ralrivel.project.megrez.entity;

/**
 * 可选的机构，机构编码即 code。
 */
public class OrgEntity extends CommonChooseEntity {
}
