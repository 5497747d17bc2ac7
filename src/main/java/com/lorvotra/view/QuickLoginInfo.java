/*
 * Shows a "welcome back" toast with the user name, then posts the username and password to the SDK
 * login endpoint as a signed, sorted parameter map. Only an object response reaches the caller, as
 * a DcBaseResult of code 1 and "success". An array response or a failure is only logged, and
 * server messages are shown as toasts.
 */
package com.lorvotra.view;

import android.content.Context;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快速登录：提示“欢迎回来, 用户名”，再用账号密码登录，登录成功后回调。
 */
public class QuickLoginInfo {

    public static void Show(final Context context, String username, String password,
                            final DcCallBack<DcBaseResult> callBack) {
        DcToastUtil.showToast(context, "欢迎回来, " + username);

        SortedMap<String, String> mapParam = DcHttp.mapParam();
        mapParam.put("username", username);
        mapParam.put("password", password);
        // The sign is computed over username and password before "sign" itself is put in, so it
        // never covers its own value.
        String sign = DcHttp.createSign("UTF-8", mapParam);
        mapParam.put("sign", sign);

        new BaseHttpUtils().doPost(DcHttp.SDK_LOGIN, mapParam, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // With a null callback a successful login passes silently.
                if (callBack != null) {
                    callBack.onCallback(new DcBaseResult(1, "success"));
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
                // 登录的返回数据是对象；数组不是登录结果
                DcLogUtil.d("快速登录返回了非预期的数据: " + jsonArray);
            }

            @Override
            public void onFail(JSONObject json) {
                DcLogUtil.d("快速登录失败: " + json);
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(context, msg);
            }

            @Override
            public void onComplete() {
                DcLogUtil.d("快速登录请求结束");
            }
        });
    }
}
