/*
 * Immutable message-centre row: all four values are fixed in the constructor and read back through
 * getters, so a changed unread count needs a new instance.
 */
package net.ralrivel.project.megrez.entity;

/**
 * 消息中心的一行：图标、消息类型、最近的发送人和未读数。
 */
public class MessageSumEntity {

    /**
     * An Android drawable resource id.
     */
    private int iconResId;
    private String messageType;
    private String username;
    private int unReadNum;

    public MessageSumEntity(int iconResId, String messageType, String username, int unReadNum) {
        this.iconResId = iconResId;
        this.messageType = messageType;
        this.username = username;
        this.unReadNum = unReadNum;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getUsername() {
        return username;
    }

    public int getUnReadNum() {
        return unReadNum;
    }
}
