/*
 * Read-only name and avatar of one person who signed for or read a notice.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 通知的签收/阅读人。
 */
public class NoticeSignReadEntity {

    private String avatar;
    private String realName;

    public String getAvatar() {
        return avatar;
    }

    public String getRealName() {
        return realName;
    }
}
