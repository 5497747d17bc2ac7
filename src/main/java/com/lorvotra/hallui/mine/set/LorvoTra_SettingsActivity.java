/*
 * A settings screen that looks up its rows by resource name and sends every tap on them, plus the
 * back button and logout entry, to one onClick that tells views apart by reference. Three rows
 * open a web page with a URL from UserInfoConfig and a title, while others open the about screen,
 * clear caches or show a toast. The cache size label is filled in initData and refreshed after a
 * background clear. Logout is offered only to logged-in users and, once confirmed in a dialog, is
 * announced with an EventBus event before the screen closes.
 */
package com.lorvotra.hallui.mine.set;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.manager.CacheDataManager;
import com.prilelor.manager.ThreadPoolManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.dialog.DcExitAccountDialog;
import com.lorvotra.hallui.mine.about.LorvoTra_AboutActivity;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 设置界面
 */
public class LorvoTra_SettingsActivity extends AppActivity {

    /**
     * Rows in order: disclaimer, user agreement, privacy policy, about, clear cache, feedback.
     */
    private RelativeLayout rect1, rect2, rect3, rect4, rect5, rect6;
    private TextView lorvotra_mine_cache_tv;
    private LinearLayout lorvotra_title_left_callback;
    private TextView lorvotra_exit_game;
    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_mine_set_setting_act;
    }

    @Override
    protected void initView() {
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));

        rect1 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect1"));
        rect2 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect2"));
        rect3 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect3"));
        rect4 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect4"));
        rect5 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect5"));
        rect6 = (RelativeLayout) findViewById(ResourcesUtil.getViewID(getActivity(), "rect6"));
        // initData reads this label, so it relies on initView having run first.
        lorvotra_mine_cache_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_mine_cache_tv"));
        lorvotra_exit_game = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_exit_game"));
        setOnClickListener(lorvotra_title_left_callback, rect1, rect2, rect3, rect4, rect5, rect6, lorvotra_exit_game);
        // Visibility is decided once here and is not updated if the login state changes while the
        // screen stays open.
        if (LorvoTraUtils.getInstance().isLogin) {
            lorvotra_exit_game.setVisibility(View.VISIBLE);
        } else {
            lorvotra_exit_game.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as the title bar's back button.
        finish();
    }
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_left_callback) {//返回按钮
            finish();
        } else if (v == rect1) {//点击打开官网的协议。和title
            DcLogUtil.d( "点击打开免责声明");
            // setUrl is called before show so the page opens with this URL and title.
            LorvoTra_GoWebActivity.getInstance(getContext()).setUrl(UserInfoConfig.officialDisclaimerUrl, "免责声明");
            LorvoTra_GoWebActivity.getInstance(getContext()).show();
        } else if (v == rect2) {
            DcLogUtil.d( "点击打开用户协议");
            LorvoTra_GoWebActivity.getInstance(getContext()).setUrl(UserInfoConfig.officialUserInfoUrl, "用户协议");
            LorvoTra_GoWebActivity.getInstance(getContext()).show();
        } else if (v == rect3) {
            DcLogUtil.d( "点击打开隐私政策");
            LorvoTra_GoWebActivity.getInstance(getContext()).setUrl(UserInfoConfig.permissionUrl, "隐私政策");
            LorvoTra_GoWebActivity.getInstance(getContext()).show();
        } else if (v == rect4) {//关于我们
            Intent intent = new Intent(getActivity(), LorvoTra_AboutActivity.class);
            getActivity().startActivity(intent);
        } else if (v == rect5) {//清除缓存
            // The toast appears before clearing has finished. Memory is cleared on this thread,
            // and disk work goes to the thread pool.
            DcToastUtil.showToast(getContext(), "清除缓存成功");
            Glide.get(this).clearMemory();
            ThreadPoolManager.getInstance().execute(this::clearCache);
        } else if (v == rect6) {//用户反馈
            DcLogUtil.d( "点击打开用户反馈");
            // Feedback has no screen yet and only shows a toast.
            DcToastUtil.showToast(getContext(), "敬请期待");
        } else if (v == lorvotra_exit_game) {
            DcLogUtil.d( "点击打开用户退出");
            new DcExitAccountDialog.Builder(getActivity())
                    .setListener(new DcExitAccountDialog.Builder.OnExitAccountListener() {
                        @Override
                        public void onSucceed() {
                            // No logout work is done here. The screen posts the action string and
                            // closes.
                            EventBus.getDefault().post(new ActionMsgEvent("action_logout_login"));
                            finish();
                        }
                    }).show();
        }
    }
    /**
     * Runs on a pool thread: it clears the app caches and Glide's disk cache, then recomputes the
     * size and hands the label update to post rather than touching the view from this thread.
     */
    private void clearCache() {
        CacheDataManager.clearAllCache(LorvoTra_SettingsActivity.this);
        GlideApp.get(getActivity()).clearDiskCache();
        post(() -> lorvotra_mine_cache_tv.setText(CacheDataManager.getTotalCacheSize(getActivity())));
    }

    @Override
    protected void initData() {
        // Shows the size string exactly as CacheDataManager formats it.
        lorvotra_mine_cache_tv.setText(CacheDataManager.getTotalCacheSize(this));
    }

}
