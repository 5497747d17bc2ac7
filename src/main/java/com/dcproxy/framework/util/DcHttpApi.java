/*
 * Public send and sendGet only choose the default method and hand off to enqueue, which runs
 * execute on a shared pool of four daemon threads and then posts the finished reply to the main
 * looper. execute encodes the parameters once, appends them to the URL for GET or writes them as
 * the body for POST, and turns the reply text into a JSONObject or into an object built by
 * failure. The pool is static, so every instance shares the same four threads, and further
 * requests wait in its queue.
 */
package com.dcproxy.framework.util;

import android.os.Handler;
import android.os.Looper;

import com.dcproxy.framework.utils.http.IHttpRequestJsonCallBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one request off the main thread and hands the whole JSON reply {state, data, msg|message}
 * to the callback on the main thread. GET puts the parameters in the query string, POST in a form
 * body. A request that cannot reach the server (or gets a non-JSON error page) is answered with
 * {state:-2, msg:"网络错误", message:"网络错误"}; a 2xx reply that is not a JSON object with
 * {state:-1, msg:"数据解析错误", ...}.
 */
public class DcHttpApi {

    public enum ProxySdkHttpMethod {
        GET,
        POST
    }

    /**
     * Values put under "state" by failure. A server reply that parses as an object is returned
     * unchanged with its own state, so callers compare against these to tell local errors from
     * server answers.
     */
    public static final int STATE_NETWORK_ERROR = -2;
    public static final int STATE_PARSE_ERROR = -1;
    static final String NETWORK_ERROR_TEXT = "网络错误";
    static final String PARSE_ERROR_TEXT = "数据解析错误";
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Threads are named dc-http-1, dc-http-2 and so on, and are daemons so they never hold up JVM
     * shutdown.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "dc-http-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Sends with the given method (POST when none is given).
     */
    public void send(ProxySdkHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        enqueue(method == null ? ProxySdkHttpMethod.POST : method, url, params, callBack);
    }

    /**
     * Sends with the given method (GET when none is given).
     */
    public void sendGet(ProxySdkHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callBack) {
        enqueue(method == null ? ProxySdkHttpMethod.GET : method, url, params, callBack);
    }

    /**
     * The request is sent even when callBack is null; in that case only the delivery of the reply
     * is skipped.
     */
    private void enqueue(final ProxySdkHttpMethod method, final String url, final Map<String, String> params,
                         final IHttpRequestJsonCallBack callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = execute(method, url, params);
                if (callBack == null) {
                    return;
                }
                // A Handler on the main looper makes callBack run on the UI thread, after any
                // messages already queued there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callBack(reply);
                    }
                });
            }
        });
    }

    /**
     * Runs the request on the calling thread and returns the reply, never null.
     */
    static JSONObject execute(ProxySdkHttpMethod method, String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String query = encode(params);
            String target = url;
            // Only GET carries the query in the URL. An existing '?' makes the parameters join
            // with '&', e.g. "a?x=1" plus "y=2" gives "a?x=1&y=2".
            if (method == ProxySdkHttpMethod.GET && query.length() > 0) {
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            // 只记录参数名，密码和 token 不写入日志
            DcLogUtil.d("http " + method + " " + url + " params=" + (params == null ? "[]" : params.keySet()));
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod(method.name());
            // For POST the same encoded string is the body. setFixedLengthStreamingMode with its
            // UTF-8 byte count fixes the length before sending, and the stream is closed before
            // getResponseCode so the body is complete.
            if (method == ProxySdkHttpMethod.POST) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // A status of 400 or above reads the error stream, which may be null when there is no
            // body; that case becomes empty text.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            DcLogUtil.d("http reply " + code + " length=" + text.length());
            // Blank text gives null. nextValue accepts any JSON value, so an array, string or
            // number falls through to the non-object branch, while malformed text throws
            // JSONException.
            Object value = text.trim().isEmpty() ? null : new JSONTokener(text.trim()).nextValue();
            if (value instanceof JSONObject) {
                return (JSONObject) value;
            }
            // A non-object reply counts as a parse error only for 2xx. Any other code, e.g. a 502
            // with an HTML page, becomes a network error.
            return code >= 200 && code < 300 ? failure(STATE_PARSE_ERROR, PARSE_ERROR_TEXT)
                    : failure(STATE_NETWORK_ERROR, NETWORK_ERROR_TEXT);
        } catch (JSONException e) {
            DcLogUtil.e("http parse error " + url + ": " + e);
            return failure(STATE_PARSE_ERROR, PARSE_ERROR_TEXT);
        } catch (IOException | RuntimeException e) {
            DcLogUtil.e("http network error " + url + ": " + e);
            return failure(STATE_NETWORK_ERROR, NETWORK_ERROR_TEXT);
        } finally {
            // disconnect runs on every path, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Builds the local error reply with the same text under both "msg" and "message", since
     * callers read either key.
     */
    static JSONObject failure(int state, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("msg", text);
            json.put("message", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Entries with a null key are skipped, and a null value is sent as empty, e.g. {a=null, b="x
     * y"} gives "a=&b=x+y" because URLEncoder turns spaces into '+'. The order follows the map's
     * iteration order.
     */
    static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes as UTF-8 whatever charset the
     * server declares. The stream is closed even when a read fails.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
