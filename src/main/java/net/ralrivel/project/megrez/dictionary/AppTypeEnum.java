package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    客户端类型。
 */
public enum AppTypeEnum implements IDictionary {

	/*
		客户端类型: 2安卓，作为参数 appType 发送。
	*/
	
	/** 安卓. */
	Android(2, "Android");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private AppTypeEnum(int value, String label){
		this.value = value;
		this.label = label;
	}

	/**
	 * 描述：    获得字典项value。
	 * @return 字典项value
	 */
	public int getValue() {
		// 2 is the value sent as appType, so changing it changes what the server receives.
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
