/*
 * Sends POST and GET requests through a new DcHttpApi per call and routes every JSON response into
 * paramJson. paramJson chooses between the caller's failure and success callbacks, and the type
 * argument only selects which key holds the error message.
 */
package com.lorvotra.hallui.base;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpApi;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.http.IHttpRequestJsonCallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseHttpUtils {

    /**
     * @param url:网络接口地址
     * @param params:传递参数
     * @param callback
     * @Description POST请求
     */
    public void doPost(String url, Map<String, String> params, final int type, final DcHttp.HttpCallback callback) {
        DcHttpApi dcHttpApi = new DcHttpApi();
        dcHttpApi.send(DcHttpApi.ProxySdkHttpMethod.POST, url, params, new IHttpRequestJsonCallBack() {
            /**
             * 接口请求结果返回.
             */
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj, type);
            }
        });

    }

    /**
     * @param url:网络接口地址
     * @param params:传递参数
     * @param callback
     * @Description GET请求
     */
    public void doGet(String url, Map<String, String> params, final int type, final DcHttp.HttpCallback callback) {
        DcHttpApi dcHttpApi = new DcHttpApi();
        dcHttpApi.sendGet(DcHttpApi.ProxySdkHttpMethod.GET, url, params, new IHttpRequestJsonCallBack() {
            /**
             * 接口请求结果返回.
             */
            @Override
            public void callBack(JSONObject jsObj) {
                paramJson(callback, jsObj, type);
            }
        });
    }

    private void paramJson(DcHttp.HttpCallback callback, JSONObject jsObj, int type) {
        if (callback != null) {
            // A missing state reads as 0, so anything but state 1 is a failure. For example,
            // {"state":0,"msg":"x"} with type 0 gives onFail, onMessage("x"), then onComplete.
            int stateCode = jsObj.optInt("state", 0);
            if (stateCode != 1) {
                DcLogUtil.d("default jsObj==" + jsObj);
                callback.onFail(jsObj);
                if (type == 1) {
                    callback.onMessage(jsObj.optString("message"));
                } else {
                    callback.onMessage(jsObj.optString("msg"));
                }
            } else {
                try {

                    // data is read as a string and re-parsed to tell its kind. An object goes to
                    // the JSONObject onSuccess, an array to the JSONArray one, and any other value
                    // calls no success callback. A missing data key throws, is printed, and skips
                    // success.
                    Object object = new JSONTokener(jsObj.getString("data")).nextValue();
                    if (object instanceof JSONObject) {
                        callback.onSuccess(jsObj.optJSONObject("data"));
                    } else if (object instanceof JSONArray) {
                        callback.onSuccess((JSONArray) object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached on both branches and after a caught exception, so onComplete runs once per
            // response whenever a callback is given.
            callback.onComplete();
        }
    }
}
