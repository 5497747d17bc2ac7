/*
 * Plays an H5 game in a full-screen WebView under a title bar showing the game's name. The title
 * and URL come from the "gamename" and "h5link" intent extras. onCreate reads them and then builds
 * the view. The WebView is made in code and added to a container, so onDestroy can detach it and
 * destroy it. Back presses first step back through the page history and close the activity only
 * when there is none left.
 */
package com.lorvotra.hallui.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.utils.LorvoTraUtils;

public class LorvoTra_WebGameActivity3 extends BaseActivity{

    private ViewGroup h5WebView;
    private ViewGroup mViewParent;

    private String urlh5 = "";
    private String titlename ="";

    TextView lorvotra_title_right_tv;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    LinearLayout lorvotra_title_left_callback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_webgame_act"));
        // The field holds the application context rather than this activity.
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        titlename = getIntent().getStringExtra("gamename");
        urlh5 = getIntent().getStringExtra("h5link");
        DcLogUtil.d("webgame url=" + urlh5);
        // Sets up the old cookie sync singleton before any WebView loads.
        CookieSyncManager.createInstance(this);
        initView();
    }

    public void initView() {
        super.initView();
        //保证屏幕一直亮着
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Views are found by resource name through ResourcesUtil, not by generated R ids.
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback"));

        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_tv"));
        lorvotra_title_right_ll.setVisibility(View.GONE);

        lorvotra_title_tv.setText(titlename);

        mViewParent = (ViewGroup) findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));
        // The WebView takes this activity as its context; it is kept in h5WebView so onBackPressed
        // and onDestroy can reach it.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        h5WebView = webView;
        mViewParent.addView(h5WebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(urlh5);
        // The title bar's back button shares the hardware back path, so both step through page
        // history first.
        lorvotra_title_left_callback.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // For example, with two pages visited, the first press goes back to page one and the
        // second press finishes the activity.
        if (((WebView) h5WebView).canGoBack()) {
            ((WebView) h5WebView).goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached before destroy so no destroyed WebView stays in the hierarchy.
        // Nulling it makes a second pass skip the block.
        if (h5WebView != null) {
            mViewParent.removeView(h5WebView);
            ((WebView) h5WebView).destroy();
            h5WebView = null;
        }
        super.onDestroy();
    }

}
