package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    签名时需要忽略的参数。
 */
public enum SignIgnoreParamEnum implements IDictionary {

	/*
	签名时候需要忽略的参数
	*/
	
	/** 附件. */
	Attachments(1, "attachments"),
	/**
	 * Lower-case constant names are kept as written; the label is the parameter name to skip when
	 * signing.
	 */
	title(2, "title"),
	author(3, "author"),
	location(4, "location"),
	content(5, "content");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法.
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private SignIgnoreParamEnum(int value, String label){
		this.value = value;
		this.label = label;
	}

	/**
	 * 描述：    获得字典项value.
	 * @return 字典项value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * 描述：    获得字典项名称.
	 * @return 字典项名称
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * 描述：    根据value，获得当前value对应的枚举值，只识别附件.
	 * @return 对应的枚举值，其他value时为null
	 */
	public static SignIgnoreParamEnum parse(int value){
		// Only value 1 is mapped; values 2 to 5 also give null even though constants exist for
		// them.
		SignIgnoreParamEnum enumItem = null;
		switch(value){
			case 1:
				enumItem = SignIgnoreParamEnum.Attachments;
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
	public static List<SignIgnoreParamEnum> getEnumValues(){
		return Arrays.asList(values());
	}
}
