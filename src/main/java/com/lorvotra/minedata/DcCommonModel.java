package com.lorvotra.minedata;

import android.app.Activity;
import android.text.TextUtils;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共请求: the SMS verification code shared by phone login, password change and phone binding.
 */
public class DcCommonModel {

    /** The countdown each screen started last, so stopTimer can end it. */
    private static final WeakHashMap<Activity, WeakReference<CountdownView>> sTimers = new WeakHashMap<>();

    /**
     * Asks the SDK server to send a code to the phone; type is "phoneLogin", "editpwd" or "bind".
     * The countdown starts with the request, so the view cannot be tapped again meanwhile; a
     * refused request stops it again and its message is toasted.
     */
    public static void getVerCode(final Activity act, final CountdownView countdownView,
                                  String phone, String userId, String type) {
        if (countdownView != null) {
            countdownView.start();
            sTimers.put(act, new WeakReference<>(countdownView));
        }
        DcHttp.SdkSendCode(phone, userId == null ? "" : userId, type, new DcHttp.HttpCallback() {

            private boolean sent;

            @Override
            public void onSuccess(JSONObject data) {
                sent = true;
            }

            @Override
            public void onSuccess(JSONArray data) {
                sent = true;
            }

            @Override
            public void onFail(JSONObject json) {
                DcLogUtil.d("sendCode failed: " + json);
                if (countdownView != null) {
                    countdownView.stop();
                }
            }

            @Override
            public void onMessage(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    DcToastUtil.showToast(act, msg);
                }
            }

            @Override
            public void onComplete() {
                if (sent) {
                    DcToastUtil.showToast(act, "验证码已发送");
                }
            }
        });
    }

    /**
     * 停止倒计时 of the code view this Activity used last.
     */
    public static void stopTimer(Activity act) {
        WeakReference<CountdownView> reference = sTimers.remove(act);
        CountdownView countdownView = reference == null ? null : reference.get();
        if (countdownView != null) {
            countdownView.stop();
        }
    }
}
