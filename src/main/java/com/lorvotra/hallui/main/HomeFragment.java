/*
 * Shows the home screen: a title bar, a banner header and a paged list of game entries fetched
 * from the server, and it also tries to log the last saved user back in. init sets up the list
 * view and header, then setListener registers the listeners and calls refresh, whose handler
 * resets paging and calls loadHomeListData (and loadBannerData when no banners are held); the
 * load-more and network-retry callbacks call the same method for later pages. The four paging
 * counters are shared between those callbacks and the response handler, which turns each entry
 * into a HomeMultipleItem, attaches a Downloader to downloadable games and registers them with
 * DownloadManager. initLoginData chooses token or password login from the saved account, and both
 * login callbacks write the result into the LorvoTraUtils singleton.
 */
package com.lorvotra.hallui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.httputil.OkHttpUtils;
import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.main.adapter.HomeMultiDataAdapter;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.HomeBannerBean;
import com.lorvotra.model.HomeMultipleItem;
import com.lorvotra.model.HomelistBean;
import com.lorvotra.third.ThirdLoginManager;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.view.CustLoadingFooter;
import com.lorvotra.view.banner.view.BannerView;
import com.lorvotra.xbhy.R;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    /**
     * Captured in onCreate and used as the Context for every resource lookup, inflation, request,
     * toast and activity start in this fragment.
     */
    private Activity mAct = null;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private HomeMultiDataAdapter mListAdapter = null;
    /**
     * The fragment's own list of shown items, kept apart from the adapter's list; item clicks
     * index into it by position, and its emptiness decides between append and first-page handling
     * in loadHomeListData.
     */
    private List<HomeMultipleItem>mMainListData =new ArrayList<>();
    /**
     * Replaced only by a non-empty banner response; its size gates banner start/stop in
     * onResume/onPause and whether a refresh fetches banners again.
     */
    private List<HomeBannerBean>mBannerData =new ArrayList<>();
    LRecyclerView mHome_recyclerview;
    View homeHeader;
    /**
     * Page size: passed to every refreshComplete call and used as the threshold below which the
     * first page is treated as the only page.
     */
    private final static int REQUEST_COUNT = 8;
    BannerView mBanner_list;
    /**
     * Next page number to request; starts at 1 and is raised by one after each non-empty page is
     * handled.
     */
    private int page_Now = 1;
    /**
     * Page number most recently requested; when it equals page_Now at load-more time, no more
     * requests are sent and the footer shows "no more".
     */
    private int old_page_Now = -1;
    /**
     * Item count of the latest page, or of the whole list after the first page; compared with
     * old_list_Size_Now to spot a page whose size differs from the one before.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;
    Button no_net_btn;
    RelativeLayout no_net_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_home_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        lorvotra_title_left_callback=view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_left_callback"));
        lorvotra_title_right_ll=view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_right_ll"));
        lorvotra_title_tv=view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_tv"));
        lorvotra_title_right_tv=view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_right_tv"));
        lorvotra_title_left_callback.setVisibility(View.GONE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(mAct,"lorvotra_mian_menu_tv1"));
        mHome_recyclerview=view.findViewById(ResourcesUtil.getViewID(mAct,"home_recyclerview"));
        no_net_ll=view.findViewById(ResourcesUtil.getViewID(mAct,"no_net_ll"));
        no_net_btn=view.findViewById(ResourcesUtil.getViewID(mAct,"no_net_btn"));
        init();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll is resumed only when banners were loaded and the view was found, so nothing
        // happens before the first banner response.
        if(mBannerData!=null&&mBannerData.size()>0){
            if(mBanner_list!=null){
                mBanner_list.start();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so the banner stops scrolling while the fragment is not in the
        // foreground.
        if(mBannerData!=null&&mBannerData.size()>0) {
            if (mBanner_list != null) {
                mBanner_list.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void init(){
        mListAdapter = new HomeMultiDataAdapter(mAct);
        DisplayUtils.initScreen(mAct);
        // screenWidth is a static field filled by initScreen, so it is read only after that call.
        int screenW = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenW);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mAct);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHome_recyclerview.setLayoutManager(linearLayoutManager);
        // The library adapter wraps the item adapter so that the header view, load-more footer and
        // click listeners set later can be attached.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mHome_recyclerview.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(mAct)
                .setHeight(ResourcesUtil.getDimenId(mAct,"list_divider_height"))
                .setPadding(ResourcesUtil.getDimenId(mAct,"default_divider_padding"))
                .setColorResource(ResourcesUtil.getColorId(mAct,"lorvotra_f4f4f4"))
                .build();
//      创建一个加载更多的 Footer
        mHome_recyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter footer = new CustLoadingFooter(mAct);
        footer.setProgressStyle(-1);
        mHome_recyclerview.setLoadMoreFooter(footer, true);
        mHome_recyclerview.setHasFixedSize(true);
        mHome_recyclerview.addItemDecoration(divider);
        mHome_recyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct,"lorvotra_f37000"),
                ResourcesUtil.getColorId(mAct,"lorvotra_f37000"),
                ResourcesUtil.getColorId(mAct,"lorvotra_ffffff"));//设置顶部提示颜色
        mHome_recyclerview.setLoadingMoreProgressStyle(22);//设置加载更多时候的加载效果样式
        mHome_recyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct,"lorvotra_646464"),
                ResourcesUtil.getColorId(mAct,"lorvotra_646464"),
                ResourcesUtil.getColorId(mAct,"lorvotra_ffffff"));
        mHome_recyclerview.setFooterViewHint("正在为你加载中","没有了～","网络不给力啊，再试一次吧");
        // The content view is passed only to supply layout parameters; attachToRoot is false
        // because the header is added to the adapter in initHeadView instead.
        homeHeader=LayoutInflater.from(mAct).inflate(ResourcesUtil.getLayoutId(mAct,"lorvotra_home_head_banner_view2"), (ViewGroup) mAct.findViewById(android.R.id.content), false);
        // Must follow the creation of mLRecyclerViewAdapter, which initHeadView uses to add the
        // header.
        initHeadView();
        headViewClick();
        // setListener ends by starting a refresh, so the first page load happens here;
        // initLoginData runs after that request is sent.
        setListener();
        initLoginData();
    }

    private void initLoginData() {
        // Auto-login runs only when no user is logged in and the cached flag allows it; the first
        // entry of the filtered saved-user list is the account used.
        if(!LorvoTraUtils.getInstance().isLogin){
            if(AccountCache.getCanAutoLogin()){
                try{
                    ArrayList<UserData> mUser=AppUtil.getAllUserData(mAct);
                    ArrayList<UserData> lastUserData = AppUtil.getFilterUserData(mUser);
                    if(lastUserData!=null&&lastUserData.size()>0){
                        String user_type = lastUserData.get(0).getUser_type();
                        String login_type = lastUserData.get(0).getLogin_type();
                        // user_type "2" always goes through token login with no third-party type,
                        // and only when a non-empty token was saved; otherwise nothing is sent.
                        if(user_type.equals("2")){
                            String userUid = lastUserData.get(0).getUserUid();
                            String sdkToken = lastUserData.get(0).getSdkToken();
                            if(sdkToken!=null&&sdkToken.length()>0){
                                DcLogUtil.d("首页手机用户token登录");
                                loginTokenData(userUid,sdkToken,"");
                            }
                        }else{
                            DcLogUtil.d("首页账号用户登录");
                            // login_type "2", "3" and "4" use token login; "2" passes an empty
                            // type while "3" and "4" pass the login_type itself, so a saved
                            // account with login_type "3" calls loginTokenData(uid, token, "3").
                            if(login_type.equals("2")||login_type.equals("3")||login_type.equals("4")){
                                String userUid = lastUserData.get(0).getUserUid();
                                String sdkToken = lastUserData.get(0).getSdkToken();
                                if(sdkToken!=null&&sdkToken.length()>0){
                                    DcLogUtil.d("首页账号用户token登录");
                                    if(login_type.equals("2")){
                                        loginTokenData(userUid,sdkToken,"");
                                    }else{
                                        loginTokenData(userUid,sdkToken,login_type);
                                    }
                                }
                            }else{
                                DcLogUtil.d("首页账号用户密码登录");
                                // Any other login_type falls back to the saved passport and
                                // password.
                                loginData(lastUserData.get(0).getPassport(),lastUserData.get(0).getPassword());
                            }
                        }
                    }

                }catch(Exception e){
                    // Any exception in this path, for example a null user_type or login_type from
                    // the saved data, turns auto-login off for later runs.
                    AccountCache.setCanAutoLogin(false);
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Goes through the wrapping adapter so header and footer positions are notified together with
     * the items.
     */
    private void notifyDataSetChanged() {
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        // 设置下拉刷新监听器
        mHome_recyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                // Only the fragment's copy is cleared here; the adapter keeps its old items on
                // screen until the first-page response clears it in loadHomeListData.
                if (mMainListData.size() > 0) {
                    mMainListData.clear();
                }
                // Banners are fetched only while none are held, so a pull-to-refresh after a
                // successful banner load does not request them again.
                if(mBannerData.size()<=0){
                    loadBannerData();
                }
                // Resetting to page 1 and the -1 markers makes the next response take the
                // first-page branch and lets later load-more requests pass the equality check.
                page_Now = 1;
                old_page_Now = -1;
                list_Size_Now = 1;
                old_list_Size_Now = -1;
                loadHomeListData();
            }
        });

        // 设置加载更多监听器
        mHome_recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing while the list is empty, for example after the first page
                // failed; the retry button is the way back in that state.
                if (mMainListData != null && mMainListData.size() > 0) {
                    DcLogUtil.d("滑动加载更多");
                    // Equal values mean the last handled page was judged final (see the size
                    // comparison in loadHomeListData), so the footer is switched to "no more"
                    // without a request.
                    if (old_page_Now == page_Now) {
                        mHome_recyclerview.refreshComplete(REQUEST_COUNT, mMainListData.size(), true);
                        //显示没有更多数据
                        mHome_recyclerview.setNoMore(true);
                        return;
                    }
                    loadHomeListData();
                }

            }
        });
        mHome_recyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Same guard as load-more: a retry after a network error asks for the next page
                // only if paging has not already ended.
                if (mMainListData != null && mMainListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if (old_page_Now == page_Now) {
                        mHome_recyclerview.refreshComplete(REQUEST_COUNT, mMainListData.size(), true);
                        //显示没有更多数据
                        mHome_recyclerview.setNoMore(true);
                        return;
                    }
                    loadHomeListData();
                }
            }
        });
        mHome_recyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {
            }
        });
       // The first load relies on this refresh reaching the refresh listener registered above,
       // which is why it comes after setOnRefreshListener.
       mHome_recyclerview.refresh();
       mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
           @Override
           public void onItemClick(View view, int position) {
               if(mMainListData.size()>0){
                   // Only items with show_type 0 open the detail screen; the first entry of
                   // game_list supplies the id for both the event and the "gameid" extra, passed
                   // as a string.
                   if( mMainListData.get(position).getData().show_type == 0){
                       DcHttpUtil.sendEvent("click_yxdt_rmyxtj_yxxqy",
                               "event",mMainListData.get(position).getData().game_list.get(0).id+"","");
                       Intent in =new Intent(mAct, LorvoTra_DemoDetailActivity.class);
                       in.putExtra("gameid",(""+(mMainListData.get(position).getData().game_list.get(0).id)));
                       mAct.startActivity(in);
                   }
               }
           }
       });
       mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
           @Override
           public void onItemLongClick(View view, int position) {

           }
       });
       no_net_btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Retrying repeats the full refresh path, resetting paging to page 1 rather than
               // continuing from the last page.
               mHome_recyclerview.refresh();
           }
       });

    }
    private void initHeadView() {
        // The banner view lives in the inflated header, not in the fragment layout, so it is
        // looked up there.
        mBanner_list=homeHeader.findViewById(ResourcesUtil.getViewID(mAct,"vp_view_pager"));
        mLRecyclerViewAdapter.addHeaderView(homeHeader);
    }
    private void loadTopViews() {
        if(mBannerData!=null){
            int banner_size=mBannerData.size();
        }
    }
    /**
     * Collects the downloaders of items with show_type 0 whose first game has game_type 3,
     * skipping nulls, and hands them to DownloadManager in one call; it is given the whole list
     * each time, not only the new page.
     */
    private void initDownloaders(List<HomeMultipleItem> list) {
        List<Downloader>downloaders=new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getData().show_type==0&&list.get(i).getData().game_list.get(0).game_type==3){
                Downloader downloader = list.get(i).getData().game_list.get(0).downloader;
                if(downloader!=null){
                    downloaders.add(downloader);
                }
            }
        }

        DcLogUtil.d("downloaders.size()="+downloaders.size());
        if(downloaders.size()>0){
            DownloadManager.addDownloader(downloaders);
        }
    }
/**
 * Builds a new downloader on the shared OkHttp client whose task id is the game id as a string,
 * the same key DownloadManager.getDownloader is asked for in loadHomeListData.
 */
private Downloader getDownloaders(int taskid,String game_link) {
    DcLogUtil.d("taskid ="+taskid);
    return new Downloader.Builder().client(OkHttpUtils.getInstance().getOkHttpClient())
            .taskId(taskid + "")
            .url(game_link)
            .build();
}
    private void loginData(String userName,String password) {
        // The sign is computed from the sorted map as it stands and only then added, so the sign
        // entry is not part of its own input.
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("username", userName);
        map.put("password", password);
        map.put("sign", DcHttp.createSign("UTF-8", map));
        doPostRequest(mAct, DcHttp.SDK_LOGIN, map, 1, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray result) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                // org.json's optString returns an empty string and optInt returns 0 for missing
                // keys, so an incomplete response still marks the user as logged in with empty or
                // zero fields.
                LorvoTraUtils.getInstance().LorvoTra_UserName=data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid=data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token=data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin=true;
                String bind_idno=data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type=bind_idno;
                String userInfo_bind_phone = data.optString("bind_phone");
                String bind_phone = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type=bind_phone;
                // bindPhone_check is changed only for "0" or "1"; any other value, including a
                // missing key, keeps whatever it held before.
                if(userInfo_bind_phone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check=false;
                }else if(userInfo_bind_phone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check=true;
                }
                LorvoTraUtils.getInstance().idno_checks=data.optInt("id_check");
                // The password-login path passes the password, an empty type and false, while the
                // token path passes the token, its third-party type and true.
                DcUserModel.parseSuccessLogin(mAct,data,password,"",false);
            }

            @Override
            public void onFail(JSONObject data) {
                // A rejected login only clears the logged-in flag; the cached auto-login flag is
                // left as it was.
                LorvoTraUtils.getInstance().isLogin=false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct,message);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    private void loginTokenData(String userUid, String sdkToken,String thirdType) {
        // Same signing order as loginData, but with user id and token, and sent as a GET rather
        // than a POST.
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("user_id", userUid);
        map.put("sdk_token", sdkToken);
        map.put("sign", DcHttp.createSign("UTF-8", map));
        doGetRequest(mAct, DcHttp.SDK_TOKENLOGIN, map, 1, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray result) {

            }

            @Override
            public void onSuccess(JSONObject data) {
                LorvoTraUtils.getInstance().LorvoTra_UserName=data.optString("username");
                LorvoTraUtils.getInstance().LorvoTra_Uid=data.optString("user_id");
                LorvoTraUtils.getInstance().LorvoTra_Token=data.optString("sdk_token");
                LorvoTraUtils.getInstance().isLogin=true;
                // Unlike the password login, this also stores the token in PrileLorConfig.sToken.
                PrileLorConfig.sToken=data.optString("sdk_token");
                String bind_idno=data.optString("sdk_check_id");
                LorvoTraUtils.getInstance().idno_check_Type=bind_idno;
                String userInfo_bind_phone = data.optString("bind_phone");
                String bind_phone = data.optString("sdk_phone_bind");
                LorvoTraUtils.getInstance().bind_phone_check_Type=bind_phone;
                if(userInfo_bind_phone.equals("0")){
                    LorvoTraUtils.getInstance().bindPhone_check=false;
                }else if(userInfo_bind_phone.equals("1")){
                    LorvoTraUtils.getInstance().bindPhone_check=true;
                }
                LorvoTraUtils.getInstance().idno_checks=data.optInt("id_check");
                // The token and the third-party type chosen in initLoginData reach DcUserModel
                // here, with true marking the token login.
                DcUserModel.parseSuccessLogin(mAct,data,sdkToken,thirdType,true);
            }

            @Override
            public void onFail(JSONObject data) {
                LorvoTraUtils.getInstance().isLogin=false;
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct,message);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /*注册并调用第三方登录*/
    private void thirdLogin(String thirdPartyName) {
        ThirdLoginManager.getInstance().toRegister(thirdPartyName, mAct);
        ThirdLoginManager.getInstance().toLogin(thirdPartyName);
    }
    /*获取轮播图*/
    private void loadBannerData() {
        HashMap<String, String> map = new HashMap<>();
        doGetRequest(mAct, URLUtils.LorvoTra_Banner, map, 2, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                // The array is converted through its string form so fastjson can map it onto
                // HomeBannerBean.
                List<HomeBannerBean> banner_List= JSON.parseArray(result+"",HomeBannerBean.class);
                if(banner_List==null){
                    return;
                }
                // An empty response leaves any earlier banner list in place instead of replacing
                // it with nothing.
                if(banner_List.size()>0){
                    mBannerData=banner_List;
                    loadTopViews();
                }
            }

            @Override
            public void onFail(JSONObject data) {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct,message);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONObject data) {

            }
        });

    }

    /*获取首页内容列表*/
    private void loadHomeListData() {
        Map<String, String> map = new HashMap<>();
        // Recording the page sent in old_page_Now before the response arrives lets the response
        // handler and the next load-more compare it with page_Now.
        if (page_Now > 0) {
            map.put("page",  page_Now+"");
            old_page_Now = page_Now;
        }
        // old_list_Size_Now keeps the previous page size so the append branch can tell whether
        // this page was a different size.
        old_list_Size_Now = list_Size_Now;
        map.put("type", "1");
        doGetRequest(mAct, URLUtils.LorvoTra_GameList, map, 2, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                // An empty array ends paging when items are already shown; on the first page it
                // swaps the list for the no-network view, so the retry button becomes the way to
                // try again.
                if(result.length()==0||result==null||(result+"").equals("[]")){
                    if (mMainListData != null && mMainListData.size() > 0) {
                        mHome_recyclerview.refreshComplete(REQUEST_COUNT, mMainListData.size(), true);
                        mHome_recyclerview.setNoMore(true);
                    }else{//第一次没有数据返回
                        mHome_recyclerview.refreshComplete(REQUEST_COUNT);
                        no_net_ll.setVisibility(View.VISIBLE);
                        mHome_recyclerview.setVisibility(View.GONE);
                    }
                    return;
                }
               List<HomelistBean>mData= JSON.parseArray(result+"",HomelistBean.class);
                if(mData!=null){
                    DcLogUtil.d("列表大小："+mData.size());
                    if(mData.size()>0){
                        if(no_net_ll.getVisibility()==View.VISIBLE){
                            no_net_ll.setVisibility(View.GONE);
                            mHome_recyclerview.setVisibility(View.VISIBLE);
                        }
                        // A non-empty list means this is a later page and its items are appended;
                        // an empty list means a fresh first page and the adapter is rebuilt.
                        if (mMainListData != null && mMainListData.size() > 0) {
                            List<HomeMultipleItem> mDatas =new ArrayList<>();
                            List<HomeMultipleItem> listData=new ArrayList<>();
                            if (mData != null&&page_Now>1) {
                               if( mData.size()>0){
                                   // For example, after an 8-item first page page_Now is 2; a
                                   // 5-item second page raises it to 3 and sets list_Size_Now to
                                   // 5.
                                   page_Now += 1;
                                   list_Size_Now=mData.size();
                               }
                                for (int i = 0; i < mData.size(); i++) {
                                    HomeMultipleItem mHomeMultipleItem = null;
                                    if(mData.get(i).show_type==0){
                                        mHomeMultipleItem=new HomeMultipleItem(0);
                                        // For game_type 3 an existing downloader registered under
                                        // the game id is reused so a running or finished download
                                        // keeps its state; otherwise a new one is built from
                                        // game_link.
                                        if(mData.get(i).game_list.get(0).game_type==3){
                                            Downloader downloader = DownloadManager.getDownloader(mData.get(i).game_list.get(0).id+"");
                                            DcLogUtil.d("下载 downloader="+downloader);
                                            if(downloader==null){
                                                mData.get(i).game_list.get(0).downloader=getDownloaders(mData.get(i).game_list.get(0).id,mData.get(i).game_list.get(0).game_link);
                                            }else{
                                                mData.get(i).game_list.get(0).downloader=downloader;
                                            }

                                        }
                                    }else if(mData.get(i).show_type==1){
                                        mHomeMultipleItem=new HomeMultipleItem(1);
                                    }
                                    // Each bean is wrapped once and added both to the fragment's
                                    // list and to listData, which holds only this page for the
                                    // adapter.
                                    mHomeMultipleItem.setData(mData.get(i));
                                    mMainListData.add(mHomeMultipleItem);
                                    listData.add(mHomeMultipleItem);
                                }
                            }
                            // A page whose size differs from the previous one marks the end: with
                            // sizes 8 then 5, old_page_Now becomes 3, equal to page_Now, so the
                            // next load-more shows "no more"; with 8 then 8, old_page_Now stays 2
                            // and paging continues.
                            if (list_Size_Now != old_list_Size_Now) {
                                old_page_Now = page_Now;
                            }
                            mListAdapter.addAll(listData);
                        } else {
                            // The adapter still holds the items shown before the refresh; clearing
                            // it here is what removes them.
                            mListAdapter.clear();
                            List<HomeMultipleItem> listData=new ArrayList<>();
                            for (int i = 0; i < mData.size(); i++) {
                                HomeMultipleItem mHomeMultipleItem = null;
                                if(mData.get(i).show_type==0){
                                    mHomeMultipleItem=new HomeMultipleItem(0);
                                    if(mData.get(i).game_list.get(0).game_type==3){
                                        Downloader downloader = DownloadManager.getDownloader(mData.get(i).game_list.get(0).id+"");
                                        if(downloader==null){
                                            mData.get(i).game_list.get(0).downloader=getDownloaders(mData.get(i).game_list.get(0).id,mData.get(i).game_list.get(0).game_link);
                                        }else{
                                            mData.get(i).game_list.get(0).downloader=downloader;
                                        }
                                    }
                                }else if(mData.get(i).show_type==1){
                                    mHomeMultipleItem=new HomeMultipleItem(1);
                                }
                                mHomeMultipleItem.setData(mData.get(i));
                                listData.add(mHomeMultipleItem);
                            }
                            mMainListData.addAll(listData);
                            // mMainListData was empty before this branch, so adding all of it
                            // gives the adapter exactly this page.
                            mListAdapter.addAll(mMainListData);
                            page_Now += 1;
                            // Both sizes are set to the first page's count, so the next page is
                            // compared against it; a first page of 3 items (below 8) ends paging
                            // at once.
                            list_Size_Now =mMainListData.size();
                            old_list_Size_Now=mMainListData.size();
                            if (list_Size_Now < REQUEST_COUNT) {
                                mHome_recyclerview.refreshComplete(REQUEST_COUNT, mMainListData.size(), true);
                                mHome_recyclerview.setNoMore(true);
                            }

                        }
                        // Runs over the whole list, so downloaders from earlier pages are passed
                        // to DownloadManager again with each new page.
                        initDownloaders(mMainListData);
                    }else{
                        // A parsed but empty list hides the list view only when nothing is shown
                        // yet; the no-network view is not shown in this case.
                        if (mMainListData == null || mMainListData.size() <= 0) {
                            mHome_recyclerview.setVisibility(View.GONE);
                        }
                    }

                }else{
                    // A parse that yields null returns before refreshComplete, so the loading
                    // state is not ended on this path.
                    return;
                }
                // Ends the refresh or load-more indicator for every handled non-empty response and
                // then redraws through the wrapping adapter.
                mHome_recyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(JSONObject data) {
                // The loading state is ended first in every failure; with items already shown a
                // second call switches the footer to "no more", which stops further load-more
                // until a refresh resets paging.
                mHome_recyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();

                //请求网络失败
                if (mMainListData != null && mMainListData.size() > 0) {
                    //刷新结束
                    mHome_recyclerview.refreshComplete(REQUEST_COUNT, mMainListData.size(), true);
                    //显示没有更多数据
                    mHome_recyclerview.setNoMore(true);

                }else{//第一次没有数据返回
                    // With nothing loaded, a failure replaces the list with the no-network view
                    // whose button starts a new refresh.
                    no_net_ll.setVisibility(View.VISIBLE);
                    mHome_recyclerview.setVisibility(View.GONE);
                }

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct,message);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONObject data) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void headViewClick() {

    }
}
