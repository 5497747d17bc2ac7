/*
 * Shows a web page inside a dialog. The caller passes a URL and title to setUrl and then shows the
 * dialog; onCreate builds the layout and initView configures the WebView and loads that URL. One
 * shared instance lives in sDialog: getInstance creates it lazily, and DestoryInstance dismisses
 * it and clears it. MyWebViewClient keeps web links in the WebView and hands other links to other
 * apps, and it shows a tappable retry view when a load fails. Page script, the back key and the
 * title-bar back control all close the dialog through backHigherMenu, which destroys the WebView
 * and the shared instance.
 */
package com.lorvotra.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ProgressBarUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.openapi.JyslSDK;
import com.lorvotra.hallui.base.DcBaseDialog;
import com.lorvotra.hallui.base.DcBaseDialogAct;

/**
 * 游戏大厅webDialog
 */

public class LorvoTra_GoWebActivity extends DcBaseDialogAct {

    /**
     * Created in initView and destroyed in backHigherMenu, which also clears the shared instance,
     * so a torn-down dialog is never shown again.
     */
    private WebView mWebView;
    /**
     * Backs getInstance; null before the first request with a non-null context, and null again
     * after DestoryInstance.
     */
    private static LorvoTra_GoWebActivity sDialog;
    /**
     * Set through setUrl; that call must come before the dialog is first shown, because onCreate
     * reads the value only once, in initView.
     */
    private String CustomerUrl = "";
    private String title_text = "";
    private ImageView iv_logo;
    public LinearLayout iv_callback;
    public TextView tv_title;
    /**
     * Both scales are stored by setWindowSizeLandscape and default to 1.
     */
    public float widthScale = 1f;
    public float heightScale = 1f;
    /**
     * Error overlay: hidden at each page start, shown by onReceivedError, and a tap on it reloads
     * weberrorurl.
     */
    LinearLayout webError = null;
    /**
     * URL of the last failed load, cleared at each page start; while it is empty, a tap on the
     * error view does nothing.
     */
    private String weberrorurl = "";

    public LorvoTra_GoWebActivity(Context context) {
        // The lorvotra_webdialog style is looked up by name at runtime.
        super(context, ResourcesUtil.getStyleId(context, "lorvotra_webdialog"));
    }

    public LorvoTra_GoWebActivity(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setWindowSizeLandscape(float width, float height) {
        widthScale = width;
        heightScale = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(mContext, "lorvotra_webdata_dialog"));
        initView();
    }

    /**
     * Returns the raw Configuration.orientation value of the given context, such as
     * ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public int getOrientation(Context c) {
        Configuration config = c.getResources().getConfiguration();
        int ori = config.orientation;
        return ori;
    }


    private void initView() {
        mWebView = findViewById(ResourcesUtil.getViewID(mContext, "webview"));
        webError = findViewById(ResourcesUtil.getViewID(mContext, "webviewerror"));
        iv_callback = findViewById(ResourcesUtil.getViewID(mContext, "iv_callback"));
        tv_title = findViewById(ResourcesUtil.getViewID(mContext, "tv_title"));
        CustomerUrl = getUrl();
        // The title also comes from setUrl and stays blank if setUrl was never called.
        tv_title.setText(title_text);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport together with overview mode scales pages laid out for a wider screen down
        // to the dialog width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 设置显示缩放按钮
        webSettings.setBuiltInZoomControls(true);

        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, an HTTPS page is not allowed to load HTTP sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 设置是否开启缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 开启图片优化
        if (Build.VERSION.SDK_INT >= 19) {
            // Images load automatically only on API 19 and later; earlier versions start with
            // automatic image loading switched off.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // Both clients and the script bridge are installed before loadUrl, so the first page
        // already uses them.
        mWebView.setWebViewClient(new MyWebViewClient());
        // 处理 javascript 中的 alert 等对话框
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // Page script sees this object under the global name webplugin.
        mWebView.addJavascriptInterface(new webplugin(), webplugin.ANDROIDJSPLUG);
        // This loading bar is hidden again by onPageFinished.
        showLoadingDialog();
        mWebView.loadUrl(CustomerUrl);
        webError.setVisibility(View.GONE);
        webError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the URL that onReceivedError recorded; onPageStarted then hides the
                // overlay and clears the URL.
                if (!weberrorurl.equals("")) {
                    mWebView.loadUrl(weberrorurl);
                }
            }
        });
        setListener();
    }

    private void setListener() {
        iv_callback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backHigherMenu();
            }
        });
    }

    public void setUrl(String url, String title) {
        this.CustomerUrl = url;
        this.title_text = title;
    }

    public String getUrl() {
        return this.CustomerUrl;
    }

    public static LorvoTra_GoWebActivity getInstance(Context context) {
        // With a null context and no existing instance, the method returns null.
        if (sDialog == null) {
            if (context != null) {
                // Double-checked locking: a thread that passed the first null check finds the
                // instance already built and does not create a second one.
                synchronized (DcBaseDialog.class) {
                    if (sDialog == null) {
                        sDialog = new LorvoTra_GoWebActivity(context);
                    }
                }
            }
        }
        return sDialog;
    }

    /**
     * dialog消失时调用
     */
    public static void DismissInstance() {
        if (null != sDialog) {
            sDialog.dismiss();
        }
    }

    /**
     * dialog消失并销毁时调用
     */
    public static void DestoryInstance() {
        // Clearing the field lets the next getInstance build a fresh dialog, since backHigherMenu
        // has already destroyed the old WebView.
        if (null != sDialog) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void showLoadingDialog() {
        // mContext must be an Activity, otherwise this cast throws.
        ProgressBarUtil.showProgressBar((Activity) mContext);
    }

    private void closeLoadingDialog() {
        ProgressBarUtil.hideProgressBar((Activity) mContext);
    }

    // WebView Client
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            DcLogUtil.d("shouldOverrideUrlLoading : " + url);
            // urls without a scheme are treated as http; urls that do not start
            // with http(s) are handed to external apps.
            if (url.indexOf(":") == -1) {
                url = "http://" + url;
            }
            // The loading bar is shown for every navigation; the branches that leave the WebView
            // hide it themselves, while in-WebView loads rely on onPageFinished.
            showLoadingDialog();
            if (url.startsWith("http:") || url.startsWith("https:")) {

                if (url.endsWith(".apk")) {
                    closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ((Activity) mContext).startActivity(intent);
                    return true;
                } else {
                    // The default returns false, so the WebView loads the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    closeLoadingDialog();
                    ((Activity) mContext).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app handles the scheme, so the failure is only logged and the URL is
                    // still not loaded in the WebView.
                    DcLogUtil.d("Error opening external app " + url + ": " + e.toString());
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager myCookieManager = CookieManager.getInstance();
            myCookieManager.getCookie(url);
            // Runs for every finished page, failed ones included, so the loading bar does not stay
            // on after an error.
            closeLoadingDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new load resets the error state, so a stale retry URL cannot be reloaded.
            webError.setVisibility(View.GONE);
            weberrorurl = "";
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the retry overlay and stores failingUrl for a later tap.
            webError.setVisibility(View.VISIBLE);
            weberrorurl = failingUrl;
        }
    }

    // web chromeclient
    public class MyWebChromeClient extends WebChromeClient {
        // Handle javascript alerts.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b;
            // From API 11 on, the builder takes the myCorDialog theme, looked up by name.
            if (Build.VERSION.SDK_INT >= 11) {
                b = new AlertDialog.Builder(mContext, ResourcesUtil.getStyleId(mContext, "myCorDialog"));
            } else {
                b = new AlertDialog.Builder(mContext);
            }
            b.setTitle(AppInfo.getAppName(mContext));
            b.setMessage(message);
            b.setCancelable(true);
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            b.show();
            // The script alert is answered at once, so page script goes on running before the user
            // taps the button.
            result.confirm();
            // Returning true tells the WebView the alert was handled here, so it shows none of its
            // own.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

    }

    /**
     * js plugin
     */
    public class webplugin {
        /**
         * The name page script uses for this object; initView registers the bridge under it.
         */
        public static final String ANDROIDJSPLUG = "webplugin";


        @JavascriptInterface
        public void closeweb() {
            // backHigherMenu moves the teardown to the main thread itself.
            backHigherMenu();

        }

        @JavascriptInterface
        public void openkefuonline(String url) {
        }

        @JavascriptInterface
        public void opengift(String url) {
        }

        @JavascriptInterface
        public void refresh() {
            // Bridge calls do not arrive on the main thread, so the reload is posted there.
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        public void payFail() {
        }

        @JavascriptInterface
        public void paySuccess() {
        }

        @JavascriptInterface
        public void back() {
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Page script's back steps through WebView history first and closes the
                        // dialog only when there is no page to return to.
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            backHigherMenu();
                        }
                    } catch (Exception e) {
                        // If the WebView can no longer be used, the dialog is closed anyway.
                        backHigherMenu();
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void callphone(String phone) {
            // The string is parsed as the whole URI, so the page must pass a form such as tel:123;
            // NEW_TASK lets the dialer start from a context that is not an Activity.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }


        @JavascriptInterface
        public void backGame() {
            backHigherMenu();
        }

        @JavascriptInterface
        public void errorBackGame() {
            backHigherMenu();
        }

        @JavascriptInterface
        public void copy(String value) {
            try {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Any failure, such as a missing clipboard service, is caught and dropped.
                clipboard.setText(value);
            } catch (Exception e) {
                // copying is best effort
            }
        }

    }

    public void onBackPressed() {
        // Same rule as the script back call: history first, then close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            backHigherMenu();
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The back key is consumed here, so the base class does not handle it a second time.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: hide the loading bar, detach and destroy the WebView, then dismiss and clear
     * the shared instance so the destroyed view is not reused.
     */
    private void backHigherMenu() {
        // The page's webplugin calls come on a background thread; the WebView takes them on the main one.
        JyslSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                mWebView.removeAllViews();
                mWebView.destroy();
                DestoryInstance();
            }
        });
    }

    /***
     * 为 url 设置 cookie
     *
     * @param context
     * @param url
     */
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Sets a fixed uid cookie for the given URL; sync then writes the cookie store to storage.
        cookieManager.setCookie(url, "uid=" + "1243432");
        CookieSyncManager.getInstance().sync();
    }
}
