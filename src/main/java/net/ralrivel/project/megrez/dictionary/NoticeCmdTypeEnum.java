package net.ralrivel.project.megrez.dictionary;

/**
 * 描述：    通知类透传消息（环信 CMD 消息）的类型。
 */
public enum NoticeCmdTypeEnum implements IDictionary {

	/*
		透传类型: 1收到新通知、2有人签收、3有人阅读。
		名称就是服务端发送的 CMD 消息的 action（CmdMessageBody.action）:
		notice_received 发给每个收件人；notice_sign、notice_read 在收件人签收、阅读时发给发布人。
		value 也用作状态栏通知的id。
	*/
	
	/** 收到新通知. */
	Received(1, "notice_received"),
	
	/** 有人签收. */
	Sign(2, "notice_sign"),
	
	/** 有人阅读. */
	Read(3, "notice_read");

	/** 字典项value. */
	private int value;
	
	/** 字典项名称，即 CMD 消息的 action. */
	private String label;

	/**
	 * 描述：    构造方法。
	 * @param value 字典项value
	 * @param label 字典项名称（CMD 消息的 action）
	 */
	private NoticeCmdTypeEnum(int value, String label){
		// The value also serves as the status-bar notification id, so the three values must stay
		// distinct.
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
	 * 描述：    获得字典项名称（CMD 消息的 action）。
	 * @return 字典项名称
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 描述：    根据 CMD 消息的 action，获得对应的枚举值。
	 * @return 对应的枚举值，未知action时为null
	 */
	public static NoticeCmdTypeEnum parseByAction(String action){
		// A null action or one matching no label returns null rather than throwing, since equals
		// is called on the label.
		NoticeCmdTypeEnum enumItem = null;
		if(Received.getLabel().equals(action)) {
			enumItem = NoticeCmdTypeEnum.Received;
		} else if(Sign.getLabel().equals(action)) {
			enumItem = NoticeCmdTypeEnum.Sign;
		} else if(Read.getLabel().equals(action)) {
			enumItem = NoticeCmdTypeEnum.Read;
		}
		return enumItem;
	}
}
