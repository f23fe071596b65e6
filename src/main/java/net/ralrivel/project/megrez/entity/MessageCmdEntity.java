/*
 * Describes one chat message for the in-app reminder and shares the NotifationMessage base with
 * NoticeCmdEntity. It keeps the sender or group account, the conversation kind, the message type
 * from the chat library's EMMessage.Type and any text body. Each value can be read and written
 * through its own getter and setter.
 */
package net.ralrivel.project.megrez.entity;

import com.easemob.chat.EMMessage;

/**
 * 聊天消息的通知提醒。
 */
public class MessageCmdEntity extends NotifationMessage {

    private String username;//单聊为发送人账号，群聊为群组账号
    private int chatType;//会话类型：1单聊、2群聊、3陌生人
    private EMMessage.Type type;//消息类型
    private String txtContent;//文字消息内容

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public EMMessage.Type getType() {
        return type;
    }

    public void setType(EMMessage.Type type) {
        this.type = type;
    }

    public String getTxtContent() {
        return txtContent;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }
}
