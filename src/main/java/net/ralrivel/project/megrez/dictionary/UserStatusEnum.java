package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    用户状态。
 */
public enum UserStatusEnum implements IDictionary {

	/*
	用户状态:1正常、2未激活、3停用。
	*/
	
	/** 正常. */
	Valid(1, "正常"),
	/** 未激活. */
	NotValid(2,"未激活"),
	/** 停用. */
	Stoped(3,"停用"),
	/**
	 * The trailing comma before this semicolon lets new states be added without editing the
	 * previous line.
	 */
	;

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private UserStatusEnum(int value, String label){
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
	public static UserStatusEnum parse(int value){
		// Any value other than 1, 2 or 3 gives null, so callers must check before use.
		UserStatusEnum enumItem = null;
		switch(value){
			case 1:
				enumItem = UserStatusEnum.Valid;
				break;
			case 2:
				enumItem = UserStatusEnum.NotValid;
				break;
			case 3:
				enumItem = UserStatusEnum.Stoped;
				break;
			default:
				break;
		}
		return enumItem;
	}

	/**
	 * 描述：    获得当前枚举的全部值。
	 * @return 当前枚举的全部值
	 */
	public static List<UserStatusEnum> getEnumValues(){
		// The list has fixed size and follows declaration order: Valid, NotValid, Stoped.
		return Arrays.asList(values());
	}
}
