/*
 * Runs the app's home screen: it shows a status page while it fetches the home sections, feeds
 * them to HomeMultiDataAdapter2, and registers downloaders for platform-2 games in sections of
 * show type 3 or 4. initData starts the list request. When no one is logged in and auto-login is
 * allowed, it also logs in silently with the first filtered cached account, by token or by user
 * name and password, and writes the result into the LorvoTraUtils singleton. Each list load that
 * takes the first-load branch also fetches the splash configuration and stores it in
 * PrileLorConfig static fields. Once the splash image is loaded, it opens DcShowSceen over the
 * status page, at most once per day of the month. Pull-to-refresh reloads the list and replaces
 * the adapter data; load-more is off at start and, if triggered, ends at once with no more data.
 */
package com.lorvotra.hallui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.httputil.OkHttpUtils;
import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.action.StatusAction;
import com.prilelor.layout.StatusLayout;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.dialog.DcShowSceen;
import com.lorvotra.hallui.main.adapter.HomeMultiDataAdapter2;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.model.HomeMultipleItem2;
import com.lorvotra.model.HomelistBean2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh and load-more listener and as a StatusAction whose loading, empty, error
 * and complete states are drawn on home_status_page.
 */
public class HomeFragment2 extends DcBarFragments<LorvoTra_Activity2> implements  OnRefreshLoadMoreListener, StatusAction {

    /**
     * Page number sent with each list request; nothing in this class changes it, so every request
     * asks for page 1.
     */
    private int page_Now = 1;//当前页数
    /**
     * Set to page_Now whenever a request carries a page parameter.
     */
    private int old_page_Now = -1;//之前页数
    private int list_Size_Now = 1;//当前列表大小
    /**
     * Receives list_Size_Now at the start of every list request.
     */
    private int old_list_Size_Now = -1;//之前的列表大小
    private static final int REQUEST_COUNT = 8;
    /**
     * Cleared on each pull-to-refresh; the adapter is filled from the parsed response, not from
     * this list.
     */
    private List<HomeMultipleItem2> mMainListData = new ArrayList<>();
    private HomeMultiDataAdapter2 multiDataAdapter2;
    private ImageView imageViewts;
    private StatusLayout home_status_page;
    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView mHome_recyclerview;

    public static HomeFragment2 newInstance() { return new HomeFragment2(); }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {

        // Reports a home page view each time the views are initialised.
        DcHttpUtil.sendEvent("home_page_view","event","","");//上报游戏首页点击数量

         home_status_page = findViewById(R.id.home_status_page);//整个界面布局
         rl_status_refresh = findViewById(R.id.rl_status_refresh);//刷新布局
         // Looked up by resource name through ResourcesUtil rather than through a generated R.id
         // constant.
         mHome_recyclerview = findViewById(ResourcesUtil.getViewID(getActivity(), "home_recyclerview"));//列表id
        // Load-more starts disabled and is enabled only when an empty response arrives while the
        // list already shows items.
        rl_status_refresh.setOnRefreshLoadMoreListener(this);
        rl_status_refresh.setEnableRefresh(true);//是否允许下拉刷新
        rl_status_refresh.setEnableLoadMore(false);//是否允许上拉加载
        rl_status_refresh.setEnableAutoLoadMore(false);//是否启用列表惯性滑动到底部时自动加载更多


        //初始化首页列表适配器
        multiDataAdapter2 = new HomeMultiDataAdapter2(getActivity(),HomeFragment2.this);

    }

    /**
     * 开屏逻辑
     */

    public void showScreen(){

        Map<String,String> mHttpMap = new HashMap<>();
        // Falls back to an empty package name when the platform config has no value.
        mHttpMap.put("game_pkg",PlatformConfig.getInstance().getData("JYSL_GAME_PKG",""));

        new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=slide", mHttpMap, 2, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject object) {
                // An empty object or a literal "[]" means no splash is configured, so nothing is
                // stored or shown.
                if (object.length() == 0 || object == null || object.toString().equals("[]"))
                {
                    DcLogUtil.d("没配置开屏");
                }else {

                    try {

                        Time time = new Time();
                        time.setToNow();
                        // Day of the month, 1 to 31; month and year are ignored in the once-a-day
                        // check.
                        int mMonthDay = time.monthDay;
                        //获取今天的日期并保存
                        String mLocalDay = SharePreferencesHelper.getInstance().getCommonPreferences(getActivity(),
                                0, "PrileLorData", "DcCurrentDay", "");

                        // Example: if the stored day is "14" and today is the 14th, nothing
                        // happens; on the 15th the splash is processed and "15" is stored.
                        if (TextUtils.isEmpty(mLocalDay) || !mLocalDay.equals(""+mMonthDay)) {

                            // getString throws JSONException if pic, min_pic, url or type is
                            // missing; the catch below then skips the rest, so today's day is not
                            // stored.
                            String pic_url = object.getString("pic");//开屏地址
                            String min_pic_url = object.getString("min_pic");//短图

                            String pic_uri = object.getString("url");//打开地址
                            String pic_type = object.getString("type");//显示类型

                            // The day is saved before the image loads, so a failed image load
                            // still uses up today's showing.
                            SharePreferencesHelper.getInstance().setCommonPreferences(getActivity(),
                                    0, "PrileLorData", "DcCurrentDay", "" + mMonthDay);

                            // gid is optional and stays an empty string when absent.
                            String pic_gid = "";//游戏id
                            if (object.has("gid")) {
                                pic_gid = object.getString("gid");
                            }

                            // The splash fields are kept in static PrileLorConfig fields so they
                            // outlive this callback.
                            PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH = pic_url;
                            PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_MINPIC = min_pic_url;
                            PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_URI = pic_uri;
                            PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_TYPE = pic_type;
                            PrileLorConfig.JYSL_SHOWSCREEN_BGIMPATH_GID = pic_gid;

                            // With the ALL disk-cache strategy, the image is cached so the splash
                            // can show it once ready.
                            GlideApp.with(getActivity()).load(pic_url)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                    .into(new CustomTarget<Drawable>() {
                                        @Override public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            DcLogUtil.d("加载完成,展开活动页");
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The splash dialog opens only after the image
                                                    // resource is ready, anchored to the status page.
                                                    new DcShowSceen.Builder(getActivity(),home_status_page).show();
                                                }
                                            });


                                        }

                                        @Override public void onLoadCleared(Drawable placeholder) {
                                            // Only logs; no dialog is shown on this path.
                                            DcLogUtil.d("加载失败");
                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onSuccess(JSONArray array) {}

            @Override
            public void onFail(JSONObject object) {}

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete() {}
        });
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.lorvotra_home_fragment2 ;
    }
    @Override
    protected void initData() {


        //判断是否直接登录，请求免登陆接口
        showLoading();
        // Always false here, so the first load takes the first-load branch, which attaches the
        // adapter and checks for a splash.
        boolean isLogin = false;
        loadHomeListData(isLogin);


        //获取账号信息
        if (!LorvoTraUtils.getInstance().isLogin && AccountCache.getCanAutoLogin()) {
            try {


                ArrayList<UserData> mUserLists = AppUtil.getAllUserData(getActivity());//获取用户列表
                // Only the first entry of the filtered list is ever used.
                ArrayList<UserData> mRealUserLists = AppUtil.getFilterUserData(mUserLists);//过滤用户列表
                if (mRealUserLists != null && mRealUserLists.size() > 0){ //有用户账号的情况下
                    String mUserType = mRealUserLists.get(0).getUser_type();//用户类型，2是手机用户
                    String login_type = mRealUserLists.get(0).getLogin_type();

                    // Phone users (type "2") log in only by token, with an empty third-party type;
                    // with no cached token, nothing happens.
                    if (mUserType.equals("2")){

                        String local_Uid = mRealUserLists.get(0).getUserUid();//用户id
                        String local_SDKToken = mRealUserLists.get(0).getSdkToken();//缓存的token
                        if (local_SDKToken != null && local_SDKToken.length() > 0){

                            DcLogUtil.d("首页手机用户token登录");
                            loginTokenData(local_Uid,local_SDKToken,"");
                        }
                    }else {

                        DcLogUtil.d("首页账号用户登录");
                        // Other users with login type 2, 3 or 4 use their cached token; any other
                        // login type falls back to user name and password.
                        if (login_type.equals("2") || login_type.equals("3") || login_type.equals("4")){
                            String local_Uid = mRealUserLists.get(0).getUserUid();//用户id
                            String local_SDKToken = mRealUserLists.get(0).getSdkToken();//缓存的token

                            if (local_SDKToken != null && local_SDKToken.length() > 0){

                                DcLogUtil.d("首页账号用户token登录");
                                // Type 2 passes an empty third-party type, the same as the phone
                                // path; types 3 and 4 pass their own login type along.
                                if (login_type.equals("2")){
                                    loginTokenData(local_Uid,local_SDKToken,"");

                                }else {
                                    loginTokenData(local_Uid,local_SDKToken, login_type);
                                }
                            }

                        }else {
                            DcLogUtil.d("首页账号用户密码登录");
                            String local_UserName = mRealUserLists.get(0).getPassport();
                            String local_PassWord = mRealUserLists.get(0).getPassword();
                            loginData(local_UserName, local_PassWord);
                        }

                    }

                }

            } catch (Exception e) {
                // Any exception, such as a null user type or login type from the cached record,
                // turns auto-login off in AccountCache.
                AccountCache.setCanAutoLogin(false);
                e.printStackTrace();
            }


        }
    }

    /**
     * token登录
     */
    private void loginTokenData(String mUserUid, String mToken, String thirdType) {

        // The parameters are kept in a sorted map; the signature is computed over everything put
        // in before "sign" is added, so "sign" does not cover itself.
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("user_id", mUserUid);
        map.put("sdk_token", mToken);

        map.put("sign", DcHttp.createSign("UTF-8", map));
        // Token login goes through a GET with mode 1, while the box requests in this class use
        // mode 2.
        new BaseHttpUtils().doGet(DcHttp.SDK_TOKENLOGIN, map, 1, new DcHttp.HttpCallback() {



            @Override
            public void onSuccess(JSONObject obj) {
                // optString yields an empty string for any missing field, so a sparse response
                // still sets isLogin to true.
                LorvoTraUtils.getInstance().LorvoTra_UserName = obj.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = obj.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = obj.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;
                // Only the token path also copies the token into PrileLorConfig.sToken.
                PrileLorConfig.sToken = obj.optString("sdk_token");

                String idno_check_Type = obj.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = idno_check_Type;
                String bind_phone_check = obj.optString("bind_phone");//是否强制绑定手机号，1 绑定，0不绑定
                String sdk_bind_phone_check_Type = obj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_bind_phone_check_Type;

                // Values other than "0" or "1" leave the earlier bindPhone_check value as it was.
                if (bind_phone_check.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;//手机绑定状态
                }else if (bind_phone_check.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;//手机绑定状态
                }

                // optInt gives 0 when id_check is absent.
                LorvoTraUtils.getInstance().idno_checks = obj.optInt("id_check");
                // Passes the cached token and third-party type; the trailing true marks the token
                // path, while the password path passes false.
                DcUserModel.parseSuccessLogin(getActivity(), obj, mToken,thirdType, true);

            }

            @Override
            public void onSuccess(JSONArray object) {

            }

            @Override
            public void onFail(JSONObject obj) {
                // A failed login marks the user as logged out; no retry is made.
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 用户名密码登录
     */
    private void loginData(String mUserName, String mPassWord) {

        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("username", mUserName);
        map.put("password", mPassWord);
        // The signature is built the same way as in loginTokenData: over the sorted parameters
        // before "sign" is added.
        map.put("sign", DcHttp.createSign("UTF-8", map));
        new BaseHttpUtils().doPost(DcHttp.SDK_LOGIN, map, 1, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                LorvoTraUtils.getInstance().LorvoTra_UserName = obj.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid = obj.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token = obj.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin = true;

                String idno_check_Type = obj.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type = idno_check_Type;
                String bind_phone_check = obj.optString("bind_phone");//是否强制绑定手机号，1 绑定，0不绑定
                String sdk_bind_phone_check_Type = obj.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type = sdk_bind_phone_check_Type;

                if (bind_phone_check.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check = false;//手机绑定状态
                }else if (bind_phone_check.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check = true;//手机绑定状态
                }

                LorvoTraUtils.getInstance().idno_checks = obj.optInt("id_check");
                // The password is passed in the slot where the token path passes its token.
                DcUserModel.parseSuccessLogin(getActivity(), obj, mPassWord,"", false);
            }

            @Override
            public void onSuccess(JSONArray object) {

            }

            @Override
            public void onFail(JSONObject obj) {
                LorvoTraUtils.getInstance().isLogin = false;
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * 加载列表数据
     */
    private void loadHomeListData(boolean Refresh_flag) {

        Map<String,String> mHttpMap = new HashMap<>();

        // The page parameter is sent only for a positive page number; with page_Now fixed at 1, it
        // is always sent as "1".
        if (page_Now > 0){

            mHttpMap.put("page",""+page_Now);
            old_page_Now = page_Now;

        }

        old_list_Size_Now = list_Size_Now;

        // type=1 is sent with every home list request.
        mHttpMap.put("type","1");

        new BaseHttpUtils().doGet("https://sdk.lorvotra.example/box/?ct=index", mHttpMap, 2, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONObject obj) {

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }
            @Override public void onComplete() {}


            @Override
            public void onSuccess(JSONArray array) {

                try {
                    // Ends the refresh spinner first, so it stops for empty responses and for
                    // later parse failures too.
                    rl_status_refresh.finishRefresh();
                    if (array.length() == 0 || array == null || array.toString().equals("[]"))
                    {
                        showEmpty();
                        // If no list is visible yet, the error state replaces the empty state and
                        // offers a retry. The retry passes true, but with no adapter attached it
                        // still takes the first-load branch.
                        if (mHome_recyclerview.getAdapter() == null || mHome_recyclerview.getAdapter().getItemCount() <= 0) {

                            post(() -> showError(view -> loadHomeListData(true)));
                            mHome_recyclerview.setVisibility(View.GONE);
                        } else {

                            // Items already shown stay in place, and load-more is enabled.
                            rl_status_refresh.setEnableLoadMore(true);
                        }
                        return;
                    }

                    // The array is turned back into text and parsed by fastjson into the section
                    // beans.
                    List<HomelistBean2> m_HomeListBeans = JSON.parseArray(array + "", HomelistBean2.class);

                    if (m_HomeListBeans == null) {
                        return;
                    }
                    //判断平台,下载游戏
                    for (int i = 0; i < m_HomeListBeans.size(); i++) {
                        HomelistBean2 mTemp = m_HomeListBeans.get(i);
                        int show_type = mTemp.show_type;
                        List<HomeBiglistBean2> home_iframe_game_open_Data = mTemp.game;
                        // Each section gets its own fresh downloader list.
                        List<Downloader> downloaders = new ArrayList<>();

                        // Example: a show_type 3 section whose games have platforms 2, 1 and 2
                        // registers two downloaders, keyed by those two games' ids.
                        if (show_type == 3 || show_type == 4) {
                            if (home_iframe_game_open_Data != null) {
                                // 获取游戏全部列表
                                for (int j = 0 ; j<home_iframe_game_open_Data.size() ; j++) {

                                    HomeBiglistBean2 mTempGame = home_iframe_game_open_Data.get(j);
                                    if (home_iframe_game_open_Data.get(j).platform == 2) {
                                        downloaders.add(getDownloaders(mTempGame.id, mTempGame.url));

                                    }
                                }
                                // Called once per section of type 3 or 4 that has a game list,
                                // even when no game matched platform 2.
                                DownloadManager.addDownloader(downloaders);

                            }
                        }
                    }
                    showComplete();
                    mHome_recyclerview.setVisibility(View.VISIBLE);
                    // A refresh replaces the data only when an adapter is already attached;
                    // otherwise the first-load branch runs.
                    if (Refresh_flag && mHome_recyclerview.getAdapter() != null) { //下拉刷新

                        //刷新adapter
                        multiDataAdapter2.clearData();
                        multiDataAdapter2.setData(m_HomeListBeans);
                    }else { //第一次加载

                        multiDataAdapter2.setData(m_HomeListBeans);
                        DcLogUtil.d("");
                        //展开弹窗
                        showScreen();

                        //初始化recyclerview
                        mHome_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                        DcLogUtil.d("列表大小：" + m_HomeListBeans.size());
                        // An empty parsed list leaves the adapter unattached, so the next load
                        // takes this branch again.
                        if (m_HomeListBeans.size() > 0){

                            mHome_recyclerview.setAdapter(multiDataAdapter2);
                        }



                    }

                } catch (Exception e) {

                    // Any exception while handling the response ends in a generic failure toast;
                    // the status layout keeps whatever state it last had.
                    e.printStackTrace();
                    DcToastUtil.showToast(getActivity(), "数据加载失败");
                }
            }

            @Override
            public void onFail(JSONObject obj) {

                // A server failure always shows the error state with a retry, even if a list is
                // already on screen.
                post(() -> showError(view -> loadHomeListData(true)));
            }




        });
    }


    /**
     * 下载用的标记
     */
    private Downloader getDownloaders(int position, String url_new) {
        DcLogUtil.d("taskid =" + position);
        // The game id becomes the string task id, and every downloader shares the client from
        // OkHttpUtils.
        return new Downloader.Builder().client(OkHttpUtils.getInstance().getOkHttpClient()).taskId(position + "").url(url_new).build();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        DcLogUtil.d("下拉刷新");


        // Load-more never requests another page: it finishes at once and marks that there is no
        // more data.
        rl_status_refresh.finishLoadMore();

        rl_status_refresh.finishLoadMoreWithNoMoreData();
    }



    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

        // Clears the local list, then reloads with the refresh flag so an attached adapter has its
        // data cleared and replaced.
        if (mMainListData.size() > 0){
            mMainListData.clear();
        }
        loadHomeListData(true);//刷新加载
        DcLogUtil.d("上拉刷新");

    }


    @Override
    public StatusLayout getStatusLayout() {
        // Returns the status page found in initView; it is null until initView has run.
        return home_status_page;
    }


}
