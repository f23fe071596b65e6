/*
 * Read-only pair of a team id and a name; only getters are defined.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 学习组信息。
 */
public class AppTeamEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
