/*
 * Choosable person extending CommonChooseEntity and adding a chat account username, real name and
 * avatar, all read-only.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 可选的人员。
 */
public class PeopleEntity extends CommonChooseEntity {

    private String username;//环信账号
    private String realName;
    private String avatar;

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }
}
