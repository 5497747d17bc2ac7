/*
 * Shows a quick-login screen that pre-fills the most recent saved account and signs it in with one
 * tap. It also links to registration, account/password login, phone login and the "weixin" and
 * "qq" third-party logins. initView binds the views and registers the two third-party handlers,
 * then init wires the listeners, and processLogic reads the saved user list to fill the username
 * field and mPassword. The login button re-reads that list and, from the first filtered entry,
 * chooses either a token request or a username/password request. Each of the three request
 * callbacks copies a successful response into the LorvoTraUtils singleton and hands it to
 * DcUserModel.parseSuccessLogin.
 */
package com.lorvotra.hallui.mine.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.onelogin.DcAppPlug_JiYan;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.login.adapter.LoginAdapter;
import com.lorvotra.hallui.mine.login.listener.OnListRefreshListener;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import java.util.ArrayList;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnListRefreshListener because the dropdown adapter receives this activity as its last
 * constructor argument and calls onDataChangeRefresh through it.
 */
public class LorvoTra_LoginActivity extends BaseActivity implements  OnListRefreshListener {

    LinearLayout lorvotra_title_left_callback, lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;
    ImageView lorvotra_login_iv_more;
    TextView lorvotra_login_tv_username;
    LinearLayout lorvotra_login_ll_username;
    /**
     * Stays null until a tap on the username row finds saved users; the row's click handler checks
     * for null to decide whether to toggle the window or build it.
     */
    private PopupWindow popView;

    /**
     * Holds the latest AppUtil.getAllUserData result and is reassigned on each read;
     * getFirstUserData loops over it, so it must be non-null before that call.
     */
    private ArrayList<UserData> mAllUsers ;
    private LoginAdapter dropDownAdapter ;


    TextView lorvotra_tv_agree, lorvotra_tv_permission;
    ImageView lorvotra_iv_agree;
    Button lorvotra_login_btn;

    LinearLayout lorvotra_ll_agree;

    LinearLayout login_type_1, login_type_2, login_type_3, login_type_4;
    ImageView login_type_1_iv, login_type_2_iv, login_type_3_iv, login_type_4_iv;
    TextView login_type_1_tv, login_type_2_tv, login_type_3_tv, login_type_4_tv;

    private String userInfoUrl = UserInfoConfig.officialUserInfoUrl ;
    private String permissionUrl = UserInfoConfig.officialPermissionUrl ;
    /**
     * Checked by the login button and both third-party buttons; it starts true, so they proceed
     * unless the agree icon is tapped to clear it.
     */
    private boolean isAgree = true;//默认勾选同意
    /**
     * Minimum gap in milliseconds between two reads of the saved account list from the username
     * row: with a last read at 10000, a tap at 11500 is ignored and a tap at 12000 reads again.
     */
    private long mTimeOut = 2000L;
    /**
     * Time of the last accepted read; starting at 0 lets the first tap pass, because the current
     * time minus 0 is far above 2000.
     */
    private long mLastivmoreTime = 0L;
    /**
     * Password of the pre-filled account, never shown in the UI; reset to an empty string whenever
     * the filtered list is empty, and used by the username/password request and the adapter.
     */
    private String mPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_login_act"));

        // Reports the screen-shown event before any view is bound.
        DcHttpUtil.sendEvent("show_ksdly","event","","" );

        LorvoTraUtils.getInstance().addActivity(this);
        LorvoTraUtils.getInstance().addTempActivity(this);

        // Must follow setContentView, since every lookup in initView needs the inflated layout.
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        //标题栏
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        // Views are found by resource name through ResourcesUtil rather than by generated R
        // constants, so a renamed layout id shows up at run time instead of at compile time.
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);//右侧注册显示
        lorvotra_title_right_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_title_accountreg_tv"));
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_title_userlogin_tv"));

        lorvotra_login_iv_more = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_iv_more"));
        lorvotra_login_tv_username = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_tv_username"));
        lorvotra_login_ll_username = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_ll_username"));

        lorvotra_ll_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_ll_agree"));
        lorvotra_iv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_iv_agree"));
        lorvotra_tv_agree = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_agree"));
        lorvotra_tv_permission = findViewById(ResourcesUtil.getViewID(this, "lorvotra_tv_permission"));

        lorvotra_login_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_login_btn"));

        login_type_1 = findViewById(ResourcesUtil.getViewID(this, "login_type_1"));
        login_type_2 = findViewById(ResourcesUtil.getViewID(this, "login_type_2"));
        login_type_3 = findViewById(ResourcesUtil.getViewID(this, "login_type_3"));
        login_type_4 = findViewById(ResourcesUtil.getViewID(this, "login_type_4"));

        login_type_1_iv = findViewById(ResourcesUtil.getViewID(this, "login_type_1_iv"));
        login_type_2_iv = findViewById(ResourcesUtil.getViewID(this, "login_type_2_iv"));
        login_type_3_iv = findViewById(ResourcesUtil.getViewID(this, "login_type_3_iv"));
        login_type_4_iv = findViewById(ResourcesUtil.getViewID(this, "login_type_4_iv"));

        login_type_1_tv = findViewById(ResourcesUtil.getViewID(this, "login_type_1_tv"));
        login_type_2_tv = findViewById(ResourcesUtil.getViewID(this, "login_type_2_tv"));
        login_type_3_tv = findViewById(ResourcesUtil.getViewID(this, "login_type_3_tv"));
        login_type_4_tv = findViewById(ResourcesUtil.getViewID(this, "login_type_4_tv"));

        login_type_1_iv.setImageResource(ResourcesUtil.getDrawableId(this, "prilelor_wx_login_icon_v4"));
        login_type_2_iv.setImageResource(ResourcesUtil.getDrawableId(this, "prilelor_qq_login_icon_v4"));
        login_type_3_iv.setImageResource(ResourcesUtil.getDrawableId(this, "prilelor_login_phonecode_icon_v2"));
        login_type_4_iv.setImageResource(ResourcesUtil.getDrawableId(this, "prilelor_login_account_icon_v2"));

        login_type_1_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_weixin_login"));
        login_type_2_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_qq_login"));
        login_type_3_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_phone_code_register"));
        login_type_4_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_account_pw_login"));

        // Registers the "weixin" and "qq" handlers with this activity before any click, ahead of
        // the toLogin calls made by the two buttons.
        login_type_1.setVisibility(View.VISIBLE);
        ThirdLoginManager.getInstance().toRegister("weixin",this);
        login_type_2.setVisibility(View.VISIBLE);
        ThirdLoginManager.getInstance().toRegister("qq",this);

        // Hides the agreement row; isAgree keeps its default true value unless its icon is tapped.
        lorvotra_ll_agree.setVisibility(View.GONE);

        // Runs after all the lookups above, because setListener attaches to those views and
        // processLogic writes to the username field.
        init();
    }

    private void init() {
        setListener();
        processLogic();
    }


    /**
     * Builds the account dropdown from the filtered saved users. It only runs while popView is
     * null, so the adapter first receives a null window and needs the later setPopView call. Width
     * matches the username row and height is 180dp. Focusable plus outside-touchable lets a tap
     * elsewhere close the window.
     */
    private void initPopView() {
        ArrayList<UserData> filterUserData = AppUtil.getFilterUserData(mAllUsers);

        dropDownAdapter = new LoginAdapter("LorvoTra_LoginActivity",this, filterUserData, lorvotra_login_tv_username, mPassword, lorvotra_login_ll_username, lorvotra_login_iv_more, popView , this);

        ListView listView = new ListView(LorvoTra_LoginActivity.this);
        listView.setCacheColorHint(15987699);
        listView.setDivider(new ColorDrawable(getResources().getColor(ResourcesUtil.getColorId(this, "lorvotra_f3f3f3"))));
        listView.setDividerHeight(1);
        listView.setFocusable(false);
        listView.setAdapter(dropDownAdapter);

        int px = (int) AppUtil.dpToPx(this, 180.0F);

        // Uses the row's measured width, which is nonzero only after layout; this code runs from a
        // click, so the row has already been laid out.
        popView = new PopupWindow(listView, lorvotra_login_ll_username.getWidth(), px, true);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        int alpha = ResourcesUtil.getDrawableId(this, "lorvotra_alpha_gray_bg");
        Drawable drawable = getResources().getDrawable(alpha);
        popView.setBackgroundDrawable(drawable);
        // Gives the adapter the real window, since it was handed popView before popView was
        // assigned above.
        dropDownAdapter.setPopView(popView);

        dropDownAdapter.notifyDataSetChanged();

    }


    private void setListener() {
        //头部
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpReg();
            }
        });

        //同意按钮
        lorvotra_iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isAgree and swaps the icon to match; the buttons read the flag on each
                // tap.
                if(!isAgree){
                    isAgree = true;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_LoginActivity.this,"lorvotra_agree_icon"));
                }else {
                    isAgree = false;
                    lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_LoginActivity.this,"lorvotra_disagree_icon"));
                }
            }
        });

        lorvotra_login_ll_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the window exists this branch only shows or hides it and does not re-read
                // the saved users.
                if (popView != null) {
                    if (!popView.isShowing()) {
                        popView.showAsDropDown(lorvotra_login_ll_username);
                    } else {
                        popView.dismiss();
                    }
                } else {
                    // Build path, allowed at most once per mTimeOut; a tap that comes too soon
                    // only logs and returns.
                    long mNowTime = System.currentTimeMillis();
                    if ((mNowTime - mLastivmoreTime) >= mTimeOut) {//间隔超过2秒才允许再次读取账号列表
                        mLastivmoreTime = mNowTime;
                    } else {
                        // Long division makes this print 2 for the default 2000.
                        DcLogUtil.d("" + mTimeOut / 1000 + "秒钟之内调用过该接口，无法继续调用");
                        return;
                    }
                    mAllUsers = AppUtil.getAllUserData(LorvoTra_LoginActivity.this);
                    // With no saved users nothing is built and popView stays null, so a tap more
                    // than two seconds later tries again.
                    if (mAllUsers != null && mAllUsers.size() > 0) {
                        initPopView();
                        // A freshly built window is not yet showing, so this branch shows it.
                        if (!popView.isShowing()) {
                            popView.showAsDropDown(lorvotra_login_ll_username);
                        } else {
                            popView.dismiss();
                        }
                    }
                }
            }
        });

        lorvotra_tv_agree.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DcLogUtil.d("点击打开用户协议");
                // setUrl runs before show, so the page opens at the agreement address taken from
                // UserInfoConfig.
                LorvoTra_GoWebActivity.getInstance(LorvoTra_LoginActivity.this).setUrl(userInfoUrl,"用户协议");

                LorvoTra_GoWebActivity.getInstance(LorvoTra_LoginActivity.this).show();

            }
        });

        lorvotra_tv_permission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DcLogUtil.d("点击打开隐私政策");
                // Same sequence as the agreement link, with the privacy-policy address.
                LorvoTra_GoWebActivity.getInstance(LorvoTra_LoginActivity.this).setUrl(permissionUrl,"隐私政策");
                LorvoTra_GoWebActivity.getInstance(LorvoTra_LoginActivity.this).show();
            }
        });

        //登录
        lorvotra_login_btn.setOnClickListener(new DoubleClickListener() {

            // Taps that DoubleClickListener reports as fast go to the empty onFastClick, so they
            // do nothing; only single clicks attempt a login.
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("点击登录");
                // Shows a toast and stops when isAgree has been cleared; otherwise it starts the
                // saved-account login.
                if(!isAgree){
                    DcToastUtil.showToast(LorvoTra_LoginActivity.this,"请同意用户协议和隐私政策");
                    return;
                }else {
                    loginData();
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        //微信登录
        login_type_1.setOnClickListener(new DoubleClickListener() {
            // Same agreement check as the login button, then starts the "weixin" login through
            // ThirdLoginManager.
            @Override
            protected void onSingleClick() {
                if(!isAgree){
                    DcToastUtil.showToast(LorvoTra_LoginActivity.this,"请同意用户协议和隐私政策");
                    return;
                }else {
                    ThirdLoginManager.getInstance().toLogin("weixin");
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        //qq登录
        login_type_2.setOnClickListener(new DoubleClickListener() {


            // Same agreement check, then starts the "qq" login; its result comes back through
            // onActivityResult.
            @Override
            protected void onSingleClick() {
                if(!isAgree){
                    DcToastUtil.showToast(LorvoTra_LoginActivity.this,"请同意用户协议和隐私政策");
                    return;
                }else {
                    DcLogUtil.d("qq login");
                    ThirdLoginManager.getInstance().toLogin("qq");
                }
            }

            @Override
            protected void onFastClick() {

            }
        });

        //手机
        login_type_3.setOnClickListener(new View.OnClickListener() {
            // The phone and account buttons skip the agreement check and only open other screens.
            @Override
            public void onClick(View view) {
                DcLogUtil.d("点击跳转手机登录");
                jumpPhoneLogin();
            }
        });

        //账号
        login_type_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DcLogUtil.d("点击跳转账号密码登录");
                jumpLogin();
            }
        });
    }

    /**
     * 登录按钮点击事件
     */
    private void loginData() {
        // The shown username only acts as a guard here; the request is chosen from the first
        // filtered saved user, and this text is sent only by the username/password request.
        String username = lorvotra_login_tv_username.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {//如果用户名为空,提示没有列表账号信息
            DcToastUtil.showToast(this, "暂无相关账号记录");
            return;
        }
        String password = mPassword;
        // Re-reads the saved users at tap time instead of using the mAllUsers loaded by
        // processLogic.
        mAllUsers = AppUtil.getAllUserData(this);
        ArrayList<UserData> filterUserData = AppUtil.getFilterUserData(mAllUsers);
        // An empty filtered list clears the field, hides the more icon and resets mPassword, the
        // same as processLogic.
        if (filterUserData == null || filterUserData.size() < 1) {//如果用户列表为空或不足一个，提示没有列表账号信息
            lorvotra_login_iv_more.setVisibility(View.GONE);
            lorvotra_login_tv_username.setText(null);
            mPassword = "";
            DcToastUtil.showToast(this, "暂无相关账号记录");
            return;
        }
        // user_type "2" is checked first and sends a token request with getUid. Otherwise
        // login_type "2", "3" or "4" sends a token request with getUserUid, and any other value
        // falls back to username plus mPassword. Example: user_type "1", login_type "3" and token
        // "abc" send a token request carrying "3", while login_type "2" sends it with an empty
        // type.
        String user_type = filterUserData.get(0).getUser_type();
        String login_type = filterUserData.get(0).getLogin_type();
        if (user_type.equals("2")) {
            String sdktoken = filterUserData.get(0).getSdkToken();
            String user_id = filterUserData.get(0).getUid();
            loginTokenData(user_id, sdktoken, "");
        } else if (login_type.equals("2") || login_type.equals("3") || login_type.equals("4")) {
            String user_id = filterUserData.get(0).getUserUid();
            String sdktoken = filterUserData.get(0).getSdkToken();
            // In this branch no request is sent when the stored token is null or empty.
            if (sdktoken != null && sdktoken.length() > 0) {
                DcLogUtil.d("首页账号用户token登录");
                if (login_type.equals("2")) {
                    loginTokenData(user_id, sdktoken, "");
                } else {
                    loginTokenData(user_id, sdktoken, login_type);
                }
            }
        } else {
            // Sends the displayed text, which may be the passport value set by setTextByUserData,
            // with the password captured at the start.
            loginData(username, password);
        }
    }

    /**
     * 登录接口
     */
    private void loginData(String username, String password) {
        // The dialog opens before the request and is closed only in onComplete.
        final LorvoTra_ProgressDialog progressDialog = LorvoTra_ProgressDialog.createDialog(this);
        progressDialog.setMessage("正在登录");
        progressDialog.show();

        SortedMap<String, String> params = DcHttp.mapParam();
        params.put("username", username);
        params.put("password", password);
        // createSign receives the sorted map once username and password are in it, so any new
        // field has to be added before this line.
        params.put("sign", DcHttp.createSign("UTF-8", params));


        doPostRequest(this, DcHttp.SDK_LOGIN, params, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // On success the response fills the session fields of the LorvoTraUtils singleton;
                // optString gives an empty string for absent keys.
                LorvoTraUtils.getInstance().LorvoTra_UserName = data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String sdkCheckId = data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdkCheckId;
                //绑定手机号
                String bindPhone = data.optString("bind_phone");
                String sdkPhoneBind = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdkPhoneBind;
                // bind_phone "0" or "1" sets bindPhone_check; any other value, including absent,
                // leaves the earlier value in place.
                if(bindPhone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(bindPhone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // optInt gives 0 when id_check is absent.
                LorvoTraUtils.getInstance().idno_checks = data.optInt("id_check");
                // Passes the typed password, an empty login type and false; the two token paths
                // pass the token and true instead.
                DcUserModel.parseSuccessLogin(LorvoTra_LoginActivity.this, data, password, "",false);
            }

            @Override
            public void onFail(JSONObject data) {
                // Failure only clears isLogin; any server text reaches the user through onMessage.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_LoginActivity.this, message);
            }

            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * token登录接口
     */
    private void loginTokenData(String userid, String sdktoken, String login_type) {
        // Same flow as the password request, but it sends user_id and sdk_token by GET to the
        // token endpoint and forwards login_type.
        final LorvoTra_ProgressDialog progressDialog = LorvoTra_ProgressDialog.createDialog(this);
        progressDialog.setMessage("正在登录");
        progressDialog.show();

        SortedMap<String, String> params = DcHttp.mapParam();
        params.put("user_id", userid);
        params.put("sdk_token", sdktoken);
        params.put("sign", DcHttp.createSign("UTF-8", params));


        doGetRequest(this, DcHttp.SDK_TOKENLOGIN, params, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {

                LorvoTraUtils.getInstance().LorvoTra_UserName = data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String sdkCheckId = data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdkCheckId;

                //绑定手机号
                String bindPhone = data.optString("bind_phone");
                String sdkPhoneBind = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdkPhoneBind;
                if(bindPhone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(bindPhone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                LorvoTraUtils.getInstance().idno_checks = data.optInt("id_check");

                // Passes the stored token as the credential; login_type is "" for user_type "2"
                // and for login_type "2", and the stored type for "3" and "4".
                DcUserModel.parseSuccessLogin(LorvoTra_LoginActivity.this, data, sdktoken, login_type,true);
            }

            @Override
            public void onFail(JSONObject data) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_LoginActivity.this, message);
            }

            @Override
            public void onComplete() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * 跳转登录
     */
    private void jumpLogin() {
        // Opens the screen without finishing this one, so back returns here; jumpReg below does
        // the same for registration.
        Intent intent = new Intent(this, LorvoTra_AccountLoginActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转注册
     */
    private void jumpReg() {
        Intent intent = new Intent(this, LorvoTra_RegActivity.class);
        startActivity(intent);
    }

    /**
     * 手机号登录界面弹出(含其他登录方式)
     */
    private void jumpPhoneLogin() {
        // When the ShanYan_getPhoneInfo flag on the singleton is set, the one-tap phone auth opens
        // first; otherwise the phone-login screen opens directly.
        if(LorvoTraUtils.getInstance().ShanYan_getPhoneInfo){
            DcAppPlug_JiYan.openLoginAuth(this, new DcAppPlug_JiYan.JiYanCallback() {
                @Override
                public void onPhoneInfoStatus(int status, String msg) {
                    // Status 1006 falls back to the phone-login screen; any other status is only
                    // logged.
                    if(status == 1006){
                        Intent intent = new Intent(LorvoTra_LoginActivity.this, LorvoTra_PhoneLoginActivity.class);
                        startActivity(intent);
                    }else {
                        DcLogUtil.d("闪验 msg = "+msg);
                    }
                }

                @Override
                public void getPhone(int status, SortedMap<String, String> timeParams) {
                    // Status 200 forwards the returned params to shanYanLogin; any other status
                    // only logs, and the screen stays as it is.
                    if(status == 200){
                        shanYanLogin(timeParams);
                    }else {
                        DcLogUtil.d("免密登录失败");
                    }
                }
            });

        }else {
            Intent intent = new Intent(this, LorvoTra_PhoneLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 免密登录
     */
    private void shanYanLogin(SortedMap<String, String> timeParams) {
        // Copies the auth params into the base map before signing, so the sign covers them; null
        // params leave only the base fields.
        SortedMap<String, String> params = DcHttp.mapParam();
        if (timeParams != null) {
            params.putAll(timeParams);
        }
        params.put("sign", DcHttp.createSign("UTF-8", params));
        // No progress dialog is opened here, so onComplete has nothing to close.
        doGetRequest( this,DcHttp.SDK_ShanLogin, params, 1,new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject data) {

                LorvoTraUtils.getInstance().LorvoTra_UserName = data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String sdkCheckId = data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = sdkCheckId;

                //绑定手机号
                String bindPhone = data.optString("bind_phone");
                String sdkPhoneBind = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdkPhoneBind;
                if(bindPhone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if(bindPhone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                LorvoTraUtils.getInstance().idno_checks = data.optInt("id_check");

                // Passes the token just stored in the singleton, so the assignments above must
                // come first.
                DcUserModel.parseSuccessLogin(LorvoTra_LoginActivity.this, data,LorvoTraUtils.getInstance().LorvoTra_Token,"",true);

            }

            @Override
            public void onFail(JSONObject data) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_LoginActivity.this,message);
            }

            @Override
            public void onComplete() {

            }

        });
    }


    /**
     * Fills the username field at startup. An empty filtered list clears the field, hides the more
     * icon and resets mPassword; otherwise the first filtered user is shown.
     */
    public void processLogic() {
        mAllUsers = AppUtil.getAllUserData(this);
        ArrayList<UserData> filterUserData = AppUtil.getFilterUserData(mAllUsers);
        if (filterUserData == null || filterUserData.size() < 1) {
            lorvotra_login_iv_more.setVisibility(View.GONE);
            lorvotra_login_tv_username.setText(null);
            mPassword = "";
        } else {
            // The entry from getFirstUserData must be non-null with a username, but
            // setTextByUserData fills the field from the first filtered entry instead.
            UserData firstLoginedUser = getFirstUserData();
            if (firstLoginedUser != null && firstLoginedUser.getUserName() != null) {
                setTextByUserData(firstLoginedUser);
            }
        }
    }
    /**
     * Returns the first element of mAllUsers in list order, or null when the list is empty.
     */
    private UserData getFirstUserData() {
        ArrayList<UserData> dropDownUsers = new ArrayList<UserData>();
        UserData firstItem = null;
        for (UserData user : mAllUsers) {
            if (firstItem == null) {
                firstItem = user;
            }
            dropDownUsers.add(user);
        }
        return firstItem;
    }

    /**
     * 对应用户名，密码输入框属性的赋值
     *
     * @param user
     */
    private void setTextByUserData(UserData user) {
        // Filters mAllUsers again itself and repeats the empty-list reset.
        ArrayList<UserData> filterUserDataFirst = AppUtil.getFilterUserData(mAllUsers);
        if (filterUserDataFirst == null || (filterUserDataFirst != null && filterUserDataFirst.size() < 1)) {//如果用户列表为空或不足一个，清空显示
            lorvotra_login_iv_more.setVisibility(View.GONE);
            lorvotra_login_tv_username.setText(null);
            mPassword = "";
        } else {
            // Shows the entry's user name, then replaces it with the passport when that is
            // non-empty; mPassword takes the entry's password. Example: name "abc", passport
            // "p123" and password "x" show "p123" with mPassword "x", while an empty passport
            // keeps "abc".
            String lastLoginUserName = filterUserDataFirst.get(0).getPassport();
            String passwordByUsername = filterUserDataFirst.get(0).getPassword();
            String userName = filterUserDataFirst.get(0).getUserName();
            lorvotra_login_tv_username.setText(userName);
            mPassword = filterUserDataFirst.get(0).getPassword();
            DcLogUtil.d("LorvoTra_LoginActivity lastLoginUserName = " + lastLoginUserName);
            if (!TextUtils.isEmpty(lastLoginUserName)) {
                lorvotra_login_tv_username.setText(lastLoginUserName);
                if (!TextUtils.isEmpty(passwordByUsername)) {
                    mPassword = passwordByUsername;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two ThirdLoginManager request codes are forwarded, always under the "qq" key;
        // every result still reaches the superclass afterwards.
        DcLogUtil.d( "requestCode="+requestCode);
        if (requestCode == ThirdLoginManager.REQUEST_LOGIN || requestCode == ThirdLoginManager.REQUEST_APPBAR){
            DcLogUtil.d("开始qq");
            ThirdLoginManager.getInstance().onActivityResult("qq",requestCode,resultCode,data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This and the lifecycle overrides below only call the superclass.
     */
    protected void onStart() {
        super.onStart();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onRestart() {
        super.onRestart();
    }

    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }


    /**
     * Back finishes this screen directly, like the title-bar back button.
     */
    @Override

    public void onBackPressed() {
        finish();
    }

    /**
     * Called back by the dropdown adapter. Unlike setTextByUserData it shows only the user name,
     * never the passport, and an empty name leaves the field unchanged and shows a toast.
     */
    @Override
    public void onDataChangeRefresh() {
        mAllUsers = AppUtil.getAllUserData(this);
        ArrayList<UserData> filterUserData = AppUtil.getFilterUserData(mAllUsers);
        if (filterUserData == null || filterUserData.size() < 1) {//如果用户列表为空或不足一个，清空显示
            lorvotra_login_iv_more.setVisibility(View.GONE);
            lorvotra_login_tv_username.setText(null);
            mPassword = "";
            return;
        }
        String username = filterUserData.get(0).getUserName();
        if (TextUtils.isEmpty(username)) {
            DcToastUtil.showToast(this, "暂无相关账号记录");
            return;
        }
        lorvotra_login_tv_username.setText(username);
        mPassword = filterUserData.get(0).getPassword();
    }
}
