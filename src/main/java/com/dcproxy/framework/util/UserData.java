/*
 * The constructor and setters turn every null string into an empty one and a null savePassword
 * into true, so no getter returns null. Some getters fall back to userName when their own field is
 * empty. toJson and fromJson round-trip the record through snake_case keys, and dataKey gives the
 * key that identifies the record, preferring uid over the name.
 */
package com.dcproxy.framework.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved account: ids, the name typed at login (passport), the saved password and tokens, when
 * it was last used, and the account and login types.
 * user_type: "2" phone user. login_type: "1" password, "2" phone, "3" WeChat, "4" QQ, "6" quick
 * (guest) account.
 */
public class UserData extends BaseData {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String userName;
    private String passport;
    private String password;
    private String token;
    private String sdkToken;
    private String lastLoginTime;
    /**
     * The field is a boxed Boolean, but the constructor keeps it non-null, which toJson's
     * booleanValue call relies on.
     */
    private Boolean savePassword;
    private String nickName;
    private String phone;
    private String user_type;
    private String login_type;

    public UserData(String uid, String userName, String passport, String password, String token, String sdkToken,
                    String lastLoginTime, Boolean savePassword, String nickName, String phone, String userType,
                    String loginType) {
        this.uid = nvl(uid);
        this.userName = nvl(userName);
        this.passport = nvl(passport);
        this.password = nvl(password);
        this.token = nvl(token);
        this.sdkToken = nvl(sdkToken);
        this.lastLoginTime = nvl(lastLoginTime);
        // A missing choice counts as saving the password, which matches fromJson's default of
        // true.
        this.savePassword = savePassword == null ? Boolean.TRUE : savePassword;
        this.nickName = nvl(nickName);
        this.phone = nvl(phone);
        this.user_type = nvl(userType);
        this.login_type = nvl(loginType);
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    public String getUid() {
        return uid;
    }

    /** 用户id（同 getUid） */
    public String getUserUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /** 登录时输入的账号；未记录时为用户名 */
    public String getPassport() {
        return TextUtils.isEmpty(passport) ? userName : passport;
    }

    /** 保存的密码；未选择保存密码时为空 */
    public String getPassword() {
        return Boolean.TRUE.equals(savePassword) ? password : "";
    }

    public void setPassword(String password) {
        this.password = nvl(password);
    }

    /** 账号下拉列表显示的名字：昵称，没有昵称时为用户名 */
    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    public String getToken() {
        return token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String loginType) {
        this.login_type = nvl(loginType);
    }

    @Override
    String dataKey() {
        // Keys by uid when there is one and by name otherwise, e.g. uid "" with name "tom" gives
        // "name:tom", while uid "42" gives "uid:42". The prefixes keep the two kinds apart.
        return TextUtils.isEmpty(uid) ? "name:" + userName : "uid:" + uid;
    }

    @Override
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", uid);
        json.put("username", userName);
        json.put("passport", passport);
        // Goes through getPassword, so when savePassword is false an empty password is written and
        // the stored one never reaches the JSON.
        json.put("password", getPassword());
        json.put("token", token);
        json.put("sdk_token", sdkToken);
        json.put("last_login_time", lastLoginTime);
        json.put("save_password", savePassword.booleanValue());
        json.put("nick_name", nickName);
        json.put("phone", phone);
        json.put("user_type", user_type);
        json.put("login_type", login_type);
        return json;
    }

    /**
     * optString gives "" for absent keys and turns other values into text, e.g. a numeric uid 42
     * becomes "42". A JSON object with missing fields therefore still builds a complete record,
     * and save_password defaults to true.
     */
    static UserData fromJson(JSONObject json) {
        return new UserData(json.optString("uid"), json.optString("username"), json.optString("passport"),
                json.optString("password"), json.optString("token"), json.optString("sdk_token"),
                json.optString("last_login_time"), json.optBoolean("save_password", true),
                json.optString("nick_name"), json.optString("phone"), json.optString("user_type"),
                json.optString("login_type"));
    }
}
