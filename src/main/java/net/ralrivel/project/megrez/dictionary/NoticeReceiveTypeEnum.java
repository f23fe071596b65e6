package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    通知收件人类型。
 */
public enum NoticeReceiveTypeEnum implements IDictionary {

	/*
		收件人类型: 1机构用户、2学员、3机构、4学习组。只在本地使用（notice_user.receive_type）。
		发送时机构用户和学员归入 receiveUserIds，机构归入 receiveOrgaCodes，学习组归入 receiveTeamIds。
	*/
	
	/** 机构用户. */
	OrgUser(1, "机构用户"),
	
	/** 学员. */
	Student(2, "学员"),
	
	/** 机构. */
	Org(3, "机构"),
	
	/** 学习组. */
	StudyTeam(4, "学习组");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称
	 */
	private NoticeReceiveTypeEnum(int value, String label){
		// These numbers are stored in notice_user.receive_type, so changing one misreads rows
		// already saved.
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
}
