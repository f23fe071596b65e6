/*
 * Parsed payload of a notice push message; it shares the NotifationMessage base with chat
 * reminders. Every field except cmdType has only a getter, so those values are set only by
 * whatever fills the object from the JSON. cmdType is written afterwards from the message action.
 */
package net.ralrivel.project.megrez.entity;

import java.util.Date;

/**
 * 通知类透传消息：环信 CMD 消息的字符串属性 "notice" 中的 JSON。
 */
public class NoticeCmdEntity extends NotifationMessage {

    /**
     * Example: action notice_sign maps through NoticeCmdTypeEnum.parseByAction to Sign, so cmdType
     * becomes 2. An unknown action returns null, which leaves no enum value to take getValue from.
     */
    private int cmdType;//透传类型（NoticeCmdTypeEnum），由 action 解析后设置
    private String resId;//通知资源id
    private String title;//标题
    private String sendUserRealName;//发送人姓名
    private String avatar;//发送人头像
    private int needSign;//是否需签收（BooleanEnum）
    private int contentType;//内容类型（NoticeContentTypeEnum）
    private String content;//文字内容
    private String voiceUrl;//语音地址
    private int voiceLength;//语音长度（秒）
    private int attachCount;//附件数量
    private int sendNum;//发送人数
    private int readNum;//阅读人数
    private int signNum;//签收人数
    private int sequence;//列表序号
    private Date sendTime;//发送时间

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getSendUserRealName() {
        return sendUserRealName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getNeedSign() {
        return needSign;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public int getSendNum() {
        return sendNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public int getSequence() {
        return sequence;
    }

    public Date getSendTime() {
        return sendTime;
    }
}
