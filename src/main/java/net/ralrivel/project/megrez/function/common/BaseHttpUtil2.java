/*
 * Sends signed API requests and file uploads, and reports results back through an Android Handler.
 * Each public method first checks connectivity. When the device is offline, it posts a Message
 * carrying requestCode in arg1, -1 in arg2 and a localized error string in obj, and sends nothing.
 * When online, the request methods build one parameter map with getRequestParams and hand it to
 * HttpUtil2, or to HttpUtil3 for the uploadAttachPostRequest pair, always against
 * Urls.APP_ROOT_HTTP. The upload methods instead create an UploadUtil for the given url and pass
 * it the file and the caller's params, unsigned.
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

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.SignIgnoreParamEnum;
import net.ralrivel.project.megrez.global.Configs;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.utils.RopUtils;
import net.ralrivel.project.megrez.utils.UploadUtil;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.network.http.HttpUtil2;
import net.ralrivel.project.megrezlib.network.http.HttpUtil3;
import net.ralrivel.project.megrezlib.utils.AndroidUtils;
import net.ralrivel.project.megrezlib.utils.NetWorkUtils;

public class BaseHttpUtil2 {

	/**
	 * Tenant code written into every signed request map and into non-empty upload params. It is
	 * static and not final, so one value is shared by all calls in the process.
	 */
	private static String TENANT_CODE = "lzu";

	/**
	 * send get request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param clazz
	 * @param <T>
	 */
	public static <T extends CommonEntity> void sendRequest(Context context, String requestUri,
			Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
		// Offline path: the Message's what field keeps its default 0, so the handler must tell
		// requests apart by arg1 and detect the failure by arg2 == -1. The handler must be
		// non-null, because sendMessage is called on it directly.
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// requestUri is not appended to the URL. It travels as the "method" parameter, so
			// every request goes to the same root address.
			HttpUtil2.sendRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, clazz);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param clazz
	 * @param <T>
	 */
	public static <T extends CommonEntity> void sendPostRequest(Context context, String requestUri,
																Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// Same signed map as the GET variant, handed to HttpUtil2's POST call instead.
			HttpUtil2.sendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, clazz);
		}
	}

	/**
	 * send get request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param clazz
	 * @param <T>
	 */
	public static <T extends CommonEntity> void syncSendRequest(Context context, String requestUri,
			Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// Differs from sendRequest only in calling HttpUtil2.syncSendRequest. The result is
			// still delivered through the handler under requestCode.
			HttpUtil2.syncSendRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, clazz);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param clazz
	 * @param <T>
	 */
	public static <T extends CommonEntity> void syncSendPostRequest(Context context, String requestUri,
																	Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// Same signed map as sendPostRequest, routed through HttpUtil2.syncSendPostRequest.
			HttpUtil2.syncSendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, clazz);
		}
	}

	/**
	 * send get request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param typeToken
	 * @param <T>
	 */
	public static <T> void sendRequest(Context context, String requestUri,
									   Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
		// The TypeToken overloads let callers name generic result types such as a parameterized
		// list, which a Class object cannot express. Unlike the Class overloads, they do not
		// require T to extend CommonEntity.
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			HttpUtil2.sendRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, typeToken);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param typeToken
	 * @param <T>
	 */
	public static <T> void sendPostRequest(Context context, String requestUri,
										   Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// POST counterpart of the TypeToken GET above, with an identical parameter map.
			HttpUtil2.sendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, typeToken);
		}
	}

	/**
	 * send get request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param typeToken
	 * @param <T>
	 */
	public static <T> void syncSendRequest(Context context, String requestUri,
										   Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			HttpUtil2.syncSendRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, typeToken);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param typeToken
	 * @param <T>
	 */
	public static <T> void syncSendPostRequest(Context context, String requestUri,
											   Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			HttpUtil2.syncSendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, typeToken);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param clazz
	 * @param <T>
	 */
	public static <T extends CommonEntity> void uploadAttachPostRequest(Context context, String requestUri,
																		Map<String, String> params, Handler handler, int requestCode, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// The only difference from sendPostRequest is the transport: HttpUtil3 instead of
			// HttpUtil2, with the same signed parameter map.
			HttpUtil3.sendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, clazz);
		}
	}

	/**
	 * send post request
	 * @param context
	 * @param requestUri
	 * @param params
	 * @param handler
	 * @param requestCode
	 * @param typeToken
	 * @param <T>
	 */
	public static <T> void uploadAttachPostRequest(Context context, String requestUri,
												   Map<String, String> params, Handler handler, int requestCode, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// TypeToken form of the HttpUtil3 post, used for generic result types.
			HttpUtil3.sendPostRequest(Urls.APP_ROOT_HTTP, getRequestParams(context, requestUri, params), handler, requestCode, typeToken);
		}
	}


	public static <T> void uploadAttach(Context context, String url, Handler handler, int requestCode, File file, Map<String, String> params, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// tenantCode is added only when the caller's map already has entries; a null or empty
			// map is forwarded unchanged without it. The put writes into the caller's own map, so
			// that map keeps the tenantCode entry after the call. Unlike the request methods, no
			// appKey, timestamp, device id or sign is added here.
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			// A fresh UploadUtil is built per call and bound to this url, handler and requestCode,
			// so concurrent uploads do not share an uploader.
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadAttach(file, params, clazz);
		}
	}


	public static <T> void uploadAttach(Context context, String url, Handler handler, int requestCode, File file, Map<String, String> params, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			// Same rule as the Class overload: only a non-empty params map gets tenantCode, and
			// the caller's map is modified.
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			uploadUtil.uploadAttach(file, params, typeToken);
		}
	}

	public static <T> void uploadAudio(Context context, String url, Handler handler, int requestCode, String fileName, File file, Map<String, String> params, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// The url is given twice, once to the UploadUtil constructor and again as an argument
			// to uploadAudio, together with the caller-chosen fileName.
			uploadUtil.uploadAudio(fileName, file, params, url, clazz);
		}
	}

	public static <T> void uploadAudio(Context context, String url, Handler handler, int requestCode, String fileName, File file, Map<String, String> params, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// TypeToken form of the audio upload, with the same argument order as the Class
			// version.
			uploadUtil.uploadAudio(fileName, file, params, url, typeToken);
		}
	}

	public static <T> void uploadImage(Context context, String url, Handler handler, int requestCode, String fileName, File file, Map<String, String> params, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// Image upload follows the same shape as audio: fileName, file, params, then url
			// again, then the result type.
			uploadUtil.uploadImage(fileName, file, params, url, clazz);
		}
	}

	public static <T> void uploadImage(Context context, String url, Handler handler, int requestCode, String fileName, File file,
									   Map<String, String> params, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// TypeToken form of the image upload.
			uploadUtil.uploadImage(fileName, file, params, url, typeToken);
		}
	}

	public static <T> void uploadFile(Context context, String url, Handler handler, int requestCode, String fileName, File file, Map<String, String> params, Class<T> clazz) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// Generic file upload, forwarded with the same argument order as the audio and image
			// uploads.
			uploadUtil.uploadFile(fileName, file, params, url, clazz);
		}
	}

	public static <T> void uploadFile(Context context, String url, Handler handler, int requestCode, String fileName, File file, Map<String, String> params, TypeToken<T> typeToken) {
		if (!NetWorkUtils.checkNetworkStatus(context)) {
			Message m = new Message();
			m.arg1 = requestCode;
			m.arg2 = -1;
			m.obj = context.getString(R.string.common_network_error);
			handler.sendMessage(m);

		} else {
			if (params != null && !params.isEmpty()) {
				params.put("tenantCode", TENANT_CODE);
			}
			UploadUtil uploadUtil = new UploadUtil(url, handler, requestCode);
			// TypeToken form of the generic file upload.
			uploadUtil.uploadFile(fileName, file, params, url, typeToken);
		}
	}
	/**
	 * 获取请求参数
	 * @param context
	 * @param requestUri
	 * @param params
	 * @return
	 */
	@SuppressWarnings({ })
	public static Map<String, String> getRequestParams(Context context, String requestUri, Map<String, String> params) {
		// Builds a new map, so the caller's params are left untouched here, unlike in the upload
		// methods. Caller keys are copied first, so any fixed key written afterwards overrides a
		// caller entry with the same name. For example, a caller value for "v" is replaced by
		// Configs.VERSION.
		Map<String, String> requestParams = new HashMap<String, String>();
		if (params != null && !params.isEmpty()) {
			// Each caller entry is copied as it is, including null values, which HashMap accepts.
			for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				requestParams.put(key, params.get(key));
			}
		}
		requestParams.put("appKey", Configs.APP_KEY);
		requestParams.put("method", requestUri);
		requestParams.put("format", Configs.FORMAT);
		requestParams.put("v", Configs.VERSION);
		// Seconds since the epoch, truncated by integer division. For example, 12,345,678 ms
		// becomes "12345".
		requestParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		requestParams.put("tenantCode", TENANT_CODE);
		// 添加设备Id
		requestParams.put("deviceId", AndroidUtils.getDeviceId(MegrezApplication.getInstance()));
		List<String> ignoeParamNames = new ArrayList<String>();
		List<SignIgnoreParamEnum> ignoeParamEnums = SignIgnoreParamEnum.getEnumValues();
		for (Iterator<SignIgnoreParamEnum> ignoeParamEnumIterator = ignoeParamEnums.iterator(); ignoeParamEnumIterator.hasNext();) {
			ignoeParamNames.add(ignoeParamEnumIterator.next().getLabel());
		}
		// The sign is computed last, over every entry already in the map, including timestamp and
		// deviceId, while "sign" itself is not yet present. Any parameter added after this line
		// would not be covered by the signature, so new fields must be put before it.
		requestParams.put("sign", RopUtils.sign(requestParams, Configs.SECRET_KEY));
		return requestParams;
	}

}
