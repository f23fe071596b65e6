package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    通知提醒类型。
 */
public enum NotifationTypeEnum implements IDictionary {

	/*
		通知提醒类型: 1通知、2聊天消息。
	*/
	
	/** 通知. */
	Notice(1, "通知"),
	
	/** 聊天消息. */
	Message(2, "聊天消息");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private NotifationTypeEnum(int value, String label){
		// Neither value is 0, so an int left at its default matches no item.
		this.value = value;
		this.label = label;
	}

	/**
	 * 描述：    获得字典项value。
	 * @return 字典项value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 描述：    获得字典项名称。
	 * @return 字典项名称
	 */
	public String getLabel() {
		return label;
	}
}
