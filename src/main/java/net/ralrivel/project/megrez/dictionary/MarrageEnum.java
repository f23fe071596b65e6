package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    婚姻状况。
 */
public enum MarrageEnum implements IDictionary {

	/*
		婚姻状况: 1未婚、2已婚、3保密。0表示未设置。名称与婚姻状况选择框中的选项文字相同。
	*/
	
	/** 未婚. */
	Unmarried(1, "未婚"),
	
	/** 已婚. */
	Married(2, "已婚"),
	
	/** 保密. */
	Secret(3, "保密");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private MarrageEnum(int value, String label){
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

	/**
	 * 描述：    根据value，获得当前value对应的枚举值。
	 * @return 对应的枚举值，未知value时为null
	 */
	public static MarrageEnum parse(int value){
		MarrageEnum enumItem = null;
		// 0 (not set) and any unknown value give null, so callers must handle null.
		switch(value){
			case 1:
				enumItem = MarrageEnum.Unmarried;
				break;
			case 2:
				enumItem = MarrageEnum.Married;
				break;
			case 3:
				enumItem = MarrageEnum.Secret;
				break;
			default:
				break;
		}
		return enumItem;
	}

	/**
	 * 描述：    根据label，获得当前label对应的枚举值。
	 * @return 对应的枚举值，未知label时为null
	 */
	public static MarrageEnum parse(String label){
		MarrageEnum enumItem = null;
		// The label must equal the option text exactly. Comparing from the constant makes a null
		// argument give null rather than an exception.
		if(Unmarried.getLabel().equals(label)) {
			enumItem = MarrageEnum.Unmarried;
		} else if(Married.getLabel().equals(label)) {
			enumItem = MarrageEnum.Married;
		} else if(Secret.getLabel().equals(label)) {
			enumItem = MarrageEnum.Secret;
		}
		return enumItem;
	}
}
