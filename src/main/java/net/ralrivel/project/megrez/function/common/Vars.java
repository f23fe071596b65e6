/*
 * Holds integer request codes that screens pass with asynchronous requests and then read back from
 * msg.arg1 to tell replies apart, as SearchActivity does with SEARCH_CONTACT. The 51 constants
 * cover 0x90001 through 0x90051 with no value repeated. Only hexadecimal values whose digits after
 * 0x9 are 0 to 9 appear, so consecutive codes such as 0x90009 and 0x90010 are seven apart, not
 * one.
 */
package net.ralrivel.project.megrez.function.common;

/**
 * 常量：请求代码
 *
 */
public class Vars {

	/**
	 * Declaration order does not follow value order; check every existing value before adding a
	 * code, since a duplicate would let one screen's reply match another request's case.
	 */
	public static final int LOGIN_REQUEST = 0x90001;
	public static final int USER_INFORMATION_REQUEST = 0x90002;
	public static final int UPDATE_USER_PASSWORD_REQUEST = 0x90006;
	public static final int RETRIEVE_PASSWORD_REQUEST = 0x90016;
	public static final int CONFORM_CODE_REQUEST = 0x90011;
	public static final int NOTICE_RELEASED_LIST_REQUEST = 0x90003;
	public static final int NOTICE_UNRELEASED_LIST_REQUEST = 0x90004;
	public static final int NOTICE_RECEIVED_LIST_REQUEST = 0x90005;
	public static final int NOTICE_DELETE_REQUEST = 0x90008;
	public static final int NOTICE_READ_REQUEST = 0x90009;
	public static final int NOTICE_SIGN_REQUEST = 0x90007;
	public static final int SEND_VERFYCODE_REQUEST = 0x90015;
	public static final int NOTICE_DETAIL_REQUEST = 0x90010;
	public static final int NOTICE_SIGN_READ_USER_LIST_REQUEST = 0x90012;
	public static final int PASSWORD_RIGHT_REQUEST = 0x90013;
	public static final int FIND_USER = 0x90033;
	public static final int FIND_SETTING_REQUEST = 0x90035;
	public static final int UPDATE_SETTING_REQUEST = 0x90036;
	public static final int NOTICE_FIND_ALL_TEACHER_UNDER_ORG_REQUEST = 0x90038;
	public static final int FIND_PARENTID_REQUEST = 0x90029;
	public static final int CHANGE_MOBILE_REQUEST = 0x90014;
	public static final int NOTICE_FIND_TEAM_USERS_REQUEST = 0x90034;
	public static final int NOTICE_SEARCH_REQUEST = 0x90037;
	public static final int TEAM_ID_REQUEST = 0x90017;
	public static final int FIND_LATEST_UNREADNOTICE = 0x90043;
	/**
	 * 请求的页码参数
	 */
	public static final int PAGE_NO_REQUEST = 0x90018;
	/**
	 * 请求的页尺寸参数
	 */
	public static final int PAGE_SIZE_REQUEST = 0x90019;

	public static final int FIND_TEACHING_PLAN = 0x90049;
	/**
	 * 获取校园简介网址
	 */
	public static final int FIND_SCHOOL_REGISTERINFO = 0x90050;
	/**
	 * 获取帮助网址
	 */
	public static final int FIND_HELP = 0x90051;

	/**
	 * 获取班级课程
	 */
	public static final int FIND_STUDY_INFO = 0x90044;
	public static final int FIND_STUDY_INFO_LIST = 0x90045;
	public static final int FIND_STUDY_COURSE_INFO_LIST = 0x90046;
	public static final int FIND_STUDY_COURSE_TEACHER = 0x90047;
	public static final int FIND_STUDY_COURSE_VIDEOPATH = 0x90048;
	/**
	 * Values jump around in this block, for example 0x90044 to 0x90048 and then 0x90042.
	 */
	public static final int FIND_NEW_APPVERSION = 0x90042;//查找新的app版本

	public static final int VERFYCODE_RIGHT_REQUEST = 0x90020;
	public static final int UPDATE_USER_PASSWORD_BY_MOBILE_REQUEST = 0x90021;
	public static final int UPDATE_USER_EXISTED_MOBILE_REQUEST = 0x90022;// 用户手机号已经存在
	public static final int NOTICE_SAVE_NOTICE_REQUEST = 0x90023;// 保存公告信息
	public static final int COMMON_FILE_UPLOAD_REQUEST = 0x90024;// 通用文件上传
	public static final int NOTICE_VOICE_FILE_UPLOAD_REQUEST = 0x90025;// 公告语音上传
	public static final int UPDATE_USER_INFO_REQUEST = 0x90026;// 完善用户信息
	public static final int UPDATE_PASSWORD_ANDACTIVE_REQUEST = 0x90027;// 激活用户
	public static final int NOTICE_CHOOSE_RECEIVER_REQUEST = 0x90028;// 选择收件人
	public static final int TEAM_FIND_ALL_CHILDREN_REQUEST = 0x90031;// 选择家校沟通-收件人选择-查找班级子机构的集合
	public static final int NOTICE_CHOOSE_RECEIVER_NEXT_LEVEL_ORG_AND_USER_REQUEST = 0x90030;// (在类型为一级机构群聊或直接进入机构，选择成员)点击机构查询下级机构里的用户集合
	/**
	 * SearchActivity's handler switches on this value in msg.arg1 to recognise contact search
	 * replies.
	 */
	public static final int SEARCH_CONTACT = 0x90032;// 搜索联系人

	
    public static final int SEND_VERFYCODE_TO_OTHER_REQUEST = 0x90039; //发送验证码接口

    public static final int NOTICE_FIND_UN_READ_COUNT_REQUEST = 0x90040; //获取最新未读消息个数

    /**
     * Highest code in use is 0x90051; the next unused value in the same digit pattern is 0x90052.
     */
    public static final int SEND_TODAY_TIMES=0x90041;//发送验证码后是今天第几次发送验证码
}
