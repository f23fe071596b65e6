/*
 * Lists ten notification toggle settings, each holding a number from 1 to 10, a Chinese display
 * label, and an ext key string in camelCase. getValue and getLabel fulfil the IDictionary methods,
 * while getExt adds the key string. parse turns a number back into its constant and gives null for
 * any number outside 1 to 10. getEnumValues returns all ten constants in declaration order.
 */
package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    按钮类型.
 */
public enum ToggleButtonTypeEnum implements IDictionary{
	
	/** 接收新消息提醒. */
	ReceiveAlert(1, "接收新消息提醒", "receiveAlert"),
	
	/** 显示新消息摘要. */
	ShowNewMessage(2, "显示新消息摘要", "showNewMessage"),

	/** 通知消息 */
	NoticeMessage(3, "通知消息", "noticeMessage"),
	
	/** 私聊消息 */
	PrivacyMessage(4, "私聊消息", "privacyMessage"),
	
	/** 群聊消息 */
	PartyMessage(5, "群聊消息", "partyMessage"),
	
	/** 学习组消息 */
	StudyMessage(6, "学习组消息", "studyMessage"),
	
	/** 圈子消息 */
	CircleMessage(7, "圈子消息", "circleMessage"),
	
	/** 活动消息 */
	ActivityMessage(8, "活动消息", "activityMessage"),
	
	/** 系统消息 */
	SystemMessage(9, "系统消息", "systemMessage"),
	
	/** 好友验证 */
	FriendsValidation(10, "好友验证", "friendsValidation");
	
	/**
	 * Assigns fields that are declared further down; Java allows this because field declarations
	 * in a class body have no order.
	 */
	private ToggleButtonTypeEnum(int value, String label, String ext){
		this.value = value;
		this.label = label;
		this.ext = ext;
	}
	
	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	/**
	 * ext is separate from the label, for example SystemMessage gives "systemMessage" while its
	 * label is "系统消息"; nothing in this enum looks a constant up by ext.
	 */
	public String getExt() {
		return this.ext;
	}
	
	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;
	
	/** 字典项key*/
	private String ext;
	
	public static ToggleButtonTypeEnum parse(int value){
		// null is the result for any number without a case, such as 0 or 11.
		ToggleButtonTypeEnum enumItem = null;
		switch(value){
			case 1:
				enumItem = ToggleButtonTypeEnum.ReceiveAlert;
				break;
			case 2:
				enumItem = ToggleButtonTypeEnum.ShowNewMessage;
				break;
			case 3:
				enumItem = ToggleButtonTypeEnum.NoticeMessage;
				break;
			case 4:
				enumItem = ToggleButtonTypeEnum.PrivacyMessage;
				break;
			case 5:
				enumItem = ToggleButtonTypeEnum.PartyMessage;
				break;
			case 6:
				enumItem = ToggleButtonTypeEnum.StudyMessage;
				break;
			case 7:
				enumItem = ToggleButtonTypeEnum.CircleMessage;
				break;
			case 8:
				enumItem = ToggleButtonTypeEnum.ActivityMessage;
				break;
			case 9:
				enumItem = ToggleButtonTypeEnum.SystemMessage;
				break;
			case 10:
				enumItem = ToggleButtonTypeEnum.FriendsValidation;
				break;
			default:
				break;
		}
		return enumItem;
	}
	
	/**
	 * 描述：    获得当前枚举的全部值.
	 * @return 当前枚举的全部值
	 */
	public static List<ToggleButtonTypeEnum> getEnumValues(){
		// Wraps a fresh values() array, so the fixed-size list holds ten constants from
		// ReceiveAlert to FriendsValidation.
		return Arrays.asList(values());
	}
}
