/*
 * Registers an account from a username and password. initView looks up the views by resource name,
 * initData wires clicks and the keyboard's done action, and onClick routes each tapped view. Both
 * the register button and the done action lead to userNameRegister. It checks the trimmed input
 * and only then calls DcRegisterModel.registerSDK with "0" as the last argument. With the
 * agreement box unchecked, a consent dialog comes first; confirming ticks the box and registers
 * the same way. The title bar offers back and a customer-service web page, and the two agreement
 * texts open their URLs through LorvoTra_GoWebActivity.
 */
package com.lorvotra.hallui.mine.reg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.VerifyUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.hallui.dialog.DcConfigDialog;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcRegisterModel;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

/**
 * 账号注册
 */
public class LorvoTra_RegActivity_v2 extends AppActivity {

    LinearLayout lorvotra_title_left_callback; //返回
    LinearLayout lorvotra_title_right_ll; //客服界面卡片
    TextView lorvotra_title_tv; //标题
    TextView lorvotra_title_right_tv; //客服界面标题


    EditText lorvotra_reg_username_edit;      //用户名称
    EditText lorvotra_reg_password_edit;      //用户密码

    LinearLayout lorvotra_ll_agree;

    CheckBox lorvotra_iv_agree;

    TextView lorvotra_tv_agree; //用户协议
    TextView lorvotra_tv_permission; //隐私协议

    Button lorvotra_reg_btn;  //注册按钮

    /**
     * Both agreement URLs start from the UserInfoConfig defaults, and in this class they are only
     * read, when the agreement texts are tapped.
     */
    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl; //默认用户协议

    private String permissionUrl = UserInfoConfig.officialPermissionUrl; //默认隐私协议

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_mine_reg_act_v2;
    }

    @Override
    protected void initData() {
        // These calls read fields that initView assigns, so they depend on initView having run
        // first. lorvotra_ll_agree and lorvotra_title_tv are not in this list, so taps on them
        // never reach onClick.
        setOnClickListener(lorvotra_title_right_ll, lorvotra_title_left_callback, lorvotra_reg_password_edit, lorvotra_reg_btn,
                lorvotra_iv_agree, lorvotra_tv_agree, lorvotra_tv_permission);

        //软键盘上的done按钮触发注册操作
        lorvotra_reg_password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed. Returning false for any other action lets the
                // EditText keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) lorvotra_reg_password_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard, then takes exactly the path of a register-button tap,
                    // including the agreement check and the consent dialog.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    onClick(lorvotra_reg_btn);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {

        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_accountreg_tv"));

        lorvotra_reg_username_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_reg_username_edit"));
        lorvotra_reg_password_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_reg_password_edit"));

        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));
        lorvotra_reg_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_reg_btn"));

        InputTextManager.with(this)
                .addView(lorvotra_reg_username_edit)
                .addView(lorvotra_reg_password_edit)
                .setMain(lorvotra_reg_btn)
                .build();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_right_ll) {
            //客服
            myCustomer();
        } else if (v == lorvotra_title_left_callback) {
            //返回
            finish();
        } else if (v == lorvotra_reg_btn) {
            // Registration goes straight ahead only when the box is ticked; otherwise the consent
            // dialog decides.
            if (lorvotra_iv_agree.isChecked()) {
                String username = lorvotra_reg_username_edit.getText().toString().trim();
                String userpwd = lorvotra_reg_password_edit.getText().toString().trim();
                userNameRegister(username, userpwd);
            } else {
                DcConfigDialog.Builder dialog = new DcConfigDialog.Builder(LorvoTra_RegActivity_v2.this,
                        "用户协议和隐私政策","同意并登录账户", "为了更好地保障你的合法权益，进入下一步前，请阅读并同意《用户协议》和《隐私政策》");
                dialog.setListener(new DcConfigDialog.Builder.OnConfigListener() {
                    @Override
                    public void onClick() {
                        // Confirming counts as consent. The box is ticked so later taps skip the
                        // dialog, and both fields are read again at confirm time rather than
                        // reused from the original tap.
                        lorvotra_iv_agree.setChecked(true);
                        String username = lorvotra_reg_username_edit.getText().toString().trim();
                        String userpwd = lorvotra_reg_password_edit.getText().toString().trim();
                        userNameRegister(username, userpwd);

                    }

                    @Override
                    public void onCancel() {
                        // Closing only logs. The box stays unchecked and nothing is sent.
                        DcLogUtil.d("点击了关闭");
                    }
                });
                dialog.show();
            }
        } else if (v == lorvotra_iv_agree) {
            //注册页面勾选框
        } else if (v == lorvotra_tv_agree) {
            DcLogUtil.d("点击打开用户协议");
            // Sets the URL and title, then shows the page through a second getInstance call. The
            // two steps connect only if getInstance returns the object configured first.
            LorvoTra_GoWebActivity.getInstance(this)
                    .setUrl(userInfoUrl, "用户协议");
            LorvoTra_GoWebActivity.getInstance(this).show();
        } else if (v == lorvotra_tv_permission) {
            DcLogUtil.d("点击打开隐私政策");
            LorvoTra_GoWebActivity.getInstance(this)
                    .setUrl(permissionUrl, "隐私政策");
            LorvoTra_GoWebActivity.getInstance(this).show();
        }
    }

    /**
     * sdk 打开客服中心连接
     *
     */
    public void myCustomer() {
        // With no logged-in user, userId and sign stay empty strings, and the service URL is still
        // built and opened.
        DcUserInfo ui = DcUserModel.getLoginUserInfo();
        String userId = "";
        String sign = "";
        if (ui != null) {
            userId = ui.getUserId();
            sign = ui.getSdkToken();
        }
        /**
         * 获取客服中心
         */
        String url = DcHttp.SdkOpenUrl(userId, sign, "kefu");
        DcLogUtil.d("客服中心: " + url);
        Intent intent = new Intent(LorvoTra_RegActivity_v2.this, LorvoTra_WebGameActivity3.class);
        // The title and link travel under the extra keys "gamename" and "h5link", and the
        // receiving activity must read these same keys.
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", url);
        startActivity(intent);
    }

    /**
     * 用户注册
     *
     * @param username
     * @param pwd
     */
    final void userNameRegister(String username, String pwd) {

        // Checks run in this order and stop at the first failure with a toast: empty account,
        // phone-number account, empty password, then the two lengths. Callers trim both values
        // first, so a field of only spaces counts as empty.
        if (TextUtils.isEmpty(username)) {
            DcToastUtil.showToast(LorvoTra_RegActivity_v2.this, "请输入账号");
            return;
        }
        //判断是否为手机号
        if (VerifyUtil.isPhone(username) == true) {
            DcToastUtil.showToast(LorvoTra_RegActivity_v2.this, "账号注册不能用手机号，请用手机登录方式");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            DcToastUtil.showToast(LorvoTra_RegActivity_v2.this, "请输入密码");
            return;
        }

        // 账号长度控制
        if (username.length() < 6 || username.length() > 12) {
            DcToastUtil.showToast(LorvoTra_RegActivity_v2.this, "账号长度过长/过短,请输入6-12个字母或数字");
            return;
        }
        // 密码长度控制
        if (pwd.length() < 6 || pwd.length() > 12) {
            DcToastUtil.showToast(LorvoTra_RegActivity_v2.this, "密码长度过长/过短,请输入6-12个字母或数字");
            return;
        }

        // Hands the request to DcRegisterModel with this activity as context. Nothing in this
        // class reacts to the outcome.
        DcRegisterModel.registerSDK(LorvoTra_RegActivity_v2.this, username, pwd, "0");
    }

    /**
     * 切换到登录界面
     */
    private void jumpLogin() {
        // Opens the login screen and leaves this activity in place.
        Intent i = new Intent(LorvoTra_RegActivity_v2.this, LorvoTra_LoginActivity.class);
        startActivity(i);
    }

    /**
     * 跳转第三登录界面
     */
    private void jumpFirstLogin() {
        // Opens the first-login screen and leaves this activity in place.
        Intent i = new Intent(LorvoTra_RegActivity_v2.this, LorvoTra_FirstLoginActivity.class);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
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

    /**
     * 重写返回键 关闭
     */
    @Override
    public void onBackPressed() {
        // Back closes the page directly without calling super.
        finish();
    }
}
