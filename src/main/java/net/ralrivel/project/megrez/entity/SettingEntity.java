/*
 * Holds one user's privacy settings, keyed by userId, as five int fields. Each starts at 0 until
 * set, and the class attaches no meaning to any particular number, so the encoding of each switch
 * lives with the code that reads and writes it.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

public class SettingEntity extends CommonEntity {
    private String userId;

    /**
     * 添加我需要验证
     */
    private int addMeNeedVerify;
    /**
     * 全见我个人信息
     */
    private int seeMyInfo;

    /**
     * 全见我的朋友圈
     */
    private int seeMySns;

    /**
     * Like the commented fields above, an int switch whose setter accepts any int without range
     * checks.
     */
    private int seeMyChatGroup;

    /**
     * Same as seeMyChatGroup: an int stored and returned unchanged, reading 0 until set.
     */
    private int seeMySnsMsg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(
            String userId
    ) {
        this.userId = userId;
    }

    public int getAddMeNeedVerify() {
        return addMeNeedVerify;
    }

    public void setAddMeNeedVerify(
            int addMeNeedVerify
    ) {
        this.addMeNeedVerify = addMeNeedVerify;
    }

    public int getSeeMyInfo() {
        return seeMyInfo;
    }

    public void setSeeMyInfo(
            int seeMyInfo
    ) {
        this.seeMyInfo = seeMyInfo;
    }

    public int getSeeMySns() {
        return seeMySns;
    }

    public void setSeeMySns(
            int seeMySns
    ) {
        this.seeMySns = seeMySns;
    }

    public int getSeeMyChatGroup() {
        return seeMyChatGroup;
    }

    public void setSeeMyChatGroup(
            int seeMyChatGroup
    ) {
        this.seeMyChatGroup = seeMyChatGroup;
    }

    public int getSeeMySnsMsg() {
        return seeMySnsMsg;
    }

    public void setSeeMySnsMsg(
            int seeMySnsMsg
    ) {
        this.seeMySnsMsg = seeMySnsMsg;
    }


}
