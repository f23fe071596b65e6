/*
 * Wraps a shared asynchronous HTTP client and a shared blocking HTTP client so that callers get
 * server results as Android Handler messages instead of callbacks. Each send method copies the
 * string map into RequestParams, issues a GET or POST, and then reads the response body as UTF-8
 * JSON with "code", "data" and "msg" fields. A code of 0 means success: "data" is turned into an
 * object through GsonUtils, using a Class or a TypeToken. Any other code, a transport failure or a
 * parsing error becomes a negative or server-supplied code plus a message text. Exactly one
 * Message is built per call, tagged with the caller's what value, and it is sent from a finally
 * block, so the handler hears back on every path that reaches a callback.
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

import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.GsonUtils;
import net.ralrivel.project.megrezlib.utils.StringUtil;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class HttpUtil2 {

    /**
     * Single asynchronous client shared by every non-sync method and handed out by getClient; any
     * setting changed on it affects all later requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Blocking client shared by the sync methods; a call through it does not return until its
     * response handler has run on the calling thread.
     */
    private static SyncHttpClient syncClient = new SyncHttpClient();

    /**
     * 异步调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param clazz 解析数据的class
     */
    public static <T extends CommonEntity> void sendRequest(final String requestUrl, Map<String, String> params, final Handler handler,
            final int what, final Class<T> clazz) {

        // Every entry of the caller's map becomes a request parameter; a null or empty map simply
        // sends the request with no parameters.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        // One fresh Message per request, captured by the anonymous handler below, so concurrent
        // calls never share or overwrite each other's result.
        final Message message = new Message();
        // The caller's tag goes in arg1, not in what, so the receiving Handler must switch on
        // msg.arg1 to tell requests apart; arg2 carries the result code and obj carries the
        // payload or error text.
        message.arg1 = what;
        get(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 before JSON parsing; a body that is not a JSON
                    // object makes the constructor throw and falls through to the outer catch with
                    // arg2 = -1.
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    // The code is read through String.valueOf, so both a JSON number 0 and a
                    // string "0" parse to 0; a missing "code" key throws JSONException and a
                    // non-numeric value throws NumberFormatException, and both end in the outer
                    // catch.
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    // Only code 0 counts as success. For example, {"code":0,"data":{"id":1}}
                    // produces arg2 = 0 and obj = the parsed entity, while
                    // {"code":5,"msg":"denied"} produces arg2 = 5 and obj = "denied".
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            // A missing "data" key throws here and is reported by the inner catch
                            // as arg2 = -1, even though the server said the call succeeded.
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            // When StringUtil.isNotEmpty rejects the data text, arg2 stays 0 and
                            // obj stays null, so receivers must allow a successful message with no
                            // payload.
                            if (StringUtil.isNotEmpty(dataStr)) {
                                // The unchecked cast relies on GsonUtils producing an instance of
                                // clazz; a mapping failure lands in the inner catch, which
                                // overwrites the 0 already stored in arg2 with -1.
                                T entity = (T) GsonUtils.fromJson(jsonObject.get("data").toString(), clazz);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            // The inner catch reports only data-mapping failures, keeping them
                            // apart from failures to read the envelope itself.
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        // A non-zero server code is passed through unchanged, so receivers can
                        // tell server-defined codes apart from the local -1.
                        message.arg2 = resultCode;
                        // The raw "msg" value is stored as returned by JSONObject.get, so obj may
                        // be a String or another JSON type; onFailure instead converts it with
                        // String.valueOf.
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    // Any failure to read the envelope is reduced to arg2 = -1 with the
                    // exception's message text, which can itself be null.
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    // Sending from finally guarantees the handler gets exactly one message from
                    // this callback whatever branch ran; a null handler would throw here, outside
                    // the catch.
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                try {
                    // A non-empty error body is expected to carry the same code and msg envelope
                    // as a successful one, so the server's own code and text are preferred over
                    // the transport error.
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        // Unlike the success path, the server's code is taken here as-is, even 0,
                        // so an error response claiming code 0 still arrives with arg2 = 0 but
                        // with a message string rather than an entity in obj.
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        // With no body to read, the result is always the local code -1.
                        message.arg2 = -1;
                        // Connection and read timeouts, which the 11000 ms limit set in the static
                        // block can trigger, get one fixed user-facing text instead of the
                        // exception's description.
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            // Other transport errors are reported through the Throwable's
                            // toString, which includes its class name.
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    // Same single-send rule as onSuccess: a failure callback also produces exactly
                    // one message.
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 异步post调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param clazz 解析数据的class
     */
    public static <T extends CommonEntity> void sendPostRequest(String requestUrl, Map<String, String> params, final Handler handler,
            final int what, final Class<T> clazz) {

        // Builds the parameters the same way as the GET variant; here they are sent in the POST
        // body instead of the query string.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        // Same message protocol as the GET version; only the HTTP method differs.
        post(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                T entity = (T) GsonUtils.fromJson(jsonObject.get("data").toString(), clazz);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    // This outer catch does not print the stack trace, but it sets the same -1
                    // code and exception text as the GET variant.
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 同步调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param clazz 解析数据的class
     */
    public static <T extends CommonEntity> void syncSendRequest(final String requestUrl, Map<String, String> params, final Handler handler,
            final int what, final Class<T> clazz) {

        // Blocking counterpart of sendRequest: the result Message is still delivered through the
        // handler, but only after the request has fully finished on the calling thread.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        // syncGet runs the request and this handler's callbacks before returning, so
        // handler.sendMessage has already been called by the time syncSendRequest returns.
        syncGet(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                T entity = (T) GsonUtils.fromJson(jsonObject.get("data").toString(), clazz);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    // Even in blocking mode the result reaches the caller only through the
                    // Handler's queue, never as a return value.
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 同步post调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param clazz 解析数据的class
     */
    public static <T extends CommonEntity> void syncSendPostRequest(String requestUrl, Map<String, String> params, final Handler handler,
            final int what, final Class<T> clazz) {

        // Blocking POST counterpart; it takes parameters the same way and produces the same arg1
        // and arg2 meanings as the other send methods.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        // Returns only after the POST and the message dispatch below have completed.
        syncPost(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                T entity = (T) GsonUtils.fromJson(jsonObject.get("data").toString(), clazz);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 异步调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param typeToken 解析数据的typeToken(集合)
     */
    public static <T> void sendRequest(final String requestUrl, Map<String, String> params, final Handler handler, final int what,
            final TypeToken<T> typeToken) {

        // Overload for generic targets such as lists. The TypeToken keeps the full parameterized
        // type for Gson, which a plain Class cannot express, and the result is assigned without a
        // cast.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        get(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                // Passes dataStr directly; for any non-null "data" value
                                // String.valueOf gives the same text as toString, which the other
                                // overloads use.
                                T entity = GsonUtils.fromJson(dataStr, typeToken);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 异步post调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param typeToken 解析数据的typeToken(集合)
     */
    public static <T> void sendPostRequest(String requestUrl, Map<String, String> params, final Handler handler, final int what,
            final TypeToken<T> typeToken) {

        // POST form of the TypeToken overload, with the same envelope handling and message layout.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        post(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                // The TypeToken carries the generic type, so a list result such as
                                // [{"id":1},{"id":2}] becomes a List of two entries rather than
                                // raw maps.
                                T entity = GsonUtils.fromJson(jsonObject.get("data").toString(), typeToken);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 同步调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param typeToken 解析数据的typeToken(集合)
     */
    public static <T> void syncSendRequest(final String requestUrl, Map<String, String> params, final Handler handler, final int what,
            final TypeToken<T> typeToken) {

        // Blocking GET with a TypeToken target; it joins the calling thread's blocking of
        // syncSendRequest with the generic decoding of the TypeToken overloads.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        // Like the other sync methods, the response handling below runs before this call returns.
        syncGet(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                T entity = GsonUtils.fromJson(jsonObject.get("data").toString(), typeToken);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 同步post调用
     *
     * @param requestUrl url
     * @param params 请求参数
     * @param handler 处理响应结果
     * @param typeToken 解析数据的typeToken(集合)
     */
    public static <T> void syncSendPostRequest(String requestUrl, Map<String, String> params, final Handler handler, final int what,
            final TypeToken<T> typeToken) {

        // Blocking POST with a TypeToken target, the last of the eight send methods formed by
        // combining GET or POST, async or blocking, and a Class or a TypeToken target.
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
                String key = it.next();
                requestParams.put(key, params.get(key));
            }
        }
        final Message message = new Message();
        message.arg1 = what;
        // Callbacks run before syncSendPostRequest returns, so the message is already queued on
        // the handler when control comes back.
        syncPost(requestUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(strJson);
                    int resultCode = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                    if (resultCode == 0) {
                        try {
                            message.arg2 = 0;
                            String dataStr = String.valueOf(jsonObject.get("data"));
                            if (StringUtil.isNotEmpty(dataStr)) {
                                T entity = GsonUtils.fromJson(jsonObject.get("data").toString(), typeToken);
                                message.obj = entity;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            message.arg2 = -1;
                            message.obj = e.getMessage();
                        }
                    } else {
                        message.arg2 = resultCode;
                        message.obj = jsonObject.get("msg");
                    }
                } catch (Exception e) {
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    if (responseBody != null && responseBody.length != 0) {
                        String strJson = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(strJson);
                        message.arg2 = Integer.parseInt(String.valueOf(jsonObject.get("code")));
                        message.obj = String.valueOf(jsonObject.get("msg"));
                    } else {
                        message.arg2 = -1;
                        if (error instanceof ConnectTimeoutException || error instanceof SocketTimeoutException) {
                            message.obj = "网络状况不佳,请稍后重试!";
                        } else {
                            message.obj = error.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.arg2 = -1;
                    message.obj = e.getMessage();
                } finally {
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Thin pass-through to the shared async client for callers that handle the raw response
     * themselves; no JSON envelope handling or Message dispatch is applied.
     */
    public static void get(String urlString, AsyncHttpResponseHandler res) {
        client.get(urlString, res);
    }

    /**
     * Used by the async GET send methods; the parameters are added to the URL's query string by
     * the library.
     */
    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        client.get(urlString, params, res);
    }

    /**
     * Overload for a JsonHttpResponseHandler, leaving JSON parsing to the library's handler rather
     * than the envelope logic above.
     */
    public static void get(String urlString, JsonHttpResponseHandler res) {
        client.get(urlString, res);
    }

    public static void get(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        client.get(urlString, params, res);
    }

    /**
     * Binary download through the shared async client; the handler decides which content types it
     * accepts.
     */
    public static void get(String uString, BinaryHttpResponseHandler bHandler) {
        client.get(uString, bHandler);
    }

    /**
     * Used by the async POST send methods; parameters travel in the request body.
     */
    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        client.post(urlString, params, res);
    }

    /**
     * Exposes the shared instance, so headers, cookies or timeouts set on it apply to every async
     * request made through this class.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Blocking GET with no parameters; the handler's callbacks run on the calling thread before
     * this method returns.
     */
    public static void syncGet(String urlString, AsyncHttpResponseHandler res) {
        syncClient.get(urlString, res);
    }

    /**
     * Used by the blocking GET send methods; it returns only after the handler has finished.
     */
    public static void syncGet(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        syncClient.get(urlString, params, res);
    }

    /**
     * Blocking GET with library-side JSON parsing.
     */
    public static void syncGet(String urlString, JsonHttpResponseHandler res) {
        syncClient.get(urlString, res);
    }

    /**
     * Blocking GET with parameters and library-side JSON parsing.
     */
    public static void syncGet(String urlString, RequestParams params, JsonHttpResponseHandler res) {
        syncClient.get(urlString, params, res);
    }

    /**
     * Blocking binary download; the bytes are delivered to the handler before this call returns.
     */
    public static void syncGet(String uString, BinaryHttpResponseHandler bHandler) {
        syncClient.get(uString, bHandler);
    }

    /**
     * Used by the blocking POST send methods.
     */
    public static void syncPost(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        syncClient.post(urlString, params, res);
    }

    /**
     * Declared as AsyncHttpClient because SyncHttpClient extends it; settings changed here affect
     * all blocking calls.
     */
    public static AsyncHttpClient getSyncClient() {
        return syncClient;
    }

    static {

        // Runs after both static fields have been initialised, because static initialisers execute
        // in textual order. It gives both clients an 11000 ms (11 second) limit, and exceeding it
        // produces the timeout exceptions checked in the onFailure callbacks.
        client.setTimeout(11000);
        syncClient.setTimeout(11000);
    }
}
