// Stand-in for the EaseMob IM SDK 2.x: one IM message. It is Parcelable (the app passes it in Intent
// extras); the parcel holds the type, chat type, from, to, id, the text or CMD body and the string attributes.
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private String msgId;
	private MessageBody body;
	private Map<String, String> attributes = new HashMap<String, String>();

	EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type);
	}

	/** A message to send; its sender is set to the logged-in user when it is sent. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.msgId = UUID.randomUUID().toString();
		return message;
	}

	/** The receiver of a message to send: the other user, or the group id. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/**
	 * setAttribute is package-private in this stub, while the SDK's EMMessage.setAttribute(String,
	 * String) is public, so app code cannot set attributes on a message here.
	 */
	void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		String value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type.name());
		dest.writeString(chatType.name());
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(msgId);
		if (body instanceof TextMessageBody) {
			dest.writeString("txt");
			dest.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof CmdMessageBody) {
			dest.writeString("cmd");
			dest.writeString(((CmdMessageBody) body).action);
		} else {
			dest.writeString("");
			dest.writeString(null);
		}
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel source) {
			EMMessage message = new EMMessage(Type.valueOf(source.readString()));
			message.chatType = ChatType.valueOf(source.readString());
			message.from = source.readString();
			message.to = source.readString();
			message.msgId = source.readString();
			String bodyKind = source.readString();
			String bodyText = source.readString();
			if (bodyKind.equals("txt")) {
				message.body = new TextMessageBody(bodyText);
			} else if (bodyKind.equals("cmd")) {
				message.body = new CmdMessageBody(bodyText);
			}
			Bundle bundle = source.readBundle(EMMessage.class.getClassLoader());
			for (String key : bundle.keySet()) {
				message.attributes.put(key, bundle.getString(key));
			}
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
