package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    本地通知类型。
 */
public enum NoticeTypeEnum implements IDictionary {

	/*
		本地通知类型（notice.type）: 2未发布，与表的默认值相同。
	*/
	
	/** 未发布. */
	UnReleased(2, "未发布");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private NoticeTypeEnum(int value, String label){
		// The value 2 matches the table default for notice.type, so a draft saved without a type
		// reads as UnReleased.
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
