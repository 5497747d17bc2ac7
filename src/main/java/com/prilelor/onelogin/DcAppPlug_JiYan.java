/*
 * Wraps the OneLogin SDK's one-tap phone-number login. initAppPlug initializes and registers the
 * shared OneLoginHelper with APP_ID. openLoginAuth then builds the authorization page's theme and
 * requests a token, passing a successful result to a JiYanCallback as a sorted map. getPhoneInfo
 * uses the same callback to report whether the pre-fetched token result is still valid. The page's
 * switch button closes the page and opens a separate phone-login activity by class name.
 */
package com.prilelor.onelogin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.R;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods over the OneLoginHelper singleton, so every caller shares one SDK
 * state.
 */
public class DcAppPlug_JiYan {
    /**
     * Passed to both init and register, and copied into the success map so the receiver gets the
     * app id together with the token.
     */
    private static final String APP_ID = "YOUR_ONELOGIN_APP_ID";

    public static void initAppPlug(Context context){
        // register is chained on the initialized helper, so init always runs first; call this
        // before openLoginAuth or getPhoneInfo.
        OneLoginHelper.with()
                .setLogEnable(true)
                .setRequestTimeout(8000, 8000)
                .init(context, APP_ID)
                .register(APP_ID);
    }
    /**
     * Builds a fresh theme on each request; images are given as resource name strings, so they
     * must match the app's drawable names.
     */
    private static OneLoginThemeConfig initConfig(Activity activity){
        // 授权页主题配置
        OneLoginThemeConfig themeConfig = new OneLoginThemeConfig.Builder()
                .setAuthBGImgPath("lorvotra_jiyan_btn_bg")
                .setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, true)
                .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 40, 40, false, 8)
                .setNumberView(Color.parseColor("#ffffff"), 26, 200, 0, 0)
                .setLogoImgView("prilelor_logo_v3", 150, 150,false, 70, 0, 0)
                .setLogBtnLayout("prilelor_edit_bg_v4", "prilelor_edit_bg_v5", 290, 45, 310, 0, 0)
                .setLogBtnTextView("本机号码一键登录", Color.WHITE, 18)
                .setLogBtnLoadingView("prilelor_edit_bg_v4", 20, 20, 12)
                .setSwitchView("切换账号", Color.parseColor("#ffffff"), 14, false, 250, 0, 0)
                .setSloganView(Color.parseColor("#ffffff"), 14, 380, 0, 0)
                .setPrivacyLayout(280, 0, 18, 0, true)
                .setPrivacyCheckBox("gt_one_login_unchecked",
                        "gt_one_login_checked", false, 16, 16, -2)
                .setPrivacyClauseView(Color.parseColor("#ffffff"), Color.parseColor("#FF373C"), 12)
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.defaultFromStyle(Typeface.NORMAL))
                .setPrivacyClauseTextStrings("我已阅读并同意","产品概述", "https://docs.geetest.com/onelogin/overview/prodes/","","和","Android 开发文档", "https://docs.geetest.com/onelogin/deploy/android","","和","常见问题", "https://docs.geetest.com/onelogin/help/faq","","和","","","并使用本机号码登录")
                .setPrivacyAddFrenchQuotes(true)
                .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)
                .build();


        return themeConfig;
    }

    /**
     * 第三方登录组件加载
     */
    private static void initThirdLogin(Context context) {

        // 动态注册
        LayoutInflater inflate1 = LayoutInflater.from(context);
        // Inflating with a null parent drops the XML root's layout attributes, which is why the
        // params below are set by hand.
        RelativeLayout layout1 = (RelativeLayout) inflate1.inflate(R.layout.layout_other_login, null);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // dip2px scales the 430 dp top margin to the screen density.
        param1.setMargins(0, DensityUtils.dip2px(context, 430), 0, 0);
        param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout1.setLayoutParams(param1);
        layout1.findViewById(R.id.weixin).setOnClickListener(v -> Toast.makeText(context, "微信登录", Toast.LENGTH_SHORT).show());
        layout1.findViewById(R.id.qq).setOnClickListener(v -> Toast.makeText(context, "qq登录", Toast.LENGTH_SHORT).show());
        layout1.findViewById(R.id.weibo).setOnClickListener(v -> Toast.makeText(context, "微博登录", Toast.LENGTH_SHORT).show());
        // Adds the inflated icon row to the authorization page under the key "third_login_button".
        OneLoginHelper.with().addOneLoginRegisterViewConfig("third_login_button",
                new AuthRegisterViewConfig.Builder()
                        .setView(layout1)
                        .setRootViewId(0)
                        .setCustomInterface(v -> Toast.makeText(context, "动态注册的其他按钮", Toast.LENGTH_SHORT).show()).build());

    }

    /**
     * 唤起授权页
     */
    public static void openLoginAuth(Activity context, JiYanCallback  listener) {
        // Passes a new theme with each request, so theme changes apply on the next call.
        OneLoginHelper.with().requestToken(initConfig(context),new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    // getInt throws if "status" is absent; the catch below then ends the method
                    // without calling the listener.
                    int code = jsonObject.getInt("status");
                    // Only status 200 reaches the listener; any other status is dropped here.
                    if (code == 200){  //获取token成功
                        // 成功时调用dismissAuthActivity隐藏授权页
                        OneLoginHelper.with().dismissAuthActivity();

                        // TreeMap iterates keys alphabetically: app_id, authcode, process_id,
                        // token, type.
                        SortedMap<String, String> smap = new TreeMap<>();
                        // getString throws when process_id or token is missing, so the callback is
                        // skipped.
                        smap.put("process_id", jsonObject.getString("process_id"));
                        smap.put("token", jsonObject.getString("token"));
                        // optString yields an empty string when authcode is absent, so a missing
                        // authcode still lets the callback run.
                        smap.put("authcode", jsonObject.optString("authcode"));
                        smap.put("app_id", APP_ID);
                        smap.put("type", "applogin");
                        // code is always 200 at this point.
                        listener.getPhone(code,smap);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginLoading() {
                super.onLoginLoading();
                Log.i("9130sdk", "onLoginLoading: ");
            }

            @Override
            public void onBackButtonClick() {
                super.onBackButtonClick();
                Log.i("9130sdk", "onBackButtonClick: ");
            }

            @Override
            public void onSwitchButtonClick() {
                super.onSwitchButtonClick();
                // Closes the authorization page before starting the replacement activity.
                OneLoginHelper.with().dismissAuthActivity();

                Intent intent = new Intent();
                // The target is named as a string, so renaming that class goes unchecked at
                // compile time and startActivity fails at runtime.
                ComponentName componentName = new ComponentName(context, "com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2");
                intent.setComponent(componentName);
                // context is an Activity, so the intent needs no new-task flag.
                context.startActivity(intent);

            }

            @Override
            public void onLoginButtonClick() {
                super.onLoginButtonClick();

                Log.i("9130sdk", "onLoginButtonClick: ");
            }

            @Override
            public void onAuthActivityCreate(Activity activity) {
                super.onAuthActivityCreate(activity);
                Log.i("9130sdk", "onAuthActivityCreate: ");
            }
        });
    }

    /**
     * 获取当前手机信息接口
     */

     public static void getPhoneInfo(JiYanCallback  listener){
        //判断预取号结果是否有效
        if (OneLoginHelper.with().isPreGetTokenResultValidate()) {
            // 检测正常
            listener.onPhoneInfoStatus(1022,null);
        } else {
            // 检测失败
            listener.onPhoneInfoStatus(100,null);
        }
    }

    /**
     * onPhoneInfoStatus receives the result of getPhoneInfo with a null desc; getPhone receives
     * the status and the token map after a successful request.
     */
    public interface JiYanCallback {
        void  onPhoneInfoStatus(int code,String desc);
        void  getPhone(int status, SortedMap<String, String> stringStringSortedMap);
    }
}
