/*
 * Full-screen activity that hosts an H5 game in a WebView. initView reads the link from the
 * launching Intent and, for a logged-in user, appends token, uid and channel parameters. It also
 * finds the views and registers the JavaScript bridge. initData shows the loading state and
 * applies the WebView settings, whose last step loads the built URL. It then installs the client
 * that routes external links and clears the loading state when a page finishes. Back steps through
 * WebView history before closing, and page script can call toLogin to close the activity and post
 * a sticky event.
 */
package com.lorvotra.hallui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.prilelor.base.action.StatusAction;
import com.prilelor.layout.StatusLayout;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;

public class LorvoTra_WebGameActivity2 extends AppActivity implements StatusAction {

    private String urlh5 = "";
    private String titlename ="";

    private ImageView lorvotra_title_left_callback_iv;
    /**
     * The game WebView; it is destroyed in onDestroy and must not be used after that.
     */
    private WebView mViewParent;
    private StatusLayout statia_view_web_page;

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_webgame_act2;
    }

    @Override
    protected void initView() {

        //设置沉浸式
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP ) {
            Window window =getWindow();
            //Clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //Add FLAG_FULLSCREEN  flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //Change the internal color
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        titlename = getIntent().getStringExtra("gamename");
        urlh5 = getIntent().getStringExtra("h5link");

        DcLogUtil.d("webgame url=" + urlh5);

        String channelinfo = DcHttp.getChannelId();

        // For example, a channel id "a_b_c_d_e_f" splits into six parts and yields "&from=182_c_f"
        // from indexes 2 and 5.
        String[] arrchannelinfo = channelinfo.split("_");
        if (LorvoTraUtils.getInstance().isLogin){
            // Parameters are appended with "&", so the "h5link" value must already carry a query
            // string; a logged-out user gets the link unchanged.
            urlh5 = urlh5+"&sdk_token="+LorvoTraUtils.getInstance().LorvoTra_Token+"&plat_uid="+LorvoTraUtils.getInstance().LorvoTra_Uid+"&box_type=1";
            //最后一个是chanenlid，如果没有不走这里
            if(arrchannelinfo.length > 5){
                urlh5 = urlh5 + "&from=182_"+arrchannelinfo[2]+"_"+arrchannelinfo[5];
            }
        }


        statia_view_web_page = (StatusLayout) findViewById(R.id.statia_view_web_page);

        lorvotra_title_left_callback_iv = (ImageView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback_iv"));

        mViewParent = (WebView) findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));

        setOnClickListener(lorvotra_title_left_callback_iv);

        // Registered before any page loads, so the first page already sees the "webplugin" object.
        mViewParent.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);

    }

    @Override
    protected void initData() {
        // showLoading draws into the StatusLayout from getStatusLayout; onPageFinished clears it
        // with showComplete.
        showLoading();
        // initWebViewSettings ends by calling gotoWeb, so the load request is issued before
        // setWebViewClient runs.
        initWebViewSettings();
        mViewParent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DcLogUtil.d("shouldOverrideUrlLoading:   " + url);
                // The "http" prefix alone also matches "https". An http(s) URL ending in ".apk"
                // goes to an external ACTION_VIEW handler and returns true, so the WebView does
                // not load it. Any other web URL falls through to the default handling and loads
                // in the WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    if(url.endsWith(".apk")){//判断是否是下载。。apk下载不同步。这里判断apk并去执行
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Non-web schemes are handed to the system; NEW_TASK is set because the view's
                    // context starts the activity. If no app can open the URL, the exception is
                    // only printed and the URL is still consumed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs on every page finish, including in-page navigations, so the loading state
                // may be hidden more than once.
                showComplete();

            }

        });

    }

    @SingleClick
    @Override
    public void onClick(View v) {

        // The title-bar back arrow closes the activity at once, ignoring the WebView's history,
        // unlike the back key.
        if (v == lorvotra_title_left_callback_iv) {

            finish();
        }
    }

    private void gotoWeb(){
        mViewParent.loadUrl(urlh5);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewParent.destroy();

    }

    @Override
    public void onBackPressed() {
        // The back key walks back through WebView history and closes the activity only from the
        // first page.
        if (!mViewParent.canGoBack()) {
            finish();
        } else {
            mViewParent.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键交给 onBackPressed 处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true; //表示不再继续传递
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Must run after initView has assigned mViewParent; because it ends with gotoWeb, calling it
     * again reloads urlh5.
     */
    public void initWebViewSettings() {

        //无滚动条样式
        mViewParent.setHorizontalScrollBarEnabled(false);
        mViewParent.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = mViewParent.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // support zoom 支持缩放
        webSettings.setSupportZoom(false);
        // 是否使用其内置的缩放机制
        webSettings.setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 隐藏缩放控件
            webSettings.setDisplayZoomControls(false);
        }
        // A wide viewport plus overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true); // 关键点 任意比例调整
        webSettings.setLoadWithOverviewMode(true);
        // 关闭应用缓存
        webSettings.setAppCacheEnabled(false);
        // open database storage API功能
        webSettings.setDatabaseEnabled(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 定位
        webSettings.setGeolocationEnabled(true);
        // 最大缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir with mode 0 (MODE_PRIVATE) creates or returns app-private directories for the
        // cache, database and geolocation storage.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());

        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation",
                0).getPath());
        // 插件
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // H5的缓存打开方法
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 可能与加载H5有关
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Appends an extra token to the default user agent so that requests from this WebView
        // carry it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " kongke_fante");

        //代码设置 界面支持Https请求
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21+, http subresources are blocked on https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);

        // Images load automatically only on API 19+; below that, automatic image loading stays
        // off.
        if(android.os.Build.VERSION.SDK_INT >= 19){
            webSettings.setLoadsImagesAutomatically(true);
        }else{
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Any exception from the file and content access settings is only printed, so setup
        // continues and gotoWeb still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setAllowUniversalAccessFromFileURLs(true);
                //允许通过‘content://’ URL访问文件内容
                webSettings.setAllowContentAccess(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gotoWeb();

    }

    @Override
    public StatusLayout getStatusLayout() {
        return statia_view_web_page;
    }

    public class webplugin{
        /**
         * Name of the global object page script uses to reach this bridge.
         */
        public static final String ANDROIDJSPLUG = "webplugin";

        @JavascriptInterface
        public void toLogin(){
            LorvoTra_WebGameActivity2.this.finish();
            // Posted as sticky so a subscriber that registers after this activity closes still
            // receives the latest GameLinkEvent.
            EventBus.getDefault().postSticky(new GameLinkEvent("action_gametomine_ui", "", "", 0));
        }
    }

}
