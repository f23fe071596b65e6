package net.ralrivel.project.megrez.dictionary;

import net.ralrivel.project.megrez.function.common.Vars;

/**
 * 描述：    通知列表类型（发布的、未发布的、收到的）。
 */
public enum ReleaseReceiveTypeEnum implements IDictionary {

	/*
		通知列表类型: 1发布的、2未发布的、3收到的，作为参数 sendReceive 发送。
		varValue 是查询该列表时使用的请求代码（Vars 中的 NOTICE_*_LIST_REQUEST）。
	*/
	
	/** 发布的. */
	Release(1, "发布的", Vars.NOTICE_RELEASED_LIST_REQUEST),
	
	/** 未发布的. */
	UnRelease(2, "未发布的", Vars.NOTICE_UNRELEASED_LIST_REQUEST),
	
	/** 收到的. */
	Receive(3, "收到的", Vars.NOTICE_RECEIVED_LIST_REQUEST);

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/** 请求代码. */
	private int varValue;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 * @param varValue 请求代码
	 */
	private ReleaseReceiveTypeEnum(int value, String label, int varValue){
		// The value is sent as the sendReceive parameter and must match what the server expects;
		// varValue is the request code from Vars used to query that list.
		this.value = value;
		this.label = label;
		this.varValue = varValue;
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
	 * 描述：    获得查询该列表时使用的请求代码。
	 * @return 请求代码
	 */
	public int getVarValue() {
		return varValue;
	}

	/**
	 * 描述：    根据value，获得当前value对应的枚举值。
	 * @return 对应的枚举值，未知value时为null
	 */
	public static ReleaseReceiveTypeEnum parse(int value){
		// Only 1, 2 and 3 map to items; any other value, including 0, returns null.
		ReleaseReceiveTypeEnum enumItem = null;
		// Each case repeats a constant's value by hand, so a new item needs a matching case.
		switch(value){
			case 1:
				enumItem = ReleaseReceiveTypeEnum.Release;
				break;
			case 2:
				enumItem = ReleaseReceiveTypeEnum.UnRelease;
				break;
			case 3:
				enumItem = ReleaseReceiveTypeEnum.Receive;
				break;
			default:
				break;
		}
		return enumItem;
	}
}
