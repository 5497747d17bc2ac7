/*
 * Profile screen fragment that shows the signed-in user's name, UID, avatar, real-name status and
 * phone-binding status. When the screen opens and no one is signed in, it tries a silent login
 * from the first saved account, either by token or by passport and password. The three login
 * requests (password, token and DcAppPlug_JiYan) all write the shared LorvoTraUtils singleton and
 * pass the response to DcUserModel.parseSuccessLogin. Clicks lead to login, change password, phone
 * binding, a real-name query, the support web page, settings or the gift list. Sticky EventBus
 * subscriptions, registered in onCreate and removed in onDestroy, refresh the screen after login
 * or logout and resume a game or gift jump that was waiting for a login.
 */
package com.lorvotra.hallui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.onelogin.DcAppPlug_JiYan;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.dialog.LorvoTra_UserAuthDialog;
import com.lorvotra.hallui.dialog.LorvoTra_UserAuthDialog_v2;
import com.lorvotra.hallui.main.DcBarFragments;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.bind.LorvoTra_BindPhoneActivity;
import com.lorvotra.hallui.mine.mygift.LorvoTra_MyGiftActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.hallui.mine.pw.change.LorvoTra_ChangePwActivity2;
import com.lorvotra.hallui.mine.set.LorvoTra_SettingsActivity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile fragment hosted through DcBarFragments. It keeps its own isLogin flag beside the
 * singleton's, and onClick and setUserName read only this fragment's flag.
 */
public class MineFragment2 extends DcBarFragments<LorvoTra_Activity2> {
    private ImageView lorvotra_img_head;
    private LinearLayout lorvotra_username_liner;
    private TextView lorvotra_username_tv, lorvotra_username_desc;

    TextView lorvotra_mine_userauth_type_tv;
    private TextView lorvotra_mine_bind_type_tv;

    private ImageView gamhall_setting_img;

    private LinearLayout lorvotra_mine_mygame, lorvotra_mine_mygift, lorvotra_mine_voucher, lorvotra_mine_invite_friends;

    /**
     * Set true in initView when the singleton is already signed in, and on
     * action_logindata_refresh. Cleared on action_logout_login. The silent-login callbacks below
     * change only the singleton's isLogin, not this one.
     */
    private boolean isLogin = false;

    /**
     * Rows handled in onClick: rect1 opens change password, rect2 binds a phone, rect3 queries
     * real-name status and rect4 opens customer support.
     */
    private RelativeLayout  rect1, rect2, rect3, rect4;

    /**
     * Pending game launch stored by onGameEvent when a game needs a login first. It is used and
     * then reset on the next action_logindata_refresh that finds user data.
     */
    private String h5GameName = "", h5GameLink = "";
    /**
     * A value of 1 makes the resumed game link carry the new sdk_token. Any other value opens the
     * link unchanged.
     */
    private int h5GameType = 0;
    /**
     * Set when action_gotomine_tologin_ui starts a login. After the next login refresh it causes
     * one action_jumpgiftlist_refresh post and is then cleared.
     */
    private boolean isGiftJump = false;

    /**
     * Plain factory; no arguments are put in a Bundle.
     */
    public static MineFragment2 newInstance() {
        return new MineFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Both subscribers are sticky, so EventBus hands
        // them the latest sticky event of each type as soon as the fragment registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_mine_fragment2;
    }

    @Override
    protected void initView() {

        // Analytics event sent each time the view is set up.
        DcHttpUtil.sendEvent("my_page_view", "event", "", "");

        // Views are looked up by resource name through ResourcesUtil instead of R.id constants.
        lorvotra_img_head = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_img_head"));
        lorvotra_username_liner = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_liner"));
        lorvotra_username_tv = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_tv"));
        lorvotra_username_desc = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_desc"));

        lorvotra_mine_userauth_type_tv = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_userauth_type_tv"));
        lorvotra_mine_bind_type_tv = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_bind_type_tv"));

        gamhall_setting_img = findViewById(ResourcesUtil.getViewID(getActivity(), "gamhall_setting_img"));

        lorvotra_mine_mygame = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_mygame"));
        lorvotra_mine_mygift = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_mygift"));
        lorvotra_mine_voucher = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_voucher"));
        lorvotra_mine_invite_friends = findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_invite_friends"));

        rect4 = findViewById(ResourcesUtil.getViewID(getActivity(), "rect4"));
        rect3 = findViewById(ResourcesUtil.getViewID(getActivity(), "rect3"));
        rect2 = findViewById(ResourcesUtil.getViewID(getActivity(), "rect2"));
        rect1 = findViewById(ResourcesUtil.getViewID(getActivity(), "rect1"));

        // Passes these eleven views to the base class's setOnClickListener. onClick below tells
        // them apart by comparing identity.
        setOnClickListener(lorvotra_username_liner, rect4, rect3, rect2, rect1, gamhall_setting_img,
                lorvotra_mine_mygame, lorvotra_mine_mygift, lorvotra_mine_voucher, lorvotra_mine_invite_friends,
                lorvotra_img_head);

        // When the singleton is already signed in, the cached name and UID are shown. Otherwise a
        // silent login is tried. The status labels are not set on this branch.
        if (LorvoTraUtils.getInstance().isLogin){
            isLogin = true;
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_username_desc.setText("UID: " + LorvoTraUtils.getInstance().LorvoTra_Uid);

            // RoundedCorners takes a radius in pixels. setUserName uses 999 for the same drawable.
            GlideApp.with(getActivity())
                    .load(R.drawable.lorvotra_mine_head_bg_islogin).apply(RequestOptions.bitmapTransform(new RoundedCorners(50)))
                    .into(lorvotra_img_head);

        }else {
            initLoginData();
        }

    }

    /**
     * Uses only element 0 of the filtered saved accounts. If user_type is "2", the token route
     * runs with an empty key. Otherwise, if login_type is "2", "3" or "4", the token route also
     * runs. Every other case uses the saved passport and password. For example, user_type "1",
     * login_type "3" and token "abc" lead to loginTokenData(uid, "abc", "3").
     */
    private void initLoginData() {
        if (!LorvoTraUtils.getInstance().isLogin){
            // Nothing happens unless AccountCache currently allows auto-login.
            if (AccountCache.getCanAutoLogin()) {
                try {
                    ArrayList<UserData> userDataArrayList = AppUtil.getFilterUserData(AppUtil.getAllUserData(getActivity()));
                    String login_type = userDataArrayList.get(0).getUser_type();
                    String last_login_type = userDataArrayList.get(0).getLogin_type();

                    if (login_type.equals("2")){ //自动注册登录
                        String user_id = userDataArrayList.get(0).getUserUid();
                        String sdk_token = userDataArrayList.get(0).getSdkToken();
                        // A null or empty token ends the attempt silently. There is no fallback to
                        // the password route.
                        if (sdk_token != null && sdk_token.length() > 0){
                            loginTokenData(user_id, sdk_token, "");
                        }

                    }else if (last_login_type.equals("2") || last_login_type.equals("3") || last_login_type.equals("4")){
                        String user_id = userDataArrayList.get(0).getUserUid();
                        String sdk_token = userDataArrayList.get(0).getSdkToken();
                        if (sdk_token != null && sdk_token.length() > 0){
                            // Type "2" sends an empty key, while "3" and "4" pass the type itself
                            // as the key that reaches parseSuccessLogin.
                            if (last_login_type.equals("2")){ //第三方登录
                                loginTokenData(user_id, sdk_token, "");
                            }else {
                                loginTokenData(user_id, sdk_token, last_login_type);
                            }
                        }

                    }else { //账号密码登录

                        // Reached for any user_type other than "2" combined with any login_type
                        // outside "2" to "4".
                        String name = userDataArrayList.get(0).getPassport();
                        String password = userDataArrayList.get(0).getPassword();
                        loginData(name, password);
                    }

                }catch (Exception e){
                    // An empty account list (get(0) throws) or a null user_type or login_type
                    // (equals throws) lands here. Turning auto-login off means later calls skip
                    // the whole block.
                    AccountCache.setCanAutoLogin(false);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Password login. The sign is added last, so createSign works on the map from mapParam plus
     * username and password, without a sign entry.
     */
    private void loginData(String name, String pw){
        SortedMap<String, String> paramMap = DcHttp.mapParam();
        paramMap.put("username", name);
        paramMap.put("password", pw);
        paramMap.put("sign", DcHttp.createSign("UTF-8", paramMap));

        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
        // POST to SDK_LOGIN. Server messages are shown as toasts through onMessage.
        baseHttpUtils.doPost(DcHttp.SDK_LOGIN, paramMap, 1, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // Writes the app-wide singleton. org.json's optString gives "" for a missing key,
                // and optInt gives 0, which setTypeTv shows as the not-set risk state.
                LorvoTraUtils.getInstance().LorvoTra_UserName = obj.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = obj.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = obj.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String check_id = obj.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = check_id;

                String bind_phone_check = obj.optString("bind_phone");
                String bind_check_id = obj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_check_id;

                // Any bind_phone value other than "0" or "1", including a missing one read as "",
                // keeps the previous bindPhone_check.
                if (bind_phone_check.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if (bind_phone_check.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                LorvoTraUtils.idno_checks = obj.optInt("id_check");

                // setUserName chooses its branch from this fragment's isLogin, which this callback
                // leaves unchanged.
                setUserName();
                setTypeTv();
                // This call passes the plain password, an empty key and false. The token route
                // passes the token, its key and true.
                DcUserModel.parseSuccessLogin(getActivity(), obj, pw, "", false);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            // A failed login only clears the singleton flag. The views keep what they showed
            // before.
            @Override
            public void onFail(JSONObject obj) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * When signed in, it shows the name and "UID: " plus the uid; for example, uid "100" shows
     * "UID: 100". It then loads the signed-in drawable with a 999-pixel corner radius. When signed
     * out, it shows two fixed texts and sets a drawable found by name as the view's background.
     */
    private void setUserName(){
        if (isLogin){
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_username_desc.setText("UID: " + LorvoTraUtils.getInstance().LorvoTra_Uid);
            GlideApp.with(getActivity())
                    .load(R.drawable.lorvotra_mine_head_bg_islogin)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(999)))
                    .into(lorvotra_img_head);
        }else {
            lorvotra_username_tv.setText("\u70b9\u51fb\u767b\u5f55");
            lorvotra_username_desc.setText("\u767b\u5f55\u89e3\u9501\u66f4\u591a\u7cbe\u5f69\u5185\u5bb9");
            lorvotra_img_head.setBackgroundResource(ResourcesUtil.getDrawableId(getActivity(), "lorvotra_mine_head_bg_unload"));
        }
    }

    /**
     * Real-name label: idno_checks 1, 2 and 3 each get their own fixed text in the 333333 color.
     * Any other value, such as 0, a missing field or 5, gets the risk text and the ABFE545F color.
     * The phone label depends only on the boolean bindPhone_check.
     */
    private void setTypeTv(){
        //是否认证设置为风险
        if (LorvoTraUtils.idno_checks == 1){
            lorvotra_mine_userauth_type_tv.setText("\u5df2\u8ba4\u8bc1");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        }else if (LorvoTraUtils.idno_checks == 2) {
            lorvotra_mine_userauth_type_tv.setText("\u8ba4\u8bc1\u4e2d");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        }else if (LorvoTraUtils.idno_checks == 3) {
            lorvotra_mine_userauth_type_tv.setText("\u8ba4\u8bc1\u5931\u8d25");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        } else {
            lorvotra_mine_userauth_type_tv.setText("\u672a\u8bbe\u7f6e\u6709\u98ce\u9669");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_ABFE545F"));
        }

        //是否绑定设置为风险
        if (LorvoTraUtils.getInstance().bindPhone_check){
            lorvotra_mine_bind_type_tv.setText("\u5df2\u7ed1\u5b9a");
            lorvotra_mine_bind_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        }else {
            lorvotra_mine_bind_type_tv.setText("\u672a\u8bbe\u7f6e\u6709\u98ce\u9669");
            lorvotra_mine_bind_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_ABFE545F"));
        }
    }

    /**
     * Token login with a signed user_id and sdk_token. GET goes to SDK_TOKENLOGIN. The success
     * handling matches loginData apart from the arguments given to parseSuccessLogin.
     */
    private void loginTokenData(String uid, String token, String key){
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("user_id", uid);
        map.put("sdk_token", token);
        map.put("sign", DcHttp.createSign("UTF-8", map));

        BaseHttpUtils httpUtils = new BaseHttpUtils();
        // The same callback shape as loginData: messages are toasted and failure clears the
        // singleton flag.
        httpUtils.doGet(DcHttp.SDK_TOKENLOGIN, map, 1, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = obj.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = obj.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = obj.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String check_id = obj.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = check_id;

                String bind_phone_check = obj.optString("bind_phone");
                String bind_check_id = obj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_check_id;

                if (bind_phone_check.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if (bind_phone_check.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                // The status comes from the optInt of id_check; a missing key gives 0, which shows
                // the risk label.
                LorvoTraUtils.idno_checks = obj.optInt("id_check");

                setUserName();
                setTypeTv();
                // Passes the token, the saved login_type key (or "") and true.
                DcUserModel.parseSuccessLogin(getActivity(), obj, token, key, true);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject obj) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Header row: when signed out, it sends the analytics event and then follows the same
        // branch as goToLogin. When signed in, it only logs.
        if (v == lorvotra_username_liner){
            if (!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl", "event", "", "");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else {
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else {
                DcLogUtil.d("已登录");
            }
        }else if (v == rect1){
            //点击了更改密码
            DcLogUtil.d("点击了更改密码");
            // rect1 opens the change-password screen only when signed in; otherwise the user is
            // sent to log in first.
            if (isLogin){

                DcHttpUtil.sendEvent("click_grzx_bdsj", "event", "", "");
                Intent intent = new Intent(getActivity(), LorvoTra_ChangePwActivity2.class);
                getActivity().startActivity(intent);

            }else {
                //如果没登录，先跳到登录页面
                goToLogin();
            }
        }else if (v == rect2){
            //点击绑定手机
            DcLogUtil.d("点击绑定手机");
            if (isLogin){
                // An already bound phone gets a toast and no new screen.
                if (LorvoTraUtils.getInstance().bindPhone_check){
                    DcToastUtil.showToast(getActivity(), "您已绑定手机号");
                }else {
                    DcHttpUtil.sendEvent("click_grzx_bdsj", "event", "", "");

                    Intent intent = new Intent(getActivity(), LorvoTra_BindPhoneActivity.class);
                    getActivity().startActivity(intent);
                }

            }else {
                //如果没登录，先跳到登录页面
                goToLogin();
            }
        }else if (v == rect3){
            //点击了实名
            DcLogUtil.d("点击了实名");
            // rect3 asks the server for real-name status by the current user id. The loading
            // dialog opened here is closed in onComplete, which runs whatever the outcome.
            if (isLogin){
                showDialog("查询中");
                DcHttp.authByUserId(DcUserModel.getLoginUserInfo().getUserId(), new DcHttp.HttpCallback() {
                    @Override
                    public void onMessage(String msg) {
                        DcToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        DcLogUtil.d("实名接口查询: " +obj.toString());
                        // id_check holds a JSON string that is parsed a second time for
                        // age_status. A missing id_check gives "", and new JSONObject("") throws a
                        // JSONException that is only logged, so no dialog appears. Example:
                        // {"id_check":"{\"age_status\":2}"} gives type 2.
                        String id_check = obj.optString("id_check");
                        try {
                            JSONObject jsonObject = new JSONObject(id_check);
                            //0:未认证  1:已认证  2:认证中  3:认证失败
                            int type = jsonObject.optInt("age_status");
                            // Stored in the shared static field so that later setTypeTv calls show
                            // the same state.
                            LorvoTraUtils.idno_checks = type;
                            // Status 0 opens the first auth dialog and leaves the label as it was.
                            if (type == 0){
                                new LorvoTra_UserAuthDialog.Builder(getActivity()).show();
                            }else {
                                //是否认证设置为风险
                                if (LorvoTraUtils.idno_checks == 1){
                                    lorvotra_mine_userauth_type_tv.setText("\u5df2\u8ba4\u8bc1");
                                    lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
                                }else if (LorvoTraUtils.idno_checks == 2) {
                                    lorvotra_mine_userauth_type_tv.setText("\u8ba4\u8bc1\u4e2d");
                                    lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
                                }else if (LorvoTraUtils.idno_checks == 3) {
                                    lorvotra_mine_userauth_type_tv.setText("\u8ba4\u8bc1\u5931\u8d25");
                                    lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
                                } else {
                                    lorvotra_mine_userauth_type_tv.setText("\u672a\u8bbe\u7f6e\u6709\u98ce\u9669");
                                    lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_ABFE545F"));
                                }

                                // The v2 dialog gets the full response object, not just the parsed
                                // status.
                                new LorvoTra_UserAuthDialog_v2.Builder(getActivity(), obj).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(JSONArray jsonArray) {

                    }

                    // Failure does nothing beyond the dialog dismissal in onComplete.
                    @Override
                    public void onFail(JSONObject obj) {

                    }

                    @Override
                    public void onComplete() {
                        hideDialog();
                    }
                });
            }else {
                //如果没登录，先跳到登录页面
                goToLogin();
            }

        }else if (v == rect4){
            //点击了联系客服
            DcLogUtil.d("点击联系客服");
            DcHttpUtil.sendEvent("click_grzx_lxkf", "event", "", "");

            // Support needs no login; myCustomer builds its link with empty credentials when there
            // is no user info.
            myCustomer();

        }else if (v == gamhall_setting_img){
            //点击了设置
            DcLogUtil.d("点击了设置");
            // Settings opens whether or not the user is signed in.
            Intent intent = new Intent(getActivity(), LorvoTra_SettingsActivity.class);
            getActivity().startActivity(intent);

        }else if (v == lorvotra_mine_mygame){
            DcLogUtil.d("点击我的游戏");
            // When signed out, this branch behaves the same as the header row.
            if (!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl", "event", "", "");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else {
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else {
                //去我的礼包页面
                Intent intent = new Intent(getActivity(), LorvoTra_MyGiftActivity.class);
                // "My game" and "my gift" both open LorvoTra_MyGiftActivity and differ only in the
                // index extra, 0 here and 1 below.
                intent.putExtra("index", 0);
                getActivity().startActivity(intent);
            }
        }else if (v == lorvotra_mine_mygift){
            DcLogUtil.d("点击我的礼包");
            if (!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl", "event", "", "");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else {
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else {
                //去我的礼包页面
                Intent intent = new Intent(getActivity(), LorvoTra_MyGiftActivity.class);
                intent.putExtra("index", 1);
                getActivity().startActivity(intent);
            }
        }else if (v == lorvotra_mine_voucher) {
            //代金券
            DcLogUtil.d("点击代金券");
            // Voucher and invite only show a fixed toast, whatever the login state.
            DcToastUtil.showToast(getActivity(), "\u656c\u8bf7\u671f\u5f85");

        }else if (v == lorvotra_mine_invite_friends){
            //邀请好友
            DcLogUtil.d("点击邀请好友");
            DcToastUtil.showToast(getActivity(), "\u656c\u8bf7\u671f\u5f85");

        }else if (v == lorvotra_img_head){
            // The avatar behaves the same as the header row.
            if (!isLogin){
                DcHttpUtil.sendEvent("click_grzx_djdl", "event", "", "");
                boolean first = DcUserModel.getFirstRegister();
                DcLogUtil.d("未登录 " + first);
                if (first){
                    jumpPhoneLogin();
                }else {
                    startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                }
            }else {
                DcLogUtil.d("已登录");
            }
        }
    }

    /**
     * Customer support page. With no logged-in user info, userId and accessToken stay "", so the
     * call is SdkOpenUrl("", "", "kefu"). The result opens in LorvoTra_WebGameActivity3 under a
     * fixed title.
     */
    public void myCustomer(){
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        String accessToken = "";
        String userId = "";
        String h5Link = "";
        if (userInfo != null) {
            userId = userInfo.getUserId();
            accessToken = userInfo.getSdkToken();
        }
        h5Link = DcHttp.SdkOpenUrl(userId,accessToken,"kefu");
        DcLogUtil.d("客服中心: " + h5Link);

        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", h5Link);
        getActivity().startActivity(intent);
    }

    /**
     * When the singleton's ShanYan_getPhoneInfo flag is set, it first tries DcAppPlug_JiYan auth.
     * Otherwise it opens the phone login page directly.
     */
    private void jumpPhoneLogin(){
        if (LorvoTraUtils.getInstance().ShanYan_getPhoneInfo){
            DcLogUtil.d("极验开始");
            DcAppPlug_JiYan.openLoginAuth(getActivity(), new DcAppPlug_JiYan.JiYanCallback() {
                @Override
                public void onPhoneInfoStatus(int code, String msg) {
                    // Code 1006 falls back to the phone login page. Any other status code is only
                    // logged, and no screen opens from this callback.
                    if (code==1006){
                        startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                    }else {
                        DcLogUtil.d("极验 msg = " + msg);
                    }
                }

                @Override
                public void getPhone(int code, SortedMap<String, String> map) {
                    // Code 200 sends the plugin's parameter map to the server. Any other code
                    // falls back to the phone login page.
                    if (code == 200) {
                        shanYanLogin(map);
                    } else {
                        DcLogUtil.d("免密登录失败");
                        startActivity(LorvoTra_PhoneLoginActivity_v2.class);
                    }
                }
            });
        }else {
            startActivity(LorvoTra_PhoneLoginActivity_v2.class);
        }
    }

    /**
     * DcAppPlug_JiYan login. The plugin's map is merged into the base parameters, with a null map
     * leaving only the base set, and the result is signed and sent by GET to SDK_JiYanLogin.
     * Unlike the other two login methods, success here does not refresh the name or status views.
     */
    private void shanYanLogin(SortedMap<String, String> map){
        SortedMap<String, String> paramMap = DcHttp.mapParam();
        if (null != map) {
            paramMap.putAll(map);
        }
        // Signed after the merge, so the sign covers the plugin's fields.
        paramMap.put("sign", DcHttp.createSign("UTF-8", paramMap));

        BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
        baseHttpUtils.doGet(DcHttp.SDK_JiYanLogin, paramMap, 1, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = obj.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = obj.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = obj.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String check_id = obj.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = check_id;

                String bind_phone_check = obj.optString("bind_phone");
                String bind_check_id = obj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bind_check_id;

                if (bind_phone_check.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                }else if (bind_phone_check.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }

                LorvoTraUtils.idno_checks = obj.optInt("id_check");

                // Passes the token stored just above, an empty key and true.
                DcUserModel.parseSuccessLogin(getActivity(), obj, LorvoTraUtils.getInstance().LorvoTra_Token, "", true);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject obj) {
                // On failure, the singleton is marked signed out and the user falls back to the
                // phone login page.
                LorvoTraUtils.getInstance().isLogin = false;
                startActivity(LorvoTra_PhoneLoginActivity_v2.class);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this unregister, EventBus would keep delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the message string. Login refresh copies getUserData into the singleton, sets
     * both isLogin flags and redraws. When both a pending game name and link exist, the game
     * opens; type 1 appends the token, so "x?id=7" becomes "x?id=7&sdk_token=T". The pending
     * fields are then cleared, even if only one of them was set. If getUserData is null, nothing
     * changes, including the pending fields.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent event){
        if (event.message.equals("action_logindata_refresh")){
            if (LorvoTraUtils.getInstance().getUserData() != null){
                LorvoTraUtils.getInstance().LorvoTra_UserName = LorvoTraUtils.getInstance().getUserData().getUserName();
                LorvoTraUtils.getInstance().LorvoTra_Uid = LorvoTraUtils.getInstance().getUserData().getUid();
                LorvoTraUtils.getInstance().LorvoTra_Token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                LorvoTraUtils.getInstance().isLogin = true;
                isLogin = true;
                setUserName();
                setTypeTv();

                if (h5GameName.length() > 0 && h5GameLink.length() > 0){
                    String h5Link = h5GameLink;
                    if (h5GameType == 1){
                        h5Link = h5Link + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token;
                    }else {
                        h5Link = h5GameLink;
                    }

                    jumpWeb(h5GameName, h5Link);
                }
                h5GameName = "";
                h5GameLink = "";
                h5GameType = 0;

                if (isGiftJump){
                    EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));
                    isGiftJump = false;
                }
            }

        }else if (event.message.equals("action_gotohomestep1_ui")){
            // Relays step 1 as a plain, non-sticky step 2 post.
            EventBus.getDefault().post(new ActionMsgEvent("action_gotohomestep2_ui"));
        }else if (event.message.equals("action_gotomine_tologin_ui")){
            // Removing the sticky event first stops a later registration from receiving it again
            // and repeating the login jump.
            EventBus.getDefault().removeStickyEvent(event);
            // Marks that the gift list should be refreshed once the login refresh arrives.
            isGiftJump = true;
            goToLogin();
        }else if (event.message.equals("action_bindorauth_ui")){
            // Only redraws the two status labels from the shared state.
            setTypeTv();
        }else if (event.message.equals("action_logout_login")){
            // Logout clears auto-login, the stored user info and user data, the singleton fields
            // and the local flag. idno_checks and bindPhone_check are reset before setTypeTv, so
            // both labels show the risk state instead of old values.
            DcLogUtil.d("注销操作");
            DcHttpUtil.sendEvent("click_grzx_tcdl", "event", "", "");

            AccountCache.setCanAutoLogin(false);
            DcUserModel.setLoginUserInfo(null);
            LorvoTraUtils.getInstance().setUserData(null);

            AccountCache.setCanAutoLogin(false);
            LorvoTraUtils.getInstance().LorvoTra_UserName = "";
            LorvoTraUtils.getInstance().LorvoTra_Uid = "";
            LorvoTraUtils.getInstance().LorvoTra_Token = "";
            LorvoTraUtils.getInstance().isLogin = false;

            isLogin = false;
            setUserName();
            LorvoTraUtils.idno_checks = 0;
            LorvoTraUtils.getInstance().bindPhone_check = false;

            setTypeTv();
        }
    }

    /**
     * Logs for every GameLinkEvent but acts only on action_gametomine_login_ui. It removes the
     * sticky event, saves the game to resume after login, then starts login.
     */
    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent event){
        DcLogUtil.d("onGameEvent ACTION_GAMETOMINE_LOGIN_UI");
        if (event.message.equals("action_gametomine_login_ui")){
            EventBus.getDefault().removeStickyEvent(event);
            h5GameName = event.gameName;
            h5GameLink = event.link;
            h5GameType = event.gameType;
            goToLogin();
        }
    }

    /**
     * The same login branch as the header row, without its analytics event. getFirstRegister
     * decides between the JiYan attempt and the plain phone login page.
     */
    private void goToLogin(){
        if (DcUserModel.getFirstRegister()){
            jumpPhoneLogin();
        }else {
            startActivity(LorvoTra_PhoneLoginActivity_v2.class);
        }
    }

    /**
     * Opens the game in LorvoTra_WebGameActivity2, unlike support, which uses
     * LorvoTra_WebGameActivity3.
     */
    private void jumpWeb(String name, String url){
        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity2.class);
        intent.putExtra("gamename", name);
        intent.putExtra("h5link", url);
        getActivity().startActivity(intent);
    }

    /**
     * Empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }
}
