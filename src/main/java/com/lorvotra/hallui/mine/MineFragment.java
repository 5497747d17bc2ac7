/*
 * Renders the personal-center screen and drives its login state. It shows either the logged-in
 * name, UID and logout row or a go-to-login prompt, plus labels for identity verification and
 * phone binding, and sends each menu row to its screen or to login. Login state lives in the
 * LorvoTraUtils singleton; the local isLogin flag mirrors it and gates every row except customer
 * service. On view creation a cached account may be logged in silently by password or by token,
 * and each login request writes the same singleton fields from the server reply. EventBus events
 * link this screen to login elsewhere: login requests are remembered, then resumed when a
 * login-refresh event arrives, which is why the register in init must be paired with the
 * unregister in onDestroyView.
 */
package com.lorvotra.hallui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lorvotra.basewx.WXManager;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.auth.LorvoTra_UserAuthActivity;
import com.lorvotra.hallui.mine.bind.LorvoTra_BindPhoneActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.hallui.mine.mygift.LorvoTra_MyGiftActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.hallui.mine.pw.change.LorvoTra_ChangePwActivity;
import com.lorvotra.hallui.mine.wallet.LorvoTra_WalletActivity;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Local copy of the login state that the click handlers read; it must be set before
     * setUserName is called, because that method branches on it.
     */
    boolean isLogin = false;

    TextView lorvotra_mine_userauth_type_tv;
    TextView lorvotra_mine_bind_type_tv;
    RelativeLayout rect_head;
    RelativeLayout rect0;
    ImageView lorvotra_img_head;
    TextView lorvotra_username_tv;
    TextView lorvotra_uid_tv;
    TextView lorvotra_gologin_tv;
    RelativeLayout rect1;
    RelativeLayout rect2;
    RelativeLayout rect3;
    RelativeLayout rect4;
    RelativeLayout rect5;
    RelativeLayout rect6;
    ImageView mine_signin_redpoin;
    LinearLayout lorvotra_mine_logout;

    /**
     * Set when another screen asks this one to log in on the way to the gift list; the next
     * login-refresh event consumes it by posting the gift-list jump and resetting it.
     */
    private boolean isGiftJump = false;
    /**
     * Name and link of an H5 game waiting on login, filled by onGameEvent; both must be non-empty
     * for the game to open after the login-refresh event, and both are cleared afterwards.
     */
    private String h5GameName = "";
    private String h5GameLink = "";
    private int h5GameType = 0;//1 时链接需附带 sdk_token

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by its resource name through ResourcesUtil, so the layout file
        // must keep this exact name.
        return ResourcesUtil.getLayoutId(getActivity(), "lorvotra_mine_fragment");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        rect_head = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect_head"));
        rect0 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect0"));
        lorvotra_img_head = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_img_head"));
        lorvotra_username_tv = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_username_tv"));
        lorvotra_uid_tv = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_uid_tv"));
        lorvotra_gologin_tv = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_gologin_tv"));

        lorvotra_mine_userauth_type_tv = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_userauth_type_tv"));
        lorvotra_mine_bind_type_tv = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_bind_type_tv"));
        lorvotra_mine_userauth_type_tv.setVisibility(View.VISIBLE);
        lorvotra_mine_bind_type_tv.setVisibility(View.VISIBLE);

        rect1 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect1"));
        rect2 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect2"));
        rect3 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect3"));
        rect4 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect4"));
        rect5 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect5"));
        rect6 = view.findViewById(ResourcesUtil.getViewID(getActivity(), "rect6"));
        mine_signin_redpoin = view.findViewById(ResourcesUtil.getViewID(getActivity(), "mine_signin_redpoin"));
        // The sign-in red dot follows the flag in the shared singleton; tapping the daily sign-in
        // row clears it both there and here.
        if (LorvoTraUtils.getInstance().getRedPoint() == false) {
            mine_signin_redpoin.setVisibility(View.GONE);
        } else {
            mine_signin_redpoin.setVisibility(View.VISIBLE);
        }
        lorvotra_mine_logout = view.findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_logout"));

        init();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in init; init runs on every view creation, and EventBus refuses to
        // register the same object twice, so without this the next view creation would fail.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for events first, so sticky events already posted, such as a game's login request,
     * reach the handlers below at once. If the singleton already holds a login, the header is
     * filled directly; otherwise a silent login from the cached account is tried, and its reply
     * fills the header later.
     */
    private void init() {
        EventBus.getDefault().register(this);
        if (LorvoTraUtils.getInstance().isLogin) {
            isLogin = true;
            lorvotra_gologin_tv.setVisibility(View.GONE);
            lorvotra_username_tv.setVisibility(View.VISIBLE);
            lorvotra_uid_tv.setVisibility(View.VISIBLE);
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_uid_tv.setText("UID: " + LorvoTraUtils.getInstance().LorvoTra_Uid);
            lorvotra_img_head.setBackgroundResource(ResourcesUtil.getDrawableId(getActivity(), "lorvotra_mine_head_bg_islogin"));
            lorvotra_mine_logout.setVisibility(View.VISIBLE);
        } else {
            initLoginData();
        }

        setTypeTv();
        setListener();
    }

    /**
     * Maps idno_checks to the verification label. The values 1, 2 and 3 each get their own text
     * and a dark gray color. Any other value, including the 0 set on logout or returned by optInt
     * when id_check is missing, shows the not-verified text and keeps the current color. The
     * binding label depends on bindPhone_check alone.
     */
    final void setTypeTv() {
        if (LorvoTraUtils.getInstance().idno_checks == 1) {
            lorvotra_mine_userauth_type_tv.setText("已认证");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        } else if (LorvoTraUtils.getInstance().idno_checks == 2) {
            lorvotra_mine_userauth_type_tv.setText("认证中");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        } else if (LorvoTraUtils.getInstance().idno_checks == 3) {
            lorvotra_mine_userauth_type_tv.setText("认证失败");
            lorvotra_mine_userauth_type_tv.setTextColor(ResourcesUtil.getColorState(getActivity(), "prilelor_gray_text_333333"));
        } else {
            lorvotra_mine_userauth_type_tv.setText("未认证");
        }
        if (LorvoTraUtils.getInstance().bindPhone_check) {
            lorvotra_mine_bind_type_tv.setText("已绑定");
        } else {
            lorvotra_mine_bind_type_tv.setText("未绑定");
        }
    }

    /**
     * Runs only when nobody is logged in and auto login is still allowed. It reads and filters the
     * cached accounts and uses the first one. User type "2" logs in by token with an empty type.
     * Otherwise login types "2", "3" and "4" log in by token, passing the type only for "3" and
     * "4": type "3" gives loginTokenData(uid, token, "3"). Anything else logs in with the stored
     * username and password.
     */
    private void initLoginData() {
        if (LorvoTraUtils.getInstance().isLogin == false && AccountCache.getCanAutoLogin() == true) {
            try {
                // Defaults to "0" so that, with no cached account, the user-type test cannot
                // choose the token branch.
                String u_type = "0";
                ArrayList<UserData> dataList = AppUtil.getAllUserData(getActivity());
                dataList = AppUtil.getFilterUserData(dataList);
                if (dataList.size() > 0) {
                    u_type = dataList.get(0).getUser_type();
                }
                String lgType = dataList.get(0).getLogin_type();
                if (u_type.equals("2")) {
                    String uuid = dataList.get(0).getUserUid();
                    String sdkToken = dataList.get(0).getSdkToken();
                    // A token login starts only when a non-empty token is stored; otherwise
                    // nothing is sent and the header stays logged out.
                    if (sdkToken != null && sdkToken.length() > 0) {
                        loginTokenData(uuid, sdkToken, "");
                    }
                } else if (lgType.equals("2") || lgType.equals("3") || lgType.equals("4")) {
                    String uuid = dataList.get(0).getUserUid();
                    String sdkToken = dataList.get(0).getSdkToken();
                    if (sdkToken != null && sdkToken.length() > 0) {
                        if (lgType.equals("2")) {
                            loginTokenData(uuid, sdkToken, "");
                        } else {
                            loginTokenData(uuid, sdkToken, lgType);
                        }
                    }
                } else {
                    String uname = dataList.get(0).getPassport();
                    String pwd = dataList.get(0).getPassword();
                    // Only a mask is logged, never the password itself.
                    DcLogUtil.d("password==" + (pwd != null && pwd.length() > 0 ? "******" : ""));
                    loginData(uname, pwd);
                }

            } catch (Exception e) {
                AccountCache.setCanAutoLogin(false);
                e.printStackTrace();
            }
        }
    }

    private void thirdLogin(String type) {
        ThirdLoginManager.getInstance().toRegister(type, getActivity());
        ThirdLoginManager.getInstance().toLogin(type);
    }

    /**
     * Redraws the header from isLogin. When logged in it shows the name, "UID: " plus the uid, the
     * logout row and the logged-in avatar background. When logged out it hides and empties both
     * texts, hides the logout row and shows the login prompt and the default avatar.
     */
    final void setUserName() {
        if (isLogin) {
            lorvotra_gologin_tv.setVisibility(View.GONE);

            lorvotra_username_tv.setVisibility(View.VISIBLE);
            lorvotra_uid_tv.setVisibility(View.VISIBLE);
            lorvotra_username_tv.setText(LorvoTraUtils.getInstance().LorvoTra_UserName);
            lorvotra_uid_tv.setText("UID: " + LorvoTraUtils.getInstance().LorvoTra_Uid);
            lorvotra_mine_logout.setVisibility(View.VISIBLE);
            lorvotra_img_head.setBackgroundResource(ResourcesUtil.getDrawableId(getActivity(), "lorvotra_mine_head_bg_islogin"));
        } else {
            lorvotra_gologin_tv.setVisibility(View.VISIBLE);
            lorvotra_username_tv.setVisibility(View.GONE);
            lorvotra_uid_tv.setVisibility(View.GONE);
            lorvotra_username_tv.setText("");
            lorvotra_uid_tv.setText("");
            lorvotra_mine_logout.setVisibility(View.GONE);
            lorvotra_img_head.setBackgroundResource(ResourcesUtil.getDrawableId(getActivity(), "lorvotra_mine_head_bg_unload"));
        }
    }

    @SingleClick
    private void setListener() {
        lorvotra_gologin_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the prompt while logged in only writes a log line; otherwise it reports
                // the click event and takes the same route as goToLogin.
                if (isLogin == false) {
                    DcHttpUtil.sendEvent("click_grzx_djdl", "event", "", "");
                    boolean isFirstLogin = DcUserModel.getFirstRegister();
                    DcLogUtil.d("未登录 " + isFirstLogin);
                    if (isFirstLogin) {
                        jumpPhoneLogin();
                    } else {
                        Intent intent = new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    DcLogUtil.d("已登录");
                }
            }
        });

        lorvotra_mine_logout.setOnClickListener(new View.OnClickListener() {
            // Logout clears the stored user, the singleton's name, uid, token and flag, and turns
            // auto login off, so the next view creation does not log back in silently.
            @Override
            public void onClick(View v) {
                DcLogUtil.d("注销操作");
                DcHttpUtil.sendEvent("click_grzx_tcdl", "event", "", "");
                AccountCache.setCanAutoLogin(false);
                DcUserModel.setLoginUserInfo(null);
                LorvoTraUtils.getInstance().setUserData(null);
                AccountCache.setCanAutoLogin(false);
                lorvotra_mine_logout.setVisibility(View.GONE);
                LorvoTraUtils.getInstance().LorvoTra_UserName = "";
                LorvoTraUtils.getInstance().LorvoTra_Uid = "";
                LorvoTraUtils.getInstance().LorvoTra_Token = "";
                LorvoTraUtils.getInstance().isLogin = false;
                // The local flag must be reset before setUserName, which reads it to choose the
                // logged-out layout.
                isLogin = false;
                setUserName();

                // Verification and binding are reset to their defaults before setTypeTv, so the
                // labels show not-verified and not-bound.
                LorvoTraUtils.idno_checks = 0;
                LorvoTraUtils.getInstance().bindPhone_check = false;
                setTypeTv();
            }
        });
        rect0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击我的礼包");
                try {
                    WXManager.getInstance(getActivity()).setWxAppId(LorvoTraUtils.getInstance().LorvoTra_WeiXin_APPID);
                    WXManager.getInstance(getActivity()).registerApp();

                    JSONObject wechatParam = new JSONObject();
                    wechatParam.put("uid", "test");
                    wechatParam.put("ad_code", "test");

                    String mchannelId = DcHttp.getChannelId();
                    String[] splitArr = mchannelId.split("_");
                    if (splitArr.length > 6) {
                        String center = splitArr[3];
                        String hlds = splitArr[6];
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This row and the rows below share one pattern: with a login they report a click
                // event and open their screen, and without one they go through goToLogin.
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_wdlb", "event", "", "");
                    Intent intent = new Intent(getActivity(), LorvoTra_MyGiftActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });
        rect1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击修改密码");
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_xgmm", "event", "", "");
                    Intent intent = new Intent(getActivity(), LorvoTra_ChangePwActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });

        rect2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击绑定手机");
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_bdsj", "event", "", "");
                    Intent intent = new Intent(getActivity(), LorvoTra_BindPhoneActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });

        rect3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击实名认证");
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_smrz", "event", "", "");
                    Intent intent = new Intent(getActivity(), LorvoTra_UserAuthActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });
        rect4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击联系客服");
                // Customer service is the only row that needs no login; myCustomer builds the page
                // with empty credentials when no user is stored.
                DcHttpUtil.sendEvent("click_grzx_lxkf", "event", "", "");
                myCustomer();
            }
        });
        rect5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击每日签到");
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_mrqd", "event", "", "");
                    // Clears the red dot in the singleton and in this view, and posts an event so
                    // other listeners can clear their menu red dot too.
                    LorvoTraUtils.getInstance().setRedPoint(false);
                    mine_signin_redpoin.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ActionMsgEvent("action_menuredpoint_ui"));
                    Intent intent = new Intent(getActivity(), LorvoTra_RewardPointsActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });
        rect6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击我的钱包");
                if (isLogin) {
                    DcHttpUtil.sendEvent("click_grzx_wdqb", "event", "", "");
                    Intent intent = new Intent(getActivity(), LorvoTra_WalletActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    goToLogin();
                }
            }
        });

    }

    /**
     * Chooses the login route. When DcUserModel.getFirstRegister is true, jumpPhoneLogin may try
     * the quick phone flow first; otherwise the phone login screen opens directly.
     */
    final void goToLogin() {
        boolean isFirstLogin = DcUserModel.getFirstRegister();
        if (isFirstLogin) {
            jumpPhoneLogin();
        } else {
            Intent intent = new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Takes uid and token from the stored login user when there is one, else sends empty strings.
     * DcHttp.SdkOpenUrl builds the "kefu" page URL, which opens in LorvoTra_WebGameActivity3 under
     * the extras "gamename" and "h5link".
     */
    public void myCustomer() {

        String uid = "";
        String token = "";
        DcUserInfo loginUserInfo = DcUserModel.getLoginUserInfo();
        if (loginUserInfo != null) {
            uid = loginUserInfo.getUserId();
            token = loginUserInfo.getSdkToken();
        }

        String url = DcHttp.SdkOpenUrl(uid, token, "kefu");
        DcLogUtil.d("客服中心: " + url);
        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", "客服中心");
        intent.putExtra("h5link", url);
        getActivity().startActivity(intent);
    }


    /**
     * Password login: POSTs username and password to DcHttp.SDK_LOGIN. On success it fills the
     * singleton from the reply and redraws the header and labels. It then passes the reply and the
     * password to DcUserModel.parseSuccessLogin with an empty type and false as the last flag.
     */
    private void loginData(String uname_str, String pwd_str) {

        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("username", uname_str);
        map.put("password", pwd_str);

        // The signature is computed over the sorted parameters before "sign" itself is added;
        // adding it earlier would put the sign value into its own input.
        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);

        doPostRequest(getActivity(), DcHttp.SDK_LOGIN, map, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = json.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = json.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = json.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String idcheck_type = json.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = idcheck_type;
                String bindcheck = json.optString("bind_phone");
                String bindcheck_type = json.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bindcheck_type;
                // Only "0" and "1" change the binding flag; any other or missing value keeps the
                // previous state.
                if (bindcheck.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bindcheck.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                // optInt gives 0 when id_check is missing, and setTypeTv shows 0 as not verified.
                LorvoTraUtils.idno_checks = json.optInt("id_check");

                setUserName();
                setTypeTv();

                DcUserModel.parseSuccessLogin(getActivity(), json, pwd_str, "", false);
            }

            @Override
            public void onSuccess(JSONArray json) {
            }

            @Override
            public void onFail(JSONObject json) {
                // A failed login only clears the singleton flag; the header keeps its previous
                // state, and the server message arrives through onMessage as a toast.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Token login uses the same signing and reply handling as loginData, but sends user_id and
     * sdk_token as a GET to DcHttp.SDK_TOKENLOGIN. It passes the token and the given type to
     * parseSuccessLogin with true as the last flag.
     */
    private void loginTokenData(String uid_str, String token_str, String type) {
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("user_id", uid_str);
        map.put("sdk_token", token_str);

        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);

        doGetRequest(getActivity(), DcHttp.SDK_TOKENLOGIN, map, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = json.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = json.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = json.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String idcheck_type = json.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = idcheck_type;
                String bindcheck = json.optString("bind_phone");
                String bindcheck_type = json.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bindcheck_type;
                if (bindcheck.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bindcheck.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                LorvoTraUtils.idno_checks = json.optInt("id_check");

                setUserName();
                setTypeTv();

                DcUserModel.parseSuccessLogin(getActivity(), json, token_str, type, true);
            }

            @Override
            public void onSuccess(JSONArray json) {
            }

            @Override
            public void onFail(JSONObject json) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles four message strings. "action_logindata_refresh" copies name, uid and token from the
     * singleton's user data, sets both login flags, redraws, then resumes a pending game or gift
     * jump; it does nothing when no user data is stored. "action_gotohomestep1_ui" is answered
     * with "action_gotohomestep2_ui". "action_gotomine_tologin_ui" records a gift jump and starts
     * login. "action_bindorauth_ui" only redraws the labels.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent event) {//接收
        if (event.message.equals("action_logindata_refresh")) {
            if (LorvoTraUtils.getInstance().getUserData() != null) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = LorvoTraUtils.getInstance().getUserData().getUserName();
                LorvoTraUtils.getInstance().LorvoTra_Uid = LorvoTraUtils.getInstance().getUserData().getUid();
                LorvoTraUtils.getInstance().LorvoTra_Token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
                LorvoTraUtils.getInstance().isLogin = true;
                isLogin = true;
                setUserName();

                setTypeTv();

                // A game that was waiting on login opens now. With type 1 the new token is
                // appended: link "game?id=5" with token "abc" gives "game?id=5&sdk_token=abc".
                // Because "&" is used, the stored link must already carry a query string.
                if (h5GameName.length() > 0 && h5GameLink.length() > 0) {
                    String goodWebLink = "";
                    if (h5GameType == 1) {
                        goodWebLink = h5GameLink + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token;
                    } else {
                        goodWebLink = h5GameLink;
                    }
                    jumpWeb(h5GameName, goodWebLink);
                }
                // The pending game is cleared after every refresh that finds user data, so it
                // opens at most once.
                h5GameName = "";
                h5GameLink = "";
                h5GameType = 0;

                if (isGiftJump) {
                    EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));//登录后跳转到礼包页面
                    isGiftJump = false;
                }

            }
        } else if (event.message.equals("action_gotohomestep1_ui")) {
            EventBus.getDefault().post(new ActionMsgEvent("action_gotohomestep2_ui"));
        } else if (event.message.equals("action_gotomine_tologin_ui")) {
            // The sticky event is removed before acting on it; otherwise the next registration of
            // this fragment would receive it again and restart login.
            EventBus.getDefault().removeStickyEvent(event);
            isGiftJump = true;
            goToLogin();
        } else if (event.message.equals("action_bindorauth_ui")) {
            setTypeTv();
        }
    }

    /**
     * 接收游戏要求登录的事件，记录游戏信息后跳转登录
     */
    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent event) {
        //接收
        DcLogUtil.d("onGameEvent ACTION_GAMETOMINE_LOGIN_UI");
        // Only "action_gametomine_login_ui" is handled. The sticky event is dropped so it acts
        // once, the game's name, link and type are stored for the login-refresh handler, and login
        // starts.
        if (event.message.equals("action_gametomine_login_ui")) {
            EventBus.getDefault().removeStickyEvent(event);
            h5GameName = event.gameName;
            h5GameLink = event.link;
            h5GameType = event.gameType;

            goToLogin();
        }
    }

    /**
     * When ShanYan_getPhoneInfo is set, DcAppPlug_JiYan.openLoginAuth runs first and reports back
     * through the two callback methods below; otherwise the phone login screen opens at once.
     */
    final void jumpPhoneLogin() {
        if (LorvoTraUtils.getInstance().ShanYan_getPhoneInfo == true) {
            DcLogUtil.d("闪验开始");
            DcAppPlug_JiYan.openLoginAuth(getActivity(), new DcAppPlug_JiYan.JiYanCallback() {
                @Override
                public void onPhoneInfoStatus(int status, String result) {
                    // Status 1006 opens the manual phone login screen; any other status is only
                    // logged.
                    if (status == 1006) {
                        Intent intent = new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class);
                        startActivity(intent);
                    } else {
                        DcLogUtil.d("闪验 msg = " + result);
                    }
                }

                @Override
                public void getPhone(int code, SortedMap<String, String> data) {
                    // Code 200 hands the collected data to shanYanLogin; any other code falls back
                    // to the manual phone login screen.
                    if (code == 200) {
                        shanYanLogin(data);
                    } else {
                        DcLogUtil.d("免密登录失败");
                        Intent intent = new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class));
        }
    }

    /**
     * Merges the callback data into the base parameters, so data keys replace base keys with the
     * same name; a null map leaves only the base parameters. The result is sent as a signed GET to
     * DcHttp.SDK_JiYanLogin. On success the singleton is filled as in the other logins, and the
     * new token goes to parseSuccessLogin.
     */
    private void shanYanLogin(SortedMap<String, String> data) {
        SortedMap<String, String> map = DcHttp.mapParam();
        if (data != null) {
            map.putAll(data);
        }
        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);
        doGetRequest(getActivity(), DcHttp.SDK_JiYanLogin, map, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String idcheck_type = data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = idcheck_type;
                String bindcheck = data.optString("bind_phone");
                String bindcheck_type = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = bindcheck_type;
                if (bindcheck.equals("0")) {
                    LorvoTraUtils.getInstance().bindPhone_check = false;
                } else if (bindcheck.equals("1")) {
                    LorvoTraUtils.getInstance().bindPhone_check = true;
                }
                LorvoTraUtils.idno_checks = data.optInt("id_check");

                DcUserModel.parseSuccessLogin(getActivity(), data, LorvoTraUtils.getInstance().LorvoTra_Token, "", true);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {

            }

            @Override
            public void onFail(JSONObject data) {
                LorvoTraUtils.getInstance().isLogin = false;

                // A failed quick login falls back to the manual phone login screen instead of
                // leaving the user on this page.
                Intent intent = new Intent(getActivity(), LorvoTra_PhoneLoginActivity_v2.class);
                startActivity(intent);
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens an H5 game in LorvoTra_WebGameActivity2 with the same "gamename" and "h5link" extras
     * that the customer-service page uses.
     */
    private void jumpWeb(String gamename, String h5link) {
        Intent intent2 = new Intent(getActivity(), LorvoTra_WebGameActivity2.class);
        intent2.putExtra("gamename", gamename);
        intent2.putExtra("h5link", h5link);
        getActivity().startActivity(intent2);
    }
}
