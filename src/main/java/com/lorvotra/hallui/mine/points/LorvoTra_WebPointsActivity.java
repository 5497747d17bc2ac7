/*
 * Shows a web page in a full-screen WebView under a title bar, building its address from Intent
 * extras plus the session token and user id held by LorvoTraUtils. onCreate reads the extras and
 * assembles urlh5. initView then binds the title views and the WebView, and init configures the
 * WebView, adds the progress bar and the "android" script bridge, and loads the address. Back
 * presses step through the WebView history first; when none is left, an "action_points_refresh"
 * event is posted on EventBus and the activity finishes. The page can also call skipIntegral
 * through the bridge to post the same event and leave.
 */
package com.lorvotra.hallui.mine.points;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.H5ProgressView;

import org.greenrobot.eventbus.EventBus;

public class LorvoTra_WebPointsActivity extends BaseActivity {
	LinearLayout lorvotra_title_left_callback;
	LinearLayout lorvotra_title_right_ll;
	TextView lorvotra_title_tv;
	TextView lorvotra_title_right_tv;
	private WebView h5WebView;
	private H5ProgressView progressView = null;//进度条
	private String urlh5 = "";
	private String titlename = "";
	/**
	 * Set only when the act_type extra equals "gift_centre"; skipIntegral uses it to choose
	 * between opening the reward points screen and finishing.
	 */
	private boolean isFromGiftCentre = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_jifen_web"));

		mContext = getApplicationContext();
		LorvoTraUtils.getInstance().addActivity(this);

		// These extras are read before initView runs, because the title text needs titlename and
		// initWebview loads the finished urlh5.
		titlename = getIntent().getStringExtra("gamename");
		urlh5 = getIntent().getStringExtra("h5link");
		String webType = getIntent().getStringExtra("web_type");
		String actType = getIntent().getStringExtra("act_type");
		if(actType!= null && actType.equals("gift_centre")){
			isFromGiftCentre = true;
		}
		if(webType.equals("jifen")){
			urlh5 = urlh5 + "?sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token
					+ "&plat_uid=" + LorvoTraUtils.getInstance().LorvoTra_Uid + "&hd_id=48#/";
		}else {
			urlh5 = urlh5 + "?sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token
					+ "&plat_uid=" + LorvoTraUtils.getInstance().LorvoTra_Uid;
		}
		// Logs the raw h5link extra, not the assembled urlh5 that carries the token.
		DcLogUtil.d("webpoints url=" + getIntent().getStringExtra("h5link"));
		// The cookie sync manager is created before initView starts loading the page.
		CookieSyncManager.createInstance(this);

		initView();
	}

	@Override
	public void initView() {
		super.initView();
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
		lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
		lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
		lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));

		// Only the left back button of the title bar is used, so the right area is hidden.
		lorvotra_title_right_ll.setVisibility(View.GONE);
		lorvotra_title_tv.setText(titlename);

		// Must be found before init(), because initWebview and gotoWeb use h5WebView directly.
		h5WebView = (WebView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_full_webview"));

		init();
	}

	private void init() {
		initWebview();
		setListener();
	}

	private void setListener(){
		lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the title-bar back button through the same history-aware logic as the
				// hardware back key.
				onBackPressed();
			}
		});

	}

	/**
	 * 初始化webview
	 */
	private void initWebview(){
		// JavaScript is on for the page and its bridge. File access, app cache, DOM storage,
		// databases and geolocation are off, and LOAD_NO_CACHE makes each load fetch from the
		// network.
		WebSettings ws = h5WebView.getSettings();
		//设置WebView属性，能够执行JavaScript脚本
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setAllowFileAccess(false);
		ws.setAppCacheEnabled(false);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		ws.setDomStorageEnabled(false);
		ws.setDatabaseEnabled(false);
		ws.setGeolocationEnabled(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //单列显示

		//允许JS自动打开窗口
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// Images load automatically only on API 19 and above; on older versions automatic image
		// loading is turned off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ws.setLoadsImagesAutomatically(true);
		} else {
			ws.setLoadsImagesAutomatically(false);
		}
		h5WebView.setWebViewClient(new MyWebViewClient());
		h5WebView.setWebChromeClient(new MyWebChromeClient());
		// Colour 0 is fully transparent, so the layout behind the WebView shows through until the
		// page paints.
		h5WebView.setBackgroundColor(0);

		//添加进度条
		progressView = new H5ProgressView(mContext);
		// The bar is 4dp tall, converted by dp2px, and is added as a child of the WebView so it
		// sits over the page. It starts at 10 until onProgressChanged reports real values.
		progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(4)));
		int progressColor = Color.parseColor("#2eacd4");
		progressView.setColor(progressColor);
		progressView.setProgress(10);
		h5WebView.addView(progressView);

		// Loading runs last, after both clients and the progress bar are attached, so the first
		// callbacks reach them.
		gotoWeb();
	}

	/**
	 * webview加载URL
	 */
	private void gotoWeb(){
		// The bridge is registered before loadUrl so the page's scripts can call skipIntegral as
		// soon as it loads.
		h5WebView.addJavascriptInterface(new JiFenWebplugin(), "android");
		h5WebView.loadUrl(urlh5);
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
		// Destroys the WebView after the base class has finished, releasing its resources along
		// with the activity.
		h5WebView.destroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Goes back one page when the WebView has history. Otherwise it tells listeners to refresh
		// points and closes the activity.
		if (h5WebView != null) {
			if ((!h5WebView.canGoBack())) {
				EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));
				finish();

			} else {
				h5WebView.goBack();
			}
		}
	}

	private int dp2px(int dp) {
		// Example: 4dp at density 2.75 gives 11.0, which the cast truncates to 11 pixels.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * webview返回按钮，后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the WebView history is walked instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public class JiFenWebplugin {
		public static final String JSMETHOD = "android";

		@JavascriptInterface
		public void skipIntegral(){
			DcLogUtil.d("关闭页面");
			EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));
			// From the gift centre, this opens the reward points screen and leaves this activity
			// open; otherwise it just closes this page.
			if(isFromGiftCentre){
				Intent intent = new Intent(LorvoTra_WebPointsActivity.this, LorvoTra_RewardPointsActivity.class);
				startActivity(intent);
			}else {
				finish();
			}
		}

	}

	/**
	 * WebChromeClient主要辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
	 *
	 */
	public class MyWebChromeClient extends WebChromeClient {

		// 16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			// Only logs; no file chooser is shown on these API levels.
			DcLogUtil.d("16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法");
		}

		//API >= 21(Android 5.0.1)回调此方法
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			DcLogUtil.d("API >= 21(Android 5.0.1)回调此方法");
			// Only logs and returns true, so the WebView's own default chooser handling is not
			// used.
			return true;
		}

		// JS在HTML里面设置的提示信息
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		// JS在HTML里面设置的按钮
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		// JS在HTML里面设置的文本弹出
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
								  String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		//网站相关title
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		//网页加载进度变化
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// At 100 the bar is hidden, and any lower value shows it again with the new progress,
			// so the bar reappears on each new navigation.
			if(progress==100){
				if(progressView!=null){
					progressView.setVisibility(View.GONE);
				}
			}else{
				if(progressView!=null){
					progressView.setVisibility(View.VISIBLE);
					progressView.setProgress(progress);
				}
			}
			super.onProgressChanged(view, progress);
		}
	}

	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf(":") == -1) {
				//Workaround for bad URLs
				url = "http://" + url;
			}

			// Other schemes, such as tel:, are handed to an outside app through ACTION_VIEW. If no
			// app can take the link, the error is only logged, and returning true keeps the
			// WebView from loading it.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					LorvoTra_WebPointsActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					DcLogUtil.d("Error opening external app " + url + ": " + e.toString());
				}
				return true;
			}

			// Links ending in .apk are handed to the system through ACTION_VIEW instead of being
			// loaded in the page.
			if (url.endsWith(".apk"))
			{
				Uri uri = Uri.parse(url);
				Intent intent = new Intent( Intent.ACTION_VIEW , uri);
				LorvoTra_WebPointsActivity.this.startActivity( intent );
				return true;
			}

			// Remaining http and https URLs get the default handling, which lets the WebView load
			// them itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

}
