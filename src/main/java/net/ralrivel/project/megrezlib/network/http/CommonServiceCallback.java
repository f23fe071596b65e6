/*
 * Callback contract for HttpUtil: success brings the request's parameter map, the response message
 * and the parsed result, while failure brings only the message.
 */
package net.ralrivel.project.megrezlib.network.http;

import java.util.Map;

/**
 * Service层方法回调接口
 * 
 * 
 */
public interface CommonServiceCallback {

	public void onSuccess(String url, Map<String, String> map, HttpMessage msg,
			Object result);

	public void onFailure(String url, HttpMessage msg);
}
