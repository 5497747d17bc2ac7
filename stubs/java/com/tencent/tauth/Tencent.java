/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent). No QQ app runs here, so the
 * stand-in plays the QQ account of this device: the first sign-in for an app id makes a random open id
 * (kept in this app's preferences, so the same device signs in as the same QQ user again), and login
 * answers {access_token, expires_in, openid} on the main thread, the token being
 * "qq-<app id>-<open id>", which the SDK server stand-in maps back to that account.
 * Answers that come back through an activity result (request codes REQUEST_LOGIN / REQUEST_QZONE_SHARE)
 * carry their JSON in the extra KEY_RESPONSE and reach the listener through onActivityResultData.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QZONE_SHARE = 10102;
    public static final String KEY_RESPONSE = "key_response";

    /** shareToQQ parameters. */
    public static final String SHARE_TARGET_URL = "targetUrl";
    public static final String SHARE_IMAGE_URL = "imageUrl";
    public static final String SHARE_TITLE = "title";
    public static final String SHARE_SUMMARY = "summary";
    /** 0: share to a QQ chat; 1: share to the QQ space. */
    public static final String SHARE_TO_QZONE = "toQzone";

    public static final int ERROR_NO_APP_ID = -6;
    public static final int ERROR_BAD_PARAMS = -5;
    public static final int ERROR_NO_RESPONSE = -4;

    /** Validity of a sign-in token, in seconds (90 days). */
    private static final long TOKEN_VALIDITY_SECONDS = 90L * 24 * 3600;
    private static final String PREFS = "qq_open_sdk_stand_in";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String mAppId;
    private final Context mContext;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresAt;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The token of the session, or null when none is held or it has expired. */
    public String getAccessToken() {
        return System.currentTimeMillis() < mExpiresAt ? mAccessToken : null;
    }

    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mExpiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * Signs the device's QQ user in to the registered app. The answer reaches listener on the main
     * thread. Returns 0 when the request was accepted.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (TextUtils.isEmpty(mAppId)) {
            post(() -> listener.onError(new UiError(ERROR_NO_APP_ID, "app id not registered", null)));
            return ERROR_NO_APP_ID;
        }
        if (activity == null || activity.isFinishing()) {
            post(() -> listener.onError(new UiError(ERROR_BAD_PARAMS, "no activity to sign in from", null)));
            return ERROR_BAD_PARAMS;
        }
        String openId = deviceOpenId();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", "qq-" + mAppId + "-" + openId);
            response.put("expires_in", String.valueOf(TOKEN_VALIDITY_SECONDS));
            response.put("scope", scope == null ? "all" : scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> {
            setOpenId(response.optString("openid"));
            setAccessToken(response.optString("access_token"), response.optString("expires_in"));
            listener.onComplete(response);
        });
        return 0;
    }

    /** The open id of this device's QQ user for this app id, made once. */
    private String deviceOpenId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + mAppId;
        String openId = prefs.getString(key, null);
        if (openId == null) {
            byte[] buf = new byte[16];
            RANDOM.nextBytes(buf);
            StringBuilder sb = new StringBuilder();
            for (byte b : buf) {
                sb.append(String.format("%02X", b & 0xff));
            }
            openId = sb.toString();
            prefs.edit().putString(key, openId).apply();
        }
        return openId;
    }

    /** Ends the session held by this instance. */
    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresAt = 0;
    }

    /**
     * Shares a link. params needs SHARE_TARGET_URL and SHARE_TITLE; the answer {ret:0} reaches
     * listener on the main thread, or an error when the app id or a needed parameter is missing.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (TextUtils.isEmpty(mAppId)) {
            post(() -> listener.onError(new UiError(ERROR_NO_APP_ID, "app id not registered", null)));
            return;
        }
        String url = params == null ? null : params.getString(SHARE_TARGET_URL);
        String title = params == null ? null : params.getString(SHARE_TITLE);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title) || activity == null) {
            post(() -> listener.onError(new UiError(ERROR_BAD_PARAMS, "targetUrl and title are required", null)));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put(SHARE_TO_QZONE, params.getInt(SHARE_TO_QZONE, 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(() -> listener.onComplete(response));
    }

    /**
     * Hands an activity result of a sign-in or share request to listener. Returns false when the
     * request code is not one of this SDK's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String json = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (TextUtils.isEmpty(json)) {
            listener.onError(new UiError(ERROR_NO_RESPONSE, "no response", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(json));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_NO_RESPONSE, "bad response", json));
        }
        return true;
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
