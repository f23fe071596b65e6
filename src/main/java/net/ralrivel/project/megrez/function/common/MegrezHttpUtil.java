/*
 * Sends app requests to the server. Every public method first checks connectivity and only then
 * does any work. For the callback and Handler paths, getRequestParams merges the caller's map with
 * common fields and a signature before HttpUtil posts it to URL. The upload methods use their own
 * url and give the work to a new UploadUtil. When the device is offline, the matching
 * checkNetworkStatus overload reports the failure (callback.onFailure or a Handler Message) and
 * the request is never built.
 */
package net.ralrivel.project.megrez.function.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.TenantManager;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.utils.SignUtils;
import net.ralrivel.project.megrez.utils.UploadUtil;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.network.http.CommonServiceCallback;
import net.ralrivel.project.megrezlib.network.http.HttpMessage;
import net.ralrivel.project.megrezlib.network.http.HttpUtil;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.NetWorkUtils;

public class MegrezHttpUtil {
	/**
	 * Public and non-final, and every send method reads it on each call, so reassigning it
	 * redirects all later requests; the upload methods ignore it and use their url argument
	 * instead.
	 */
	public static String URL = Urls.APP_ROOT_HTTP ;

	/**
	 * Callback family: when offline, callback.onFailure runs at once with code -1 and nothing is
	 * sent. The same method string names the call for the callback and also goes into the signed
	 * "method" parameter.
	 */
	public static <T> void sendAsyncGetRequest(String method, Map<String, String> parmas, CommonServiceCallback callback,Class<T> clazz){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method, parmas), callback,clazz);
		}
	}

	public static <T> void sendAsyncPostRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,Class<T> clazz){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method, parmas), callback, clazz);
		}
	}

	/**
	 * The four Class overloads differ only in which HttpUtil method they call; the network check
	 * and parameter signing are the same, so any sync or async difference lies entirely in
	 * HttpUtil.
	 */
	public static <T> void sendSyncGetRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,Class<T> clazz){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method, parmas), callback, clazz);
		}
	}

	public static <T> void sendSyncPostRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,Class<T> clazz){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method, parmas), callback, clazz);
		}
	}

	/**
	 * TypeToken overloads mirror the Class ones for result types a Class cannot express, such as a
	 * generic List of entities for Gson.
	 */
	public static <T> void sendAsyncGetRequest(String method, Map<String, String> parmas, CommonServiceCallback callback,TypeToken<T> type){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendAsyncGetRequest(URL, method, getRequestParams(method, parmas), callback,type);
		}
	}

	public static <T> void sendAsyncPostRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,TypeToken<T> type){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendAsyncPostRequest(URL, method, getRequestParams(method, parmas), callback, type);
		}
	}

	public static <T> void sendSyncGetRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,TypeToken<T> type){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendSyncGetRequest(URL, method, getRequestParams(method, parmas), callback, type);
		}
	}

	public static <T> void sendSyncPostRequest(String method, Map<String, String> parmas,CommonServiceCallback callback,TypeToken<T> type){
		if(checkNetworkStatus(method, callback)){
			HttpUtil.sendSyncPostRequest(URL, method, getRequestParams(method, parmas), callback, type);
		}
	}

	/**
	 * Runs before every callback-based request and uses the application context, so it works
	 * without an Activity. On no network it builds an HttpMessage with code -1 and the localized
	 * network error text and returns false so the caller skips the request. callback is only
	 * touched in that offline case.
	 */
	private static boolean checkNetworkStatus(String method, CommonServiceCallback callback){
		Context context = MegrezApplication.getInstance();
		if(!NetWorkUtils.checkNetworkStatus(context)){
			HttpMessage message = new HttpMessage();
			message.code = -1;
			message.message = context.getString(R.string.common_network_error);
			callback.onFailure(method, message);
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 *  异步Get请求服务器
	 * @param method    服务器方法名，如:User.login
	 * @param parmas    参数集合，Map结构，用户名，密码等
	 * @param handler   接收请求结果，进行处理
	 * @param requestCode   请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param clazz         类型字节码，用于Gson转化
	 */
	public static <T extends CommonEntity> void sendAsyncGetRequest(String method, Map<String, String> parmas,Handler handler,int requestCode,Class<T> clazz){
		// Handler family: the result comes back as a Message to handler tagged with requestCode,
		// and these public methods only pick GET or POST before delegating.
		sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, parmas, handler, requestCode, clazz);
	}

	/**
	 *  异步Post请求服务器
	 * @param method    服务器方法名，如:User.login
	 * @param parmas    参数集合，Map结构，用户名，密码等
	 * @param handler   接收请求结果，进行处理
	 * @param requestCode   请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param clazz         类型字节码，用于Gson转化
	 */
	public static <T extends CommonEntity> void sendAsyncPostRequest(String method, Map<String, String> parmas,Handler handler,int requestCode,Class<T> clazz){
		sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, parmas, handler, requestCode, clazz);
	}

	/**
	 *  异步Get请求服务器
	 * @param method    服务器方法名，如:User.login
	 * @param parmas    参数集合，Map结构，用户名，密码等
	 * @param handler   接收请求结果，进行处理
	 * @param requestCode   请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param type         类型TypeToken，用于Gson转化
	 */
	public static <T> void sendAsyncGetRequest(String method, Map<String, String> parmas,Handler handler,int requestCode,TypeToken<T> type){
		sendAsyncRequest(HttpUtil.REQUEST_TYPE_GET, method, parmas, handler, requestCode, type);
	}

	/**
	 *  异步Post请求服务器
	 * @param method    服务器方法名，如:User.login
	 * @param parmas    参数集合，Map结构，用户名，密码等
	 * @param handler   接收请求结果，进行处理
	 * @param requestCode   请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param type         类型TypeToken，用于Gson转化
	 */
	public static <T> void sendAsyncPostRequest(String method, Map<String, String> parmas,Handler handler,int requestCode,TypeToken<T> type){
		sendAsyncRequest(HttpUtil.REQUEST_TYPE_POST, method, parmas, handler, requestCode, type);
	}

	/**
	 *  异步上传音频
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param clazz			类型字节码，用于Gson转化
	 */
	public static <T> void uploadAudio(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, Class<T> clazz){
		// Each upload checks the network through the Handler path, but tenantCode is only added
		// when the caller's map is non-null and non-empty, so a null or empty map goes out without
		// it. The put writes into the caller's own map. No appKey, timestamp or sign is added
		// here, unlike getRequestParams.
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			// UploadUtil gets url both in its constructor and in the upload call. A new instance
			// is made per call, holding this handler and requestCode.
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadAudio(filePamaName, file, parmas, url, clazz);
		}
	}

	/**
	 *  异步上传音频
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param type			类型TypeToken，用于Gson转化
	 */
	public static <T> void uploadAudio(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, TypeToken<T> type){
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadAudio(filePamaName, file, parmas, url, type);
		}
	}

	/**
	 *  异步上传图片
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param clazz			类型字节码，用于Gson转化
	 */
	public static <T> void uploadImage(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, Class<T> clazz){
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// Same checks as the audio variant; only the UploadUtil method called differs.
			uploadUtil.uploadImage(filePamaName, file, parmas, url, clazz);
		}
	}

	/**
	 *  异步上传图片
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param type			类型TypeToken，用于Gson转化
	 */
	public static <T> void uploadImage(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, TypeToken<T> type){
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadImage(filePamaName, file, parmas, url, type);
		}
	}

	/**
	 *  异步上传文件
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param clazz			类型字节码，用于Gson转化
	 */
	public static <T> void uploadFile(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, Class<T> clazz){
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// Generic file upload follows the same pattern: network check, tenantCode only for a
			// non-empty map, then a new UploadUtil.
			uploadUtil.uploadFile(filePamaName, file, parmas, url, clazz);
		}
	}

	/**
	 *  异步上传文件
	 * @param url	上传地址
	 * @param handler	接收请求结果，进行处理
	 * @param requestCode	请求HTTP时标识，回调中收到同样标识，所以尽量保持唯一
	 * @param filePamaName	文件参数名
	 * @param file			上传文件
	 * @param parmas		参数集合，Map结构，用户名，密码等
	 * @param type			类型TypeToken，用于Gson转化
	 */
	public static <T> void uploadFile(String url,Handler handler,int requestCode,String filePamaName,File file, Map<String, String> parmas, TypeToken<T> type){
		if(checkNetworkStatus(requestCode, handler)){
			if(parmas != null && !parmas.isEmpty()){
				parmas.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadFile(filePamaName, file, parmas, url, type);
		}
	}

	/**
	 * Unlike the callback path, the method name is not passed to HttpUtil on its own. It reaches
	 * the server only as the "method" entry inside the signed parameters, while requestCode
	 * identifies the reply.
	 */
	private static <T extends CommonEntity> void sendAsyncRequest(int requestType,String method, Map<String, String> parmas,Handler handler,int requestCode,Class<T> clazz){
		if(checkNetworkStatus(requestCode, handler)){
			HttpUtil.sendAsyncRequest(requestType, URL, requestCode, getRequestParams(method, parmas), handler,clazz);
		}
	}

	private static <T> void sendAsyncRequest(int requestType,String method, Map<String, String> parmas,Handler handler,int requestCode,TypeToken<T> type){
		if(checkNetworkStatus(requestCode, handler)){
			HttpUtil.sendAsyncRequest(requestType, URL, requestCode, getRequestParams(method, parmas), handler,type);
		}
	}

	/**
	 * 检查网络连接
	 * @return 网络断开返回false,网络正常返回true
	 */
	private static boolean checkNetworkStatus(int requestCode,Handler handler){
		// On no network the handler gets a Message with arg1 = requestCode, arg2 = -1 and obj =
		// the error string. Handlers must therefore check arg1 to match the failure to a request
		// and arg2 to tell it apart from a result; handler must be non-null in that case.
		Context context = MegrezApplication.getInstance();
		if(!NetWorkUtils.checkNetworkStatus(context)){
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);
			return false;
		}
		else{
			return true;
		}
	}
	/**
	 * 将参数转换为请求参数列表，并加入公共参数及签名
	 * @return 请求参数列表
	 */
	private static Map<String, String> getRequestParams(String method, Map<String, String> parmas){
		// Building a fresh map leaves the caller's map unchanged. Caller entries are copied first,
		// so the common fields written below override any caller key with the same name. For
		// example, a caller "tenantCode" or "method" value is replaced.
		Map<String, String> result = new HashMap<String, String>();

		// add request parameters
		if(parmas != null && !parmas.isEmpty()){
			Set<String> keys = parmas.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String key = it.next();
				result.put(key, parmas.get(key));
			}
		}

		// add common parameters
		result.put("appKey", Configs.APP_KEY);
		result.put("method", method);
		result.put("format", Configs.FORMAT);
		result.put("v", Configs.VERSION);
		// Seconds, not milliseconds: 1234567 ms integer-divides by 1000 to "1234".
		result.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
		result.put("tenantCode", TenantManager.getInstance().getCurrentTennatCode());
		result.put("deviceId", AndroidUtils.getDeviceId(MegrezApplication.getInstance()));

		// sign parameters
		result.put("sign", SignUtils.sign(result, getIgnoreParamList() , Configs.SECRET_KEY));

		return result;
	}

	/**
	 * 不进行签名参数
	 */
	private static List<String> getIgnoreParamList(){
		// A new list is built on each call, so callers can't alter it between requests. It names
		// nine free-text or attachment keys.
		List<String> ignoreParamList = new ArrayList<String>();
		ignoreParamList.add("attachments");
		ignoreParamList.add("title");
		ignoreParamList.add("author");
		ignoreParamList.add("location");
		ignoreParamList.add("content");
		ignoreParamList.add("keyWord");
		ignoreParamList.add("nickName");
		ignoreParamList.add("signature");
		ignoreParamList.add("avatar");
		return ignoreParamList;
	}
}
