/*
 * Hosts a four-tab home screen and drives the SDK start-up chain. onCreate builds the tabs,
 * registers on EventBus and, if init has not run yet, calls goInit. goInit checks config and the
 * phone-state permission, then calls initData, which prepares folders, the cached user and device
 * info. initData then calls sendInit, which may first wait for an oaid callback. A successful init
 * stores login settings on the LorvoTraUtils singleton and then handles deep-link data via
 * getIntentData. onResume retries a failed init and rechecks the intent. EventBus messages switch
 * tabs or refresh the mine-tab red dot.
 */
package com.lorvotra.main;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bun.miitmdid.core.JLibrary;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.x;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.onelogin.DcAppPlug_JiYan;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.adapter.FragmentTabAdapter;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.demo.DemoCentreFragment;
import com.lorvotra.hallui.gift.GiftFragment;
import com.lorvotra.hallui.main.HomeFragment;
import com.lorvotra.hallui.mine.MineFragment;
import com.lorvotra.permissions.DcPermissions;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.statusbar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页activity
 */
public class LorvoTra_Activity extends BaseActivity {


    private RelativeLayout lorvotra_homepage_rl;
    //tab切换
    private FragmentTabAdapter tabAdapter;
    /**
     * The four lists are parallel and indexed by tab: 0 is home, 1 gift, 2 demo centre and 3 mine.
     * The changeMainTab calls below depend on this order.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<FrameLayout> ll_list = new ArrayList<>();
    public ArrayList<ImageView> img_list = new ArrayList<>();
    public ArrayList<TextView> tv_list = new ArrayList<>();
    //fragment
    private HomeFragment homeFragment;
    private int type;
    //tab button
    private FrameLayout tab_linear_1, tab_linear_2, tab_linear_3, tab_linear_4;
    private ImageView tabs_linear_1_img, tabs_linear_2_img, tabs_linear_3_img, tabs_linear_4_img;
    private TextView tabs_linear_1_tv, tabs_linear_2_tv, tabs_linear_3_tv, tabs_linear_4_tv;

    /**
     * Red dot on the mine tab. It is shown when getRedPoint() is true, set here at start-up and
     * again on the action_menuredpoint_ui event.
     */
    private ImageView mine_poin;
    private Boolean isNotch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(LorvoTra_Activity.this, "lorvotra_homepage_act"));
        // This must come before goInit, because the permission checks and requests read the
        // activity back through JyslSDK.getInstance().getActivity().
        JyslSDK.getInstance().setActivity(this);
        mContext = LorvoTra_Activity.this;
        //本act加入List，用于校验finish
        LorvoTraUtils.getInstance().addActivity(this);
        //单例存储GameHall_Activity
        LorvoTraUtils.getInstance();
        LorvoTraUtils.mActLorvoTraMain = LorvoTra_Activity.this;
        initHomeView();

        // Runs before goInit so that isOaidSupport is already set when goInit chooses between
        // initData(true) and initData(false). Below API 23 it stays 0.
        if (Build.VERSION.SDK_INT >= 23) {
            try{
                // A failure here is only printed, so setOaid still runs and onCreate continues.
                JLibrary.InitEntry(this);
            }catch (Exception e){
                e.printStackTrace();
            }
            isOaidSupport = DcDeviceUtil.setOaid();
        }
        // LorvoTra_isInit is set only in sendInit's success callback. A failed init request leaves
        // it false, so the next onCreate runs goInit again.
        if (!LorvoTraUtils.getInstance().LorvoTra_isInit) {
            goInit();
        }
    }
    //初始化ui
    public void initHomeView() {
        //刘海屏友好
        lorvotra_homepage_rl = (RelativeLayout)findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "lorvotra_homepage_rl"));
        // isNotch and type are passed with their field values, false and 0, since nothing in this
        // class assigns them.
        DisplayUtils.onConfigurationChanged(this, isNotch, type, lorvotra_homepage_rl);
        //底部tabButton
        tab_linear_1 = (FrameLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tab_linear_1"));
        tabs_linear_1_img = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_1_img"));
        tabs_linear_1_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_1_tv"));

        tab_linear_2 = (FrameLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tab_linear_2"));
        tabs_linear_2_img = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_2_img"));
        tabs_linear_2_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_2_tv"));

        tab_linear_3 = (FrameLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tab_linear_3"));
        tabs_linear_3_img = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_3_img"));
        tabs_linear_3_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_3_tv"));


        tab_linear_4 = (FrameLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tab_linear_4"));
        tabs_linear_4_img = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_4_img"));
        tabs_linear_4_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "tabs_linear_4_tv"));

        mine_poin= (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_Activity.this, "mine_poin"));
        // The order of these adds fixes the tab index used by FragmentTabAdapter.
        ll_list.add(tab_linear_1);
        ll_list.add(tab_linear_2);
        ll_list.add(tab_linear_3);
        ll_list.add(tab_linear_4);

        img_list.add(tabs_linear_1_img);
        img_list.add(tabs_linear_2_img);
        img_list.add(tabs_linear_3_img);
        img_list.add(tabs_linear_4_img);

        tv_list.add(tabs_linear_1_tv);
        tv_list.add(tabs_linear_2_tv);
        tv_list.add(tabs_linear_3_tv);
        tv_list.add(tabs_linear_4_tv);

        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        fragments.add(new GiftFragment());
        fragments.add(new DemoCentreFragment());
        fragments.add(new MineFragment());


        //设置沉浸式状态栏
        StatusBarUtil.setStutatusBar(LorvoTra_Activity.this, true, 1);

        tabAdapter = new FragmentTabAdapter(this, fragments, ResourcesUtil.getViewID(this, "gamhall_main_tabcontent")
                , ll_list, img_list, tv_list);

        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(ArrayList<FrameLayout> listmap, int checkindex) {
                // Only the home tab (index 0) gets the true flag; every other tab is switched to
                // false.
                if (checkindex == 0) {
                    StatusBarUtil.setStutatusBar(LorvoTra_Activity.this, true, 1);
                } else {
                    StatusBarUtil.setStutatusBar(LorvoTra_Activity.this, false, 1);
                }
            }
        });
        tabAdapter.setOnRgsExtraOnClickListener(new FragmentTabAdapter.OnRgsExtraOnClickListener() {
            @Override
            public void OnRgsExtraOnClickListener(int rdoid) {
                super.OnRgsExtraOnClickListener(rdoid);
            }
        });

        // Paired with unregister in onDestroy. The subscriber methods touch views, so their events
        // must be posted on the main thread, because @Subscribe defaults to the posting thread.
        EventBus.getDefault().register(this);
        // 配置下载线程池
        DownloadManager.setCorePoolSize(1);
        DownloadManager.setMaxPoolSize(2);

        if(LorvoTraUtils.getInstance().getRedPoint()){
            mine_poin.setVisibility(View.VISIBLE);
        }else{
            mine_poin.setVisibility(View.GONE);
        }
    }

    /**
     * SDK初始化
     */

    public void goInit() {
        // With the default "0", or below Marshmallow, no permission is checked and initData(false)
        // runs. With any other value the saved switch decides whether READ_PHONE_STATE is checked.
        String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
        if(DcPermissions.isOverMarshmallow()&&!OPEN_CHECK_PERMISSION.equals("0")){
            //判断是否开启权限申请
            String install_sdk = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorOpenPerMission", "1");
            if(install_sdk.equals("1")){
                boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(),Manifest.permission.READ_PHONE_STATE);
                DcLogUtil.d(" 权限管理 pers = "+pers);
                if(!pers){
                    pullOnPermissionTips();
                }else if(isOaidSupport == 1){
                    initData(true);
                }else{
                    initData(false);
                }
            }else {
                initData(false);
            }
        }else{
            initData(false);
        }
    }

    /**
     * 拉取申请权限页面
     */
    private void pullOnPermissionTips(){
        // Both callbacks continue with initData(true). On denial every OPEN_CHECK_PERMISSION value
        // leads to the same call, so start-up proceeds either way.
        DcPermissions.with(JyslSDK.getInstance().getActivity())
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new DcPermissions.DcOnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        initData(true);
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
                        if(OPEN_CHECK_PERMISSION.equals("1")){
                            initData(true);
                        }else if(OPEN_CHECK_PERMISSION.equals("2")){
                            initData(true);
                        }else{
                            initData(true);
                        }
                    }
                });
    }
    /**
     * Restores local state before the network init. isOaid chooses whether sendInit waits for the
     * oaid callback.
     */
    public void initData(boolean isOaid) {
        //初始化目录
        if (AppUtil.root_SDK_PATH == null) {
            AppUtil.createFirstFolder(LorvoTra_Activity.this);
        }
        // A cached user is put on the singleton and written to file before init, so it is
        // available even if the init request fails.
        UserData user_cache_data = AccountCache.getUserInfo(LorvoTra_Activity.this);
        if (user_cache_data != null) {
            LorvoTraUtils.getInstance().setUserData(user_cache_data);
            AppUtil.saveDatatoFile(user_cache_data);
        }
        DcDeviceUtil.initDeviceInfo(LorvoTra_Activity.this);
        DcDeviceUtil.initCleanImei26();
        if(isOaid){
            // sendInit runs from the callback whatever isSupport is; the flag is only logged.
            DcDeviceUtil.setInit(new DcDeviceUtil.AppOaidListener() {
                @Override
                public void OnOaid(boolean isSupport) {
                    DcLogUtil.d("oaid isSupport="+isSupport);
                    sendInit();
                }
            });
        }else{
            sendInit();
        }

    }

    /**
     * Set by onFaile and read and cleared in onResume, so each failed init gets one retry on the
     * next resume.
     */
    private boolean initFailed = false;

    private void sendInit() {
        // A failure leaves LorvoTra_isInit false and the install flag as it was; the next
        // onResume sends init again.
        DcHttpUtil.init(new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Set before parsing, so a JSONException below still leaves init marked done.
                LorvoTraUtils.getInstance().LorvoTra_isInit = true;
                //第一步：将是否第一次安装的flag制为false
                SharePreferencesHelper.getInstance().setCommonPreferences(LorvoTra_Activity.this, 0, "PrileLorData", "PrileLorInstall", "0");
                try {
                    //第二步，解析init请求返回的数据
                    String strshow_agreement = "";
                    String strwx_app_id = "";
                    String strwx_secret = "";
                    String strqq_app_id = "";
                    String strqq_secret = "";
                    int int_wx_login = 0;
                    int int_qq_login = 0;
                    // Every key is optional, and a missing key keeps its default of "" or 0.
                    if (data.has("show_privacy")) {
                        strshow_agreement = data.getString("show_privacy");
                    }
                    PrileLorConfig.Show_Agreement = strshow_agreement;
                    //第三步，闪验开启时预取手机号
                    if (PrileLorConfig.JYSL_PLUG_SHANYAN_OPEN) {
                        ShanYanGetPhone();
                    }
                    if (data.has("wx_login")) {
                        // getInt throws for a non-numeric value. With "wx_login":"abc", the catch
                        // skips all later parsing and the assignments below, so the singleton
                        // keeps its previous login switches and app ids, yet getIntentData still
                        // runs.
                        int_wx_login = data.getInt("wx_login");
                    }
                    if (data.has("wx_app_id")) {
                        strwx_app_id = data.getString("wx_app_id");
                    }
                    if (data.has("wx_secret")) {
                        strwx_secret = data.getString("wx_secret");
                    }
                    if (data.has("qq_login")) {
                        int_qq_login = data.getInt("qq_login");
                    }
                    if (data.has("qq_app_id")) {
                        strqq_app_id = data.getString("qq_app_id");
                    }
                    if (data.has("qq_secret")) {
                        strqq_secret = data.getString("qq_secret");
                    }
                    // 密钥不写入日志，只记录是否下发
                    String log = "wx_login=" + int_wx_login + "\n" +
                            "wx_appid=" + strwx_app_id + "\n" +
                            "wx_secret=" + (strwx_secret.isEmpty() ? "" : "***") + "\n" +
                            "qq_login=" + int_qq_login + "\n" +
                            "qq_app_id=" + strqq_app_id + "\n" +
                            "qq_secret=" + (strqq_secret.isEmpty() ? "" : "***") + "\n";
                    DcLogUtil.d(log);
                    // Only the two login switches and the two app ids reach the singleton; the
                    // secrets are used solely for the emptiness check in the log.
                    LorvoTraUtils.getInstance().LorvoTra_WeiXin_OPEN = int_wx_login;
                    LorvoTraUtils.getInstance().LorvoTra_QQ_OPEN = int_qq_login;
                    LorvoTraUtils.getInstance().LorvoTra_WeiXin_APPID = strwx_app_id;
                    LorvoTraUtils.getInstance().LorvoTra_QQ_APPID = strqq_app_id;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the app ids are stored, so a deferred third-party login link can now
                // register with them.
                getIntentData();
            }
            @Override
            public void onFaile(String message) {
                DcLogUtil.d("init onFaile error=" + message);
                // No retry is scheduled here; the flag makes the next onResume resend init.
                initFailed = true;
                DcToastUtil.showToast(LorvoTra_Activity.this, "初始化失败，请检查网络");
            }
        });
    }

    /**
     * 获取intent携带的数据
     */
    private void getIntentData() {
        // Called after init success and on every onResume. Clearing the intent data below makes a
        // link act only once.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        DcLogUtil.d("intent.getData()=" + uri);
        if (uri != null) {
            //如果是三方游戏跳转进大厅，加一层标记处理
            LorvoTraUtils.getInstance().isHaveGameData = true;
            uri.getScheme();
            uri.getHost();
            uri.getPath();
            String pkg_gameid = uri.getQueryParameter("game_id"); //游戏id
            String pkg_gameid_pkg = uri.getQueryParameter("game_pkg"); // 包名
            String pkg_package_name = uri.getQueryParameter("packagename");
            String pkg_login_type = uri.getQueryParameter("loginType");
            String mMainActivity = uri.getQueryParameter("mainActivityPath");
            //如果act_page不为空则是跳转某页面
            String act_page = uri.getQueryParameter("act_page");
            DcLogUtil.d("game_sdk pkg_gameid = " + pkg_gameid);
            DcLogUtil.d("game_sdk pkg_gameid_pkg = " + pkg_gameid_pkg);
            DcLogUtil.d("game_sdk pkg_package_name = " + pkg_package_name);
            DcLogUtil.d("game_sdk pkg_login_type = " + pkg_login_type);
            DcLogUtil.d("game_sdk act_page = " + act_page);
            // A third-party login link that arrives before init is left in the intent. For
            // example, loginType=wx with no act_page returns here, and the init success callback
            // calls this method again to handle it.
            if (TextUtils.isEmpty(act_page) && !TextUtils.isEmpty(pkg_login_type) && !LorvoTraUtils.getInstance().LorvoTra_isInit) {
                return; // 三方登录等 init 下发 app id 后再处理
            }
            // Cleared before dispatch, so later resumes see a null uri and do nothing.
            intent.setData(null);
            //三方登录
            if (TextUtils.isEmpty(act_page) && !TextUtils.isEmpty(pkg_login_type) && pkg_login_type.length() > 0) {
                // Package and main-activity path are stored on the singleton for use after the
                // third-party login.
                LorvoTraUtils.getInstance().gamePackageName = pkg_package_name;
                LorvoTraUtils.getInstance().gameMainActivityPath = mMainActivity;
                thirdLogin(pkg_login_type);
            } else if (!TextUtils.isEmpty(act_page)) {
                //跳转到礼包界面。
                if (tabAdapter != null) {
                    // Any non-empty act_page opens tab 1, the gift tab, whatever its value.
                    tabAdapter.changeMainTab(1);
                }
            }
        }

    }


    /**
     * The type string comes straight from the link's loginType. The app id must be registered
     * before login is started.
     */
    private void thirdLogin(String type) {
        //第一步：注册三方授权的appid
        ThirdLoginManager.getInstance().toRegister(type, this);
        //第二步：登录授权
        ThirdLoginManager.getInstance().toLogin(type);
    }

    /**
     * 闪验获取手机号
     */

    private void ShanYanGetPhone() {
        // The plug is initialised before getPhoneInfo is called.
        DcAppPlug_JiYan.initAppPlug(this);
        DcAppPlug_JiYan.getPhoneInfo(new DcAppPlug_JiYan.JiYanCallback() {
            @Override
            public void onPhoneInfoStatus(int status, String msg) {
                // Each status callback overwrites the flag: it is true only for status 1022 and
                // false for any other status.
                if (status == 1022) {
                    //闪验预取号成功
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo=true;
                } else {
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo=false;
                }
            }

            @Override
            public void getPhone(int resultCode, SortedMap<String, String> resultDataMap) {

            }
        });

    }
    /**
     * 事件接收
     */

    @Subscribe
    public void onMessageEvent(ActionMsgEvent event) {
        // event.message must be non-null, or the equals calls throw a NullPointerException.
        DcLogUtil.d("onMessageEvent=" + event.message);
        // Message to tab: action_jumpgiftlist_refresh goes to 1, action_gotohomestep2_ui to 0 and
        // action_gotomine_ui to 3, and all three are skipped if tabAdapter is null.
        if (event.message.equals("action_jumpgiftlist_refresh")) {
            if (tabAdapter != null) {
                tabAdapter.changeMainTab(1);
            }
        } else if (event.message.equals("action_initpermission_refresh")) {
            // This reruns initData(false) without checking LorvoTra_isInit, so another init
            // request can be sent.
            initData(false);
        }else if(event.message.equals("action_gotohomestep2_ui")){
            if (tabAdapter!=null){
                tabAdapter.changeMainTab(0);
            }
        }else if(event.message.equals("action_menuredpoint_ui")){
            if(LorvoTraUtils.getInstance().getRedPoint()){
                mine_poin.setVisibility(View.VISIBLE);
            }else{
                mine_poin.setVisibility(View.GONE);
            }
        }else if(event.message.equals("action_gotomine_ui")){
            if (tabAdapter!=null){
                tabAdapter.changeMainTab(3);
                // A sticky post is kept by EventBus, so a subscriber that registers later, once
                // the mine tab shows, still gets the login request.
                EventBus.getDefault().postSticky(new ActionMsgEvent("action_gotomine_tologin_ui"));
            }
        }
    }

    @Subscribe
    public void onGameEvent(GameLinkEvent event){
        if (event.message.equals("action_gametomine_ui")){
            if(tabAdapter!=null){
                // Posted sticky before the tab switch, carrying the game's name, link and type on
                // to the mine tab's login step.
                EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui",event.gameName,event.link, event.gameType));
               tabAdapter.changeMainTab(3);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    /**
     * Re-runs the permission flow after returning from the settings page. If the permission is
     * still missing it asks again and continues with initData(true); if granted, goInit repeats
     * the full config check.
     */
    private void checkSdkPermission(){
        boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(),Manifest.permission.READ_PHONE_STATE);
        DcLogUtil.d(" 权限管理 pers = "+pers);
        if(!pers){
            DcPermissions.with(JyslSDK.getInstance().getActivity())
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .request(new DcPermissions.DcOnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            initData(true);
                        }
                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
                            if(OPEN_CHECK_PERMISSION.equals("1")){
                                initData(true);
                            }else if(OPEN_CHECK_PERMISSION.equals("2")){
                                initData(true);
                            }else{
                                initData(true);
                            }
                        }
                    });
        }else{
            goInit();
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DcLogUtil.d("权限管理页回调 requestCode="+requestCode);
        // Only request code 2121 triggers the permission recheck.
        if(requestCode==2121){
            DcLogUtil.d("权限管理页回调");
            checkSdkPermission();
        }
        // Both QQ request codes are forwarded with the fixed type "qq".
        if(requestCode == ThirdLoginManager.REQUEST_LOGIN || requestCode == ThirdLoginManager.REQUEST_APPBAR ){
            DcLogUtil.d("home onActivityResult to qq login");
            ThirdLoginManager.getInstance().onActivityResult("qq",requestCode,resultCode,data);
        }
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
        // initFailed is cleared before resending, and a new failure sets it again, so each resume
        // after a failure sends exactly one request.
        if (initFailed && !LorvoTraUtils.getInstance().LorvoTra_isInit) {
            initFailed = false;
            sendInit();
        }
        // Runs on every resume. A login link that arrives before init succeeds stays pending until
        // the init success callback runs getIntentData again.
        getIntentData();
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
        // Unregisters the subscription made in initHomeView.
        EventBus.getDefault().unregister(this);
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
     * True for 2000 ms after the first back press; a second press inside that window exits.
     */
    private boolean isExit = false;

    /**
     * 拦截手机物理按键：退出按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                DcToastUtil.showToast(this, "再按一次退出游戏大厅");
                // The Timer resets isExit on its own thread after 2000 ms and then cancels itself.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                        timer.cancel();
                    }
                }, 2000);
                // The first press is consumed and only shows the toast.
                return true;
            } else {
                //实现app切换到后台
                moveTaskToBack(true);
                //ui退出code
                LorvoTraUtils.getInstance().finishAllActivity();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Set only in onCreate on API 23 and up. goInit treats the value 1 as supported; any other
     * value means initData(false) when the permission is already granted.
     */
    private int isOaidSupport = 0;

}
