/*
 * Serializable record of one candidate notice recipient: user id, real name, avatar and an int
 * checked flag. Unlike the organization and team recipient entities, every field here has a
 * setter, so the checked state can be changed in place.
 */
package net.ralrivel.project.megrez.entity;

import java.io.Serializable;

/**
 * 可选收件人。
 */
public class NoticeReceiverUsersEntity implements Serializable {

    /**
     * A fixed serial version lets serialized instances be read back as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String realName;
    private String avatar;
    private int isChecked;//是否选中（BooleanEnum）

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
