package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.megrez.R;

/**
 * 描述：    发布状态。
 */
public enum ReleaseStateEnum implements IDictionary{

	/*
		发布状态:1草稿、2发布中、3发布失败、 4发布成功。
	*/
	
	/** 草稿. */
	Draft(1, "草稿", R.color.release_state_draft_txt_color),
	
	/** 发布中. */
	Releasing(2, "发布中", R.color.release_state_releasing_txt_color),
	
	/** 发布失败. */
	ReleaseFailed(3, "发布失败", R.color.release_state_release_failed_txt_color),
	
	/** 发布成功. */
	ReleasedSuccess(4, "发布成功", R.color.release_state_releasing_txt_color);

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/** 字符串颜色. */
	private int txtColor;
	
	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 * @param txtColor 字符串颜色
	 */
	private ReleaseStateEnum(int value, String label, int txtColor){
		this.value = value;
		this.label = label;
		this.txtColor = txtColor;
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
	 * 描述：    获取状态对应的颜色值
	 * @return 颜色值
	 */
	public int getTxtColor() {
		return this.txtColor;
	}
	
	/**
	 * 描述：    根据value，获得当前value对应的枚举值，未知value时返回草稿。
	 * @return 对应的枚举值
	 */
	public static ReleaseStateEnum parse(int value){
		// Unknown values fall back to Draft, not null, so callers never get null here; a bad value
		// such as 0 or 5 reads as a draft.
		ReleaseStateEnum enumItem = ReleaseStateEnum.Draft;
		// Each case must match the value given to the constant; adding a state means adding both a
		// constant and a case here.
		switch(value){
			case 1:
				enumItem = ReleaseStateEnum.Draft;
				break;
			case 2:
				enumItem = ReleaseStateEnum.Releasing;
				break;
			case 3:
				enumItem = ReleaseStateEnum.ReleaseFailed;
				break;
			case 4:
				enumItem = ReleaseStateEnum.ReleasedSuccess;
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
	public static List<ReleaseStateEnum> getEnumValues(){
		// Arrays.asList wraps a fresh values() array, so the list is fixed-size in declaration
		// order: Draft, Releasing, ReleaseFailed, ReleasedSuccess.
		return Arrays.asList(values());
	}
}
