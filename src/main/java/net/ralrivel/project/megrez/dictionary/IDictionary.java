package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    字典项接口，每个字典枚举都有一个整数值和一个名称。
 */
public interface IDictionary {

	/**
	 * 描述：    获得字典项value。
	 * @return 字典项value
	 */
	int getValue();

	/**
	 * 描述：    获得字典项名称。
	 * @return 字典项名称
	 */
	String getLabel();
}
