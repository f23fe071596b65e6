/*
 * Holds integer codes for message-detail requests and results and for choosing a search type.
 */
package net.ralrivel.project.megrez.global;

/**
 * 类描述: 项目常量类
 */
public class Contants {
	
	/**
	 * 消息详情请求
	 */
	public static final int REQUEST_CODE_MSG_DETAIL = 0x01;
	/**
	 * Has the same value 0x01 as REQUEST_CODE_MSG_DETAIL, and REFUSE has the same 0x02 as
	 * REQUEST_CODE_EMPTY_HISTORY.
	 */
	public static final int REQUEST_CODE_MSG_DETAIL_ARGEE =0x01;//同意
	public static final int REQUEST_CODE_MSG_DETAIL_REFUSE =0x02;//拒绝
	public static final int REQUEST_CODE_EMPTY_HISTORY = 0x02;//清空聊天历史
	
	/**
	 * 好友搜索请求
	 */
	public static final int SEARCH_TYPE_CONTACT =0x01;//联系人
	public static final int SEARCH_TYPE_GROUP =0x02;//群组
}
