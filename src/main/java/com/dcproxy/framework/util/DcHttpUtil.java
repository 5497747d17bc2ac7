package com.dcproxy.framework.util;

import com.dcproxy.framework.utils.http.IHttpRequestJsonCallBack;

import org.json.JSONObject;

import java.util.SortedMap;

/**
 * The app's start-up config and its analytics events.
 */
public class DcHttpUtil {

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /**
     * Fetches the app's server config (show_privacy, wx_/qq_ login switches and ids, update{...}).
     * The callback runs on the main thread: onSuccess with the data object, or onFaile with the
     * server's text (or the network error text).
     */
    public static void init(final SuccessCallback callback) {
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("sign", DcHttp.createSign("UTF-8", map));
        new DcHttpApi().sendGet(DcHttpApi.ProxySdkHttpMethod.GET, DcHttp.SDK_INIT, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                if (callback == null) {
                    return;
                }
                JSONObject data = jsObj.optJSONObject("data");
                if (jsObj.optInt("state", 0) == 1 && data != null) {
                    callback.onSuccess(data);
                } else {
                    String msg = jsObj.optString("msg", "");
                    callback.onFaile(msg.isEmpty() ? jsObj.optString("message", "") : msg);
                }
            }
        });
    }

    /**
     * Reports one analytics event (name, kind, two free arguments) to the server. The reply is
     * only logged.
     */
    public static void sendEvent(final String event, String kind, String arg1, String arg2) {
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("event", nvl(event));
        map.put("kind", nvl(kind));
        map.put("arg1", nvl(arg1));
        map.put("arg2", nvl(arg2));
        map.put("sign", DcHttp.createSign("UTF-8", map));
        new DcHttpApi().send(DcHttpApi.ProxySdkHttpMethod.POST, DcHttp.SDK_EVENT, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                if (jsObj.optInt("state", 0) == 1) {
                    DcLogUtil.d("event " + event + " sent");
                } else {
                    DcLogUtil.e("event " + event + " not sent: " + jsObj.optString("msg"));
                }
            }
        });
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}
