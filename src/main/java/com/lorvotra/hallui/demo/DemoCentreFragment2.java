/*
 * Shows a benefits web page inside a WebView, with a status layout, pull-to-refresh and a toolbar
 * that the page toggles. initView finds views, logs a page-view event, registers the click,
 * refresh and EventBus listeners and exposes a JavaScript bridge. initData then shows loading,
 * installs the web clients and calls initWebViewSettings, which ends in gotoWeb building the URL
 * from login state and platform config. Page completion clears loading and refresh; errors show a
 * retry state that reloads. Login and logout events flip the login flag and call gotoWeb again, so
 * the page reloads with the new credentials.
 */
package com.lorvotra.hallui.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.openapi.JyslSDK;
import com.prilelor.base.action.StatusAction;
import com.prilelor.layout.StatusLayout;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.main.DcBarFragments;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DemoCentreFragment2 extends DcBarFragments<LorvoTra_Activity2> implements StatusAction, OnRefreshListener {

    /**
     * Plain factory with no arguments; all setup happens later in initView and initData.
     */
    public static DemoCentreFragment2 newInstance() {
        return new DemoCentreFragment2();
    }
    private StatusLayout lorvotra_welfare_status_layotu;
    private WebView lorvotra_welfare_webview; //游戏福利webview
    private SmartRefreshLayout sl_browser_refresh;
    /**
     * Its visibility is changed by page script and back navigation, and it decides whether the
     * title back button and page titles take effect.
     */
    private RelativeLayout lorvotra_gift_toolbar;
    private LinearLayout lorvotra_title_left_callback;
    private TextView lorvotra_title_tv;

    @Override
    protected void initView() {
        // Analytics event sent each time the view is set up.
        DcHttpUtil.sendEvent("benefits_page_view", "event", "", "");
        lorvotra_welfare_status_layotu = (StatusLayout) findViewById(R.id.lorvotra_welfare_status_layotu);
        lorvotra_welfare_webview = (WebView) findViewById(R.id.lorvotra_welfare_webview);
        sl_browser_refresh = (SmartRefreshLayout) findViewById(R.id.sl_browser_refresh);
        lorvotra_gift_toolbar = (RelativeLayout) findViewById(R.id.lorvotra_demo_toolbar);
        lorvotra_title_tv = (TextView) findViewById(R.id.lorvotra_title_tv);
        // 设置点击监听
        lorvotra_title_left_callback = (LinearLayout) findViewById(R.id.lorvotra_title_left_callback);
        // The base class routes this view's clicks to onClick below.
        setOnClickListener(lorvotra_title_left_callback);
        sl_browser_refresh.setOnRefreshListener(this);
        // Registered only after the WebView is found, since sticky ActionMsgEvents are delivered
        // at registration and their handler calls gotoWeb on the WebView.
        EventBus.getDefault().register(this);

        // Page script reaches the webplugin methods under this name; they run off the main thread,
        // so each one posts its UI change with runOnMainThread.
        lorvotra_welfare_webview.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

    }

    @Override
    public void onClick(View v) {
        // The title back button only acts while the toolbar is shown: it steps the WebView back
        // one page and hides the toolbar, and otherwise does nothing.
        if (v == lorvotra_title_left_callback) {
            if (lorvotra_welfare_webview != null && lorvotra_gift_toolbar.getVisibility() == View.VISIBLE) {
                lorvotra_welfare_webview.goBack();
                lorvotra_gift_toolbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {

        // Cleared by showComplete in onPageFinished or replaced by the error state.
        showLoading();
        initWebViewSettings();
        //WebViewChromeClient
        lorvotra_welfare_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles replace the title text only while the toolbar is visible.
                if (lorvotra_title_tv != null && lorvotra_gift_toolbar.getVisibility() == View.VISIBLE) {
                    lorvotra_title_tv.setText(title);
                }
            }
        });
        //WebViewClient
        lorvotra_welfare_webview.setWebViewClient(new WebViewClient() {
            /**
             * 非http链接交给系统处理，apk链接跳转浏览器下载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Non-http schemes become a browsable ACTION_VIEW intent with component and
                // selector cleared, so the system resolves it by data alone. For example, tel:123
                // opens a dialer. A failed launch is only printed, and true always keeps the
                // WebView from loading it.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Links to .apk files are handed to whichever app handles ACTION_VIEW for that URL
                // instead of loading in the page.
                if (url.endsWith(".apk")) {
                    //跳转浏览器下载
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished load, including reloads from pull-to-refresh and
                // retry, so both the loading state and the refresh spinner end here.
                showComplete();
                sl_browser_refresh.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Posted so the error state is shown from a queued task; its retry action reloads
                // the current page.
                post(() -> showError(v -> lorvotra_welfare_webview.reload()));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Configures scrolling, zoom, storage, caching and the user agent, then starts the first load
     * through gotoWeb, so initData must run after initView.
     */
    public void initWebViewSettings() {
        lorvotra_welfare_webview.setHorizontalScrollBarEnabled(false);// 水平不显示拖动条
        lorvotra_welfare_webview.setVerticalScrollBarEnabled(false);// 垂直不显示拖动条
        WebSettings webSettings = lorvotra_welfare_webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Each SDK check calls a setting only on API levels that provide it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache and database paths live in private app directories created by getDir with mode 0.
        webSettings.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(getAttachActivity().getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Keeps the default user agent and appends a fixed suffix after a space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " kongke_fante");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http resources are never loaded into an https page.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //版本4.4以上
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            //低版本问题
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Any exception from the file-URL and content access settings is printed and setup goes on
        // to load the page.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(false);
                webSettings.setAllowUniversalAccessFromFileURLs(false);
                webSettings.setAllowContentAccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gotoWeb();
    }

    private void gotoWeb() {

        // Token and uid are filled in only when logged in and user data exists; otherwise those
        // parameters go out blank.
        String token = "";
        String uid = "";
        if (LorvoTraUtils.getInstance().isLogin && LorvoTraUtils.getInstance().getUserData() != null) {
            token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
            uid = LorvoTraUtils.getInstance().getUserData().getUid();
        }
        String pkg = (String) PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
        // Values are appended to the query string as they are, and the game ID and package come
        // from platform config with blank defaults.
        String urlStr = "https://hd.activity-host.example/hd/activity/xbhz/?sdk_token=" + token + "&game_id=" + PlatformConfig.getInstance().getData("JYSL_GAMEID", "") + "&game_pkg=" + pkg + "&plat_uid=" + uid + "&device=" + DcDeviceUtil.getImei();

        // 日志中隐藏token
        DcLogUtil.d("游戏福利: " + urlStr.replaceFirst("sdk_token=[^&]*", "sdk_token=***"));
        lorvotra_welfare_webview.loadUrl(urlStr);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads the current page rather than rebuilding the URL; onPageFinished ends the
        // spinner.
        lorvotra_welfare_webview.reload();
    }

    /**
     * Inner class so its methods can reach the fragment's refresh layout and toolbar.
     */
    public class webplugin {

        public static final String ANDROIDJSPLUG = "webplugin";

        @JavascriptInterface
        public void showRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    sl_browser_refresh.setEnableRefresh(false);
                }
            });
        }

        @JavascriptInterface
        public void closeRefresh() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    sl_browser_refresh.setEnableRefresh(true);
                }
            });

        }

        @JavascriptInterface
        public void showToolbar() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Shown toolbar lets the title back button and page titles act until back
                    // navigation hides it.
                    lorvotra_gift_toolbar.setVisibility(View.VISIBLE);
                }
            });

        }

        @JavascriptInterface
        public void claseToolbar() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    lorvotra_gift_toolbar.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void toLogin() {
            // Posted sticky, so a subscriber that registers later still receives this login
            // request.
            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_ui", "", "", 0));//发送登录事件
        }

    }

    /**
     * 接收平台sdk消息
     */
    @Subscribe(sticky = true)
    public void onGameEvent(GameLinkEvent event) {
    }

    /**
     * A login refresh sets the flag and reloads with the new token and uid, while a logout clears
     * it so the URL goes out without them; any other message is ignored.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(ActionMsgEvent messageEvent) {
        if (messageEvent.message.equals("action_logindata_refresh")) {
            DcLogUtil.d("");
            LorvoTraUtils.getInstance().isLogin = true;
            gotoWeb();
        } else if (messageEvent.message.equals("action_logout_login")) {
            LorvoTraUtils.getInstance().isLogin = false;
            gotoWeb();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_demo_centre_fragment_v2;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops events from calling gotoWeb during teardown, and the WebView
        // is destroyed last, after the base class finishes.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        lorvotra_welfare_webview.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through WebView history first and hides the toolbar, returning true to
            // consume the key; with no history the base class handles it.
            if (lorvotra_welfare_webview.canGoBack()) {
                lorvotra_welfare_webview.goBack();
                if (lorvotra_gift_toolbar != null && lorvotra_gift_toolbar.getVisibility() == View.VISIBLE) {
                    lorvotra_gift_toolbar.setVisibility(View.GONE);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public StatusLayout getStatusLayout() {
        // StatusAction draws showLoading, showComplete and showError into this layout.
        return lorvotra_welfare_status_layotu;
    }

}
