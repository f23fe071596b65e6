package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    学习课程状态。
 */
public enum StudyCourseStateEnum implements IDictionary{

	/*
		学习课程状态: 1在学课程、2未学课程、3已学课程
	*/
	
	/** 1是在学课程. */
	Learning(1, "在学课程"),
	
	/** 2是未学课程 */
	NotLearn(2, "未学课程"),
	
	/** 3是已学课程 */
	Learned(3, "已学课程");
	
	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private StudyCourseStateEnum(int value, String label){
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
	public static StudyCourseStateEnum parse(int value){
		// Any value other than 1, 2 or 3 gives null, so callers must handle a missing state.
		StudyCourseStateEnum enumItem = null;
		switch(value){
			case 1:
				enumItem = StudyCourseStateEnum.Learning;
				break;
			case 2:
				enumItem = StudyCourseStateEnum.NotLearn;
				break;
			case 3:
				enumItem = StudyCourseStateEnum.Learned;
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
	public static List<StudyCourseStateEnum> getEnumValues(){
		// The list has fixed size and follows declaration order: Learning, NotLearn, Learned.
		return Arrays.asList(values());
	}
}
