/*
 * Sends one file plus optional text fields as a multipart POST through a shared AsyncHttpClient
 * with a 30-second timeout. The outcome reaches the constructor's Handler as a single Message
 * tagged with the constructor's request code. The public methods differ only in the content type
 * they pass (AMR audio, PNG or JPEG chosen from the file name, or octet-stream) and in whether the
 * result type is a Class or a TypeToken. All of them delegate to upload, which posts to the url
 * given in that call.
 */
package net.ralrivel.project.megrez.utils;

import android.os.Handler;
import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

/**
 * 文件上传工具类（multipart/form-data），结果通过Handler返回，规则同HttpUtil.sendAsyncRequest：
 * arg1 = requestCode；成功时arg2 = 0，obj = 解析后的data；失败时arg2 = 服务端code或-1，obj = msg
 */
public class UploadUtil {

	private static final String AUDIO_CONTENT_TYPE = "audio/amr";
	private static final String JPEG_CONTENT_TYPE = "image/jpeg";
	private static final String PNG_CONTENT_TYPE = "image/png";

	/**
	 * The client is static, so every instance shares it and its timeout.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// 上传文件较大，超时时间比普通请求长
		client.setTimeout(30000);
	}

	private String url;

	private Handler handler;

	private int requestCode;

	public UploadUtil(String url, Handler handler, int requestCode) {
		this.url = url;
		this.handler = handler;
		this.requestCode = requestCode;
	}

	public <T> void uploadAudio(String fileParamName, File file, Map<String, String> params, String url, Class<T> clazz) {
		upload(fileParamName, file, AUDIO_CONTENT_TYPE, params, url, TypeToken.get(clazz));
	}

	public <T> void uploadAudio(String fileParamName, File file, Map<String, String> params, String url, TypeToken<T> typeToken) {
		upload(fileParamName, file, AUDIO_CONTENT_TYPE, params, url, typeToken);
	}

	public <T> void uploadImage(String fileParamName, File file, Map<String, String> params, String url, Class<T> clazz) {
		upload(fileParamName, file, getImageContentType(file), params, url, TypeToken.get(clazz));
	}

	public <T> void uploadImage(String fileParamName, File file, Map<String, String> params, String url, TypeToken<T> typeToken) {
		upload(fileParamName, file, getImageContentType(file), params, url, typeToken);
	}

	public <T> void uploadFile(String fileParamName, File file, Map<String, String> params, String url, Class<T> clazz) {
		upload(fileParamName, file, RequestParams.APPLICATION_OCTET_STREAM, params, url, TypeToken.get(clazz));
	}

	public <T> void uploadFile(String fileParamName, File file, Map<String, String> params, String url, TypeToken<T> typeToken) {
		upload(fileParamName, file, RequestParams.APPLICATION_OCTET_STREAM, params, url, typeToken);
	}

	private String getImageContentType(File file) {
		// Only a name ending in .png, in any letter case, is sent as PNG. Every other name,
		// including a .gif, is sent as JPEG.
		return file.getName().toLowerCase().endsWith(".png") ? PNG_CONTENT_TYPE : JPEG_CONTENT_TYPE;
	}

	private <T> void upload(String fileParamName, File file, String contentType, Map<String, String> params, String url,
			final TypeToken<T> typeToken) {
		// A single Message is created first and filled in by whichever path finishes. Each path
		// sends it once.
		final Message m = new Message();
		m.arg1 = requestCode;

		RequestParams requestParams = new RequestParams();
		// A null or empty map adds no text fields.
		if (params != null && !params.isEmpty()) {
			Iterator<String> itor = params.keySet().iterator();
			while (itor.hasNext()) {
				String key = itor.next();
				requestParams.put(key, params.get(key));
			}
		}
		try {
			// Adding a file that does not exist throws here, before any network call. The failure
			// is reported at once with arg2 -1.
			requestParams.put(fileParamName, file, contentType);
		} catch (Exception e) {
			e.printStackTrace();
			m.arg2 = -1;
			m.obj = e.getMessage();
			handler.sendMessage(m);
			return;
		}

		client.post(url, requestParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String strJson = new String(responseBody, "UTF-8");
					JSONObject jsonObject = new JSONObject(strJson);
					// code is converted to text before parsing, so both 0 and "0" count as
					// success. A missing or non-numeric code ends in the outer catch, which
					// reports -1.
					int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
					if (resultCode == 0) {
						try {
							m.arg2 = 0;
							// A null or absent data field leaves obj null with arg2 0, so handlers
							// must accept success with no body.
							if (!jsonObject.isNull("data")) {
								String dataStr = String.valueOf(jsonObject.get("data"));
								if (StringUtil.isNotEmpty(dataStr)) {
									T entity = GsonUtils.fromJson(dataStr, typeToken);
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
						// obj holds the msg value exactly as JSONObject returns it, while
						// onFailure stores its String form.
						m.obj = jsonObject.get("msg");
					}
				} catch (Exception e) {
					m.arg2 = -1;
					m.obj = e.getMessage();
				} finally {
					handler.sendMessage(m);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// An HTTP error with a body is parsed as the same code and msg JSON. A body
					// that is not such JSON falls to the catch and reports -1.
					if (responseBody != null && responseBody.length != 0) {
						String strJson = new String(responseBody, "UTF-8");
						JSONObject jsonObject = new JSONObject(strJson);
						m.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
						m.obj = String.valueOf(jsonObject.get("msg"));
					} else {
						m.arg2 = -1;
						// Connect timeouts and read timeouts both get the same friendly text. Any
						// other error shows the exception's toString.
						if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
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
					// Sending in finally means the handler hears back even when parsing throws.
					handler.sendMessage(m);
				}
			}
		});
	}
}
