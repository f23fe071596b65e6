/*
 * Maps the integer result codes of the interface, 100 through 128, to enum constants, each paired
 * with an Android string resource id for its display text rather than the text itself. Each
 * constant fixes its code and resource id once, in the private constructor. parse goes the other
 * way, turning a received code back into its constant with one switch case per code. getEnumValues
 * exposes every constant in declaration order. Unlike the sibling dictionary enums, this one keeps
 * no label string, so showing a message needs Android resources to resolve the id.
 */
package net.ralrivel.project.megrez.dictionary;

import java.util.Arrays;
import java.util.List;

import net.ralrivel.project.megrez.R;

/**
 * 描述：    接口返回码枚举类。
 */
public enum ResultCodeEnum {
	/*
	 * 100：成功；
	 * 101：失败；
	 * 102：参数为空；
	 * 103：参数异常；
	 * 104：系统异常；
	 * 
	 * 105：用户登录成功；
	 * 106：未登录；
	 * 107：用户名或密码错误；
	 * 108：登录设备错误；
	 * 109：未知错误；
	 * 
	 * 110：个人信息未修改；
	 * 111：密码未修改；
	 * 112：头像未修改；
	 * 113：上传头像失败；
	
	 * 114：订单不存在；
	 * 115：订单已过期;
	 *
	 * 116：昨日已登录学习；
	 * 117：昨日未登录学习；
	 * 
	 * 118：用户未通过手机验证
	 * 119：验证码错误
	 * 120：手机号为空
	 * 121：操作过于频繁
	 * 
	 * 122：验证码输入错误
	 * 123：验证码已过期
	 * 124：用户手机已绑定
	 * 125：手机已绑定
	 * 126:token为空
	 * 127：查询不到版本
	 * 128：设备类型错误
	 */
	Success(100,R.string.result_code_success), 
	Failure(101,R.string.result_code_failure), 
	ParameterIsEmpty(102,R.string.result_code_parameterisempty), 
	ParameterException(103,R.string.result_code_parameterexception),
	SystemException(104,R.string.result_code_systemexception),
	
	LoginSuccess(105,R.string.result_code_loginsuccess),
	UnLogin(106,R.string.result_code_unlogin),
	UsernameOrPasswordError(107,R.string.result_code_usernameorpassworderror),
	DeviceIdError(108,R.string.result_code_deviceiderror),
	UnknownError(109,R.string.result_code_unknownerror),
	
	PersonalInformationNotChange(110,R.string.result_code_personalinformationnotchange),
	PasswordNotChange(111,R.string.result_code_passwordnotchange),
	PhotoNotChange(112,R.string.result_code_photonotchange),
	UploadPicturesFailure(113,R.string.result_code_uploadpicturesfailure),
	
	OrderUnexist(114,R.string.result_code_orderunexist),
	OrderOutdated(115,R.string.result_code_orderunexist),
	
	YesterdayLoginStudy(116,R.string.result_code_yesterdayloginstudy),
	YesterdayUnLoginStudy(117,R.string.result_code_yesterdayunloginstudy),
	
	NoValidateMobile(118,R.string.result_code_novalidatemobile),
	WrongCode(119,R.string.result_code_wrongcode),
	MobileEmpty(120,R.string.result_code_mobileempty),
	OptionFrequent(121,R.string.result_code_optionfrequent),
	
	WrongCaptcha(122,R.string.result_code_wrongcaptcha),
	ExpiredCaptcha(123,R.string.result_code_expiredcaptcha),
	HadBindMobile(124,R.string.result_code_hadbindmobile),
	HadMobile(125,R.string.result_code_hadmobile),
	
	TokenIsEmpty(126,R.string.result_code_hadmobile),
			
	NoFindVersion(127,R.string.result_code_nofindversion),
	
	DeviceTypeError(128,R.string.result_code_nofindversion);

	/*
	 * 构造函数。
	 * @param value 字典项value
	 * @param labelCode 字典项名称资源ID
	 */
	private ResultCodeEnum(int value, int labelCode) {
		// value is the code that parse switches on, so it must match the case written for this
		// constant there.
		this.value = value;
		// labelCode holds an R.string id, which is only an int; the readable message exists only
		// after resolving it through Android resources.
		this.labelCode = labelCode;
	}

	/** 字典项value. */
	private int value;

	/** 字典项名称资源ID. */
	private int labelCode;

	/*
	 * 获得字典项value。
	 * @return 字典项value
	 */
	public int getValue() {
		// Returns the numeric code, for example 106 for UnLogin, which is the same number parse
		// accepts to give back UnLogin.
		return value;
	}

	/*
	 * 获得字典项名称资源ID。
	 * @return 字典项名称资源ID
	 */
	public int getLabelCode() {
		// For example, UsernameOrPasswordError yields
		// R.string.result_code_usernameorpassworderror; the id is returned as is and is never
		// resolved here.
		return labelCode;
	}
	
	/*
	 * 根据value，获得当前value对应的枚举值。
	 * @return 对应的枚举值，未知value时为null
	 */
	public static ResultCodeEnum parse(int value) {
		// Starts as null so that any code with no case, such as 99 or 129, reaches default
		// untouched and comes back as null; callers must check for null before calling getValue or
		// getLabelCode.
		ResultCodeEnum enumItem = null;
		// The switch is written by hand rather than searching values(), so a new constant is only
		// reachable through parse once a matching case is added here.
		switch (value) {
		case 100:
			enumItem = ResultCodeEnum.Success;
			break;
		case 101:
			enumItem = ResultCodeEnum.Failure;
			break;
		case 102:
			enumItem = ResultCodeEnum.ParameterIsEmpty;
			break;
		case 103:
			enumItem = ResultCodeEnum.ParameterException;
			break;
		case 104:
			enumItem = ResultCodeEnum.SystemException;
			break;

		case 105:
			enumItem = ResultCodeEnum.LoginSuccess;
			break;
		case 106:
			enumItem = ResultCodeEnum.UnLogin;
			break;
		case 107:
			enumItem = ResultCodeEnum.UsernameOrPasswordError;
			break;
		case 108:
			enumItem = ResultCodeEnum.DeviceIdError;
			break;
		case 109:
			enumItem = ResultCodeEnum.UnknownError;
			break;
			
		case 110:
			enumItem = ResultCodeEnum.PersonalInformationNotChange;
			break;
		case 111:
			enumItem = ResultCodeEnum.PasswordNotChange;
			break;
		case 112:
			enumItem = ResultCodeEnum.PhotoNotChange;
			break;
		case 113:
			enumItem = ResultCodeEnum.UploadPicturesFailure;
			break;
			
		case 114:
			enumItem = ResultCodeEnum.OrderUnexist;
			break;
		case 115:
			enumItem = ResultCodeEnum.OrderOutdated;
			break;
			
		case 116:
			enumItem = ResultCodeEnum.YesterdayLoginStudy;
			break;
		case 117:
			enumItem = ResultCodeEnum.YesterdayUnLoginStudy;
			break;
			
		case 118:
			enumItem = ResultCodeEnum.NoValidateMobile;
			break;
		case 119:
			enumItem = ResultCodeEnum.WrongCode;
			break;
		case 120:
			enumItem = ResultCodeEnum.MobileEmpty;
			break;
		case 121:
			enumItem = ResultCodeEnum.OptionFrequent;
			break;
		case 122:
			enumItem = ResultCodeEnum.WrongCaptcha;
			break;
		case 123:
			enumItem = ResultCodeEnum.ExpiredCaptcha;
			break;
		case 124:
			enumItem = ResultCodeEnum.HadBindMobile;
			break;
		case 125:
			enumItem = ResultCodeEnum.HadMobile;
			break;
		case 126:
			enumItem = ResultCodeEnum.TokenIsEmpty;
			break;
		case 127:
			enumItem = ResultCodeEnum.NoFindVersion;
			break;
		case 128:
			enumItem = ResultCodeEnum.DeviceTypeError;
			break;
		// Unmatched codes, including negative numbers and 0, leave enumItem null.
		default:
			break;
		}
		return enumItem;
	}
	
	/*
	 * 获得当前枚举的全部值。
	 * @return 当前枚举的全部值
	 */
	public static List<ResultCodeEnum> getEnumValues() {
		// values() builds a new array on each call and Arrays.asList wraps it in a fixed-size list
		// of 29 constants, Success first and DeviceTypeError last; add or remove on it throws
		// UnsupportedOperationException.
		return Arrays.asList(values());
	}
}
