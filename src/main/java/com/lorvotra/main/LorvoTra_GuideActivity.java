/*
 * Entry screen that sends startup analytics and then routes to the next screen. initView styles
 * the status bar by API level, and initData starts the GetResServer service, reports a start_app
 * event on first launch and posts a delayed message to handler. If the privacy_page preference is
 * still "0", message 1 shows the privacy dialog, which may first request READ_PHONE_STATE.
 * Otherwise message 0 routes directly. Every path ends the same way: the splash screen opens when
 * the stored splash version differs from the package version name, LorvoTra_Activity2 opens
 * otherwise, and this activity finishes.
 */
package com.lorvotra.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.utils.x;
import com.prilelor.base.BaseActivity;
import com.lorvotra.hallui.GetResServer;
import com.lorvotra.hallui.dialog.PrivacyPageDialog;
import com.lorvotra.permissions.DcPermissions;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.util.List;

public class LorvoTra_GuideActivity extends BaseActivity {

    /**
     * Left empty so that back does nothing while the screen waits to route.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void initView() {
        // API 21 and later draw under a transparent status bar, API 19–20 use a translucent status
        // bar, and older versions keep the default.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The show_kpy event is sent every time this screen is created.
        DcHttpUtil.sendEvent("show_kpy", "event", "", "");
    }

    @Override
    protected void initData() {
        AppUtil.createFirstFolder(this);
        // The service is started independently of this screen's routing.
        Intent intentr = new Intent(this,GetResServer.class);
        startService(intentr);

        DcHttp.readAdChannel();
        // The flag defaults to "1", so start_app with the device id is sent only until the flag is
        // stored as "0".
        String str = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorFirstStartApp", "1");
        if (str.equals("1")) {
            DcHttpUtil.sendEvent("start_app", "event", DcDeviceUtil.getGUIDDeviceId(), str);
            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorFirstStartApp", "0");
        }

        // An unset or "0" privacy_page shows the privacy dialog after 500 ms (message 1); any
        // other value routes after 2000 ms (message 0).
        if (SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "hall_version", "privacy_page", "0").equals("0")) {
            handler.sendEmptyMessageDelayed(1, 500);
        } else {
            handler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_guide_act;
    }

    @Override
    protected void initActivity() {
        if (!isTaskRoot()) {//判断该Activity是不是任务空间的源Activity,“非”也就是说是被系统重新实例化出来
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;//finish()之后该活动会继续执行后面的代码，加return避免继续执行
                }
            }
        }
        // Base setup runs only when this instance was not finished above.
        super.initActivity();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    @Deprecated
    protected void onDestroy() {
        // Pending delayed messages are dropped so that routing cannot start a new screen after
        // this one is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Bound to the looper of the creating thread; initData posts what 0 and 1, and any other value
     * simply finishes the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String str = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "hall_version", "splash", "");
                    // A stored splash version equal to the current version name skips the splash
                    // screen; any mismatch opens LorvoTra_SplashAcivity.
                    if (!LorvoTraUtils.getInstance().getPackageVersionName(LorvoTra_GuideActivity.this).equals(str)){
                        Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LorvoTra_Activity2.class);
                        startActivity(intent);
                    }

                    // Finishing after either start means back from the next screen does not return
                    // here.
                    finish();
                    break;
                case 1:
                    new PrivacyPageDialog.Builder(getActivity())
                            .setListener(new PrivacyPageDialog.OnPermissionListener() {
                                @Override
                                public void onSucceed() {
                                    // The permission check runs only on Marshmallow or later, when
                                    // OPEN_CHECK_PERMISSION is not "0" and the
                                    // PrileLorOpenPerMission preference, default "1", is "1".
                                    String openpermission = (PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "0"));
                                    if (DcPermissions.isOverMarshmallow() && !openpermission.equals("0")) {
                                        if (SharePreferencesHelper.getInstance().getCommonPreferences(getContext(), 0, "PrileLorData", "PrileLorOpenPerMission", "1").equals("1")) {
                                            boolean pers = DcPermissions.isGrantedPermission(getActivity(), "android.permission.READ_PHONE_STATE");
                                            DcLogUtil.d(" 权限管理 pers = " + pers);
                                            // The request is made only while READ_PHONE_STATE is
                                            // not yet granted.
                                            if (!pers) {
                                                // 申请权限
                                                DcPermissions.with(getActivity())
                                                        // 申请单个权限
                                                        .permission("android.permission.READ_PHONE_STATE")
                                                        .request(new DcPermissions.DcOnPermissionCallback() {
                                                            @Override
                                                            public void onGranted(List<String> permissions, boolean all) {
                                                                String str = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "hall_version", "splash", "");
                                                                if (!LorvoTraUtils.getInstance().getPackageVersionName(LorvoTra_GuideActivity.this).equals(str)){
                                                                    Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                                                    startActivity(intent);
                                                                } else {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_Activity2.class);
                                                                    startActivity(intent);
                                                                }
                                                                getActivity().finish();
                                                            }

                                                            @Override
                                                            public void onDenied(List<String> permissions, boolean never) {
                                                                String str = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "hall_version", "splash", "");
                                                                if (!LorvoTraUtils.getInstance().getPackageVersionName(LorvoTra_GuideActivity.this).equals(str)){
                                                                    Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                                                    startActivity(intent);
                                                                } else {
                                                                    Intent intent = new Intent(getContext(), LorvoTra_Activity2.class);
                                                                    startActivity(intent);
                                                                }
                                                                getActivity().finish();
                                                            }
                                                        });
                                                // Returns so the routing below does not run a second
                                                // time; the permission callbacks do the routing
                                                // instead.
                                                return;
                                            }
                                        }
                                    }
                                    // Reached whenever no permission request was made.
                                    String str = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "hall_version", "splash", "");
                                    if (!LorvoTraUtils.getInstance().getPackageVersionName(LorvoTra_GuideActivity.this).equals(str)){
                                        Intent intent = new Intent(getContext(), LorvoTra_SplashAcivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getContext(), LorvoTra_Activity2.class);
                                        startActivity(intent);
                                    }
                                    getActivity().finish();
                                }
                            })
                            .show();
                    break;
                default:
                    finish();
            }
        }
    };
}
