/*
 * Runs a login screen where the user signs in with a phone number and a text-message code.
 * initView binds views by name, initData sends every tappable view to the one onClick, and onClick
 * branches on which view was tapped. To request a code, getCode checks the number, sets
 * isFirClickCode and calls DcCommonModel.getVerCode with the countdown view. To log in, goLogin
 * checks the number, that flag and the code, then codelogin sends the request; on success it
 * writes the server's check flags into the LorvoTraUtils singleton before
 * DcUserModel.parseSuccessLogin takes over.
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
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.prilelor.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.hallui.dialog.DcConfigDialog;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity_v2;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_PhoneLoginActivity_v2 extends AppActivity {


    /**
     * Title-bar views; the left area closes the screen and the right area opens the customer page
     * through myCustomer.
     */
    LinearLayout lorvotra_title_left_callback ;
    LinearLayout lorvotra_title_right_ll ;
    TextView lorvotra_title_tv;

    private TextView lorvotra_account_login;
    private TextView lorvotra_account_reg;

    TextView lorvotra_title_right_tv;
    LinearLayout lorvotra_ll_agree;
    CheckBox lorvotra_iv_agree;
    TextView lorvotra_tv_agree;
    TextView lorvotra_tv_permission;
    Button lorvotra_login_btn;

    // Set once a verification code has been requested
    private boolean isFirClickCode = false;

    /**
     * Input fields and the countdown button; goLogin and getCode read the fields' trimmed text
     * each time rather than caching it.
     */
    EditText lorvotra_phone_number_edit;
    EditText lorvotra_phone_code_edit;
    CountdownView lorvotra_phone_login_getcode_btn;
    //接口数据
    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;
    private String permissionUrl = UserInfoConfig.officialPermissionUrl;

    @Override
    public void initView() {
        // The display event is sent before any view is looked up, so it fires even if a later
        // lookup fails.
        DcHttpUtil.sendEvent("show_sjyzmdly","event","","");
        // Views are found by resource name through ResourcesUtil, so each string must match an id
        // in the layout from getLayoutId.
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));

        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_tv"));
        // The right title area starts hidden in the layout; here it is shown and labelled, and
        // onClick sends its taps to myCustomer.
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_right_tv.setText("遇到问题");


        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_title_phonelogin_tv"));

        lorvotra_phone_number_edit = findViewById(ResourcesUtil.getViewID(this,"lorvotra_phone_number_edit"));
        lorvotra_phone_code_edit = findViewById(ResourcesUtil.getViewID(this,"lorvotra_phone_code_edit"));
        lorvotra_phone_login_getcode_btn = findViewById(ResourcesUtil.getViewID(this,"lorvotra_phone_login_getcode_btn"));
        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this,"lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this,"lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_permission"));
        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this,"lorvotra_login_btn"));
        lorvotra_account_login = findViewById(ResourcesUtil.getViewID(this,"lorvotra_account_login"));
        lorvotra_account_reg = findViewById(ResourcesUtil.getViewID(this,"lorvotra_account_reg"));

        // Two separate managers: the get-code button is tied to the phone field alone, and the
        // login button to both fields.
        InputTextManager.with(this)
                .addView(lorvotra_phone_number_edit)
                .setMain(lorvotra_phone_login_getcode_btn)
                .build();
        InputTextManager.with(this)
                .addView(lorvotra_phone_number_edit)
                .addView(lorvotra_phone_code_edit)
                .setMain(lorvotra_login_btn)
                .build();


    }

    @Override
    protected void initData() {
        // The phone field is in this list so that tapping it makes its cursor visible again.
        setOnClickListener(new View[]{lorvotra_account_login,lorvotra_account_reg,lorvotra_title_left_callback,lorvotra_title_right_ll,lorvotra_phone_number_edit,lorvotra_phone_login_getcode_btn,
                lorvotra_login_btn,lorvotra_iv_agree,lorvotra_tv_agree,lorvotra_tv_permission});
    }

    /**
     * With no logged-in user, name and token stay empty strings and are still passed to
     * SdkOpenUrl; the URL it returns opens in LorvoTra_WebGameActivity3 under the extras gamename
     * and h5link.
     */
    public void myCustomer(){

        String name = "";
        String token = "";

        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        if (userInfo != null) {
            name = userInfo.getUserId();
            token = userInfo.getSdkToken();
        }
        String kefu = DcHttp.SdkOpenUrl(name, token, "kefu");
        DcLogUtil.d("客服中心: " + kefu);

        Intent intent = new Intent(this, LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename","客服中心");
        intent.putExtra("h5link",kefu);
        startActivity(intent);
    }

    // Repeated quick clicks are filtered by SingleClickAspect
    @SingleClick
    @Override
    public void onClick(View view) {

        if (view == lorvotra_account_login){
            startActivity(new Intent(this,LorvoTra_AccountLoginActivity_v2.class));
        }else if (view == lorvotra_account_reg){
            startActivity(new Intent(this,LorvoTra_RegActivity_v2.class));
        }else if (view == lorvotra_title_left_callback){
            finish();
        }else if (view == lorvotra_title_right_ll){

            myCustomer();
        }else if (view == lorvotra_phone_number_edit){
            lorvotra_phone_number_edit.setCursorVisible(true);
        }else if (view == lorvotra_phone_login_getcode_btn){
            getCode();
        }else if (view == lorvotra_login_btn) {

            // With the agreement box unticked, login waits for the dialog. Confirming ticks the
            // box and then calls goLogin, so a later tap on login skips the dialog. Cancelling
            // only logs.
            if (!lorvotra_iv_agree.isChecked()) {
                DcConfigDialog.Builder builder = new DcConfigDialog.Builder(this, "用户协议和隐私政策", "同意并登录账户",
                        "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                builder.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        lorvotra_iv_agree.setChecked(true);
                        goLogin();
                    }

                    @Override
                    public void onCancel() {
                        DcLogUtil.d("点击了关闭");
                    }
                });
                builder.show();
            } else {
                goLogin();
            }
        }else if (view == lorvotra_iv_agree){
            DcLogUtil.d("勾选协议: " + lorvotra_iv_agree.isChecked());
        }else if (view == lorvotra_tv_agree){
            DcLogUtil.d("点击打开用户协议");
            // Each link sets the URL and title on the instance from getInstance, then calls show;
            // the two links differ only in the URL field and the title.
            LorvoTra_GoWebActivity.getInstance(this).setUrl(userInfoUrl,"用户协议");
            LorvoTra_GoWebActivity.getInstance(this).show();
        }else if (view == lorvotra_tv_permission){
            DcLogUtil.d("点击打开隐私政策");
            LorvoTra_GoWebActivity.getInstance(this).setUrl(permissionUrl,"隐私政策");
            LorvoTra_GoWebActivity.getInstance(this).show();
        }
    }

    /**
     * Opens LorvoTra_AccountLoginActivity, not the _v2 screen that the account-login link in
     * onClick starts.
     */
    private void jumpLogin() {
        startActivity(new Intent(this,LorvoTra_AccountLoginActivity.class));
    }

    private void jumpFirstLogin() {
        startActivity(new Intent(this,LorvoTra_FirstLoginActivity.class));
    }

    private void getCode() {

        // The number is trimmed, then checked only for being empty and for having at least 11
        // characters. A 10-character entry stops with the second toast; a 12-character entry
        // passes.
        String phone = lorvotra_phone_number_edit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请输入手机号码");
            return;
        }

        if (phone.length() < 11) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请输入正确的手机号码");
            return;
        }
        // The flag is set before the request goes out and is never cleared, so goLogin's check
        // passes even if the code request later fails.
        if (!isFirClickCode) {
            isFirClickCode = true;
        }

        DcCommonModel.getVerCode(LorvoTra_PhoneLoginActivity_v2.this, lorvotra_phone_login_getcode_btn,
                phone, "", "phoneLogin");

    }

    /**
     * Checks run in this order, and the first failure shows a toast and stops: empty phone, phone
     * shorter than 11, no code requested yet, empty code, code shorter than 6. For example,
     * "12345" reaches the last check and is rejected; "123456" goes on to codelogin.
     */
    final void goLogin() {
        String phone = lorvotra_phone_number_edit.getText().toString().trim();
        String code = lorvotra_phone_code_edit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请输入正确的手机号码");
            return;
        }
        if (!isFirClickCode) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "请输入验证码");
            return;
        }
        if (code.length() < 6) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this, "验证码错误，请重新输入");
            return;
        }

        codelogin(phone, code);
    }
    private void codelogin(String phone, String code) {
        // The progress dialog opened here is closed only in the callback's onComplete.
        showDialog("正在登录");

        DcHttp.SdkUserCodeLogin(phone, code, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing key, so a reply without sdk_token passes an
                // empty token to parseSuccessLogin.
                String token = data.optString("sdk_token");
                String idno_check = data.optString("sdk_check_id");
                // The check types and statuses are stored on the shared LorvoTraUtils instance
                // before parseSuccessLogin is called.
                LorvoTraUtils.getInstance().idno_check_Type = idno_check;

                String bing_phone_status = data.optString("bind_phone");
                String bing_phone_check = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bing_phone_check;


                // "0" sets bindPhone_check to false and "1" sets it to true. Any other value,
                // including the "" that optString gives for a missing key, leaves the value from
                // an earlier login in place.
                if (bing_phone_status.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bing_phone_status.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                // optInt gives 0 when id_check is missing or not numeric.
                LorvoTraUtils.getInstance().idno_checks = data.optInt("id_check");

                DcUserModel.parseSuccessLogin(LorvoTra_PhoneLoginActivity_v2.this.getActivity(), data, token, "", true);
            }

            @Override
            public void onFail(JSONObject data) {
                // A failed login only clears isLogin; the text the user sees comes through
                // onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_PhoneLoginActivity_v2.this,message);
            }

            @Override
            public void onComplete() {
                hideDialog();
            }

            // Replies that are arrays are ignored; only the object form of onSuccess is handled.
            @Override
            public void onSuccess(JSONArray data) {

            }
        });
    }



    /**
     * Opens LorvoTra_RegActivity, while the register link in onClick opens
     * LorvoTra_RegActivity_v2.
     */
    private void jumpReg() {
        startActivity(new Intent(LorvoTra_PhoneLoginActivity_v2.this,LorvoTra_RegActivity.class));
    }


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
    protected void onResume() {
        super.onResume();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getCode hands this view to DcCommonModel.getVerCode, and its Destroy is called here
        // after super.onDestroy, when the screen goes away.
        lorvotra_phone_login_getcode_btn.Destroy();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onBackPressed() {
        // Back closes this activity directly through finish, without calling super.onBackPressed.
        finish();
    }

    @Override
    protected int getLayoutId() {
        // The layout must hold every view name that initView looks up.
        return R.layout.lorvotra_mine_phone_login_act_v2;
    }
}
