package com.dcproxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dcproxy.framework.utils.x;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account and the sign-in switches, kept in the preferences so they outlive the
 * process: the cached user, whether the hall may sign in by itself on start, and whether the last
 * sign-in was through WeChat or QQ.
 */
public class AccountCache {

    private static final String PREF_FILE = "dc_account_cache";
    private static final String KEY_USER = "user";
    private static final String KEY_AUTO_LOGIN = "can_auto_login";
    private static final String KEY_THIRD_LOGIN = "third_login";
    /** 游客（快速注册）账号的 login_type */
    private static final String GUEST_LOGIN_TYPE = "6";

    private static SharedPreferences prefs(Context context) {
        Context ctx = context != null ? context : x.app();
        return ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static boolean getCanAutoLogin() {
        return prefs(null).getBoolean(KEY_AUTO_LOGIN, true);
    }

    public static void setCanAutoLogin(boolean canAutoLogin) {
        prefs(null).edit().putBoolean(KEY_AUTO_LOGIN, canAutoLogin).apply();
    }

    public static void setThirdLoginType(boolean thirdLogin) {
        prefs(null).edit().putBoolean(KEY_THIRD_LOGIN, thirdLogin).apply();
    }

    /**
     * The cached user, or null when none is cached.
     */
    public static UserData getUserInfo(Context context) {
        String text = prefs(context).getString(KEY_USER, "");
        if (text.isEmpty()) {
            return null;
        }
        try {
            return UserData.fromJson(new JSONObject(text));
        } catch (JSONException e) {
            DcLogUtil.e("AccountCache: cached user unreadable " + e);
            return null;
        }
    }

    /**
     * Caches the user; null clears the cache.
     */
    public static void setUserInfo(Context context, UserData userData) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (userData == null) {
            editor.remove(KEY_USER);
        } else {
            try {
                editor.putString(KEY_USER, userData.toJson().toString());
            } catch (JSONException e) {
                DcLogUtil.e("AccountCache: cannot cache user " + e);
                return;
            }
        }
        editor.apply();
    }

    /**
     * Whether the cached user is a quick (guest) account.
     */
    public static boolean isGuestLogin(Context context) {
        UserData user = getUserInfo(context);
        return user != null && GUEST_LOGIN_TYPE.equals(user.getLogin_type());
    }
}
