package net.ralrivel.project.megrez.global;

/**
 * api router:<br>
 * request_URL  =  APP_ROOT_HTTP  +  xxx_URI  +  PARAMETER<br>
 */
public class Urls {
	
	
	/**
	 * Ends with "?", so the method name and parameters appended to it form the query string of the
	 * router address.
	 */
	public static String APP_ROOT_HTTP = "http://app.school.example/router?";
	
	
	/**
	 * Read by code outside this class, and, like every field here, not final.
	 */
	public static int REQUEST_TYPE = 1;
	
	//用户信息 用户登录 更改密码 获取用户信息
	public static String USER_INFORMATION_URL = "megrez.user.findUserInfo";
	/**
	 * Like the other "megrez.*" values, this is only a method name and is useless without the
	 * APP_ROOT_HTTP prefix.
	 */
	public static String IS_PASSWORD_RIGHT = "megrez.user.isPasswordRight";
	/**
	 * The router call that changes the password; the mobile-based reset uses
	 * UPDATE_PASSWORD_BY_MOBILE_URL instead.
	 */
	public static String UPDATE_PASSWORD_URL = "megrez.user.updatePassword";
	/**
	 * A separate host from APP_ROOT_HTTP, so requests to it do not go through the router scheme.
	 */
	public static String SFS_ROOT_HTTP = "http://chat.school.example/megrezmobile/";
	/**
	 * A complete upload address used as it stands. COMMON_FILE_UPLOAD_URI, by contrast, is a
	 * router method name that still needs the APP_ROOT_HTTP prefix.
	 */
	public static String UPLOAD_HTTP = "http://app.school.example/app/uploadFile.do";
	
	
	/**
	 * Appended to APP_ROOT_HTTP and followed by the login parameters.
	 */
	public static String LOGIN_URI = "megrez.user.login";
	
	
	/**
	 * 通知公告查询uri
	 */
	public static	String	NOTICE_LIST_URI	= "megrez.notice.findNoticeList";
	/**
	 * 通知公告签名uri
	 */
	public static	String	NOTICE_SIGN_URI	= "megrez.notice.sign";
	/**
	 * 更换手机号码
	 */
	public static String CHANGE_MOBILE_URL = "megrez.user.changeMobile";
	/**
	 * 通过手机找回密码
	 */
	public static String UPDATE_PASSWORD_BY_MOBILE_URL = "megrez.user.updatePasswordByMobile";
	/**
	 * 发送手机验证码
	 */
	public static String SEND_VERFYCODE_URL = "megrez.verifyCode.sendVerifyCode";
	/**
	 * 此手机号码是否已存在
	 */
	public static String EXISTED_MOBILE_URL = "megrez.user.isExistedMobile";
	/**
	 * 验证手机验证码是否正确
	 */
	public static String VERIFY_CODE_RIGHT_URL = "megrez.verifyCode.isVerifyCodeRight";
	/**
	 * 更改手机号码时发送验证码
	 */
	public static String SEND_VERIFY_CODE_RIGHT_URL = "megrez.verifyCode.sendVerifyCodeForChangeMobile";
	/**
	 * 找回密码
	 */
	public static String RETRIEVE_PASSWORD_URL = "megrez.user.retrievePassword";
	/**
	 * 删除通知公告
	 */
	public static String NOTICE_DELETE_URI = "megrez.notice.delete";
    /**
     * 已读某一条公告
     */
    public static String NOTICE_READ_URI = "megrez.notice.read";
    /**
     * 查询公告详情
     */
    public static String NOTICE_DETAIL_URI = "megrez.notice.detail";
    
    /**
     * 查看已签名用户列表/已读用户列表
     */
    public static String NOTICE_SIGN_READ_USER_LIST_URI = "megrez.notice.signReadUserList";
	/**
	 * 查看团队信息下的所有人员
	 */
	public static String TEAM_FIND_TEAM_USERS_URI = "megrez.team.findTeamUsers";

	
	
	/**
	 * The router method for saving edited profile fields; reading them uses USER_INFORMATION_URL.
	 */
	public static String UPDATE_USER_INFO_URL = "megrez.user.updateUserInfo";
	/**
	 * 查看设置
	 */
	public static String FIND_SETTING_URL = "megrez.userSetting.findSetting";
	/**
	 * 更新设置
	 */
	public static String UPDATE_SETTING_URL = "megrez.userSetting.setting";
	/**
	 * 更新密码并激活
	 */
	public static String UPDATE_PASSWORD_ANDACTIVIE_URL = "megrez.user.updatePasswordAndActivie";
	/**
	 * 根据父地区获得所有地区
	 */
	public static String FIND_BY_PARENTID_URL = "megrez.area.findByParentId";
	/**
     * 保存通知公告uri
     */
    public static String NOTICE_SAVE_NOTICE_URI = "megrez.notice.saveNotice";
    /**
     * 查询未读通知公告数量
     */
    public static String NOTICE_FIND_UN_READ_COUNT_URI = "megrez.notice.findUnreadCount";
    /**
     * 附件上传uri
     */
    public static String COMMON_FILE_UPLOAD_URI = "megrez.common.fileUpload";
	/**
	 * 查询我的团队
	 */
	public static String TEAM_FIND_MY_TEAM = "megrez.team.findMyTeams";
	/**
	 * 分享专辑的连接地址
	 */
	public static String SHARE_ADDRESS = "http://203.0.113.10/www/zhuanti/2015jsfree/pro.html";

	/**
	 * 查询本级和按班级查询下级接构和教师
	 */
	public static String FIND_NEXT_TEAM_ORG_USERS_URI = "megrez.team.findNextLevelOrganizationAndUsers";

    /**
     * 查询本级和按班级查询所有下属结构和教师
     */
    public static String TEAM_FIND_ALL_CHILDREN_URI = "megrez.team.findAllChildren";
	/**
	 * 查询我的团队第一层信息
	 */
	public static String TEAM_FIND_MYTEAM_AND_ORGANIZATIONS_URI = "megrez.team.findMyTeamAndOrganizations";
	/**
	 * 搜索通讯录
	 */
	public static String SEARCH_CONTACT_URI = "megrez.user.findFuzzyUser";
	/**
	 * 查看联系人详情
	 */
	public static String FIND_USER_DETAIL = "megrez.user.findUserDetail";
	/**
	 * 根据username列表查询所有用户信息
	 */
	public static String FIND_BY_USER_NAMES = "megrez.user.findByUsernames";
	
	 /**
     * 查询某用户可向哪些用户发送通知
     */
    public static String NOTICE_FIND_RECEIVER_FOR_SEND_NOTICE_URI = "megrez.team.findReceiverForSendNotice";
    
    /**
     * 查询某组织及下属组织的所有教师
     */
    public static String NOTICE_FIND_ALL_TEACHER_UNDER_ORG_URI = "megrez.team.findAllTeacherUnderOrg";
    
    /**
     * 通讯录同步状态
     */
	public static String TEAM_CONTACT_SYNCHRONIZE_STATE = "megrez.user.mobileContactState";
	
    /**
     * 查看未读通知list
     */
	public static String FIND_UNREAD_NOTICE_LIST = "megrez.notice.findUnreadNoticeList";
    /**
     * 查看今日发送验证码的次数
     */
	public static String SEND_TODAY_TIMES = "megrez.verifyCode.findTodaySendTimes";
	/**
	 * 查询最新app版本
	 */
	public static String FIND_NEW_APPVERSION = "megrez.appversion.findNew";
	/**
	 *  查询最新未读通知公告 
	 */
	public static String FIND_LATEST_UNREADNOTICE = "megrez.notice.findLatestUnreadNotice";

	/**
	 * 获取课程信息
	 */
	public static String FIND_COURCSE_INFO = "megrez.study.findStudyInfo";
	
	/**
	 * 获取课程列表
	 */
	public static String FIND_COURCSE_LIST = "megrez.study.findCourseList";
	
	/**
	 * 获取一条课程详情
	 */
	public static String FIND_COURCSE_LIST_DETAIL = "megrez.user.courseinfo";
	/**
	 * 获取课程任课和辅导老师列表
	 */
	public static String FIND_COURCSE_TEACHER = "megrez.user.courseteacher";
	
	
	/**
	 * 获取视频播放地址
	 */
	public static String FIND_COURCSE_VIDEO_PATH = "megrez.video.path";
	
	/**
	 * 获取教学计划
	 */
	public static String FIND_TEACHING_PLAN_URL = "megrez.study.findCourseSchedule";
	
	/**
	 * 查询是否报名且报名信息
	 */
	public static String FIND_SCHOOL_REGISTERINFO = "megrez.study.findSchoolRegisterInfo";
	
	/**
	 * 向群内添加联系人
	 */
	public static String CHATGROUP_ADDMEMBERS = "megrez.chatgroup.addMembers";
	
	/**
	 * 获取帮助
	 */
	public static String HELP_FIND = "megrez.help.find";
}
