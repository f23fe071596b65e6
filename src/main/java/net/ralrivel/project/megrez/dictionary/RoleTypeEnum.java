package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

/**
 * 描述：    角色类型。
 */
public enum RoleTypeEnum implements IDictionary {

	/*
	角色类型: 1超级管理员 、2管理员、4学员。
	*/
	
	/** 超级管理员. */
	Admin(1, "超级管理员"),
	/** 管理员. */
	Teacher(2,"管理员"),
	/** 学员. */
	Student(4,"学员"),
	/**
	 * The values are 1, 2 and 4; 3 is not used, so parse(3) returns null.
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
	private RoleTypeEnum(int value, String label){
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
	public static RoleTypeEnum parse(int value){
		// Only 1, 2 and 4 map to a role; every other value, including 3, gives null.
		RoleTypeEnum enumItem = null;
		switch(value){
			case 1:
				enumItem = RoleTypeEnum.Admin;
				break;
			case 2:
				enumItem = RoleTypeEnum.Teacher;
				break;
			case 4:
				enumItem = RoleTypeEnum.Student;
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
	public static RoleTypeEnum parse(String label){
		// Matching is exact and case-sensitive on the Chinese label; a null label matches nothing
		// and yields null, since equals(null) is false.
		RoleTypeEnum enumItem = null;
		
		// Each label must stay unique, or the first branch that matches wins.
		if(Admin.getLabel().equals(label)) {
			enumItem = RoleTypeEnum.Admin;
		} else if(Student.getLabel().equals(label)) {
			enumItem = RoleTypeEnum.Student;			
		} else if (Teacher.getLabel().equals(label)) {
			enumItem = RoleTypeEnum.Teacher;
		}
	
		return enumItem;
	}

	/**
	 * 描述：    获得当前枚举的全部值。
	 * @return 当前枚举的全部值
	 */
	public static List<RoleTypeEnum> getEnumValues(){
		return Arrays.asList(values());
	}
}
