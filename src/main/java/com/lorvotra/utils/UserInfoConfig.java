/*
 * Static, reassignable strings naming the web pages the app opens for user information, permission
 * text and disclaimer content, read directly by other code.
 */
package com.lorvotra.utils;

public class UserInfoConfig {
    public static String userInfoUrl = "https://m.portal.example/qqxz/";
    public static String permissionUrl = "https://m.portal.example/yszc/4152.html";
    public static String officialPermissionUrl = "https://m.portal.example/yszc/4152.html";
    public static String officialUserInfoUrl = "https://m.portal.example/yszc/4153.html";
    public static String officialDisclaimerUrl = "https://m.portal.example/yszc/4154.html";

}
