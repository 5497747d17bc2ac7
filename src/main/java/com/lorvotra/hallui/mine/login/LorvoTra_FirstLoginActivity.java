/*
 * A first-login chooser screen that sends the user to account login, registration, phone login,
 * one-step quick registration or a "weixin" or "qq" third-party login. onCreate inflates the
 * layout, registers the activity with LorvoTraUtils and calls initView, which finds the views and
 * registers both third-party channels before init marks the session as a first login and attaches
 * the click handlers. The isAgree flag is shared state: the quick-registration and third-party
 * handlers read it, and the agree icon toggles it. A phone-number verification result goes to
 * shanYanLogin, which signs the parameters, sends the request and copies the returned account
 * fields into the LorvoTraUtils singleton.
 */
package com.lorvotra.hallui.mine.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.onelogin.DcAppPlug_JiYan;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity_v2;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcRegisterModel;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_FirstLoginActivity extends BaseActivity {

    /**
     * The user-agreement page URL, passed to LorvoTra_GoWebActivity when the agreement text is
     * tapped.
     */
    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;

    /**
     * View references are filled by initView from resource names looked up at runtime through
     * ResourcesUtil, so each name must exist in the inflated layout or findViewById returns null
     * and later calls throw.
     */
    LinearLayout lorvotra_title_left_callback, lorvotra_title_right_ll, prilelor_login_quick_ll, prilelor_login_phonecode_ll, prilelor_login_account_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv, lorvotra_tv_agree, lorvotra_tv_permission;
    ImageView lorvotra_iv_agree;
    Button lorvotra_reg_btn;
    LinearLayout lorvotra_ll_agree, login_type_1, login_type_2;//同意用户协议
    private String permissionUrl = UserInfoConfig.officialPermissionUrl;
    /**
     * Starts true, so the quick-registration and third-party handlers pass their check unless the
     * agree icon has been tapped to clear it.
     */
    private boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every findViewById there searches
        // this content view.
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_first_login_act"));
        DcHttpUtil.sendEvent("show_scdly", "event", "", "");
        // The activity is put in both of LorvoTraUtils' activity lists, so code that walks those
        // lists can close this screen along with the rest of the flow.
        LorvoTraUtils.getInstance().addActivity(this);
        LorvoTraUtils.getInstance().addTempActivity(this);
        initView();
    }


    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        // The right-hand title area is hidden on this screen and only the title text is set.
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_userlogin_tv"));
        prilelor_login_quick_ll = findViewById(ResourcesUtil.getViewID(this, "prilelor_login_quick_ll"));
        prilelor_login_phonecode_ll = findViewById(ResourcesUtil.getViewID(this, "prilelor_login_phonecode_ll"));
        prilelor_login_account_ll = findViewById(ResourcesUtil.getViewID(this, "prilelor_login_account_ll"));
        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));
        lorvotra_reg_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_reg_btn"));
        login_type_1 = findViewById(ResourcesUtil.getViewID(this, "login_type_1"));
        login_type_2 = findViewById(ResourcesUtil.getViewID(this, "login_type_2"));
        login_type_1.setVisibility(View.VISIBLE);
        // Each channel is registered with ThirdLoginManager here, before any click can reach
        // toLogin for the same key.
        ThirdLoginManager.getInstance().toRegister("weixin", this);
        login_type_2.setVisibility(View.VISIBLE);
        ThirdLoginManager.getInstance().toRegister("qq", this);
        // The agreement row is hidden, so isAgree keeps its starting value unless
        // lorvotra_iv_agree can still be reached and tapped.
        lorvotra_ll_agree.setVisibility(View.GONE);
        init();
    }

    private void init() {
        // Sets the first-login flag in the shared singleton before the listeners are attached, so
        // any screen opened from here can read it.
        LorvoTraUtils.getInstance().setFirstLogin(true);
        setListener();
    }

    private void setListener() {

        // The title back button and onBackPressed both only call finish, leaving the same way.
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tap flips isAgree and swaps the icon to match, so two taps bring it back to the
        // agreed state.
        lorvotra_iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgree) {
                    isAgree = true;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_FirstLoginActivity.this, "lorvotra_agree_icon"));
                } else {
                    isAgree = false;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_FirstLoginActivity.this, "lorvotra_disagree_icon"));
                }
            }
        });

        lorvotra_tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击打开用户协议");
                // The same LorvoTra_GoWebActivity instance is set with the URL and title first and
                // then shown, so the two calls must stay in this order.
                LorvoTra_GoWebActivity.getInstance(LorvoTra_FirstLoginActivity.this).setUrl(userInfoUrl, "用户协议");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_FirstLoginActivity.this).show();
            }

        });

        lorvotra_tv_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击打开隐私政策");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_FirstLoginActivity.this).setUrl(permissionUrl, "隐私政策");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_FirstLoginActivity.this).show();
            }

        });

        // onSingleClick carries the action; onFastClick does nothing, so a click the listener
        // classifies as fast has no effect. The same pattern is used on the buttons below.
        lorvotra_reg_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("点击跳转账号密码注册");
                jumpReg();
            }

            @Override
            protected void onFastClick() {
                return;
            }
        });

        prilelor_login_quick_ll.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("点击一键注册");
                // Quick registration is refused with a toast while isAgree is false; the "weixin"
                // and "qq" handlers apply the same check.
                if (!isAgree) {
                    DcToastUtil.showToast(LorvoTra_FirstLoginActivity.this, "请同意用户协议和隐私政策");
                    return;
                }
                // Hands the whole registration flow to DcRegisterModel, passing this activity as
                // context.
                DcRegisterModel.goQuickRegister(LorvoTra_FirstLoginActivity.this, "1");

            }

            @Override
            protected void onFastClick() {
                return;
            }
        });

        prilelor_login_phonecode_ll.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("点击跳转手机登录");
                jumpPhoneLogin();
            }

            @Override
            protected void onFastClick() {
                return;
            }
        });

        prilelor_login_account_ll.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("点击跳转账号密码登录");
                jumpLogin();
            }

            @Override
            protected void onFastClick() {
                return;
            }
        });

        login_type_1.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                if (!isAgree) {
                    DcToastUtil.showToast(LorvoTra_FirstLoginActivity.this, "请同意用户协议和隐私政策");
                    return;
                }
                // Uses the "weixin" channel registered in initView; the key must match that
                // registration.
                ThirdLoginManager.getInstance().toLogin("weixin");

            }

            @Override
            protected void onFastClick() {

            }
        });

        login_type_2.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                if (!isAgree) {
                    DcToastUtil.showToast(LorvoTra_FirstLoginActivity.this, "请同意用户协议和隐私政策");
                    return;
                }
                DcLogUtil.d("qq login");
               // The "qq" result comes back through onActivityResult below, which forwards it to
               // ThirdLoginManager.
               ThirdLoginManager.getInstance().toLogin("qq");
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    private void jumpLogin() {
        startActivity(new Intent(this, LorvoTra_AccountLoginActivity_v2.class));
    }

    private void jumpReg() {
        startActivity(new Intent(this, LorvoTra_RegActivity_v2.class));
    }

    private void jumpPhoneLogin() {
        // When the phone-info flag is false, the verification step is skipped and the manual
        // phone-login screen opens directly.
        if (LorvoTraUtils.getInstance().ShanYan_getPhoneInfo) {
            DcLogUtil.d("闪验开始");
            // 打开闪验授权界面
            DcAppPlug_JiYan.openLoginAuth(this, new DcAppPlug_JiYan.JiYanCallback() {
                @Override
                public void onPhoneInfoStatus(int code, String msg) {
                    // Only status 1006 falls back to the manual phone-login screen; any other
                    // status is logged and the user stays here.
                    if (code == 1006) {
                        // 转到手机号登录界面
                        Intent intent = new Intent(LorvoTra_FirstLoginActivity.this, LorvoTra_PhoneLoginActivity_v2.class);
                        LorvoTra_FirstLoginActivity.this.startActivity(intent);
                    } else {
                        DcLogUtil.d("闪验 msg = " + msg);
                    }
                }

                @Override
                public void getPhone(int code, SortedMap<String, String> phoneInfoMap) {
                    // Any code other than 200 is only logged, so a failed verification leaves the
                    // user on this screen with no message.
                    if (code == 200) {//成功获取用户手机号
                        // A successful callback passes its map on unchanged as the request
                        // parameters.
                        shanYanLogin(phoneInfoMap);
                    } else {
                        DcLogUtil.d("免密登录失败");
                    }
                }
            });
        } else {
            startActivity(new Intent(this, LorvoTra_PhoneLoginActivity_v2.class));
        }

    }

    /*闪验登录*/
    private void shanYanLogin(SortedMap<String, String> params) {
        // mapParam supplies the base parameters; putAll runs after it, so a key present in both
        // takes the value from the callback map.
        SortedMap<String, String> requestParams = DcHttp.mapParam();
        if (params != null) {// 用自定义values
            requestParams.putAll(params);
        }
        // The signature is computed before "sign" is added, so it covers every other parameter but
        // not itself; putting any parameter after this line would leave it unsigned.
        String sign = DcHttp.createSign("UTF-8", requestParams);
        requestParams.put("sign", sign);
        doGetRequest(this, DcHttp.SDK_ShanLogin, requestParams, 1, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject object) {
                // optString returns an empty string for a missing key, so an incomplete response
                // stores empty values instead of throwing.
                LorvoTraUtils.getInstance().LorvoTra_UserName = object.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = object.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = object.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                // 账户是否验证身份证
                String sdk_check_id = object.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdk_check_id;
                // 账户是否绑定手机号
                String bind_phone = object.optString("bind_phone");
                String sdk_phone_bind = object.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_phone_bind;
                // Only "0" and "1" change bindPhone_check; any other value, including a missing
                // key, leaves its earlier value in place.
                if (bind_phone.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bind_phone.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                // optInt gives 0 when id_check is absent or not numeric.
                LorvoTraUtils.getInstance().idno_checks = object.optInt("id_check");
                // Called after the singleton fields are set, passing the token just stored, so
                // parseSuccessLogin sees the complete login state.
                DcUserModel.parseSuccessLogin(LorvoTra_FirstLoginActivity.this, object, LorvoTraUtils.getInstance().LorvoTra_Token, "", true);
            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            // Server messages are shown to the user as a toast.
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_FirstLoginActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(JSONObject object) {
                // A failed request clears isLogin but leaves the other login fields as they were.
                LorvoTraUtils.getInstance().isLogin = false;
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes go to the "qq" channel, the only key that
        // ThirdLoginManager.onActivityResult is called with here.
        if (requestCode == ThirdLoginManager.REQUEST_LOGIN || requestCode == ThirdLoginManager.REQUEST_APPBAR) {
           ThirdLoginManager.getInstance().onActivityResult("qq", requestCode, resultCode, data);
        }
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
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
        // Back press calls finish without calling super, giving the same result as the title back
        // button.
        finish();
    }
}
