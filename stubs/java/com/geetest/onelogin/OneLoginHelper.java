/*
 * Stand-in for the one-tap phone sign-in SDK's entry point (com.geetest.onelogin.OneLoginHelper).
 * No carrier network is reachable here, so the number of this device's SIM card is given by the
 * system property "onelogin.phone". With it set, a token request answers status 200 with a process id,
 * a token and an authcode; the token carries the number as "ol-<phone>-<random hex>", which the SDK
 * server stand-in reads back to sign that number in. Without it, the request answers a failure status.
 * Every answer reaches the listener on the main thread.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class OneLoginHelper {

    /** The system property standing for the SIM card's phone number. */
    public static final String PHONE_PROPERTY = "onelogin.phone";
    /** Status of a token answer that carries a token. */
    public static final int STATUS_OK = 200;
    /** Status of a token answer when no SIM number can be read. */
    public static final int STATUS_NO_NUMBER = 1006;
    /** How long a pre-fetched number stays usable. */
    private static final long PRE_TOKEN_VALIDITY_MS = 120_000L;
    private static final String TAG = "OneLogin";

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, AuthRegisterViewConfig> mRegisterViews = new LinkedHashMap<>();

    private boolean mLogEnable;
    private String mAppId;
    private String mPrePhone;
    private long mPrePhoneTime;
    private Runnable mPendingAnswer;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        mLogEnable = enable;
        return this;
    }

    public OneLoginHelper setRequestTimeout(int preGetTokenTimeout, int requestTokenTimeout) {
        log("timeouts: pre-get " + preGetTokenTimeout + " ms, token " + requestTokenTimeout + " ms");
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        mAppId = appId;
        log("init " + appId + " in " + context.getPackageName());
        return this;
    }

    /** Registers the app id and pre-fetches the SIM's number. */
    public OneLoginHelper register(String appId) {
        mAppId = appId;
        preGetToken();
        return this;
    }

    public void addOneLoginRegisterViewConfig(String key, AuthRegisterViewConfig config) {
        mRegisterViews.put(key, config);
    }

    /** True while a pre-fetched number is held and not older than its validity; pre-fetches when none is held. */
    public boolean isPreGetTokenResultValidate() {
        if (!preTokenValid()) {
            preGetToken();
        }
        return preTokenValid();
    }

    private boolean preTokenValid() {
        return mPrePhone != null && SystemClock.elapsedRealtime() - mPrePhoneTime < PRE_TOKEN_VALIDITY_MS;
    }

    private void preGetToken() {
        String phone = System.getProperty(PHONE_PROPERTY);
        if (TextUtils.isEmpty(phone)) {
            mPrePhone = null;
            log("pre-get: no SIM number");
        } else {
            mPrePhone = phone.trim();
            mPrePhoneTime = SystemClock.elapsedRealtime();
            log("pre-get ok");
        }
    }

    /**
     * Asks for the sign-in token of this device's number. The answer reaches listener.onResult on the
     * main thread: {status:200, process_id, token, authcode, app_id} or {status:1006, msg}.
     */
    public void requestToken(OneLoginThemeConfig themeConfig, AbstractOneLoginListener listener) {
        if (!preTokenValid()) {
            preGetToken();
        }
        final String phone = preTokenValid() ? mPrePhone : null;
        // The pre-fetched number is used once.
        mPrePhone = null;
        dismissAuthActivity();
        mPendingAnswer = () -> {
            mPendingAnswer = null;
            JSONObject result = new JSONObject();
            try {
                if (phone != null) {
                    listener.onLoginLoading();
                    result.put("status", STATUS_OK);
                    result.put("process_id", randomHex(16));
                    result.put("token", "ol-" + phone + "-" + randomHex(8));
                    result.put("authcode", randomHex(8));
                    result.put("app_id", mAppId == null ? "" : mAppId);
                } else {
                    result.put("status", STATUS_NO_NUMBER);
                    result.put("errorCode", STATUS_NO_NUMBER);
                    result.put("msg", "未能获取本机号码");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            log("token answer status " + result.optInt("status"));
            listener.onResult(result);
        };
        mMainHandler.post(mPendingAnswer);
    }

    /** Closes the authorisation step: an answer not yet delivered is dropped. */
    public void dismissAuthActivity() {
        if (mPendingAnswer != null) {
            mMainHandler.removeCallbacks(mPendingAnswer);
            mPendingAnswer = null;
            log("authorisation dismissed");
        }
    }

    private String randomHex(int bytes) {
        byte[] buf = new byte[bytes];
        mRandom.nextBytes(buf);
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private void log(String msg) {
        if (mLogEnable) {
            Log.i(TAG, msg);
        }
    }
}
