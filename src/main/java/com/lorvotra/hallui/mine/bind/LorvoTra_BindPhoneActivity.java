/*
 * Host screen for phone binding: it sets up the title bar and fills one container with either the
 * unbound page or the bound page. The choice comes from
 * LorvoTraUtils.getInstance().bindPhone_check when the views are set up. The unbound page sets
 * that flag to true after a successful bind and closes this activity, so the next opening shows
 * the bound page. The title back button and the system back key both finish the activity, but only
 * the title button also posts a refresh event.
 */
package com.lorvotra.hallui.mine.bind;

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

// 我的-绑定手机
public class LorvoTra_BindPhoneActivity extends BaseActivity {

    LinearLayout lorvotra_title_left_callback, lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;

    // 加载Fragment的FrameLayout
    FrameLayout gamhall_bindphone_tabcontent;

    // fragment管理器
    private FragmentManager fragmentManager;
    /**
     * This field is reused: each initStep method overwrites it with a fresh transaction, since a
     * committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_bindphone_act"));
        // mContext, inherited from BaseActivity, holds the application context rather than this
        // activity.
        mContext = this.getApplicationContext();

        // The activity registers itself with LorvoTraUtils before any view is set up.
        LorvoTraUtils.getInstance().addActivity(this) ;

        // 获取fragment管理
        fragmentManager = getSupportFragmentManager();

        initView();
    }

    @Override
    public void initView() {
        super.initView();

        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

        // The right title area is hidden, and the title text is set from a string resource looked
        // up by name.
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_bindphone_tv"));

        gamhall_bindphone_tabcontent = findViewById(ResourcesUtil.getViewID(this, "gamhall_bindphone_tabcontent"));

        setListener();

        // 根据用户绑定状态决定显示哪一个Fragment
        if(LorvoTraUtils.getInstance().bindPhone_check) {
            initStep2_IsBind();
        } else {
            initStep1_NoBind();
        }

    }

    private void setListener() {
        // region 返回
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is posted before finish, so subscribers refresh on every exit through
                // the title button, whether or not a bind happened. The system back key in
                // onBackPressed skips this event.
                EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));
                LorvoTra_BindPhoneActivity.this.finish();
            }
        });
        // endregion
    }

    // 加载 未绑定 页面
    private void initStep1_NoBind() {
        BindPhoneStep1Fragment binding = new BindPhoneStep1Fragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, and addToBackStack records the
        // swap. onBackPressed finishes the activity instead of popping that stack.
        fragmentTransaction.replace(ResourcesUtil.getViewID(this, "gamhall_bindphone_tabcontent"), binding);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    // 加载 已绑定 页面
    private void initStep2_IsBind() {
        BindPhoneStep2Fragment authentication = new BindPhoneStep2Fragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(ResourcesUtil.getViewID(this, "gamhall_bindphone_tabcontent"), authentication);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // 直接关闭页面，不回退 Fragment 栈
        finish();
    }
}
