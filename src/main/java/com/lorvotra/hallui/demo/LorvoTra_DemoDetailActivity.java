/*
 * Shows one game's detail page and lets the user play, download or install it. onCreate reads the
 * "gameid" extra, sends an open event and calls initView. initView binds the views, sets up the
 * toolbar and listeners, then requests the game details. When the request succeeds, the parsed
 * bean is stored in mData and setData fills the page; for game_type 3 it also attaches the
 * download observer and restores saved download state. The play button branches on game_type: 1
 * and 2 open a web game after a login check, and any other type launches, installs or downloads an
 * app package.
 */
package com.lorvotra.hallui.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.ComUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.listener.DoubleClickListener;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.HomeBiglistBean;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.utils.download.DownloaderObserver;
import com.lorvotra.view.LorvoTra_ProgressDialog;
import com.lorvotra.view.LorvotraTipsDailog;
import com.lorvotra.view.glide.GlideApp;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail activity whose behaviour depends on mData, which stays null until the detail request
 * returns.
 */
public class LorvoTra_DemoDetailActivity extends BaseActivity {

    /**
     * Taken from the "gameid" extra and used as the "id" request parameter and in analytics
     * events; a missing extra makes it null, and string concatenation then turns it into "null".
     */
    String game_Id = "";

    /**
     * Written only by the request callback in loadData; setData and the play handler check it for
     * null before using it.
     */
    HomeBiglistBean mData = null;
    //添加Toolbar相关属性
    TextView lorvotra_title_tv ;
    Toolbar lorvotra_game_detail_toolbar;
    AppBarLayout lorvotra_game_detail_appbar_layout ;

    //游戏介绍信息
    ImageView lorvotra_img_bighead ;
    ImageView lorvotra_img_head;
    TextView lorvotra_game_name_tv ;
    TextView lorvotra_game_info_tv ;
    TextView lorvotra_game_detail_info_tv1 ;
    TextView lorvotra_game_type_tv ;
    TextView lorvotra_game_detail_title2 ;

    ImageButton lorvotra_game_detail_btn1 ;
    ImageButton lorvotra_game_detail_btn2 ;
    Button lorvotra_gotoplay_btn ;
    ViewGroup lorvotra_update_down_btn;
    /**
     * Not in the layout: initView creates it in code and adds it to the lorvotra_update_down_btn
     * container.
     */
    DownloadProgressButton lorvotra_update_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are looked up by name at runtime through ResourcesUtil
        // rather than through generated ids.
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_game_details_act3"));
        // mContext is not declared in this class; it is set here to the application context rather
        // than the activity.
        mContext = this.getApplicationContext() ;
        // Registers this activity in the LorvoTraUtils singleton's activity list.
        LorvoTraUtils.getInstance().addActivity(this) ;

        game_Id = getIntent().getStringExtra("gameid");
        //打开详情统计
        DcHttpUtil.sendEvent("show_demoyxxqy", "event", "" + game_Id, "");

        // initView does all of the setup, including the network request, so nothing after this
        // point in onCreate would see loaded data.
        initView() ;
    }

    @Override
    public void initView() {

        lorvotra_title_tv= (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv")) ;

        //toolbar
        lorvotra_game_detail_toolbar=(Toolbar)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_toolbar")) ;
        lorvotra_game_detail_appbar_layout=(AppBarLayout)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_appbar_layout")) ;
        
        //游戏简介内容
        lorvotra_img_bighead=(ImageView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_img_bighead")) ;
        lorvotra_img_head=(ImageView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_img_head")) ;
        lorvotra_game_name_tv=(TextView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_name_tv")) ;
        lorvotra_game_info_tv=(TextView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_info_tv")) ;
        lorvotra_game_detail_info_tv1=(TextView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_info_tv1")) ;
        lorvotra_game_type_tv=(TextView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_type_tv")) ;
        lorvotra_game_detail_title2=(TextView)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_title2")) ;

        //初始化 右上方按钮
        lorvotra_game_detail_btn1=(ImageButton)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_btn1")) ;
        lorvotra_game_detail_btn2=(ImageButton)findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_btn2")) ;
        lorvotra_gotoplay_btn=(Button)findViewById(ResourcesUtil.getViewID(this , "lorvotra_gotoplay_btn")) ;
        lorvotra_update_down_btn=(ViewGroup)findViewById(ResourcesUtil.getViewID(this , "lorvotra_update_down_btn")) ;

        // The progress button fills its container through MATCH_PARENT params; state 0 with
        // progress 0 is the idle look that the download click handler treats as "not started".
        lorvotra_update_btn =new DownloadProgressButton(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lorvotra_update_btn.setLayoutParams(layoutParams);
        lorvotra_update_btn.setShowBorder(false);
        lorvotra_update_btn.setCurrentText("开始玩");
        lorvotra_update_btn.setState(0);//默认状态
        lorvotra_update_btn.setProgress(0);
        lorvotra_update_down_btn.addView(lorvotra_update_btn,layoutParams);


        // The order matters: setListener dereferences the views found above, and loadData runs
        // last so that setData finds every view already bound.
        initToolBar() ;

        setListener() ;

        loadData() ;
    }

    /**
     * Fills the page from mData; it does nothing while mData is null.
     */
    private void setData(){
        if(mData != null){
            lorvotra_title_tv.setText(mData.game_name);
            GlideApp.with(this).load(mData.game_big_pic).into(lorvotra_img_bighead);
            GlideApp.with(this).load(mData.game_logo).into(lorvotra_img_head);
            lorvotra_game_name_tv.setText(mData.game_name);
            lorvotra_game_info_tv.setText(mData.game_desc);
            lorvotra_game_detail_info_tv1.setText(mData.game_breif);
            lorvotra_game_type_tv.setText(mData.game_tag);

            // Download tracking runs only when a link exists and the game is type 3; other types
            // get only the text and images.
            if(mData.game_link.length() > 0){
                //可以进行游戏下载检测处理
                if(mData.game_type == 3){
                    //第三方游戏，监听下载情况
                    DownloaderObserver.getInstance().downLoadGame(this,lorvotra_update_down_btn,lorvotra_gotoplay_btn,lorvotra_update_btn,mData.game_link,mData.id) ;
                    // Download state is kept in LorvoTraUtils maps keyed by the game id as a
                    // string; "2" restores a paused bar and "1" restarts the task.
                    if(LorvoTraUtils.getInstance().getMapDownloadState() != null ){
                        if(LorvoTraUtils.getInstance().getMapDownloadState().get(""+mData.id) != null){
                            if(LorvoTraUtils.getInstance().getMapDownloadState().get(""+mData.id).equals("2")){
                                lorvotra_gotoplay_btn.setVisibility(View.GONE);
                                lorvotra_update_down_btn.setVisibility(View.VISIBLE);
                                // The stored progress is cast to int and shown both as the bar
                                // position and next to the resume label, with the button put in
                                // state 2.
                                int current=(int) LorvoTraUtils.getInstance().getMapDownloadProgess().get(""+mData.id) ;
                                lorvotra_update_btn.setProgress((float)current);
                                lorvotra_update_btn.setState(2);
                                lorvotra_update_btn.setProgressText("继续",(float)current);
                            }else if(LorvoTraUtils.getInstance().getMapDownloadState().get(""+mData.id).equals("1")){
                                String taskid=""+mData.id;
                                // State "1" means a download was running, so the task is started
                                // again under the same id string.
                                DownloadManager.start(taskid) ;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化toolbar
     */
    protected void initToolBar() {
        // Any failure is printed and ignored, leaving the toolbar at its layout height.
        try {
            Toolbar toolbar = (Toolbar) findViewById(ResourcesUtil.getViewID(this , "lorvotra_game_detail_toolbar"));
            if (toolbar != null) {
                // This is 0 if the reflective lookup fails, so the toolbar then gets no extra top
                // padding.
                int statusBarHeight = getStatusBarHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //4.4及以上
                    openAndroidLStyle();
                    toolbar.setPadding(0, statusBarHeight, 0, 0);

                    // Height is 44dp plus the status bar; for example, at density 3.0 with a 72 px
                    // status bar this gives 132 + 72 = 204 px.
                    toolbar.getLayoutParams().height = dpToPx(44) + statusBarHeight;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 透明状态栏
     */
    public void openAndroidLStyle() {
        // From API 21 the content is laid out behind a transparent status bar; on API 19–20 only
        // the translucent-status flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 及以上
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置系统UI显示模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT); //通知栏为透明色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  //4.4 到 5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Returns 0 when any step below throws.
        int result = 0;
        try {
            // Reads the platform's internal dimen id for status_bar_height through reflection,
            // then converts that id to pixels with this activity's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Rounds to the nearest pixel using the system display density; for example, 44dp at density
     * 2.75 gives 121.0 + 0.5, which is truncated to 121.
     */
    public int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    private void setListener(){

        // Scroll distance over which the toolbar fades in; at density 2.0 this is 300 px.
        final int alphaMaxOffset = dpToPx(150);
        // The toolbar starts fully transparent over the header image; this needs the toolbar to
        // have a background drawable.
        lorvotra_game_detail_toolbar.getBackground().setAlpha(0);//透明导航栏


        //toolbar滑动
        lorvotra_game_detail_appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the app bar is expanded and grows negative while it
                // collapses. At density 2.0 an offset of -150 gives alpha 150*255/300 = 127, and
                // from -300 on the alpha is 255. The title is hidden only at exactly 0, and past
                // the threshold it keeps its last visibility.
                if (-verticalOffset < alphaMaxOffset) {
                    if(verticalOffset == 0){
                        lorvotra_title_tv.setVisibility(View.GONE);
                    }else{
                        lorvotra_title_tv.setVisibility(View.VISIBLE);
                    }
                    lorvotra_game_detail_toolbar.getBackground().setAlpha(-verticalOffset * 255 / alphaMaxOffset);
                }else{
                    lorvotra_game_detail_toolbar.getBackground().setAlpha((int)255);//不透明
                }
            }
        });

        // The navigation icon simply closes this screen.
        lorvotra_game_detail_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //积分奖励(需登录)
        lorvotra_game_detail_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reward points need a logged-in user; otherwise a toast is shown and the login
                // screen is opened.
                if(!LorvoTraUtils.getInstance().isLogin){
                    DcToastUtil.showToast(LorvoTra_DemoDetailActivity.this,"您尚未登录，请先登录") ;
                    goToLogin();
                    return;
                }
                Intent signInGoldIntent = new Intent(LorvoTra_DemoDetailActivity.this,
                        LorvoTra_RewardPointsActivity.class);
                startActivity(signInGoldIntent);
            }
        });

        //礼物图标按钮(点击跳转到礼包列表)
        lorvotra_game_detail_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes first, then an event asks whichever subscriber handles it to
                // jump to and refresh the gift list.
                finish();//关闭详情
                EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh")) ;
            }
        });

        //开始按钮点击事件
        lorvotra_gotoplay_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onFastClick() {
            }
            @Override
            public void onSingleClick() {
                // The click is recorded even before the details have loaded.
                DcHttpUtil.sendEvent("click_yxdt_yxxqy_ksw", "event", "" + game_Id, "");

                if(mData == null) return ;
                //原生/h5游戏 判断是否已登录
                if(mData.game_type == 1 || mData.game_type == 2){
                    //需要登陆
                    if(!LorvoTraUtils.getInstance().isLogin){
                        DcToastUtil.showToast(LorvoTra_DemoDetailActivity.this,"您还未登录，请先登录") ;
                        //状态未登陆，则通知到mine界面，检测当前状态，继续下一步操作
                        EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui",mData.game_name,mData.game_link,mData.game_type)) ;
                        finish();//返回首页
                        return ;
                    }

                    String h5Link = mData.game_link;
                    // Only type 1 gets the session token appended with "&", so its link is
                    // expected to already carry a query string.
                    if(mData.game_type == 1){
                        h5Link = h5Link + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token;
                    }
                    jumpWeb(mData.game_name,h5Link);
                }else {
                    DcLogUtil.d("游戏详情点击native game"+mData.package_name);
                    if(TextUtils.isEmpty(mData.package_name)){
                        DcToastUtil.showToast(LorvoTra_DemoDetailActivity.this,"打开游戏错误 package_name is empty");
                        return ;
                    }

                    // An installed package is launched directly; otherwise the APK is installed or
                    // downloaded.
                    if(ComUtil.isAppInstalled(LorvoTra_DemoDetailActivity.this, mData.package_name)){
                        DcLogUtil.d("游戏详情点击启动游戏");
                        //启动游戏
                        LorvoTraUtils.openApp(LorvoTra_DemoDetailActivity.this,mData.package_name) ;
                    }else{
                        //下载游戏apk文件
                        if(mData.game_link.length() > 0){
                            //开启下载
                            List<Downloader> loaderList =  new DownloaderDB().loadDownLoaderByTaskId(""+mData.id);
                            Downloader downloader = null;
                            if(loaderList != null && loaderList.size()>0 ){
                                DcLogUtil.d("首页游戏列表点击读取本地downloaders="+loaderList.size());
                                downloader = loaderList.get(0);
                            }
                            if(downloader == null){
                                DcLogUtil.d("首页游戏列表点击读取本地downlaod为空");
                                downloader = DownloadManager.getDownloader(""+mData.id) ;
                            }
                            if(downloader != null){
                                final File downloadFile = new File(downloader.getFilePath()+"/"+downloader.getFileName());
                                DcLogUtil.d("首页游戏列表点击读取本地downloadFile="+downloadFile.getAbsolutePath());
                                // A finished file that still exists is installed. Otherwise the
                                // download starts at once on Wi-Fi, asks for confirmation on
                                // mobile data, and shows a network error toast when offline.
                                if(downloadFile.exists() && downloader.isDownDone()){
                                    LorvoTraUtils.installApp(LorvoTra_DemoDetailActivity.this,mData.package_name,downloadFile) ;
                                }else{
                                    if (AppInfo.isNetworkAvailable(LorvoTra_DemoDetailActivity.this)){
                                        if(AppInfo.isWifi(LorvoTra_DemoDetailActivity.this)){
                                            DownloadManager.start(""+mData.id);
                                        }else{
                                            isWifiDialog(""+mData.id);
                                        }
                                    }else{
                                        DcToastUtil.showToast(LorvoTra_DemoDetailActivity.this,"网络错误");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        //下载
        lorvotra_update_down_btn.setOnClickListener(new DoubleClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            public void onSingleClick() {
                // Toggles the download. Idle (0) or paused (2) switches the button to state 1 and
                // starts the task; any other state pauses it. The task id is the game id as a
                // string, the same key setData uses.
                if(lorvotra_update_btn.getState() == 0 || lorvotra_update_btn.getState() == 2) {
                    lorvotra_update_btn.setState(1);
                    String taskid=""+mData.id;
                    DownloadManager.start(taskid) ;
                }else {
                    String taskid=""+mData.id;
                    DownloadManager.pause(taskid) ;
                }
            }
        });
    }

    /**
     * Requests the game detail with a loading dialog that stays up until the request completes.
     */
    private void loadData(){

        final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(this);
        dialog.setMessage("正在加载");
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("id",game_Id);
        // The session token is sent alongside the game id.
        map.put("sdk_token",LorvoTraUtils.getInstance().LorvoTra_Token);
        // doGetRequest comes from BaseActivity; only the JSONObject success callback is acted on.
        doGetRequest(this, URLUtils.LorvoTra_GameDetail, map, 2,  new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray res) {

            }

            @Override
            public void onSuccess(JSONObject res) {
                // The JSON object is turned into a string and parsed into the bean; a null result
                // leaves mData and the page unchanged.
                HomeBiglistBean mdata = JSON.parseObject(""+res,HomeBiglistBean.class);
                if(mdata ==  null)  return ;
                mData = mdata;
                setData() ;
            }

            @Override
            public void onFail(JSONObject res) {

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_DemoDetailActivity.this, msg);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed in onComplete so it closes whether the request succeeded
                // or failed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /*
    跳转登录页面
     */
    private void goToLogin() {
        // Chooses the first-login screen or the normal login screen based on the stored
        // first-register flag.
        if(DcUserModel.getFirstRegister()){
            startActivity(new Intent(this,
                    LorvoTra_FirstLoginActivity.class));
        }else {
            startActivity(new Intent(this,
                    LorvoTra_LoginActivity.class));
        }
    }

    /**
     * Confirms a download on mobile data. The confirm button starts the task and cancel does
     * nothing, so the download is simply not started.
     */
    private void isWifiDialog(final String taskid){
        LorvotraTipsDailog dailog = new LorvotraTipsDailog(this) ;
        dailog.replaceResource("","继续下载","去打开Wifi");
        dailog.setCommitButtonMsgColor("lorvotra_f37000") ;
        dailog.setMessage("您目前处于移动网络，继续下载将产生流量费用，是否继续下载");
        dailog.setMessageColor("lorvotra_646464") ;
        dailog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                DownloadManager.start(""+taskid);
            }

            @Override
            public void onCancelclick() {

            }
        });
        dailog.setTitleShow(false) ;
        dailog.setTitleRightButtonShow(false);
        dailog.show();
    }

    /**
     * Opens the web game screen, passing the name and link under the "gamename" and "h5link"
     * extras.
     */
    private void jumpWeb(String gamename,String h5link) {
        Intent intent2 = new Intent(LorvoTra_DemoDetailActivity.this, LorvoTra_WebGameActivity3.class);
        intent2.putExtra("gamename", gamename);
        intent2.putExtra("h5link", h5link);
        startActivity(intent2);
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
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

    /**
     * Back closes the activity with finish() and does not call the superclass.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
