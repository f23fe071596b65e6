package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    上传文件所属模块。
 */
public enum FileModelEnum implements IDictionary {

	/*
		上传文件所属模块: 名称作为上传参数 modelName 发送。
	*/
	
	/** 通知. */
	Notice(1, "notice");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private FileModelEnum(int value, String label){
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
		// The label, not the value, is sent as modelName, so renaming it changes the upload
		// parameter.
		return label;
	}
}
