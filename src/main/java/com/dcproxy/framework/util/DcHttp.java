package com.dcproxy.framework.util;

import android.content.Context;
import android.text.TextUtils;

import com.dcproxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.dcproxy.framework.utils.x;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The SDK server's endpoints and the rules every request follows.
 * <ul>
 * <li>{@link #mapParam()}: a fresh sorted map seeded with app_id, game_id, game_pkg, channel,
 * device and time (unix seconds).</li>
 * <li>{@link #createSign(String, SortedMap)}: lowercase md5 hex of k1=v1&amp;k2=v2&amp;...&amp;key=APPKEY
 * over the entries in key order, skipping "sign" and empty values.</li>
 * <li>The Sdk* calls send mapParam() + their fields + sign, and deliver the reply like the hall's
 * BaseHttpUtils with type 1: state 1 gives onSuccess(data object or array), anything else
 * onFail(reply) then onMessage(message); onComplete always comes last, on the main thread.</li>
 * </ul>
 */
public class DcHttp {

    public static final String SDK_BASE_HOST = "https://sdk.lorvotra.example";

    public static final String SDK_LOGIN = SDK_BASE_HOST + "/sdk/?ct=user&ac=login";
    public static final String SDK_TOKENLOGIN = SDK_BASE_HOST + "/sdk/?ct=user&ac=tokenLogin";
    public static final String SDK_ShanLogin = SDK_BASE_HOST + "/sdk/?ct=user&ac=shanLogin";
    public static final String SDK_JiYanLogin = SDK_BASE_HOST + "/sdk/?ct=user&ac=oneLogin";

    static final String SDK_INIT = SDK_BASE_HOST + "/sdk/?ct=init&ac=config";
    static final String SDK_EVENT = SDK_BASE_HOST + "/sdk/?ct=log&ac=event";
    public static final String SDK_SENDCODE = SDK_BASE_HOST + "/sdk/?ct=user&ac=sendCode";
    private static final String SDK_CODELOGIN = SDK_BASE_HOST + "/sdk/?ct=user&ac=codeLogin";
    private static final String SDK_REG = SDK_BASE_HOST + "/sdk/?ct=user&ac=reg";
    private static final String SDK_RANDUSER = SDK_BASE_HOST + "/sdk/?ct=user&ac=randUser";
    private static final String SDK_THIRDLOGIN = SDK_BASE_HOST + "/sdk/?ct=user&ac=thirdLogin";
    private static final String SDK_PHONEBYUSERNAME = SDK_BASE_HOST + "/sdk/?ct=user&ac=phoneByUsername";
    private static final String SDK_EDITPWD = SDK_BASE_HOST + "/sdk/?ct=user&ac=editPwd";
    private static final String SDK_EDITPWDBYOLD = SDK_BASE_HOST + "/sdk/?ct=user&ac=editPwdByOld";
    private static final String SDK_BINDPHONE = SDK_BASE_HOST + "/sdk/?ct=user&ac=bindPhone";
    private static final String SDK_IDCHECK = SDK_BASE_HOST + "/sdk/?ct=user&ac=idCheck";
    private static final String SDK_AUTHBYUSERID = SDK_BASE_HOST + "/sdk/?ct=user&ac=authByUserId";

    private static final String PREF_FILE = "PrileLorData";
    private static final String PREF_AD_CHANNEL = "PrileLorAdChannel";

    private static volatile String sChannel;

    /**
     * The callback of every hall request. onComplete runs last in every case.
     */
    public interface HttpCallback {
        void onSuccess(JSONObject data);

        void onSuccess(JSONArray data);

        void onFail(JSONObject json);

        void onMessage(String msg);

        void onComplete();
    }

    // ---------------------------------------------------------------- parameters and signature

    /**
     * A fresh sorted map seeded with the app's base parameters from the settings.
     */
    public static SortedMap<String, String> mapParam() {
        PlatformConfig config = PlatformConfig.getInstance();
        SortedMap<String, String> map = new TreeMap<>();
        map.put("app_id", config.getData("JYSL_APPID", ""));
        map.put("game_id", config.getData("JYSL_GAMEID", ""));
        map.put("game_pkg", config.getData("JYSL_GAME_PKG", ""));
        map.put("channel", getChannelId());
        map.put("device", DcDeviceUtil.getGUIDDeviceId());
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        return map;
    }

    /**
     * md5 (lowercase hex) of "k1=v1&k2=v2&...&key=APPKEY" over the map in key order, leaving out
     * "sign" and entries whose value is null or empty.
     */
    public static String createSign(String characterEncoding, SortedMap<String, String> parameters) {
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key == null || "sign".equals(key) || value == null || value.isEmpty()) {
                    continue;
                }
                sb.append(key).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(PlatformConfig.getInstance().getData("JYSL_APPKEY", ""));
        Charset charset = TextUtils.isEmpty(characterEncoding) ? Charset.forName("UTF-8") : Charset.forName(characterEncoding);
        return md5Hex(sb.toString().getBytes(charset));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    // ---------------------------------------------------------------- channel

    /**
     * The install's channel ("_"-separated). The first channel an install sees is kept in the
     * preferences, so an update shipping another channel does not move the account.
     */
    public static void readAdChannel() {
        Context context = x.app();
        SharePreferencesHelper prefs = SharePreferencesHelper.getInstance();
        String channel = prefs.getCommonPreferences(context, Context.MODE_PRIVATE, PREF_FILE, PREF_AD_CHANNEL, "");
        if (TextUtils.isEmpty(channel)) {
            channel = PlatformConfig.getInstance().getData("JYSL_CHANNEL", "");
            if (!TextUtils.isEmpty(channel)) {
                prefs.setCommonPreferences(context, Context.MODE_PRIVATE, PREF_FILE, PREF_AD_CHANNEL, channel);
            }
        }
        sChannel = channel;
        DcLogUtil.d("ad channel=" + channel);
    }

    public static String getChannelId() {
        if (sChannel == null) {
            readAdChannel();
        }
        return sChannel;
    }

    // ---------------------------------------------------------------- pages

    /**
     * The page of that type (customer service: "kefu") for the user; both ids may be empty.
     */
    public static String SdkOpenUrl(String userId, String sdkToken, String type) {
        return SDK_BASE_HOST + "/sdk/?ct=" + urlEncode(type) + "&ac=index&user_id=" + urlEncode(userId)
                + "&sdk_token=" + urlEncode(sdkToken);
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- SDK calls

    public static void SdkUserCodeLogin(String phone, String code, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("code", code);
        post(SDK_CODELOGIN, map, callback);
    }

    /**
     * Asks the server to send an SMS code; type is phoneLogin, editpwd or bind.
     */
    public static void SdkSendCode(String phone, String userId, String type, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("user_id", userId);
        map.put("type", type);
        post(SDK_SENDCODE, map, callback);
    }

    public static void SdkUserReg(String username, String password, String guest, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("username", username);
        map.put("password", password);
        map.put("guest", guest);
        post(SDK_REG, map, callback);
    }

    public static void SdkRandUser(HttpCallback callback) {
        post(SDK_RANDUSER, mapParam(), callback);
    }

    /**
     * Signs in with a WeChat code or a QQ token; openType is "wx" or "qq".
     */
    public static void SdkThirdLogin(String code, String openAppId, String openType, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("code", code);
        map.put("open_app_id", openAppId);
        map.put("open_type", openType);
        post(SDK_THIRDLOGIN, map, callback);
    }

    public static void phoneByUsername(String username, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("username", username);
        post(SDK_PHONEBYUSERNAME, map, callback);
    }

    public static void SdkEditPwd(String phone, String code, String password, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        post(SDK_EDITPWD, map, callback);
    }

    public static void SdkEditPwdByOld(String userId, String sdkToken, String oldPassword, String password,
                                       HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("old_password", oldPassword);
        map.put("password", password);
        post(SDK_EDITPWDBYOLD, map, callback);
    }

    public static void SdkBindPhone(String phone, String code, String userId, String sdkToken, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("code", code);
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        post(SDK_BINDPHONE, map, callback);
    }

    public static void SdkIdCheck(String userId, String sdkToken, String trueName, String idNo, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("truename", trueName);
        map.put("idno", idNo);
        post(SDK_IDCHECK, map, callback);
    }

    public static void authByUserId(String userId, HttpCallback callback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        post(SDK_AUTHBYUSERID, map, callback);
    }

    /**
     * Signs the map (sign put last) and POSTs it; the reply goes through {@link #deliver}.
     */
    private static void post(String url, SortedMap<String, String> map, final HttpCallback callback) {
        map.put("sign", createSign("UTF-8", map));
        new DcHttpApi().send(DcHttpApi.ProxySdkHttpMethod.POST, url, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                deliver(callback, jsObj);
            }
        });
    }

    /**
     * Envelope rules (type 1): state 1 → onSuccess with data as an object or array (data given as
     * a JSON text is parsed; a reply without data gives an empty object); otherwise onFail(reply)
     * and onMessage(message, else msg). onComplete last.
     */
    static void deliver(HttpCallback callback, JSONObject reply) {
        if (callback == null) {
            return;
        }
        if (reply.optInt("state", 0) == 1) {
            Object data = reply.opt("data");
            if (data instanceof String) {
                try {
                    data = new JSONTokener((String) data).nextValue();
                } catch (Exception e) {
                    DcLogUtil.e("reply data is not JSON: " + data);
                }
            }
            if (data instanceof JSONArray) {
                callback.onSuccess((JSONArray) data);
            } else if (data instanceof JSONObject) {
                callback.onSuccess((JSONObject) data);
            } else {
                callback.onSuccess(new JSONObject());
            }
        } else {
            callback.onFail(reply);
            String message = reply.optString("message", "");
            callback.onMessage(message.isEmpty() ? reply.optString("msg", "") : message);
        }
        callback.onComplete();
    }
}
