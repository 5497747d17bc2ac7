/*
 * Phone number and SMS code login screen. onCreate sets the layout, logs a show event, registers
 * the activity with LorvoTraUtils and calls initView, which binds the views and, through init,
 * setListener. Tapping the get-code button validates the number, sets isFirClickCode and asks
 * DcCommonModel for a code. Tapping login checks the inputs, which include that flag, and then
 * codelogin sends the request through DcHttp. On success it writes the login flags into
 * LorvoTraUtils and hands the response to DcUserModel.parseSuccessLogin.
 */
package com.lorvotra.hallui.mine.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

//手机登陆
public class LorvoTra_PhoneLoginActivity extends BaseActivity {
    /**
     * All view fields stay null until initView binds them, and every listener in setListener reads
     * them, so setListener must run after initView.
     */
    LinearLayout lorvotra_title_left_callback, lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;
    EditText lorvotra_phone_number_edit, lorvotra_phone_code_edit;
    /**
     * The same view is passed to DcCommonModel.getVerCode, which gets the button object itself and
     * not only the number.
     */
    CountdownView lorvotra_phone_login_getcode_btn;
    LinearLayout lorvotra_ll_agree;
    ImageView lorvotra_iv_agree;
    TextView lorvotra_tv_agree, lorvotra_tv_permission;
    Button lorvotra_login_btn;
    TextView lorvotra_tv_otherlogin;
    //判断是否已点击获取验证码
    private boolean isFirClickCode = false;
    //用户协议、隐私政策跳转网页
    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;
    /**
     * Both URLs are read once from UserInfoConfig when the activity is created, and only the two
     * link listeners use them.
     */
    private String permissionUrl = UserInfoConfig.officialPermissionUrl;
    //用户是否同意用户协议和隐私政策
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name through ResourcesUtil and must be set before initView runs,
        // or every findViewById there returns null.
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_phone_login_act"));
        //活动日志
        DcHttpUtil.sendEvent("show_sjyzmdly", "event", "", "");

        // The activity goes into both lists in LorvoTraUtils, and the other-login listener later
        // calls delPartActivity on that same utility before it opens the next screen.
        LorvoTraUtils.getInstance().addActivity(LorvoTra_PhoneLoginActivity.this);
        LorvoTraUtils.getInstance().addTempActivity(LorvoTra_PhoneLoginActivity.this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Views are found by resource name through ResourcesUtil.getViewID, not by generated ids,
        // so a renamed layout id breaks only at runtime.
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_title_right_tv"));

        // The right title slot starts hidden in the layout or not; here it is shown, labelled as
        // account registration, and its click goes to jumpReg.
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_right_tv.setText(ResourcesUtil.getStringId(LorvoTra_PhoneLoginActivity.this, "lorvotra_mine_title_accountreg_tv"));
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(LorvoTra_PhoneLoginActivity.this, "lorvotra_mine_title_phonelogin_tv"));

        lorvotra_phone_number_edit = (EditText) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_phone_number_edit"));
        lorvotra_phone_code_edit = (EditText) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_phone_code_edit"));
        lorvotra_phone_login_getcode_btn = (CountdownView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_phone_login_getcode_btn"));
        lorvotra_ll_agree = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_tv_permission"));
        lorvotra_login_btn = (Button) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_login_btn"));
        lorvotra_tv_otherlogin = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_PhoneLoginActivity.this, "lorvotra_tv_otherlogin"));
        //隐藏用户协议勾选区域，默认同意
        lorvotra_ll_agree.setVisibility(View.GONE);
        // init only calls setListener, so listeners are attached after every view above is bound.
        init();
    }

    private void init() {

        setListener();
    }

    private void setListener() {
        //关闭当前页
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //右上角账号注册，跳转账号注册页面
        lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpReg();
            }
        });
        //点击手机号输入框，显示光标
        lorvotra_phone_number_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this class hides the cursor again, so once shown it stays visible.
                lorvotra_phone_number_edit.setCursorVisible(true);
            }
        });
        //调用获取验证码接口
        lorvotra_phone_login_getcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        //直接登录
        lorvotra_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAgree starts true, and its toggle sits inside the row hidden in initView, so
                // this check passes unless that row is shown again.
                if (!isAgree) {
                    DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请同意用户协议和隐私政策");
                } else {
                    goLogin();
                }
            }
        });
        //跳转到账号登录还是第一次进入游戏
        lorvotra_tv_otherlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delPartActivity runs before either target screen starts, and isFirstLogin alone
                // decides whether the first-login screen or the account login screen opens.
                LorvoTraUtils.getInstance().delPartActivity();
                //判断切换账号的时候是否用户第一次到游戏的页面
                if (LorvoTraUtils.isFirstLogin()) {
                    jumpFirstLogin();
                } else {
                    jumpLogin();
                }
            }
        });

        //同意/不同意用户协议和隐私政策
        lorvotra_iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the icon are flipped together, so the icon always shows the current
                // value of isAgree.
                if (!isAgree) {
                    isAgree = true;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_PhoneLoginActivity.this, "lorvotra_agree_icon"));
                } else {
                    isAgree = false;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_PhoneLoginActivity.this, "lorvotra_disagree_icon"));
                }
            }
        });

        //打开用户协议
        lorvotra_tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击打开用户协议");
                // The same LorvoTra_GoWebActivity instance is fetched for setUrl and for show, so
                // the URL and title set here are the ones shown.
                LorvoTra_GoWebActivity.getInstance(LorvoTra_PhoneLoginActivity.this).setUrl(userInfoUrl, "用户协议");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_PhoneLoginActivity.this).show();
            }
        });

        //打开隐私政策
        lorvotra_tv_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击打开隐私政策");
                // Same pattern as the user agreement link, with the privacy URL and title.
                LorvoTra_GoWebActivity.getInstance(LorvoTra_PhoneLoginActivity.this).setUrl(permissionUrl, "隐私政策");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_PhoneLoginActivity.this).show();
            }
        });

    }

    //跳转到账号登录
    private void jumpLogin() {
        // This activity is not finished here, so it stays on the back stack under the account
        // login screen.
        Intent intent = new Intent(LorvoTra_PhoneLoginActivity.this, LorvoTra_AccountLoginActivity.class);
        startActivity(intent);
    }

    //跳转到第一次到游戏界面
    private void jumpFirstLogin() {
        Intent intent = new Intent(LorvoTra_PhoneLoginActivity.this, LorvoTra_FirstLoginActivity.class);
        startActivity(intent);
    }

    //获取验证码
    private void getCode() {
        // The phone checks here are the same as the first two checks in goLogin.
        String phone = lorvotra_phone_number_edit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请输入手机号码");
            return;
        }
        // Only a lower bound is checked: a ten-digit number is rejected, while any eleven or more
        // characters pass, letters included.
        if (phone.length() < 11) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请输入正确的手机号码");
            return;
        }
        // The flag is set before the request is sent and is never cleared, so one tap is enough
        // for goLogin to accept later attempts, even if the request failed.
        if (!isFirClickCode){
            isFirClickCode = true;
        }
        // The empty string and the scene tag "phoneLogin" are passed to getVerCode as they are;
        // the countdown view goes with them.
        DcCommonModel.getVerCode(LorvoTra_PhoneLoginActivity.this, lorvotra_phone_login_getcode_btn, phone, "", "phoneLogin");
    }

    //登录
    private void goLogin() {
        // Checks run in this order: phone empty, phone under eleven characters, code never
        // requested, code empty, code under six characters. The first failure shows a toast and
        // stops.
        String phone = lorvotra_phone_number_edit.getText().toString().trim();
        String code = lorvotra_phone_code_edit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请输入手机号码");
            return;
        }
        if (phone.length() < 11) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请输入正确的手机号码");
            return;
        }
        // isFirClickCode is set only in getCode, so the login button works only after the get-code
        // button has been tapped in this activity instance.
        if(!isFirClickCode){
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "请输入验证码");
            return;
        }
        // Only the length is checked locally: "12345" is rejected, while "123456" or any longer
        // input is sent to the server.
        if (code.length() < 6) {
            DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, "验证码错误，请重新输入");
            return;
        }

        codelogin(phone, code);
    }


    //登录方法
    private void codelogin(String phone, String code) {
        // The dialog is shown before the request and closed only in onComplete, so it stays up for
        // the whole call.
        LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(this);
        dialog.setMessage("正在登录");
        dialog.show();
        // Only the JSONObject success callback acts on the result; the JSONArray variant does
        // nothing, failure only clears isLogin, and server messages appear as toasts.
        DcHttp.SdkUserCodeLogin(phone, code, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optString returns an empty string for a missing key, so an absent token or flag
                // reaches the code below as "" and not as null.
                String sdk_token = jsonObject.optString("sdk_token");

                //获取是否实名认证
                //实名认证标记
                String sdk_check_id = jsonObject.optString("sdk_check_id");
                // These flags go on the shared LorvoTraUtils instance before parseSuccessLogin is
                // called, so they are already set when it runs.
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                //获取是否绑定手机号。0：未绑定  1：已绑定
                String bind_phone_check = jsonObject.optString("bind_phone");
                //绑定手机号标记
                String sdk_phone_bind = jsonObject.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                // A bind_phone of "0" sets false and "1" sets true; any other value, "" included,
                // leaves bindPhone_check as it was before this login.
                if (bind_phone_check.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bind_phone_check.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                LorvoTraUtils.getInstance();
                // idno_checks is set on the class, not on the instance; optInt gives 0 when
                // id_check is missing or not a number.
                LorvoTraUtils.idno_checks = jsonObject.optInt("id_check");
                //登录成功
                DcUserModel.parseSuccessLogin(LorvoTra_PhoneLoginActivity.this, jsonObject, sdk_token, "", true);

            }

            @Override
            public void onSuccess(JSONArray jsonArr) {
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // Only the login flag is reset here; the progress dialog is closed in onComplete.
                LorvoTraUtils.getInstance().isLogin = false;

            }


            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_PhoneLoginActivity.this, msg);
            }

            @Override
            public void onComplete() {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    //跳过去注册页面
    private void jumpReg() {
        // This activity is not finished here, so going back from registration returns to this
        // screen.
        Intent intent = new Intent(LorvoTra_PhoneLoginActivity.this, LorvoTra_RegActivity.class);
        startActivity(intent);
    }

    //其他生命周期方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle override below only calls super and adds no behaviour.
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

    //点击返回等同于关闭当前页
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish gives the same result as the left title
        // button.
        finish();
    }
}
