/*
 * Runs the game hall's main screen: four pages in a pager that cannot be swiped, switched by a
 * bottom navigation bar, plus the one-time startup that gathers device identifiers and calls the
 * server init. initView styles the window, runs goInit when the LorvoTraUtils singleton is not yet
 * initialised, then calls initGame to build the pager and route the launch intent. Event-driven
 * page switches go through start, which relaunches this activity with an "index" extra naming a
 * fragment class; onNewIntent maps that class to a page and a tab. A successful init stores login
 * settings in the singleton, may show an update dialog, then handles any deep link through
 * getIntentData.
 */
package com.lorvotra.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.x;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.base.FragmentPagerAdapter;
import com.prilelor.layout.NoScrollViewPager;
import com.prilelor.manager.ActivityManager;
import com.prilelor.onelogin.DcAppPlug_JiYan;
import com.prilelor.other.DoubleClickHelper;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.demo.DemoCentreFragment2;
import com.lorvotra.hallui.dialog.DcUpdateDialog;
import com.lorvotra.hallui.gift.GiftFragment2;
import com.lorvotra.hallui.main.HomeFragment2;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.permissions.DcPermissions;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.xbhy.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LorvoTra_Activity2 extends AppActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener {

    public ArrayList<BaseFragment> fragments = new ArrayList();

    /**
     * Opens the hall on the home page.
     */
    public static void start(Context context) {
        start(context, HomeFragment2.class);
    }

    /**
     * The fragment class is stored as a Serializable extra under "index", the same key onNewIntent
     * reads back. FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, because Android
     * requires it when starting an activity from outside an activity.
     */
    public static void start(Context context, Class<? extends AppFragment<?>> homeClass) {
        Intent intent = new Intent(context, LorvoTra_Activity2.class);
        intent.putExtra("index", homeClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private LinearLayout lorvotra_homepage_rl;
    /**
     * Passed to DisplayUtils.onConfigurationChanged together with type. Neither is assigned
     * anywhere in this class, so that call always receives false and 0.
     */
    private Boolean isNotch = false;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_homepage_act_v2;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

        // Registers this activity with JyslSDK first, because goInit and the permission paths
        // later fetch it back through JyslSDK.getInstance().getActivity().
        JyslSDK.getInstance().setActivity(LorvoTra_Activity2.this);


        // View IDs are looked up by resource name through ResourcesUtil rather than through R.id
        // constants.
        lorvotra_homepage_rl = findViewById(ResourcesUtil.getViewID(this, "lorvotra_homepage_rl"));
        DisplayUtils.onConfigurationChanged(LorvoTra_Activity2.this, isNotch, type, lorvotra_homepage_rl);

        vp_home_pager = findViewById(ResourcesUtil.getViewID(this, "vp_home_pager"));
        mBottomNavigationView = findViewById(ResourcesUtil.getViewID(this, "bv_home_navigation"));

        // From Lollipop on, content is laid out under the status bar and the bar colour is set to
        // 0, which is fully transparent ARGB. On KitKat only the translucent status flag is
        // available, so that flag is used instead.
        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // JLibrary.InitEntry runs before DcDeviceUtil.setOaid, and its exceptions are swallowed so
        // setOaid still runs. Below Android M, isOaidSupport stays 0, so goInit never asks
        // initData to wait for the OAID callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                JLibrary.InitEntry(LorvoTra_Activity2.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isOaidSupport = DcDeviceUtil.setOaid();
        }

        // Skips init when the singleton already records a successful init, for example when this
        // activity is recreated in the same process.
        if (!LorvoTraUtils.getInstance().LorvoTra_isInit) {
            goInit();
        }

        // initGame runs whether or not init was started or has finished, so the pages appear
        // before the server replies.
        initGame();
    }

    private NoScrollViewPager vp_home_pager;

    private BottomNavigationView mBottomNavigationView;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    public void initGame() {

        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // A null tint list makes the tab icons keep their own drawable colours.
        mBottomNavigationView.setItemIconTintList(null);

        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        Menu menu = mBottomNavigationView.getMenu();
        int smallestHeight = menu.size();
        // Each tab's view is found by its menu item id. Returning true from the long-click
        // listener consumes the press, so no long-press feedback such as a tooltip appears.
        for (int i = 0; i < smallestHeight; i++) {
            View v = mBottomNavigationView.findViewById(menu.getItem(i).getItemId());
            // Consume long presses on the tab items
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // The download pool is set to a core size of 1 and a maximum of 2 before any page can
        // start a download.
        DownloadManager.setCorePoolSize(1);
        DownloadManager.setMaxPoolSize(2);

        // The order of addFragment sets the page indices 0 to 3. onNavigationItemSelected,
        // onNewIntent, SetBottomNavigationView and showPoin's child index 3 all depend on this
        // order.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(HomeFragment2.newInstance());
        mPagerAdapter.addFragment(DemoCentreFragment2.newInstance());
        mPagerAdapter.addFragment(GiftFragment2.newInstance());
        mPagerAdapter.addFragment(MineFragment2.newInstance());

        vp_home_pager.setAdapter(mPagerAdapter);

        // Handles the launch intent as if it were new, so its "index" extra picks the first page.
        // It must come after setAdapter, because onNewIntent looks the page up in mPagerAdapter.
        onNewIntent(getIntent());

        // Registered last, once the pager exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Adds or removes a badge on the fourth tab, the Mine page. The old badge is always removed
     * first, so repeated calls with true never stack badges. This relies on child 0 of the
     * navigation view being the menu view and on the item view having two children of its own.
     */
    public void showPoin(boolean isShow) {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        BottomNavigationItemView bottomNavigationItemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(3);
        removeMenuChild(bottomNavigationItemView);
        if (isShow) {
            View painView = LayoutInflater.from(this).inflate(R.layout.lorvotra_notice_badge, bottomNavigationMenuView, false);
            painView.setTag(3);
            bottomNavigationItemView.addView(painView);
        }
    }

    /**
     * Any third child is taken to be the badge added by showPoin; only the child at index 2 is
     * removed.
     */
    private void removeMenuChild(BottomNavigationItemView item) {
        if (item.getChildCount() > 2) {
            item.removeView(item.getChildAt(2));
        }
    }

    /**
     * Maps each tab id to its page. Returning false for an unknown id tells the navigation view
     * not to show that item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_home) {
            vp_home_pager.setCurrentItem(0);
            return true;
        } else if (itemId == R.id.home_found) {
            vp_home_pager.setCurrentItem(1);
            return true;
        } else if (itemId == R.id.home_message) {
            vp_home_pager.setCurrentItem(2);
            return true;
        } else if (itemId == R.id.home_me) {
            vp_home_pager.setCurrentItem(3);
            return true;
        }
        return false;
    }

    /**
     * setIntent makes later getIntent calls, such as getIntentData in onResume, see this intent.
     * When getFragmentIndex gives -1 because the class is not one of the four pages, both the page
     * and the tab stay as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Class<? extends AppFragment<?>> fragmentClass = (Class<? extends AppFragment<?>>) getSerializable("index");
        int fragmentIndex = mPagerAdapter.getFragmentIndex(fragmentClass);
        if (fragmentIndex == -1) {
            return;
        }
        vp_home_pager.setCurrentItem(fragmentIndex);
        switch (fragmentIndex) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_found);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_message);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;
            default:
                break;
        }
    }

    /**
     * Does the same page and tab sync as onNewIntent, but for an index that is already known.
     * getIntentData uses it with 1 to open the second page for act_page links.
     */
    private void SetBottomNavigationView(int fragmentIndex) {
        if (fragmentIndex == -1) {
            return;
        }
        vp_home_pager.setCurrentItem(fragmentIndex);
        switch (fragmentIndex) {
            case 0:
                mBottomNavigationView.setSelectedItemId(R.id.menu_home);
                break;
            case 1:
                mBottomNavigationView.setSelectedItemId(R.id.home_found);
                break;
            case 2:
                mBottomNavigationView.setSelectedItemId(R.id.home_message);
                break;
            case 3:
                mBottomNavigationView.setSelectedItemId(R.id.home_me);
                break;
            default:
                break;
        }
    }


    /**
     * Set in initView from DcDeviceUtil.setOaid; only the value 1 makes goInit request the OAID
     * wait.
     */
    private int isOaidSupport = 0;

    /**
     * Set when the init request fails and cleared in onResume just before the retry, so each
     * failure leads to one retry on the next resume.
     */
    private boolean initFailed = false;

    /**
     * The choice depends on three values. The platform config OPEN_CHECK_PERMISSION defaults to
     * "0", the stored PrileLorOpenPerMission defaults to "1", and isOaidSupport comes from
     * initView. initData(true) runs only on Marshmallow or later, with the config not "0", the
     * stored value "1" and isOaidSupport == 1. For example, config "1", stored "1" and
     * isOaidSupport 0 give initData(false). The permission check result pers is only logged.
     */
    public void goInit() {

        String OPEN_CHECK_PERMISSION = PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0");
        if (DcPermissions.isOverMarshmallow() && !OPEN_CHECK_PERMISSION.equals("0")) {
            String PrileLorOpenPerMission = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorOpenPerMission", "1");
            if (PrileLorOpenPerMission.equals("1")) {
                boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE);
                DcLogUtil.d(" 权限管理 pers = " + pers);
                if (isOaidSupport == 1) {
                    initData(true);
                } else {
                    initData(false);
                }
            } else {
                initData(false);
            }
        } else {
            initData(false);
        }


    }

    /**
     * Requests READ_PHONE_STATE. Both the granted and the denied callbacks end in initData(true),
     * whatever OPEN_CHECK_PERMISSION holds.
     */
    private void pullOnPermissionTips() {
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
                        if (OPEN_CHECK_PERMISSION.equals("1")) {
                            initData(true);
                        } else if (OPEN_CHECK_PERMISSION.equals("2")) {
                            initData(true);
                        } else {
                            initData(true);
                        }
                    }
                });
    }

    /**
     * Prepares the folder and device info, then calls sendInit. With isOaid true, sendInit waits
     * until DcDeviceUtil reports OAID support through the listener; otherwise it is called at
     * once.
     */
    public void initData(boolean isOaid) {
        AppUtil.createFirstFolder(LorvoTra_Activity2.this);
        DcDeviceUtil.initDeviceInfo(LorvoTra_Activity2.this);
        DcDeviceUtil.initCleanImei26();
        if (isOaid) {
            DcDeviceUtil.setInit(new DcDeviceUtil.AppOaidListener() {
                @Override
                public void OnOaid(boolean isSupport) {
                    DcLogUtil.d("oaid isSupport=" + isSupport);
                    sendInit();
                }
            });
        } else {
            sendInit();
        }
    }

    /**
     * On success the singleton init flag is set and PrileLorInstall is stored as "0" before the
     * reply is parsed. getIntentData runs after the try block, so a deferred deep link is still
     * handled even if parsing throws a JSONException.
     */
    private void sendInit() {
        DcHttpUtil.init(new DcHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                LorvoTraUtils.getInstance().LorvoTra_isInit = true;
                SharePreferencesHelper.getInstance().setCommonPreferences(LorvoTra_Activity2.this, 0, "PrileLorData", "PrileLorInstall", "0");
                try {
                    // An absent show_privacy key leaves the agreement flag as an empty string.
                    PrileLorConfig.Show_Agreement = jsonObj.has("show_privacy") ? jsonObj.getString("show_privacy") : "";
                    ShanYanGetPhone();

                    // Each key that is absent keeps these defaults, 0 for the login switches and
                    // "" for IDs and secrets.
                    int WeiXin_OPEN = 0;
                    String WeiXin_APPID = "";
                    String WeiXin_APPSCECT = "";
                    int QQ_OPEN = 0;
                    String QQ_APPID = "";
                    String QQ_APPSCECT = "";

                    if (jsonObj.has("wx_login")) {
                        WeiXin_OPEN = jsonObj.getInt("wx_login");
                    }
                    if (jsonObj.has("wx_app_id")) {
                        WeiXin_APPID = jsonObj.getString("wx_app_id");
                    }
                    if (jsonObj.has("wx_secret")) {
                        WeiXin_APPSCECT = jsonObj.getString("wx_secret");
                    }

                    if (jsonObj.has("qq_login")) {
                        QQ_OPEN = jsonObj.getInt("qq_login");
                    }
                    if (jsonObj.has("qq_app_id")) {
                        QQ_APPID = jsonObj.getString("qq_app_id");
                    }
                    if (jsonObj.has("qq_secret")) {
                        QQ_APPSCECT = jsonObj.getString("qq_secret");
                    }

                    // Secrets are masked in the log
                    DcLogUtil.d("wx_login=" + WeiXin_OPEN
                            + "\nwx_appid=" + WeiXin_APPID
                            + "\nwx_secret=" + (WeiXin_APPSCECT.isEmpty() ? "" : "***")
                            + "\nqq_login=" + QQ_OPEN
                            + "\nqq_app_id=" + QQ_APPID
                            + "\nqq_secret=" + (QQ_APPSCECT.isEmpty() ? "" : "***")
                            + "\n"
                    );

                    // Only the on/off switches and app IDs are copied to the singleton; the
                    // secrets parsed above stay in local variables.
                    LorvoTraUtils.getInstance().LorvoTra_WeiXin_OPEN=WeiXin_OPEN;
                    LorvoTraUtils.getInstance().LorvoTra_QQ_OPEN=QQ_OPEN;
                    LorvoTraUtils.getInstance().LorvoTra_WeiXin_APPID=WeiXin_APPID;
                    LorvoTraUtils.getInstance().LorvoTra_QQ_APPID=QQ_APPID;

                    String url = "";
                    int update_type = 0;
                    String update_desc = "";
                    String update_version = "";
                    String update_size = "";

                    // When "update" is absent, an empty object is used instead, so every has check
                    // below is false and url stays empty.
                    JSONObject update = new JSONObject();
                    if (jsonObj.has("update")) {
                        update = jsonObj.getJSONObject("update");
                    }
                    if (update.has("update_url")) {
                        url = update.getString("update_url");
                    }
                    if (update.has("update_type")) {
                        update_type = update.getInt("update_type");
                    }
                    if (update.has("content")) {
                        update_desc = update.getString("content");
                    }
                    if (update.has("ver")) {
                        update_version = update.getString("ver");
                    }
                    if (update.has("size")) {
                        update_size = update.getString("size");
                    }

                    // The update dialog appears only when an update URL was sent. "M" is appended
                    // to the size, so a size of "35" is shown as "35M".
                    if (url.length() > 0) {
                        new DcUpdateDialog.Builder(LorvoTra_Activity2.this)
                                .CheckUpdate(update_type, url,update_desc, update_size + "M")
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getIntentData();
            }

            // Records the failure so onResume retries sendInit, and tells the user to check the
            // network.
            @Override
            public void onFaile(String error) {
                DcLogUtil.d("init onFaile error=" + error);
                initFailed = true;
                DcToastUtil.showToast(LorvoTra_Activity2.this, "初始化失败，请检查网络");
            }
        });
    }

    /**
     * A status code of 1022 sets ShanYan_getPhoneInfo to true and any other code sets it to false.
     * The getPhone callback is left empty here.
     */
    private void ShanYanGetPhone() {
        DcAppPlug_JiYan.initAppPlug(this);
        DcAppPlug_JiYan.getPhoneInfo(new DcAppPlug_JiYan.JiYanCallback() {
            @Override
            public void onPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo = true;
                } else {
                    LorvoTraUtils.getInstance().ShanYan_getPhoneInfo = false;
                }
            }

            @Override
            public void getPhone(int code, SortedMap<String, String> t) {

            }
        });
    }

    /**
     * Navigation messages go through start, which relaunches this activity with the target page's
     * class. vp_home_pager is checked first because initView assigns it.
     */
    @Subscribe
    public void onMessageEvent(ActionMsgEvent msg) {
        DcLogUtil.d("onMessageEvent=" + msg.message);
        if (msg.message.equals("action_jumpgiftlist_refresh")) {
            if (vp_home_pager != null) {
                start(getContext(), GiftFragment2.class);
            }
        } else if (msg.message.equals("action_initpermission_refresh")) {
            // Runs init again without waiting for OAID.
            initData(false);
        } else if (msg.message.equals("action_gotohomestep2_ui")) {
            if (vp_home_pager != null) {
                start(getContext(), HomeFragment2.class);
            }
        } else if (msg.message.equals("action_menuredpoint_ui")) {
            // Shows or removes the Mine badge according to the red-point state held in the
            // singleton.
            if (LorvoTraUtils.getInstance().getRedPoint()) {
                showPoin(true);
            } else {
                showPoin(false);
            }
        } else if (msg.message.equals("action_gotomine_ui")) {
            if (vp_home_pager != null) {
                start(getContext(), MineFragment2.class);
                // Posted as sticky after start, so a subscriber that registers later, such as the
                // Mine page, still receives it.
                EventBus.getDefault().postSticky(new ActionMsgEvent("action_gotomine_tologin_ui"));
            }
        }
    }

    /**
     * Opens the Mine page and forwards the game name, link and type in a sticky event for the
     * login step there.
     */
    @Subscribe
    public void onGameEvent(GameLinkEvent msg) {
        if (msg.message.equals("action_gametomine_ui")) {
            if (vp_home_pager != null) {
                start(getContext(), MineFragment2.class);
                EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_login_ui", msg.gameName, msg.link, msg.gameType));
            }
        }
    }

    /**
     * Reached from onActivityResult with request code 2121. If READ_PHONE_STATE is missing, it is
     * requested, and both outcomes call initData(true). If it is already granted, goInit evaluates
     * the config and stored values again.
     */
    private void checkSdkPermission() {
        boolean pers = DcPermissions.isGrantedPermission(JyslSDK.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE);
        DcLogUtil.d(" 权限管理 pers = " + pers);
        if (!pers) {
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
                            if (OPEN_CHECK_PERMISSION.equals("1")) {
                                initData(true);
                            } else if (OPEN_CHECK_PERMISSION.equals("2")) {
                                initData(true);
                            } else {
                                initData(true);
                            }
                        }
                    });
        } else {
            goInit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DcLogUtil.d("权限管理页回调 requestCode=" + requestCode);
        // Request code 2121 leads back into the permission check.
        if (requestCode == 2121) {
            DcLogUtil.d("权限管理页回调");
            checkSdkPermission();
        }
        // Results for both third-party login request codes are passed to ThirdLoginManager under
        // the "qq" key.
        if (requestCode == ThirdLoginManager.REQUEST_LOGIN || requestCode == ThirdLoginManager.REQUEST_APPBAR) {
            DcLogUtil.d("home onActivityResult to qq login");
            ThirdLoginManager.getInstance().onActivityResult("qq", requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears initFailed before retrying, so a new failure sets it again and the next resume
        // retries once more.
        if (initFailed && !LorvoTraUtils.getInstance().LorvoTra_isInit) {
            initFailed = false;
            sendInit();
        }
        // Runs on every resume, so a deep link that arrives by onNewIntent or that was deferred
        // earlier is handled here.
        getIntentData();
    }

    /**
     * When the intent carries data, isHaveGameData is set and the query parameters are read. A
     * link with loginType but no act_page is left on the intent until init succeeds, then handled
     * from sendInit or a later resume. Every other link is cleared from the intent, so it is
     * handled only once. For example, loginType=x before init returns early; after init the same
     * link calls thirdLogin("x"). Any non-empty act_page opens page 1, whatever loginType holds.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        DcLogUtil.d("intent.getData()=" + data);

        if (data != null) {
            LorvoTraUtils.getInstance().isHaveGameData=true;

            String scheme = data.getScheme();
            String host = data.getHost();
            String path = data.getPath();

            String pkg_gameid = data.getQueryParameter("game_id");
            String pkg_gameid_pkg = data.getQueryParameter("game_pkg");
            String pkg_package_name = data.getQueryParameter("packagename");//游戏包名
            String pkg_login_type = data.getQueryParameter("loginType");
            String pkg_main_activity_path = data.getQueryParameter("mainActivityPath");//游戏mainactivity
            String act_page = data.getQueryParameter("act_page");

            DcLogUtil.d("game_sdk pkg_gameid = " + pkg_gameid);
            DcLogUtil.d("game_sdk pkg_gameid_pkg = " + pkg_gameid_pkg);
            DcLogUtil.d("game_sdk pkg_package_name = " + pkg_package_name);
            DcLogUtil.d("game_sdk pkg_login_type = " + pkg_login_type);
            DcLogUtil.d("game_sdk act_page = " + act_page);

            boolean noActPage = act_page == null || act_page.isEmpty();
            if (noActPage && pkg_login_type != null && !pkg_login_type.isEmpty() && !LorvoTraUtils.getInstance().LorvoTra_isInit) {
                return; // 三方登录等 init 下发 app id 后再处理
            }
            intent.setData(null);

            if (noActPage && pkg_login_type != null && !pkg_login_type.isEmpty() && pkg_login_type.length() > 0) {
                // Stores the calling game's package and main activity path in the singleton before
                // login starts.
                LorvoTraUtils.getInstance().gamePackageName = pkg_package_name;
                LorvoTraUtils.getInstance().gameMainActivityPath = pkg_main_activity_path;
                thirdLogin(pkg_login_type);
            } else if (!noActPage) {
                if (vp_home_pager!=null){
                    SetBottomNavigationView(1);
                }
            }
        }
    }

    /**
     * Registers the login type with this activity before starting the login.
     */
    private void thirdLogin(String type) {
        ThirdLoginManager.getInstance().toRegister(type, LorvoTra_Activity2.this);
        ThirdLoginManager.getInstance().toLogin(type);
    }

    /**
     * Detaches the adapter and the tab listener, and unregisters the EventBus subscription made in
     * initGame.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vp_home_pager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);

        EventBus.getDefault().unregister(this);
    }

    /**
     * The first press only shows a toast. A second press soon enough, as judged by
     * DoubleClickHelper, moves the task to the back, then finishes all tracked activities 300 ms
     * later. super is not called because the default back handling is replaced.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        if (!DoubleClickHelper.isOnDoubleClick()) {
            DcToastUtil.showToast(LorvoTra_Activity2.this, "再按一次退出游戏大厅");
            return;
        }

        moveTaskToBack(false);
        postDelayed(() -> ActivityManager.getInstance().finishAllActivities(), 300);
    }
}
