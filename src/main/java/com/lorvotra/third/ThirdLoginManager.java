/*
 * Routes third-party sign-in, sharing and account-follow requests for the "weixin" and "qq" types
 * to WXManager and QQManager, and turns a platform authorization into an SDK account login.
 * toRegister has to run first, because it stores the Activity that toLogin, share and logout later
 * hand to the platform managers. On the login path, toLogin's platform callback calls
 * SdkThirdlogin, which posts the code or token through DcHttp. On success it saves the user fields
 * in LorvoTraUtils, calls DcUserModel.parseSuccessLogin and finally backGame, which relaunches the
 * waiting game. sendWxLogin and sendWxOfficeAccount skip that path and hand the raw result to a
 * caller callback kept in a shared field.
 */
package com.lorvotra.third;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.openapi.JyslSDK;
import com.lorvotra.baseqq.QQManager;
import com.lorvotra.basewx.WXManager;
import com.lorvotra.hallui.dialog.ShareDialog;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 第三方登陆管理器
 *
 */
public class ThirdLoginManager {

    /**
     * Public, non-final request codes; nothing in this class reads them.
     */
    public static int REQUEST_LOGIN = 11101;
    public static int REQUEST_APPBAR = 10102;
    //单例
    private static ThirdLoginManager instance;

    /**
     * The instance is created on first use; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by toRegister, so that call must come before toLogin, share or logout, which all
     * pass this Activity on.
     */
    private Activity _act;


    /**
     * Holds the callback from the latest sendWxLogin or sendWxOfficeAccount call; a newer call
     * replaces it, so any pending result is delivered to the newer callback.
     */
    private ThirdCallBack _ThirdCallBack;

    public interface ThirdCallBack {
        void onFinished(int errCode, JSONObject data);
    }

    /**
     * 退出登录
     * */
    public void logout(){
        //退出QQ登录
        QQManager.getInstance().logout(_act);
    }

    // 注册应用到第三方平台，如微信，QQ
    public void toRegister(String type, Activity act) {
        // Stored even when the type matches neither platform, so the later calls still get this
        // Activity.
        _act = act;

        // The type is matched exactly; any other value registers nothing, and a null type throws.
        if (type.equals("weixin")) {
            // The app id is set before registerApp so that registration uses it.
            WXManager.getInstance(_act).setWxAppId(LorvoTraUtils.getInstance().LorvoTra_WeiXin_APPID);
            // 将应用的appId注册到微信
            WXManager.getInstance(_act).registerApp();
        } else if (type.equals("qq")) { // QQ

            // As with WeChat, the QQ app id must be set before registerApp reads it.
            QQManager.getInstance().setQQ_AppId(LorvoTraUtils.getInstance().LorvoTra_QQ_APPID);
            QQManager.getInstance().registerApp(_act);

        }
    }

    public void toLogin(String type) {
        if (type.equals("weixin")) {

            // Only error 0 is handled; any other error code ends the login silently.
            WXManager.getInstance(_act).sendAuth_Login(_act, new WXManager.WxLoginCallBack() {
                @Override
                public void onFinished(int error, JSONObject data) {


                    if (error == 0) {

                        String code = data.optString("code");

                        // A JSON null code reads back as the text "null", so it is treated like a
                        // missing code and reported as a cancelled authorization.
                        if (code != null && !code.equals("null") && code.length() > 0) {
                            SdkThirdlogin(_act, code, WXManager.getInstance(_act).getWxAppId(), "wx"); // 上传appid
                        } else {
                            DcToastUtil.showToast(_act, "玩家取消授权～");
                        }

                    }

                }
            });

        } else if (type.equals("qq")) {
            // Any exception in this callback, including getString on a missing field, is caught
            // and ends the login without a message.
            QQManager.getInstance().sendAuth_Login(_act, new QQManager.QQLoginCallBack() {
                @Override
                public void onFinished(int error, JSONObject data) {


                    try {
                        // 不把授权数据（含 access_token）写入日志
                        DcLogUtil.d("qq login jsObj received=" + (data != null));
                        // With data, all three fields must be non-empty, but only the access token
                        // goes on to the server; with no data, the token that QQManager already
                        // holds is sent instead.
                        if(data!=null){
                            String token = data.getString("access_token");
                            String expires = data.getString("expires_in");
                            String openId = data.getString("openid");
                            if (!TextUtils.isEmpty(token)
                                    && !TextUtils.isEmpty(expires)
                                    && !TextUtils.isEmpty(openId)) {
                                SdkThirdlogin(_act, token, QQManager.getInstance().getQQ_AppId(), "qq");

                            }
                        }else {
                            String qqToken = QQManager.getInstance().getQQ_Token();
                            SdkThirdlogin(_act, qqToken, QQManager.getInstance().getQQ_AppId(), "qq");
                        }

                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     *第三方分享
     * @param type  weixin / qq
     * @param scene 分享场景
     * @param title 标题
     * @param tips 分享描述
     * @param targetUrl
     */
    public void share(String type,int scene , String title, String tips, String targetUrl,int type_share,ShareDialog.OnShareListener onShareListener){
        // Every type other than "weixin" is shared through QQ, and onShareListener is used only on
        // that path.
        if (type.equals("weixin")){

            WXManager.getInstance(_act).shareToWx(scene,targetUrl,title,tips,type_share);

        }else {
            // QQ shares always carry this fixed thumbnail image.
            String thumb = "https://static.lorvotra.example/sdk/images/icon.png";

            QQManager.getInstance().shareToQQ(scene,targetUrl,thumb,title,tips,onShareListener);
        }



    }

    /**
     * SDK三方登录
     */
    public void SdkThirdlogin(final Activity context, String code, String app_id, final String open_type) {
        // The QQ session tied to the stored Activity is logged out before every exchange,
        // whichever platform the code came from.
        logout();
        DcHttp.SdkThirdLogin(code, app_id, open_type, new DcHttp.HttpCallback() {


            @Override
            public void onSuccess(JSONObject json) {

                //存当前角色信息
                LorvoTraUtils.getInstance().LorvoTra_UserName = json.optString("username");
                // The account fields are saved before isLogin is set, so the flag is only true
                // once they are in place.
                LorvoTraUtils.getInstance().LorvoTra_Uid = json.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = json.optString("sdk_token");


                LorvoTraUtils.getInstance().isLogin = true;


                String Uid = json.optString("user_id");
                String Token = json.optString("sdk_token");
                String UserName = json.optString("username");
                int isNew = json.optInt("is_new");

                String loginType = null;

                // Maps the open type to a login type code, for example "wx" becomes "3", "qq"
                // becomes "4" and anything else an empty string.
                if (open_type.equals("wx")) {
                    loginType = "3";
                } else if (open_type.equals("qq")) {
                    loginType = "4";
                } else {
                    loginType = "";
                }
                // The session is parsed first, then the game is relaunched with status 3 and the
                // same uid, token and name.
                DcUserModel.parseSuccessLogin(context, json, Token, loginType, false);

                //回到游戏
                backGame(context, 3, Uid, Token, UserName);

            }

            @Override
            public void onSuccess(JSONArray json) {

            }

            @Override
            public void onMessage(String msg) {
                // Server messages are shown to the player as a toast.
                DcToastUtil.showToast(context, msg);
            }

            @Override
            public void onFail(JSONObject json) {
                // Only the flag is cleared. The uid, token and name from an earlier success stay
                // in LorvoTraUtils.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 返回游戏activity 传递数据
     *
     * @param context
     */
    private void backGame(Activity context, int status, String Uid, String Token, String UserName) {
        // With no game package recorded there is nothing to return to, so the login ends here.
        if (TextUtils.isEmpty(LorvoTraUtils.getInstance().gamePackageName)) {
            return;
        }
        Intent intent = new Intent();
        // The target is named explicitly by package and activity path, so only that game activity
        // is started.
        intent.setComponent(new ComponentName(LorvoTraUtils.getInstance().gamePackageName, LorvoTraUtils.getInstance().gameMainActivityPath));
        intent.putExtra("lorvotra_login_status", status);//登录状态码
        intent.putExtra("lorvotra_uid", Uid);
        intent.putExtra("lorvotra_sdk_token", Token);
        intent.putExtra("lorvotra_username", UserName);
        context.startActivity(intent);
        // Both targets are cleared after launch, so a later login does not reopen this game unless
        // they are set again.
        LorvoTraUtils.getInstance().gamePackageName = "";
        LorvoTraUtils.getInstance().gameMainActivityPath = "";
    }


    /**
     * 关注官方公众号
     */
    public void showWxOffice_Account(String AppId, String userName, String path, String version) {

        // All three values are trimmed, so a null argument throws; this path uses the SDK's
        // current Activity rather than the stored one.
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxAppId(AppId.trim());//appid
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxData(userName.trim(), path.trim());//原始id，路径
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxShow(version.trim());//微信版本

    }

    /***
     * 是否可以开启公众号
     * @return
     */
    public boolean isWxShow() {
        return WXManager.getInstance(JyslSDK.getInstance().getActivity()).IsShow();
    }

    /**
     * Only the "qq" type forwards results; results for any other type are dropped here.
     */
    public void onActivityResult(String type, int requestCode, int resultCode, Intent data) {


        if (type.equals("qq")) {
            QQManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 微信登陆
     *
     * @param context
     */
    public void sendWxLogin(final Activity context, ThirdCallBack callBack) {
        _ThirdCallBack = callBack;
        WXManager.getInstance(context).sendAuth_Login(context, new WXManager.WxLoginCallBack() {
            @Override
            public void onFinished(int error, JSONObject data) {
                 // The result goes to the callback stored in the field, not to the argument, so a
                 // later call can redirect it.
                 _ThirdCallBack.onFinished(error, data);

            }
        });
    }

    /**
     * 关注微信服务号
     *
     * @param context
     */
    public void sendWxOfficeAccount(final Activity context, ThirdCallBack callBack) {
        _ThirdCallBack = callBack;
        // The scene and template id are read back from WXManager, so they must already be set
        // there.
        WXManager.getInstance(context).sendAuthOffice_Account(context
                , WXManager.getInstance(context).getScene()
                , WXManager.getInstance(context).getTemplateID()
                , new WXManager.WxOfficeAccountCallBack() {
                    @Override
                    public void onFinished(int error, JSONObject data) {
                        _ThirdCallBack.onFinished(error, data);
                    }
                });
    }
    public ThirdCallBack getThirdCallBack(){
        return _ThirdCallBack;
    }



}
