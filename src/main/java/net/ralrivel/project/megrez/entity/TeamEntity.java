/*
 * Choosable study group extending CommonChooseEntity, adding only a read-only id.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 可选的学习组。
 */
public class TeamEntity extends CommonChooseEntity {

    private String id;

    public String getId() {
        return id;
    }
}
