package com.dcproxy.framework;

/**
 * Values shared across the hall at run time: the splash promotion read from the home slide reply,
 * the agreement switch from the init reply, and the signed-in account written after each login.
 * The promotion strings start empty, so readers that compare them never see null.
 */
public class PrileLorConfig {

    /** 开屏大图地址 */
    public static String JYSL_SHOWSCREEN_BGIMPATH = "";
    /** 关闭开屏后悬浮的小图地址 */
    public static String JYSL_SHOWSCREEN_BGIMPATH_MINPIC = "";
    /** 开屏点击跳转的链接 */
    public static String JYSL_SHOWSCREEN_BGIMPATH_URI = "";
    /** 开屏点击的跳转类型：url、gift、activity、user、game、h5url */
    public static String JYSL_SHOWSCREEN_BGIMPATH_TYPE = "";
    /** 开屏跳转的游戏id */
    public static String JYSL_SHOWSCREEN_BGIMPATH_GID = "";

    /** init 接口下发的 show_privacy */
    public static String Show_Agreement = "";

    /** 一键登录（闪验）是否开启：开启时 init 成功后预取手机号 */
    public static boolean JYSL_PLUG_SHANYAN_OPEN = true;

    /** 当前登录账号 */
    public static String sUid = "";
    public static String sAccount = "";
    public static String sNewUid = "";
    public static String sToken = "";
    public static String sSdkToken = "";
    public static String sUserName = "";
}
