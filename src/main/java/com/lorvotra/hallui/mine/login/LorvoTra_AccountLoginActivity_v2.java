/*
 * Drives an account-login screen. It finds its views by resource name and routes every tap through
 * one shared onClick. That handler checks the agreement checkbox and validates the trimmed
 * username and password, then calls loginData, which posts a signed request. A successful response
 * writes server flags into the LorvoTraUtils singleton and hands the JSON to
 * DcUserModel.parseSuccessLogin. initView must run before initData, because initData registers
 * listeners on the fields that initView assigns; run the other way, it would be handed null views.
 */
package com.lorvotra.hallui.mine.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.dialog.DcConfigDialog;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.pw.find.LorvoTra_FindPwActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity_v2;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_AccountLoginActivity_v2 extends AppActivity {
    /**
     *  协议地址
     */
    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;
    private String permissionUrl = UserInfoConfig.officialPermissionUrl;

    /**
     * Title-bar views: the left area closes the screen, and the right area opens customer service.
     */
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;

    TextView lorvotra_account_reg;
    EditText lorvotra_login_username_edit;
    EditText lorvotra_login_password_edit;
    TextView lorvotra_login_tv_forgotpw;
    Button lorvotra_login_btn;
    LinearLayout lorvotra_ll_agree;
    CheckBox lorvotra_iv_agree;
    TextView lorvotra_tv_agree;
    TextView lorvotra_tv_permission;

    @Override
    public void initView() {
        // Every view is resolved from its string name through ResourcesUtil.getViewID rather than
        // an R.id constant, so a renamed layout id would leave the field null without a compile
        // error.
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        // The right title area is shown and labelled here so that it serves as the help entry;
        // onClick sends taps on it to myCustomer.
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_right_tv.setText("遇到问题");
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_accoutlogin_tv"));

        lorvotra_login_username_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_username_edit"));
        lorvotra_login_password_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_password_edit"));

        lorvotra_account_reg = findViewById(ResourcesUtil.getViewID(this, "lorvotra_account_reg"));
        lorvotra_login_tv_forgotpw = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_tv_forgotpw"));

        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));


        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_btn"));

        InputTextManager.with(this)
                .addView(lorvotra_login_username_edit)
                .addView(lorvotra_login_password_edit)
                .setMain(lorvotra_login_btn)
                .build();
    }

    @Override
    protected void initData() {
        // All eight clickable views share this activity's onClick; a view left out of this list
        // never reaches any branch below.
        setOnClickListener(lorvotra_account_reg, lorvotra_title_left_callback, lorvotra_title_right_ll, lorvotra_login_tv_forgotpw,
                lorvotra_login_btn, lorvotra_iv_agree, lorvotra_tv_agree, lorvotra_tv_permission);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Branches match the tapped view by reference against the fields. Registration from here
        // opens LorvoTra_RegActivity_v2, while jumpReg opens LorvoTra_RegActivity.
        if (v ==lorvotra_account_reg){
            //跳转到注册
            Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this,LorvoTra_RegActivity_v2.class);
            startActivity(intent);
        }else if (v == lorvotra_title_left_callback) {
            finish();
        } else  if (v == lorvotra_title_right_ll) {
            myCustomer();
        }else if (v == lorvotra_login_tv_forgotpw){
            //跳转到忘记密码
            jumpFindPw();
        }else if (v == lorvotra_login_btn){
            // With the box unchecked, no request is sent directly. A confirm dialog appears along
            // with a toast, and only the dialog's confirm button ticks the box and continues to
            // login.
            if (!lorvotra_iv_agree.isChecked()){
                DcConfigDialog.Builder configdialog = new DcConfigDialog.Builder(this, "用户协议和隐私政策", "同意并登录账户",
                        "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                configdialog.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        // Confirming ticks the checkbox first, so a later tap on the login button
                        // takes the checked branch without asking again.
                        lorvotra_iv_agree.setChecked(true);
                        //跳转到登录,防止忘记勾选上同意并登录按钮，自动帮点上并进行登录
                        String username = lorvotra_login_username_edit.getText().toString().trim();
                        String password = lorvotra_login_password_edit.getText().toString().trim();
                        // Checks run in a fixed order: empty username, empty password, short
                        // username, short password. Only the first failure is reported.
                        if (TextUtils.isEmpty(username)) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入账号");
                            return;
                        }
                        if (TextUtils.isEmpty(password)) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入密码");
                            return;
                        }

                        // Only a minimum length of 6 is enforced, and it applies to the trimmed
                        // text. For example, " abc12 " trims to "abc12", which is length 5, so the
                        // too-short toast shows and no request is made.
                        if (username.length() < 6) {
                            DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号过短，用户名为6-12个字母或数字");
                            return;
                        }
                        // A short password gets the same generic wrong-credentials message the
                        // user would see for a bad login, and the server is never contacted.
                        if (password.length() < 6) {
                             DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号或是密码错误");
                            return;
                        }

                        loginData(username, password);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling only logs; the checkbox stays unchecked and nothing is sent.
                        DcLogUtil.d("点击了关闭");
                    }
                });
                configdialog.show();
                DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请同意用户协议和隐私政策");

            }else {
                //跳转到登录
                String username = lorvotra_login_username_edit.getText().toString().trim();
                String password = lorvotra_login_password_edit.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "请输入密码");
                    return;
                }

                if (username.length() < 6) {
                    DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号过短，用户名为6-12个字母或数字");
                    return;
                }
                if (password.length() < 6) {
                     DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, "账号或是密码错误");
                    return;
                }

                loginData(username, password);
            }


        }else if (v == lorvotra_iv_agree){
            // Tapping the checkbox only logs its new state; the login branch reads isChecked
            // itself at the time of the tap.
            DcLogUtil.d("勾选协议: " + lorvotra_iv_agree.isChecked());
        }else if (v == lorvotra_tv_agree){
            //跳转协议
            DcLogUtil.d("点击打开用户协议");
            // Opens the web page helper with the user-agreement address and its title, then shows
            // it.
            LorvoTra_GoWebActivity.getInstance(this)
                    .setUrl(userInfoUrl, "用户协议");
            LorvoTra_GoWebActivity.getInstance(this).show();

        }else if (v == lorvotra_tv_permission){
            //跳转协议
            DcLogUtil.d("点击打开隐私政策");
            LorvoTra_GoWebActivity.getInstance(this)
                        .setUrl(permissionUrl, "隐私政策");
            LorvoTra_GoWebActivity.getInstance(this).show();
        }
    }

    /**
     *  进入客服中心
     */
    public void myCustomer() {
        // uid and ukey default to empty strings when no user is logged in, so the customer-service
        // address is still built before login.
        String uid = "", ukey = "";
        // 从sdk的userinfo 获取 uid,ukey
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        if (userInfo != null) {
            uid = userInfo.getUserId();
            ukey = userInfo.getSdkToken();

        }

        // DcHttp.SdkOpenUrl builds the page address from the user id, token and the "kefu" key.
        String kefuUrl = DcHttp.SdkOpenUrl(uid, ukey, "kefu");

        DcLogUtil.d("客服中心: " + kefuUrl);
        //启动一个webvidew框架
        //需要传递gamename和h5link 两个参数
        Intent intent = new Intent(this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", kefuUrl);
        startActivity(intent);
    }

    /***
     * 跳转到账号登录界面
     */
    private void jumpLogin() {
        Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_LoginActivity.class);
        startActivity(intent);
    }

    /***
     * 跳转到首次登录界面
     */
    private void jumpFirstLogin() {
        Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_FirstLoginActivity.class);
        startActivity(intent);
    }

    /***
     * 跳转注册界面
     */
    private void jumpReg() {
        Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_RegActivity.class);
        startActivity(intent);
    }

    /***
     * 跳转找回密码界面
     */
    private void jumpFindPw() {
        Intent intent = new Intent(LorvoTra_AccountLoginActivity_v2.this, LorvoTra_FindPwActivity.class);
        startActivity(intent);
    }


    /**
     * 登录
     */
    final void loginData(String usr, String pwd) {

        // The progress dialog shown here is hidden only in onComplete below, so that callback must
        // fire on both success and failure.
        showDialog("正在登录");

        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();

        SortedMap<String, String> mapParam = DcHttp.mapParam();
        mapParam.put("username", usr);
        mapParam.put("password", pwd);
        String sign = DcHttp.createSign("UTF-8", mapParam);
        mapParam.put("sign", sign);

        baseHttpUtils.doPost(DcHttp.SDK_LOGIN, mapParam, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {

                // Each value is read with optString or optInt, so a missing key becomes "" or 0
                // rather than throwing.
                String sdkidnochecktype = json.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdkidnochecktype;
                String sdkbindphonetype = json.optString("bind_phone");//是否启动绑定手机弹窗
                String bind_phone_Type = json.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_Type;
                // Only "0" and "1" change bindPhone_check. Any other value, including "" for a
                // missing key, leaves the value from an earlier login in place.
                if (sdkbindphonetype.equals("0")) {
                    //不启动弹窗
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (sdkbindphonetype.equals("1")) {
                    //启动弹窗
                    LorvoTraUtils.getInstance().bindPhone_check = true;

                }
                //实名认证
                LorvoTraUtils.getInstance();
                // idno_checks is set through the class rather than the instance, and a missing
                // "id_check" stores 0.
                LorvoTraUtils.idno_checks = json.optInt("id_check");

                // The password the user typed is passed along with the response; the empty string
                // and false are fixed for this account-login path.
                DcUserModel.parseSuccessLogin(LorvoTra_AccountLoginActivity_v2.this, json, pwd, "", false);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject json) {
                // Failure only clears the isLogin flag; any text the user sees arrives through
                // onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String s) {
                // Server messages are shown as toasts for both success and failure.
                DcToastUtil.showToast(LorvoTra_AccountLoginActivity_v2.this, s);
            }

            @Override
            public void onComplete() {
                hideDialog();
            }
        });
    }



    @Override
    protected int getLayoutId() {
        // The layout must contain every view name looked up in initView.
        return R.layout.lorvotra_mine_account_login_act_v2;
    }

    /**
     * This override and the lifecycle overrides after it, down to onConfigurationChanged, only
     * forward to super, so their behavior is whatever AppActivity provides.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back calls finish directly instead of super.onBackPressed, so it closes just this
        // screen, the same as the title-bar back area.
        finish();
    }

}
