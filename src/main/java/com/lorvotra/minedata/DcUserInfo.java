/*
 * Holds the logged-in user's identity, tokens and account flags as plain mutable fields, each with
 * a setter and some with a getter. Every setter stores its argument as given, with no checks,
 * conversion or copying, so null strings stay null and the int and boolean fields keep their Java
 * defaults until they are set.
 */
package com.lorvotra.minedata;

/**
 * The logged-in user as DcUserModel fills it from a login reply.
 */
public class DcUserInfo {

    private String userId;
    private String userName;
    private String specialUser;
    private int userStatus;
    private String nickName;
    private String channelId;
    private String gameId;
    /**
     * False until setMobile is called, so a user built without it reads as not logged in by phone.
     */
    private boolean mobile;
    private String password;
    /**
     * token and sdkToken are separate fields, each with its own getter and setter, so setting one
     * leaves the other unchanged.
     */
    private String token;
    private String sdkToken;
    private int bindPhone;
    private int userType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSpecialUser(String specialUser) {
        this.specialUser = specialUser;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /** Whether the user logged in by phone. */
    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    /** 1 when a phone is bound, 0 otherwise. */
    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
