/*
 * Shows the real-name verification screen, holding one fragment at a time in the
 * gamhall_userauth_tabcontent frame. onCreate sets the layout, registers the activity with
 * LorvoTraUtils and grabs the fragment manager, then calls initView. initView binds the title bar
 * and hides its right part. It then reads the shared idno_checks flag to mount either the entry
 * form (UserAuthStep1Fragment) or the view of existing details (UserAuthStep2Fragment).
 * UserAuthStep1Fragment writes that same flag after a successful check and closes this activity,
 * so the next launch shows the other fragment.
 */
package com.lorvotra.hallui.mine.auth;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.utils.LorvoTraUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts one of two fragments in gamhall_userauth_tabcontent: the entry form or the existing-auth
 * view, picked from LorvoTraUtils idno_checks.
 */
public class LorvoTra_UserAuthActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    FrameLayout gamhall_userauth_tabcontent;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;
    /**
     * Holds the most recent transaction; each init step overwrites it with a fresh one from
     * fragmentManager.
     */
    private FragmentTransaction ft;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_userauth_act"));

        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);

        // Must be set before initView runs, because initView immediately commits a fragment
        // transaction through it.
        fragmentManager = getSupportFragmentManager();

        // Called only after setContentView, so the findViewById lookups inside initView can find
        // the inflated views.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_userauth_tv"));

        gamhall_userauth_tabcontent = (FrameLayout) findViewById(ResourcesUtil.getViewID(this, "gamhall_userauth_tabcontent"));

        setListener();

        // Only the value 1 counts as already verified; 0 or any other value shows the entry form.
        // For example, a status of 2 stored by UserAuthStep1Fragment still leads to Step 1.
        if (LorvoTraUtils.getInstance().idno_checks == 1) {
            initStep2_IsAuth();
        } else {
            //用户无实名信息
            initStep1_NoAuth();
        }
    }

    private void setListener() {
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //刷新
                EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));
                finish();
            }
        });
    }

    //用户实名认证1
    private void initStep1_NoAuth() {
        UserAuthStep1Fragment userAuthStep1Fragment = new UserAuthStep1Fragment();
        ft = fragmentManager.beginTransaction();
        ft.replace(ResourcesUtil.getViewID(this, "gamhall_userauth_tabcontent"), userAuthStep1Fragment);
        // The entry goes on the back stack, but onBackPressed below finishes the whole activity,
        // so the back key never pops this fragment alone.
        ft.addToBackStack(null);
        ft.commit();
    }

    //用户实名认证2
    private void initStep2_IsAuth() {
        UserAuthStep2Fragment userAuthStep2Fragment = new UserAuthStep2Fragment();
        ft = fragmentManager.beginTransaction();
        ft.replace(ResourcesUtil.getViewID(this, "gamhall_userauth_tabcontent"), userAuthStep2Fragment);
        ft.addToBackStack(null);
        ft.commit();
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
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onBackPressed() {
        // Unlike the title-bar back button, this path closes the screen without posting
        // action_points_refresh.
        finish();
    }
}
