package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    职业。
 */
public enum ProfessionalEnum implements IDictionary {

	/*
		职业: 1到9，与个人信息页职业下拉框的选项顺序相同（位置加1）。0表示未选择。
	*/
	
	/** 计算机/互联网/通信/电子. */
	Computer(1, "计算机/互联网/通信/电子"),
	
	/** 会计/金融/银行/保险. */
	Finance(2, "会计/金融/银行/保险"),
	
	/** 贸易/消费/制造/营运. */
	Trade(3, "贸易/消费/制造/营运"),
	
	/** 制药/医疗. */
	Medical(4, "制药/医疗"),
	
	/** 广告/媒体. */
	Media(5, "广告/媒体"),
	
	/** 房地产/建筑. */
	RealEstate(6, "房地产/建筑"),
	
	/** 专业服务/教育/培训. */
	Education(7, "专业服务/教育/培训"),
	
	/** 能源/原材料. */
	Energy(8, "能源/原材料"),
	
	/** 政府/非盈利机构/其他. */
	Government(9, "政府/非盈利机构/其他");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private ProfessionalEnum(int value, String label){
		// The value is the dropdown position plus one; for example, position 0 is Computer with
		// value 1.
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
	public static ProfessionalEnum parse(int value){
		// 0 means nothing chosen and, like any value outside 1 to 9, returns null, so callers must
		// check for null.
		ProfessionalEnum enumItem = null;
		// The cases repeat each constant's value by hand rather than looping over values(), so a
		// new item needs its own case here.
		switch(value){
			case 1:
				enumItem = ProfessionalEnum.Computer;
				break;
			case 2:
				enumItem = ProfessionalEnum.Finance;
				break;
			case 3:
				enumItem = ProfessionalEnum.Trade;
				break;
			case 4:
				enumItem = ProfessionalEnum.Medical;
				break;
			case 5:
				enumItem = ProfessionalEnum.Media;
				break;
			case 6:
				enumItem = ProfessionalEnum.RealEstate;
				break;
			case 7:
				enumItem = ProfessionalEnum.Education;
				break;
			case 8:
				enumItem = ProfessionalEnum.Energy;
				break;
			case 9:
				enumItem = ProfessionalEnum.Government;
				break;
			default:
				break;
		}
		return enumItem;
	}
}
