/*
 * Holds one organization as a plain mutable bean: a code, a display name and a user count, each
 * read and written through its own getter and setter.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 机构（组织）信息。
 */
public class AppOrganizationEntity {

    private String code;
    private String name;
    private int userCount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
