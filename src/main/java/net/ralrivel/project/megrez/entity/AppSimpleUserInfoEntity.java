package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 学习组成员的简要信息。
 */
public class AppSimpleUserInfoEntity extends CommonEntity {
}
