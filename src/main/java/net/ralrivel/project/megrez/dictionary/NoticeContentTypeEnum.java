package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    通知内容类型。
 */
public enum NoticeContentTypeEnum implements IDictionary {

	/*
		通知内容类型: 0文字、1语音。
	*/
	
	/** 文字. */
	Text(0, "文字"),
	
	/** 语音. */
	Voice(1, "语音");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private NoticeContentTypeEnum(int value, String label){
		// Text is 0, so an int field left at its default reads as text.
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
