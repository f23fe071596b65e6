package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    是否。
 */
public enum BooleanEnum implements IDictionary {

	/*
		是否: 1是、2否。0表示未设置，因此两个值都不为0。
	*/
	
	/** 是. */
	True(1, "是"),
	
	/** 否. */
	False(2, "否");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private BooleanEnum(int value, String label){
		this.value = value;
		this.label = label;
	}

	/**
	 * 描述：    获得字典项value。
	 * @return 字典项value
	 */
	public int getValue() {
		// With values 1 and 2, an int compared with True.getValue() treats 0 (not set) the same as
		// False.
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
