package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    性别。
 */
public enum GenderEnum implements IDictionary {

	/*
		性别: 1男、2女、3保密。0表示未设置。名称与性别选择框中的选项文字相同。
	*/
	
	/** 男. */
	Male(1, "男"),
	
	/** 女. */
	Female(2, "女"),
	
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
	private GenderEnum(int value, String label){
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
	public static GenderEnum parse(int value){
		GenderEnum enumItem = null;
		// 0 (not set) and any unknown value give null, so callers must handle null.
		switch(value){
			case 1:
				enumItem = GenderEnum.Male;
				break;
			case 2:
				enumItem = GenderEnum.Female;
				break;
			case 3:
				enumItem = GenderEnum.Secret;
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
	public static GenderEnum parse(String label){
		GenderEnum enumItem = null;
		// The label must equal the option text exactly. Comparing from the constant makes a null
		// argument give null rather than an exception.
		if(Male.getLabel().equals(label)) {
			enumItem = GenderEnum.Male;
		} else if(Female.getLabel().equals(label)) {
			enumItem = GenderEnum.Female;
		} else if(Secret.getLabel().equals(label)) {
			enumItem = GenderEnum.Secret;
		}
		return enumItem;
	}
}
