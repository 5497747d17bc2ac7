/*
 * Wraps the QQ open SDK in one shared instance holding the app id, the Tencent object, a weak
 * reference to the last registering activity and the listener of the sign-in in progress.
 * setQQ_AppId drops the Tencent object when the id changes, registerApp creates it lazily, and
 * both sendAuth_Login and shareToQQ need it. Sign-in results carry 0, an SDK error code or one of
 * the negative constants here; share results go to a ShareDialog.OnShareListener tagged "qq" or
 * "qzone".
 */
package com.lorvotra.baseqq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dcproxy.framework.util.DcLogUtil;
import com.lorvotra.hallui.dialog.ShareDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * QQ 登录 / 分享管理
 *
 * Wraps the QQ open SDK for ThirdLoginManager: setQQ_AppId, then registerApp, then sendAuth_Login
 * or shareToQQ. Answers come back on the main thread.
 */
public class QQManager {

    /**
     * Local codes passed to onFinished: -1 when there is no SDK instance or app id, -2 when the
     * user cancels.
     */
    public static final int ERROR_NOT_REGISTERED = -1;
    public static final int ERROR_CANCEL = -2;

    private static QQManager instance;

    /**
     * After setQQ_AppId it is trimmed and non-null; empty makes sendAuth_Login fail with
     * ERROR_NOT_REGISTERED.
     */
    private String mAppId;
    private Tencent mTencent;
    private WeakReference<Activity> mActivity;
    /** The listener of the sign-in in progress; onActivityResult hands it results that come back that way. */
    private IUiListener mLoginListener;

    public interface QQLoginCallBack {
        /** error 0: data holds access_token, expires_in and openid; otherwise data holds error and msg. */
        void onFinished(int error, JSONObject data);
    }

    public static QQManager getInstance() {
        if (instance == null) {
            synchronized (QQManager.class) {
                if (instance == null) {
                    instance = new QQManager();
                }
            }
        }
        return instance;
    }

    public void setQQ_AppId(String appId) {
        // Null becomes "" so the equals test below and the empty check in sendAuth_Login work on a
        // string.
        String id = appId == null ? "" : appId.trim();
        if (mTencent != null && !id.equals(mAppId)) {
            // A new app id needs a new SDK instance.
            mTencent = null;
        }
        mAppId = id;
    }

    public String getQQ_AppId() {
        return mAppId;
    }

    /** 注册应用到 QQ */
    public void registerApp(Activity act) {
        mActivity = new WeakReference<>(act);
        // The Tencent object is made once and reused until setQQ_AppId clears it; it is built from
        // the application context, while the activity is only kept weakly.
        if (mTencent == null && act != null) {
            mTencent = Tencent.createInstance(mAppId, act.getApplicationContext());
        }
    }

    /** The token of the current QQ session, "" when none. */
    public String getQQ_Token() {
        if (mTencent == null || TextUtils.isEmpty(mTencent.getAccessToken())) {
            return "";
        }
        return mTencent.getAccessToken();
    }

    public void sendAuth_Login(Activity act, final QQLoginCallBack callBack) {
        registerApp(act);
        // registerApp leaves mTencent null when act is null, and an empty id is refused before any
        // SDK call.
        if (mTencent == null || TextUtils.isEmpty(mAppId)) {
            callBack.onFinished(ERROR_NOT_REGISTERED, errorJson(ERROR_NOT_REGISTERED, "QQ 未注册"));
            return;
        }
        // Each outcome clears the field first, so a later result is not passed to a finished
        // sign-in.
        mLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                mLoginListener = null;
                if (response instanceof JSONObject) {
                    JSONObject json = (JSONObject) response;
                    String token = json.optString("access_token");
                    String expires = json.optString("expires_in");
                    String openId = json.optString("openid");
                    // The session is updated only when all three fields are present, yet the JSON
                    // is passed on with code 0 either way; e.g. a reply without openid still
                    // reports success but leaves the session token unchanged.
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                        mTencent.setAccessToken(token, expires);
                        mTencent.setOpenId(openId);
                    }
                    callBack.onFinished(0, json);
                } else {
                    // No JSON came back: the caller falls back to the session's token.
                    callBack.onFinished(0, null);
                }
            }

            @Override
            public void onError(UiError error) {
                mLoginListener = null;
                DcLogUtil.e("qq login error " + error);
                // The SDK's own error code and message are forwarded as both the code and the
                // error JSON.
                callBack.onFinished(error.errorCode, errorJson(error.errorCode, error.errorMessage));
            }

            @Override
            public void onCancel() {
                mLoginListener = null;
                callBack.onFinished(ERROR_CANCEL, errorJson(ERROR_CANCEL, "cancel"));
            }
        };
        mTencent.login(act, "all", mLoginListener);
    }

    /**
     * Builds the {error, msg} object that QQLoginCallBack documents for failures; a null message
     * becomes "".
     */
    private static JSONObject errorJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", code);
            json.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            DcLogUtil.e("qq error json " + e);
        }
        return json;
    }

    /** 退出 QQ 登录 */
    public void logout(Activity act) {
        if (mTencent != null) {
            // Does nothing if registerApp never created an SDK instance.
            mTencent.logout(act);
        }
    }

    /** Results of sign-in (11101) and share (10102) requests that come back through an activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored so unrelated activity results never reach the SDK.
        if (requestCode == Tencent.REQUEST_LOGIN || requestCode == Tencent.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mLoginListener);
        }
    }

    /**
     * 分享到 QQ
     *
     * @param scene 0 QQ 好友, 1 QQ 空间
     */
    public void shareToQQ(int scene, String targetUrl, String thumbUrl, String title, String summary,
                          final ShareDialog.OnShareListener listener) {
        // Any scene other than 1 is treated as QQ friends, e.g. scene 2 shares to a friend and
        // reports "qq".
        final String platform = scene == 1 ? "qzone" : "qq";
        // The activity comes from the last registerApp or sendAuth_Login; if it has been
        // collected, the share is refused the same way as an unregistered app.
        Activity act = mActivity == null ? null : mActivity.get();
        if (mTencent == null || act == null) {
            if (listener != null) {
                listener.onError(platform, "QQ 未注册");
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString(Tencent.SHARE_TARGET_URL, targetUrl);
        params.putString(Tencent.SHARE_IMAGE_URL, thumbUrl);
        params.putString(Tencent.SHARE_TITLE, title);
        params.putString(Tencent.SHARE_SUMMARY, summary);
        params.putInt(Tencent.SHARE_TO_QZONE, scene == 1 ? 1 : 0);
        mTencent.shareToQQ(act, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (listener != null) {
                    listener.onSucceed(platform);
                }
            }

            @Override
            public void onError(UiError error) {
                if (listener != null) {
                    listener.onError(platform, error.errorMessage);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel(platform);
                }
            }
        });
    }
}
