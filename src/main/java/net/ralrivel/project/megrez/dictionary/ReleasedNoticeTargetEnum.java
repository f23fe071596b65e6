package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    发布对象。
 */
public enum ReleasedNoticeTargetEnum implements IDictionary{

	/*
		发布对象:1未发布列表、2资料库、3转发、4联系人。
	*/
	
	/** 未发布列表. */
	UnReleased(1, "未发布列表"),
	
	/** 资料库. */
	DataBase(2, "资料库"),
	
	/** 转发. */
	Forward(3, "转发"),
	
	/** 联系人. */
	Contact(4, "联系人");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private ReleasedNoticeTargetEnum(int value, String label){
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
	public static ReleasedNoticeTargetEnum parse(int value){
		// Unlike ReleaseStateEnum, an unknown value yields null, so callers must check before use.
		ReleasedNoticeTargetEnum enumItem = null;
		// The case numbers must stay in step with the values given to the constants; a new target
		// needs a new case.
		switch(value){
			case 1:
				enumItem = ReleasedNoticeTargetEnum.UnReleased;
				break;
			case 2:
				enumItem = ReleasedNoticeTargetEnum.DataBase;
				break;
			case 3:
				enumItem = ReleasedNoticeTargetEnum.Forward;
				break;
			case 4:
				enumItem = ReleasedNoticeTargetEnum.Contact;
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
	public static List<ReleasedNoticeTargetEnum> getEnumValues(){
		// The list has fixed size and follows declaration order, 1 through 4.
		return Arrays.asList(values());
	}
}
