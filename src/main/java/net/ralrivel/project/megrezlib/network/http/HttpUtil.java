/*
 * Sends GET and POST requests with string parameters through one shared AsyncHttpClient and one
 * shared SyncHttpClient, both given a 10-second timeout. The sendRequest overloads copy the map
 * into RequestParams and attach a response handler. That handler parses the body as JSON with a
 * "code" field, converts "data" through GsonUtils when code is 0, and reports to a
 * CommonServiceCallback. The sendAsyncRequest overloads report instead through one android Message
 * sent to a Handler. The short send* wrappers only fix the GET/POST and sync/async flags, and the
 * get/post/syncGet/syncPost helpers forward to the two clients.
 */
package net.ralrivel.project.megrezlib.network.http;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

/**
 * HTTP工具类 封装了AsyncHttpClient工具类实现
 * 
 * 
 */
public class HttpUtil {

	/**
	 * sendRequest and sendAsyncRequest compare only against REQUEST_TYPE_GET, so any other value,
	 * not just 2, is sent as POST.
	 */
	public final static int REQUEST_TYPE_GET = 1;
	public final static int REQUEST_TYPE_POST = 2;
	/**
	 * These reuse the values 1 and 2 of the request-type constants and are told apart only by
	 * which argument they fill; any value other than REQUEST_ASYNC selects the sync client.
	 */
	public final static int REQUEST_SYNC = 1;
	public final static int REQUEST_ASYNC = 2;

	/**
	 * Static client shared by every async request in the process; getClient hands out this same
	 * instance, so settings changed through it affect all later calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	/**
	 * SyncHttpClient performs the request on the calling thread and runs the handler's callbacks
	 * before returning, so the sync paths block their caller.
	 */
	private static SyncHttpClient syncClient = new SyncHttpClient();
	static {
		// Both timeouts are given in milliseconds, so 10000 means 10 seconds.
		client.setTimeout(10000);
		syncClient.setTimeout(10000);
	}

	/**
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param cls
	 *            json转换后的实例对象
	 */
	public static <T> void sendAsyncGetRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			Class<T> cls) {
		// Because cls is a Class, this call resolves to the Class-based sendRequest overload, not
		// the TypeToken one.
		sendRequest(REQUEST_TYPE_GET, REQUEST_ASYNC, url, methodName, params,
				callback, cls);
	}

	/**
	 * post异步请求封装方法
	 * 
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param cls
	 *            json转换后的实例对象
	 */
	public static <T> void sendAsyncPostRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			Class<T> cls) {
		sendRequest(REQUEST_TYPE_POST, REQUEST_ASYNC, url, methodName, params,
				callback, cls);
	}

	/**
	 * sync get请求封装方法
	 * 
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param cls
	 *            json转换后的实例对象
	 */
	public static <T> void sendSyncGetRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			Class<T> cls) {
		sendRequest(REQUEST_TYPE_GET, REQUEST_SYNC, url, methodName, params,
				callback, cls);
	}

	/**
	 * sync post请求封装方法
	 * 
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param cls
	 *            json转换后的实例对象
	 */
	public static <T> void sendSyncPostRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			Class<T> cls) {
		sendRequest(REQUEST_TYPE_POST, REQUEST_SYNC, url, methodName, params,
				callback, cls);
	}

	/**
	 * 统一请求方式封装
	 * 
	 * @param requestType
	 *            get|post
	 * @param isAsyncType
	 *            异步|同步
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param clazz
	 *            json转换后的实例对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> void sendRequest(int requestType, int isAsyncType,
			String url, final String methodName,
			final Map<String, String> params,
			final CommonServiceCallback callback, final Class<T> clazz) {
		// Every map entry is copied as a string parameter; a null or empty map sends the request
		// with no parameters.
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> itor = params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				requestParams.put(key, params.get(key));
			}
		}
		// One handler is built per request; it closes over methodName, params, callback and clazz,
		// so those final arguments are what reach the callback.
		AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				HttpMessage msg = new HttpMessage();
				try {
					// The body is decoded as UTF-8 for parsing. A body that is not JSON, or that
					// has no "code" key, throws into the catch below, which calls onFailure with a
					// message whose code is still 0 and whose text is still null.
					String strJson = new String(responseBody, "UTF-8");
					JSONObject jsonObject = new JSONObject(strJson);
					// Going through String.valueOf lets code arrive as a JSON number or a numeric
					// string: both 3 and "3" give 3.
					msg.code = Integer.parseInt(String.valueOf(jsonObject
							.get("code")));
					// The message keeps the whole raw body, decoded here with the platform default
					// charset rather than the explicit UTF-8 used above.
					msg.message = new String(responseBody);

					Object data = null;
					// Only code 0 yields a parsed result. For example {"code":5,"data":{...}}
					// still reaches onSuccess, but with data null, so callers must check msg.code
					// themselves.
					if (msg.code == 0) {
						if (!jsonObject.isNull("data")) {
							String dataStr = jsonObject.get("data").toString();
							data = GsonUtils.fromJson(dataStr, clazz);
						}
					}

					// methodName fills the callback's url parameter, and the caller's original map
					// is passed back, not the RequestParams. The surrounding catch also covers
					// this call, so an exception thrown inside onSuccess is followed by onFailure
					// for the same request.
					callback.onSuccess(methodName, params, msg, data);
				} catch (Exception e) {
					callback.onFailure(methodName, msg);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HttpMessage msg = new HttpMessage();
				// Every HTTP-level failure is reported with the fixed code 99. The text is the raw
				// body when one exists; otherwise it is error.toString().
				msg.code = 99;
				msg.message = (responseBody != null && responseBody.length > 0) ? new String(
						responseBody)
						: error.toString();
				callback.onFailure(methodName, msg);
			}
		};

		// Only the GET/async pair is checked explicitly; anything else falls through to POST or to
		// the sync client.
		if (requestType == REQUEST_TYPE_GET) {
			if (isAsyncType == REQUEST_ASYNC) {
				get(url, requestParams, res);
			} else {
				syncGet(url, requestParams, res);
			}
		} else {
			if (isAsyncType == REQUEST_ASYNC) {
				post(url, requestParams, res);
			} else {
				syncPost(url, requestParams, res);
			}
		}
	}

	/**
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param typeToken
	 *            对应item的TypeToken
	 */
	public static <T> void sendAsyncGetRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			TypeToken<T> typeToken) {
		// Same as the Class wrappers, but the TypeToken argument selects the TypeToken-based
		// sendRequest.
		sendRequest(REQUEST_TYPE_GET, REQUEST_ASYNC, url, methodName, params,
				callback, typeToken);
	}

	public static <T> void sendAsyncPostRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			TypeToken<T> typeToken) {
		sendRequest(REQUEST_TYPE_POST, REQUEST_ASYNC, url, methodName, params,
				callback, typeToken);
	}

	public static <T> void sendSyncGetRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			TypeToken<T> typeToken) {
		sendRequest(REQUEST_TYPE_GET, REQUEST_SYNC, url, methodName, params,
				callback, typeToken);
	}

	public static <T> void sendSyncPostRequest(String url, String methodName,
			Map<String, String> params, CommonServiceCallback callback,
			TypeToken<T> typeToken) {
		sendRequest(REQUEST_TYPE_POST, REQUEST_SYNC, url, methodName, params,
				callback, typeToken);
	}

	/**
	 * @param requestType
	 *            get /post
	 * @param isAsyncType
	 *            async /sync
	 * @param url
	 * @param methodName
	 * @param params
	 * @param callback
	 * @param typeToken
	 *            对应item的TypeToken
	 */
	@SuppressWarnings("unchecked")
	public static <T> void sendRequest(int requestType, int isAsyncType,
			String url, final String methodName,
			final Map<String, String> params,
			final CommonServiceCallback callback, final TypeToken<T> typeToken) {
		// Same flow as the Class overload; the only change is that data is converted with the
		// TypeToken, so generic shapes such as a list of items can be built.
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> itor = params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				requestParams.put(key, params.get(key));
			}
		}
		AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				HttpMessage msg = new HttpMessage();
				try {
					String strJson = new String(responseBody, "UTF-8");
					JSONObject jsonObject = new JSONObject(strJson);
					msg.code = Integer.parseInt(String.valueOf(jsonObject
							.get("code")));
					msg.message = new String(responseBody);
					Object data = null;
					if (msg.code == 0) {
						if (!jsonObject.isNull("data")) {
							String dataStr = jsonObject.get("data").toString();
							// The JSON text of data, whether object or array, is handed to
							// GsonUtils together with the token.
							data = GsonUtils.fromJson(dataStr, typeToken);
						}
					}
					callback.onSuccess(methodName, params, msg, data);
				} catch (Exception e) {
					callback.onFailure(methodName, msg);
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HttpMessage msg = new HttpMessage();
				msg.code = 99;
				msg.message = (responseBody != null && responseBody.length > 0) ? new String(
						responseBody)
						: error.toString();
				callback.onFailure(methodName, msg);
			}
		};

		if (requestType == REQUEST_TYPE_GET) {
			if (isAsyncType == REQUEST_ASYNC) {
				get(url, requestParams, res);
			} else {
				syncGet(url, requestParams, res);
			}
		} else {
			if (isAsyncType == REQUEST_ASYNC) {
				post(url, requestParams, res);
			} else {
				syncPost(url, requestParams, res);
			}
		}
	}

	/**
	 * 发送获取或提交请求
	 * 
	 * @param requestType
	 *            请求方式：1、get，2、post
	 * @param url
	 * @param varValue
	 * @param params
	 * @param handler
	 * @param typeToken
	 */
	public static <T> void sendAsyncRequest(int requestType, String url,
			int varValue, Map<String, String> params, final Handler handler,
			final TypeToken<T> typeToken) {
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> itor = params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				requestParams.put(key, params.get(key));
			}
		}
		// A single Message is shared by both callbacks of this request. arg1 carries varValue
		// unchanged, so the Handler can tell which request a reply belongs to.
		final Message m = new Message();
		m.arg1 = varValue;
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The finally block sends m to the handler once per callback, whatever happens
				// during parsing.
				try {
					String strJson = new String(responseBody, "UTF-8");
					JSONObject jsonObject = new JSONObject(strJson);
					int resultCode = Integer.parseInt(String.valueOf(jsonObject
							.get("code")));
					// Results are encoded as follows: arg2 0 with obj holding the parsed entity,
					// or obj null when data is missing or null; arg2 set to the server's nonzero
					// code with obj holding "msg"; arg2 -1 with obj holding the exception message
					// when parsing fails. For example {"code":2,"msg":"x"} gives arg2 2 and obj
					// "x".
					if (resultCode == 0) {
						try {
							m.arg2 = 0;
							if (!jsonObject.isNull("data")) {
								String dataStr = String.valueOf(jsonObject
										.get("data"));
								// When StringUtil.isNotEmpty rejects the text, obj stays null
								// while arg2 stays 0.
								if (StringUtil.isNotEmpty(dataStr)) {
									T entity = GsonUtils.fromJson(dataStr,
											typeToken);
									m.obj = entity;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							m.arg2 = -1;
							m.obj = e.getMessage();
						}
					} else {
						m.arg2 = resultCode;
						// obj receives the raw JSON value, not a String as in onFailure. A nonzero
						// code without a "msg" key throws into the outer catch, which leaves arg2
						// at -1.
						m.obj = jsonObject.get("msg");
					}
				} catch (Exception e) {
					m.arg2 = -1;
					m.obj = e.getMessage();
				} finally {
					// 透传var值
					handler.sendMessage(m);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					// Error bodies are read as JSON for their code and msg. A body that is not
					// JSON, or that lacks either key, ends in the catch with arg2 -1.
					if (responseBody != null && responseBody.length != 0) {
						String strJson = new String(responseBody, "UTF-8");
						JSONObject jsonObject = new JSONObject(strJson);
						m.arg2 = Integer.parseInt(String.valueOf(jsonObject
								.get("code")));
						m.obj = String.valueOf(jsonObject.get("msg"));
					} else {
						m.arg2 = -1;
						// Connect and socket timeouts get a fixed user-facing text; every other
						// error passes its toString.
						if (error instanceof ConnectTimeoutException
								|| error instanceof SocketTimeoutException) {
							m.obj = "网络状况不佳,请稍后重试!";
						} else {
							m.obj = error.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m.arg2 = -1;
					m.obj = e.getMessage();
				} finally {
					// 透传var值
					handler.sendMessage(m);
				}
			}
		};

		// This path always uses the async client; there is no sync variant here.
		if (requestType == REQUEST_TYPE_GET) {
			get(url, requestParams, asyncHttpResponseHandler);
		} else {
			post(url, requestParams, asyncHttpResponseHandler);
		}
	}

	/**
	 * 发送获取或提交请求
	 * 
	 * @param requestType
	 *            请求方式：1、get，2、post
	 * @param url
	 * @param varValue
	 * @param params
	 * @param handler
	 * @param clazz
	 */
	public static <T> void sendAsyncRequest(int requestType, String url,
			int varValue, Map<String, String> params, final Handler handler,
			final Class<T> clazz) {
		// Identical to the TypeToken version above, except that data is converted with clazz.
		RequestParams requestParams = new RequestParams();
		if (params != null && !params.isEmpty()) {
			Iterator<String> itor = params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				requestParams.put(key, params.get(key));
			}
		}
		final Message m = new Message();
		m.arg1 = varValue;
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					String strJson = new String(responseBody, "UTF-8");
					JSONObject jsonObject = new JSONObject(strJson);
					int resultCode = Integer.parseInt(String.valueOf(jsonObject
							.get("code")));
					if (resultCode == 0) {
						try {
							m.arg2 = 0;
							if (!jsonObject.isNull("data")) {
								String dataStr = String.valueOf(jsonObject
										.get("data"));
								if (StringUtil.isNotEmpty(dataStr)) {
									T t = GsonUtils.fromJson(dataStr, clazz);
									m.obj = t;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							m.arg2 = -1;
							m.obj = e.getMessage();
						}
					} else {
						m.arg2 = resultCode;
						m.obj = jsonObject.get("msg");
					}
				} catch (Exception e) {
					m.arg2 = -1;
					m.obj = e.getMessage();
				} finally {
					// 透传var值
					handler.sendMessage(m);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				try {
					if (responseBody != null && responseBody.length != 0) {
						String strJson = new String(responseBody, "UTF-8");
						JSONObject jsonObject = new JSONObject(strJson);
						m.arg2 = Integer.parseInt(String.valueOf(jsonObject
								.get("code")));
						m.obj = String.valueOf(jsonObject.get("msg"));
					} else {
						m.arg2 = -1;
						if (error instanceof ConnectTimeoutException
								|| error instanceof SocketTimeoutException) {
							m.obj = "网络状况不佳,请稍后重试!";
						} else {
							m.obj = error.toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m.arg2 = -1;
					m.obj = e.getMessage();
				} finally {
					// 透传var值
					handler.sendMessage(m);
				}
			}
		};

		if (requestType == REQUEST_TYPE_GET) {
			get(url, requestParams, asyncHttpResponseHandler);
		} else {
			post(url, requestParams, asyncHttpResponseHandler);
		}
	}

	/**
	 * The get helpers differ only in handler type and in whether params are sent; Java picks the
	 * overload from the handler's static type at compile time.
	 */
	public static void get(String urlString, AsyncHttpResponseHandler res) {
		client.get(urlString, res);
	}

	/**
	 * @param urlString
	 * @param params
	 * @param res
	 *            JsonHttpResponseHandler extends BaseJsonHttpResponseHandler
	 *            extends AsyncHttpResponseHandler
	 */
	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// Writes the URL, followed directly by the params' string form, to standard output on
		// every request sent through this overload.
		System.out.println("======================" + urlString + params);
		client.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res) {
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	/**
	 * The binary handler receives the raw response bytes; no parameters are sent.
	 */
	public static void get(String uString, BinaryHttpResponseHandler bHandler) {
		client.get(uString, bHandler);
	}

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.post(urlString, params, res);
	}

	/**
	 * Returns the shared async client itself, so changes made through it reach every request.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * The syncGet helpers mirror the get helpers but block the calling thread until the handler
	 * has run.
	 */
	public static void syncGet(String urlString, AsyncHttpResponseHandler res) {
		syncClient.get(urlString, res);
	}

	public static void syncGet(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		// Prints the same URL-and-params line as the async get overload.
		System.out.println("======================" + urlString + params);
		syncClient.get(urlString, params, res);
	}

	public static void syncGet(String urlString, JsonHttpResponseHandler res) {
		syncClient.get(urlString, res);
	}

	public static void syncGet(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		syncClient.get(urlString, params, res);
	}

	public static void syncGet(String uString, BinaryHttpResponseHandler bHandler) {
		syncClient.get(uString, bHandler);
	}

	/**
	 * Only one sync POST form exists, taking params and a generic AsyncHttpResponseHandler.
	 */
	public static void syncPost(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		syncClient.post(urlString, params, res);
	}

	/**
	 * Returns the shared sync client, typed as AsyncHttpClient because SyncHttpClient extends it.
	 */
	public static AsyncHttpClient getSyncClient() {
		return syncClient;
	}

}
