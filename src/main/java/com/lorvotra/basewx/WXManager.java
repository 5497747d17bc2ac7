package com.lorvotra.basewx;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dcproxy.framework.util.DcLogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

/**
 * 微信登录 / 分享 / 公众号 / 小游戏管理
 *
 * Wraps the WeChat open SDK. WeChat answers through com.lorvotra.xbhy.wxapi.WXEntryActivity, which
 * passes the answer to handleResp; the callback of the request still waiting gets it there.
 */
public class WXManager {

    public static final int ERROR_NOT_REGISTERED = -101;
    /** shareToWx shareType: a plain text message (any other value shares a web page). */
    public static final int SHARE_TYPE_TEXT = 1;

    private static final String AUTH_SCOPE = "snsapi_userinfo";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static WXManager instance;

    private WeakReference<Activity> mActivity;
    private IWXAPI mApi;
    private String mWxAppId = "";
    private String mOriginalId = "";
    private String mPath = "";
    private String mShowVersion = "";

    private WxLoginCallBack mLoginCallBack;
    private WxOfficeAccountCallBack mOfficeCallBack;

    public interface WxLoginCallBack {
        /** error 0: data holds "code"; otherwise data holds errCode and errStr. */
        void onFinished(int error, JSONObject data);
    }

    public interface WxOfficeAccountCallBack {
        /** error 0: data holds openid, templateID, scene and action ("confirm" or "cancel"). */
        void onFinished(int error, JSONObject data);
    }

    public static WXManager getInstance(Activity act) {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager();
                }
            }
        }
        if (act != null) {
            instance.mActivity = new WeakReference<>(act);
        }
        return instance;
    }

    private Context context() {
        return mActivity == null ? null : mActivity.get();
    }

    public void setWxAppId(String appId) {
        String id = appId == null ? "" : appId.trim();
        if (!id.equals(mWxAppId)) {
            // A new app id needs a new API object.
            mApi = null;
        }
        mWxAppId = id;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    /** 将应用的 appId 注册到微信 */
    public void registerApp() {
        IWXAPI api = getApi(context());
        if (api != null) {
            boolean registered = api.registerApp(mWxAppId);
            DcLogUtil.d("wx registerApp " + mWxAppId + " -> " + registered);
        }
    }

    /** The SDK's API object for the current app id, made with context when there is none yet. */
    public IWXAPI getApi(Context context) {
        if (mApi == null && context != null && !TextUtils.isEmpty(mWxAppId)) {
            mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), mWxAppId, true);
        }
        return mApi;
    }

    private boolean wxInstalled() {
        return mApi != null && mApi.isWXAppInstalled();
    }

    private void toastNoWx() {
        Context context = context();
        if (context != null) {
            Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微信授权登录: asks WeChat for an auth code. The callback waits for WeChat's answer, which
     * WXEntryActivity hands to handleResp; a newer request replaces it.
     */
    public void sendAuth_Login(Activity act, WxLoginCallBack callBack) {
        if (act != null) {
            mActivity = new WeakReference<>(act);
        }
        IWXAPI api = getApi(act);
        if (api == null) {
            callBack.onFinished(ERROR_NOT_REGISTERED, errorJson(ERROR_NOT_REGISTERED, "微信未注册"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AUTH_SCOPE;
        mLoginCallBack = callBack;
        if (!wxInstalled()) {
            toastNoWx();
        }
        boolean sent = api.sendReq(req);
        DcLogUtil.d("wx auth request sent=" + sent);
    }

    /**
     * 微信分享
     *
     * @param scene     SendMessageToWX.Req.WXSceneSession (chat) or WXSceneTimeline (moments)
     * @param shareType SHARE_TYPE_TEXT for a text message, otherwise a web page
     */
    public void shareToWx(int scene, String targetUrl, String title, String description, int shareType) {
        IWXAPI api = getApi(context());
        if (api == null) {
            DcLogUtil.e("wx share: not registered");
            return;
        }
        if (!wxInstalled()) {
            toastNoWx();
            return;
        }
        WXMediaMessage msg;
        if (shareType == SHARE_TYPE_TEXT) {
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(title)) {
                text.append(title).append('\n');
            }
            if (!TextUtils.isEmpty(description)) {
                text.append(description).append('\n');
            }
            text.append(targetUrl == null ? "" : targetUrl);
            msg = new WXMediaMessage(new WXTextObject(text.toString().trim()));
            msg.description = text.toString().trim();
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(targetUrl));
            msg.title = title;
            msg.description = description;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = (shareType == SHARE_TYPE_TEXT ? "text" : "webpage") + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Data of the official account to follow: its original id and the template id of its
     * subscription message (given as path).
     */
    public void setWxData(String originalId, String path) {
        mOriginalId = originalId == null ? "" : originalId;
        mPath = path == null ? "" : path;
    }

    /** The lowest WeChat API level the official-account entry needs ("" or non-numeric: any). */
    public void setWxShow(String version) {
        mShowVersion = version == null ? "" : version;
    }

    /** 是否可以开启公众号: an app id and an account are set and WeChat is installed and new enough. */
    public boolean IsShow() {
        if (TextUtils.isEmpty(mWxAppId) || TextUtils.isEmpty(mOriginalId)) {
            return false;
        }
        IWXAPI api = getApi(context());
        if (api == null || !api.isWXAppInstalled()) {
            return false;
        }
        try {
            return api.getWXAppSupportAPI() >= Integer.parseInt(mShowVersion.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** A fresh scene number (0..10000) for the next subscription request. */
    public int getScene() {
        return RANDOM.nextInt(10001);
    }

    public String getTemplateID() {
        return mPath;
    }

    /** 关注微信服务号: asks WeChat for a one-time subscription to the official account. */
    public void sendAuthOffice_Account(Activity act, int scene, String templateId, WxOfficeAccountCallBack callBack) {
        if (act != null) {
            mActivity = new WeakReference<>(act);
        }
        IWXAPI api = getApi(act);
        if (api == null || TextUtils.isEmpty(templateId)) {
            callBack.onFinished(ERROR_NOT_REGISTERED, errorJson(ERROR_NOT_REGISTERED, "公众号未配置"));
            return;
        }
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = scene;
        req.templateID = templateId;
        req.reserved = mOriginalId;
        mOfficeCallBack = callBack;
        if (!wxInstalled()) {
            toastNoWx();
        }
        api.sendReq(req);
    }

    /** 打开微信小游戏 */
    public void ToWxXyx(String miniOriginId, String miniPath, String gamePkg) {
        IWXAPI api = getApi(context());
        if (api == null || TextUtils.isEmpty(miniOriginId)) {
            DcLogUtil.e("wx mini game: not registered or no original id");
            return;
        }
        if (!wxInstalled()) {
            toastNoWx();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniOriginId;
        req.path = miniPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.extData = gamePkg;
        api.sendReq(req);
    }

    /**
     * WeChat's answer, from WXEntryActivity. Returns true when a waiting request took it.
     */
    public boolean handleResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            WxLoginCallBack callBack = mLoginCallBack;
            if (callBack == null) {
                return false;
            }
            mLoginCallBack = null;
            if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
                JSONObject data = new JSONObject();
                try {
                    data.put("code", auth.code);
                } catch (JSONException e) {
                    DcLogUtil.e("wx code json " + e);
                }
                callBack.onFinished(0, data);
            } else {
                callBack.onFinished(auth.errCode, errorJson(auth.errCode, auth.errStr));
            }
            return true;
        }
        if (resp instanceof SubscribeMessage.Resp) {
            SubscribeMessage.Resp sub = (SubscribeMessage.Resp) resp;
            WxOfficeAccountCallBack callBack = mOfficeCallBack;
            if (callBack == null) {
                return false;
            }
            mOfficeCallBack = null;
            if (sub.errCode != BaseResp.ErrCode.ERR_OK) {
                callBack.onFinished(sub.errCode, errorJson(sub.errCode, sub.errStr));
                return true;
            }
            JSONObject data = new JSONObject();
            try {
                data.put("openid", sub.openId);
                data.put("templateID", sub.templateID);
                data.put("scene", sub.scene);
                data.put("action", sub.action);
            } catch (JSONException e) {
                DcLogUtil.e("wx subscribe json " + e);
            }
            callBack.onFinished(0, data);
            return true;
        }
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            DcLogUtil.d("wx mini game returned: " + ((WXLaunchMiniProgram.Resp) resp).extMsg);
            return true;
        }
        if (resp instanceof SendMessageToWX.Resp) {
            DcLogUtil.d("wx share result: " + resp.errCode);
            return true;
        }
        return false;
    }

    private static JSONObject errorJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code);
            json.put("errStr", msg == null ? "" : msg);
        } catch (JSONException e) {
            DcLogUtil.e("wx error json " + e);
        }
        return json;
    }
}
