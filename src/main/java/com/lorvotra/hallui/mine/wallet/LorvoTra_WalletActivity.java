/*
 * Wallet screen that shows the user's balance and points, offers five fixed withdrawal amounts of
 * which one is marked selected, and embeds a rules web page below them. onCreate inflates the
 * layout and hands off to initView, which binds views, builds the five amount entries, wires the
 * click handlers, starts the balance request and configures the WebView, in that order. The
 * selected amount is kept in two places that the handlers keep in step: the chocieBlance field,
 * read by setTopData and the withdraw request, and the isTag flags in listHongbao, read by reData.
 * The withdraw button checks the selected amount against the balance fetched by loadData before it
 * sends the withdrawal request.
 */
package com.lorvotra.hallui.mine.wallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.demo.bean.WalletListBean;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.LorvotraTipsDailog;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies initView, mContext and doGetRequest used below; every view,
 * string and drawable is looked up by resource name through ResourcesUtil.
 */
public class LorvoTra_WalletActivity extends BaseActivity {

    /**
     * Title bar views: the left group closes the screen, and the right group opens the record
     * screen and shows a caption set in init.
     */
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_right_tv;
    TextView lorvotra_title_tv;

    /**
     * Shows the rules page loaded in contentWebInit.
     */
    WebView lorvotra_wallet_content_web;

    /**
     * Filled by setTopData with the balance and the score read from the server.
     */
    TextView lorvotra_wallet_money_tv;
    TextView lorvotra_wallet_jifen_tv;
    /**
     * Tappable entries for 2, 5, 10, 50 and 100, in that order; each one sets chocieBlance and
     * calls reData with the same amount.
     */
    LinearLayout lorvotra_wallet_select_btn1;
    LinearLayout lorvotra_wallet_select_btn2;
    LinearLayout lorvotra_wallet_select_btn3;
    LinearLayout lorvotra_wallet_select_btn4;
    LinearLayout lorvotra_wallet_select_btn5;
    /**
     * Withdraw button; it sends a request only when the loaded balance covers the selected amount.
     */
    LinearLayout lorvotra_wallet_getmoney_btn;
    /**
     * Selection images for the five entries, in the same order; each switches between the push
     * drawable for the selected entry and the normal drawable.
     */
    ImageView lorvotra_wallet_select_iv1;
    ImageView lorvotra_wallet_select_iv2;
    ImageView lorvotra_wallet_select_iv3;
    ImageView lorvotra_wallet_select_iv4;
    ImageView lorvotra_wallet_select_iv5;

    /**
     * One entry per amount, built by initWalletList, each with a string tag that is "true" for the
     * selected entry; reData walks the list to clear and set the selection.
     */
    List<WalletListBean> listHongbao = null;





    /**
     * The layout must be set before initView, because every lookup there uses findViewById on it;
     * the activity is also passed to LorvoTraUtils.addActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(LorvoTra_WalletActivity.this, "lorvotra_mine_wallet_act"));
        LorvoTraUtils.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_title_right_tv"));

        // Both title groups are made visible here, so the click handlers set in setListener can be
        // reached.
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.VISIBLE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(LorvoTra_WalletActivity.this, "lorvotra_mine_wallet_record_title5"));

        {
            lorvotra_wallet_money_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_money_tv"));
            lorvotra_wallet_jifen_tv = (TextView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_jifen_tv"));
            lorvotra_wallet_select_btn1 = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_btn1"));
            lorvotra_wallet_select_btn2 = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_btn2"));
            lorvotra_wallet_select_btn3 = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_btn3"));
            lorvotra_wallet_select_btn4 = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_btn4"));
            lorvotra_wallet_select_btn5 = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_btn5"));

            lorvotra_wallet_select_iv1 = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_iv1"));
            lorvotra_wallet_select_iv2 = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_iv2"));
            lorvotra_wallet_select_iv3 = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_iv3"));
            lorvotra_wallet_select_iv4 = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_iv4"));
            lorvotra_wallet_select_iv5 = (ImageView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_iv5"));

            lorvotra_wallet_getmoney_btn = (LinearLayout) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_getmoney_btn"));

            lorvotra_wallet_content_web = (WebView) findViewById(ResourcesUtil.getViewID(LorvoTra_WalletActivity.this, "lorvotra_wallet_content_web"));
        }

        // Order matters: the list and views must exist before a listener can call reData, and the
        // views must be bound before loadData's callback calls setTopData.
        initWalletList();

        init();

        loadData();

        // The WebView is set up last; its page load does not depend on the balance request.
        contentWebInit();
    }

    /**
     * Builds entries with amounts 2.00, 5.00, 10.00, 50.00 and 100.00 for i from 0 to 4. Only the
     * first is tagged "true", matching the default chocieBlance. Every tag is set, so the equals
     * calls in reData never see null.
     */
    private void initWalletList() {
        listHongbao = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            WalletListBean item = new WalletListBean();
            if (i == 0){
                item.money = 2.00;
                item.isTag = "true";
            }else if(i == 1){
                item.money = 5.00;
                item.isTag = "false";
            }else if(i == 2){
                item.money = 10.00;
                item.isTag = "false";
            }else if(i == 3){
                item.money = 50.00;
                item.isTag = "false";
            }else if(i == 4){
                item.money = 100.00;
                item.isTag = "false";
            }
            listHongbao.add(item);
        }
    }

    /**
     * These lifecycle overrides only call through to BaseActivity; the screen saves and releases
     * nothing of its own.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the right title caption before the listeners are wired.
     */
    private void init() {

        lorvotra_title_right_tv.setText(ResourcesUtil.getStringId(LorvoTra_WalletActivity.this, "lorvotra_mine_wallet_record_title4"));
        setListener();
    }

    private void setListener() {

        // Back closes the activity and returns no result to the caller.
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorvoTra_WalletActivity.this.finish();
            }
        });

        lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a click event through DcHttpUtil before opening the record screen.
                DcHttpUtil.sendEvent("click_grzx_mrqd_jfjl", "event", "", "");
                Intent intent = new Intent(LorvoTra_WalletActivity.this, LorvoTra_MyRecordActivity.class);
                startActivity(intent);
            }
        });

        // Only onSingleClick acts: it stores the amount in chocieBlance and lets reData move the
        // selected image. Taps routed to onFastClick only log, so they leave the selection
        // untouched. The four handlers below follow the same pattern with their own amounts.
        lorvotra_wallet_select_btn1.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("2元");
                // Setting chocieBlance and passing the same value to reData keeps the field and
                // the tags in step; the withdraw request sends this field, not the tag.
                chocieBlance = 2.0;
                reData(2.00);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });
        lorvotra_wallet_select_btn2.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("5元");
                chocieBlance = 5.0;
                reData(5.00);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        lorvotra_wallet_select_btn3.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("10元");
                chocieBlance = 10.0;
                reData(10.00);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        lorvotra_wallet_select_btn4.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("50元");
                chocieBlance = 50.0;
                reData(50.00);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        lorvotra_wallet_select_btn5.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("100元");
                chocieBlance = 100.0;
                reData(100.00);
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });

        // Uses the same listener type as the amount buttons, so only a tap routed to onSingleClick
        // can start a withdrawal.
        lorvotra_wallet_getmoney_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onSingleClick() {
                DcLogUtil.d("去完成提现");
                // Compares with the balance stored by loadData. Until that request succeeds,
                // myBlance is 0.00, which is below the smallest amount of 2.00, so every tap shows
                // the insufficient-balance toast. Example: a balance of 12.5 passes for 2, 5 and
                // 10, but not for 50 or 100. Nothing in this class changes myBlance after a
                // withdrawal.
                if (myBlance >= chocieBlance){
                    doWithdrawal();
                }else{
                    DcToastUtil.showToast(mContext, "您的余额不足！");
                }
            }

            @Override
            protected void onFastClick() {
                DcLogUtil.d("onFastClick");
            }
        });
    }

    /**
     * Last balance read from the server; it starts at 0.00, so withdrawals are refused before
     * loadData succeeds.
     */
    private double myBlance = 0.00;
    // Matches the 2.00 entry that is selected by default
    private double chocieBlance = 2.00;
    /**
     * Points value read together with the balance and shown as is by setTopData.
     */
    private int myScore = 0;

    /**
     * Shows the fetched values and redraws the entry matching chocieBlance as selected and the
     * others as normal, so the images agree with the tags.
     */
    private void setTopData() {
        // String concatenation uses Double.toString, so a balance of 12.5 shows as "12.5" and a
        // balance of 2 shows as "2.0".
        lorvotra_wallet_money_tv.setText(""+myBlance);
        lorvotra_wallet_jifen_tv.setText(""+myScore);

        // Exact double comparison works here because chocieBlance is only ever set from these same
        // literals.
        lorvotra_wallet_select_iv1.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, chocieBlance == 2.00 ? "lorvotra_wallet_select_push" : "lorvotra_wallet_select_normal"));
        lorvotra_wallet_select_iv2.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, chocieBlance == 5.00 ? "lorvotra_wallet_select_push" : "lorvotra_wallet_select_normal"));
        lorvotra_wallet_select_iv3.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, chocieBlance == 10.00 ? "lorvotra_wallet_select_push" : "lorvotra_wallet_select_normal"));
        lorvotra_wallet_select_iv4.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, chocieBlance == 50.00 ? "lorvotra_wallet_select_push" : "lorvotra_wallet_select_normal"));
        lorvotra_wallet_select_iv5.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, chocieBlance == 100.00 ? "lorvotra_wallet_select_push" : "lorvotra_wallet_select_normal"));
    }


    /**
     * Moves the selection to the entry whose amount equals money, in two passes. The first pass
     * clears every entry tagged "true" and draws its image normal; the second tags each entry with
     * that amount and draws its image pushed. Example: with 2.00 selected, reData(10.00) clears
     * entry 0 and iv1, then tags entry 2 and pushes iv3. Tapping the amount that is already
     * selected clears and resets it, which leaves the state unchanged. An amount not in the list
     * would leave nothing selected.
     */
    private void reData(double money) {

        // Guards against a call made before initWalletList; initView builds the list before any
        // listener is set.
        if (listHongbao != null) {
            for (int i = 0; i < listHongbao.size(); i++) {
                if (listHongbao.get(i).isTag.equals("true")) {
                    listHongbao.get(i).isTag = "false";
                    if (listHongbao.get(i).money == 2.00){
                        lorvotra_wallet_select_iv1.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_normal"));
                    }else if (listHongbao.get(i).money == 5.00){
                        lorvotra_wallet_select_iv2.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_normal"));
                    }else if (listHongbao.get(i).money == 10.00){
                        lorvotra_wallet_select_iv3.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_normal"));
                    }else if (listHongbao.get(i).money == 50.00){
                        lorvotra_wallet_select_iv4.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_normal"));
                    }else if (listHongbao.get(i).money == 100.00){
                        lorvotra_wallet_select_iv5.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_normal"));
                    }
                }
            }

            // Runs after the clearing pass, so at most one entry ends up tagged, since the amounts
            // in the list are distinct.
            for (int i = 0; i < listHongbao.size(); i++) {
                // Exact equality matches because both sides come from the same literals.
                if (listHongbao.get(i).money == money) {
                    listHongbao.get(i).isTag = "true";
                    if (listHongbao.get(i).money == 2.00){
                        lorvotra_wallet_select_iv1.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_push"));
                    }else if (listHongbao.get(i).money == 5.00){
                        lorvotra_wallet_select_iv2.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_push"));
                    }else if (listHongbao.get(i).money == 10.00){
                        lorvotra_wallet_select_iv3.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_push"));
                    }else if (listHongbao.get(i).money == 50.00){
                        lorvotra_wallet_select_iv4.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_push"));
                    }else if (listHongbao.get(i).money == 100.00){
                        lorvotra_wallet_select_iv5.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_WalletActivity.this, "lorvotra_wallet_select_push"));
                    }
                }
            }
        }
    }

    /**
     * 获取余额
     */
    private void loadData() {
        // mapParam returns a SortedMap, so the parameters are iterated in key order.
        SortedMap<String, String> params = DcHttp.mapParam();
        // Needs the login flag and token from LorvoTraUtils; without them no request is made and
        // myBlance stays at 0.00.
        if (LorvoTraUtils.getInstance().isLogin) {
            params.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
            // The sign is added last, after createSign has read a map that holds every other
            // parameter; a parameter put after this line would not be in the map createSign read.
            params.put("sign", DcHttp.createSign("UTF-8", params));
            doGetRequest(this, URLUtils.LorvoTra_GetMyBlance, params, 2, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // Missing keys fall back to zero. Example: {"myScore":30,"myBalance":12.5}
                        // gives myScore 30 and myBlance 12.5. A value that cannot be read as a
                        // number throws JSONException, which skips setTopData and leaves the
                        // display as it was.
                        myScore = result.has("myScore") ? result.getInt("myScore") : 0;
                        myBlance = result.has("myBalance") ? result.getDouble("myBalance") : 0.00;
                        setTopData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONArray result) {

                }

                @Override
                public void onFail(JSONObject object) {

                }

                // Server messages are shown as toasts; onFail and onComplete have empty bodies.
                @Override
                public void onMessage(String message) {
                    DcToastUtil.showToast(LorvoTra_WalletActivity.this, message);
                }

                @Override
                public void onComplete() {

                }
            });
        }else{
            // Shows a not-logged-in toast and leaves the screen open without server values.
            DcToastUtil.showToast(LorvoTra_WalletActivity.this, "您尚未登录，请先登录");
            return;
        }
    }

    /**
     * 提现
     */
    private void doWithdrawal() {
        // Called only from the withdraw button after the balance check; it builds the same
        // token-and-sign request as loadData, plus the money parameter.
        SortedMap<String, String> params = DcHttp.mapParam();
        if (LorvoTraUtils.getInstance().isLogin) {
            params.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
            // The amount is sent as Double.toString of chocieBlance, for example "10.0" for the 10
            // entry.
            params.put("money", ""+chocieBlance);
            // The sign is computed after money is put, so the map createSign reads holds both
            // sdk_token and money.
            params.put("sign", DcHttp.createSign("UTF-8", params));
            doGetRequest(this, URLUtils.LorvoTra_DoWithDraw, params, 2, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                       if (result.has("code")){
                           String code = result.getString("code");
                       }
                        DcToastUtil.showToast(mContext, "提现成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONArray result) {

                }

                @Override
                public void onFail(JSONObject object) {

                }

                @Override
                public void onMessage(String message) {
                    DcToastUtil.showToast(mContext, message);
                }

                @Override
                public void onComplete() {

                }
            });
        }else{
            DcToastUtil.showToast(LorvoTra_WalletActivity.this, "您尚未登录，请先登录");
            return;
        }
    }

    /**
     * All settings and both clients are applied before loadUrl, so the first page load already
     * uses them.
     */
    private void contentWebInit() {
        WebSettings webSettings = lorvotra_wallet_content_web.getSettings();
        // 支持 viewport
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置缩放
        webSettings.setBuiltInZoomControls(true);
        // 禁用文件访问
        webSettings.setAllowFileAccess(false);
        // 不使用缓存
        webSettings.setAppCacheEnabled(false);
        // 设置 WebView 的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 禁用 DOM 存储
        webSettings.setDomStorageEnabled(false);
        // 禁用数据库
        webSettings.setDatabaseEnabled(false);
        // 禁用地理定位
        webSettings.setGeolocationEnabled(false);
        // 设置网页布局类型：
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // sdk不小于19时自动加载图片，否则不自动加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // 设置访问中转，链接响应
        lorvotra_wallet_content_web.setWebViewClient(new MyWebViewClient());
        // 添加访问监听
        lorvotra_wallet_content_web.setWebChromeClient(new MyWebChromeClient());
        // Loads the rules page once per onCreate; with LOAD_NO_CACHE set above, the page is
        // fetched from the network each time the screen opens, not served from cache.
        lorvotra_wallet_content_web.loadUrl("http://hall.example/hall/rule-desc.html");

        // A transparent background lets the layout behind the WebView show through around the page
        // content.
        lorvotra_wallet_content_web.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds a one-button tip dialog that shows msg: the title and confirm text come from
     * replaceResource, the colours are named resources, and the cancel and title-right buttons are
     * hidden. Both listener callbacks have empty bodies, so a tap on them runs no code from this
     * activity.
     */
    private void showTipsDialog(String msg) {
        final LorvotraTipsDailog mGGDialog;

        mGGDialog = new LorvotraTipsDailog(this);
        mGGDialog.replaceResource("温馨提示", "确定", "");
        mGGDialog.setCommitButtonMsgColor("lorvotra_f37000");
        mGGDialog.setMessage(msg);
        mGGDialog.setMessageColor("lorvotra_333333");

        mGGDialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {

            @Override
            public void onclick() {
            }

            @Override
            public void onCancelclick() {

            }
        });
        mGGDialog.setTitleShow(true);
        mGGDialog.setTitleRightButtonShow(false);
        mGGDialog.setCancelButtonShow(false);

        mGGDialog.show();

    }

    /**
     * Logs each URL and otherwise keeps WebView's default handling; returning the superclass
     * result leaves loading to the WebView itself.
     */
    public class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DcLogUtil.d(" shouldOverrideUrlLoading：" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Calls no superclass method and has an empty body, so load errors raise no message on
         * this screen.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * Handles file choosing and JavaScript dialogs for the rules page; the dialog, title and
     * progress overrides only call the superclass.
     */
    public class MyWebChromeClient extends WebChromeClient {
        //The undocumented magic method override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Has no @Override because WebChromeClient's public API does not declare this method;
            // the body only logs.
            DcLogUtil.d( "16(Android 4.1.2) <= API <= 20(Android 4.4W.2)回调此方法");

        }

        // For Android 5.0.1
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells WebView that this code is handling the request, so WebView
            // shows no default chooser.
            DcLogUtil.d("API >= 21(Android 5.0.1)回调此方法");
            return true;
        }

        /**
         * Keeps default alert handling; the confirm and prompt overrides below also pass straight
         * to the superclass.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }


        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }
}
