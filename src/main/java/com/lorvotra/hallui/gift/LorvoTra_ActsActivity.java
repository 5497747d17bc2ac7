/*
 * Shows a paged list of activity entries loaded from the server, and opens a tapped entry's link
 * in LorvoTra_WebPointsActivity once the user is logged in. onCreate sets the layout and calls
 * initView, which finds the views and calls init. init builds the recycler view and then calls
 * setListener, which wires the clicks and the refresh, load-more and network-retry callbacks and
 * starts the first refresh. Every load goes through loadListData, whose callback appends the
 * parsed items to mListData and to the adapter in the same order. The four page counters are
 * shared by these callbacks and decide when no further page is requested.
 */
package com.lorvotra.hallui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.gift.adapter.ActsMultiDataAdapter;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_WebPointsActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.ActsListBean;
import com.lorvotra.model.ActsMultipleItem;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.CustLoadingFooter;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表页面
 */
public class LorvoTra_ActsActivity extends BaseActivity {

    // 每页条数
    private static final int REQUEST_COUNT = 8;

    /**
     * mListAdapter holds the item rows, and this wrapper around it adds the refresh header and the
     * load-more footer; item clicks and notifyDataSetChanged go through the wrapper.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private ActsMultiDataAdapter mListAdapter = null;
    //总的数据列表
    private List<ActsMultipleItem> mListData = new ArrayList<>();
    /**
     * page_Now is the next page to request, and old_page_Now is the page last requested; when they
     * are equal, the last response did not advance the page and load-more stops.
     */
    private int page_Now = 1;
    private int old_page_Now = -1;
    /**
     * list_Size_Now is the item count of the latest page and old_list_Size_Now the count before
     * it; a change between them marks the final page.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;

    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    LRecyclerView mRecyclerview;
    LinearLayout lorvotra_nogift_layout;
    Button lorvotra_go_getgift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, view ids, strings and colors in this class are looked up by resource name
        // through ResourcesUtil, so a renamed resource breaks the lookup only at runtime.
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_gift_list_fragment"));
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        // Shows the back area and hides the right side of the title bar, which this screen does
        // not use.
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_gift_act_center_title"));
        mRecyclerview = (LRecyclerView) findViewById(ResourcesUtil.getViewID(this, "gift_recyclerview"));
        lorvotra_nogift_layout = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "lorvotra_nogift_layout"));
        lorvotra_go_getgift = (Button)findViewById(ResourcesUtil.getViewID(this,"lorvotra_go_getgift"));

        // Must run after the views are found, because init configures mRecyclerview and
        // setListener attaches listeners to the title views.
        init();
    }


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

    private void init() {
        mListAdapter = new ActsMultiDataAdapter(this);
        // initScreen runs before the static screenWidth is read, so the adapter gets this
        // activity's screen width for laying out its rows.
        DisplayUtils.initScreen(this);
        int screenWidth = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenWidth);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter loadingFooter = new CustLoadingFooter(this);
        loadingFooter.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(loadingFooter, true);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(this, "lorvotra_f37000"), ResourcesUtil.getColorId(this, "lorvotra_f37000"), ResourcesUtil.getColorId(this, "lorvotra_ffffff"));//设置下拉刷新头部颜色
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(this, "lorvotra_646464"), ResourcesUtil.getColorId(this, "lorvotra_646464"), ResourcesUtil.getColorId(this, "lorvotra_ffffff"));//设置底部加载颜色
        mRecyclerview.setFooterViewHint("正在为你加载中","没有了～","网络不给力啊，再试一次吧");
        setListener();
    }


    /**
     * Also redraws the header and footer rows of the wrapper; it does nothing before init has
     * created the wrapper.
     */
    private void notifyDataSetChanged() {
        if(mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }


    private void setListener() {
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorvoTra_ActsActivity.this.finish();
            }
        });
        lorvotra_go_getgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转到礼包列表页
                 */
                DcLogUtil.d("领取礼包");
                // Posts the named action on the default EventBus and then closes this screen, so
                // whichever subscriber reacts to that string handles the jump; this screen lists
                // no gifts itself.
                EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));
                LorvoTra_ActsActivity.this.finish();
            }
        });
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                    DcLogUtil.d("下拉刷新");
                    // Clears both lists and resets the counters to their start values, so the
                    // request asks for page 1 and onSuccess takes the first-page branch because
                    // mListData is empty.
                    if(mListData.size() > 0) {
                        mListData.clear();
                        mListAdapter.clear();
                    }
                    page_Now = 1;
                    old_page_Now = -1;
                    list_Size_Now = 1;
                    old_list_Size_Now  = -1;
                    loadListData();
            }
        });
        //上拉加载更多
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Nothing happens while the list is empty, since the first page comes only from
                // refresh.
                if(mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("my gift 滑动加载更多");
                    // For example, pages of 8, 8 and 5 items leave page_Now at 4 and old_page_Now
                    // at 4 after the third response, so this branch ends loading without another
                    // request.
                    if(old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                        return;
                    }
                    loadListData();
                }
            }
        });
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Retries after a network error with the same rules as load-more.
                if(mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if(old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                        return;
                    }
                    loadListData();
                }
            }
        });

        mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {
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
        // Called after setOnRefreshListener, so the refresh it starts reaches the listener above,
        // which loads page 1.
        mRecyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(LorvoTraUtils.getInstance().isLogin) {
                    // The click event carries the tapped item's id; position indexes mListData
                    // because it mirrors the adapter's order.
                    DcHttpUtil.sendEvent("click_flzx_hd","event",""+mListData.get(position).getData().id,"");
                    //跳转H5
                    jumpWeb(mListData.get(position).getData().act_name,mListData.get(position).getData().act_link,"jifen");
                }else {
                    // A user who is not logged in sends no click event and is sent to a login
                    // screen instead.
                    DcToastUtil.showToast(LorvoTra_ActsActivity.this,"您还未登录，请先登录");
                    goToLogin();
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }


    /**
     * 跳转登录
     */
    private void goToLogin() {
        //首先判断是否是第一次
        if(DcUserModel.getFirstRegister()) { //第一次
            //进入第一次登陆页面
            Intent first = new Intent(this, LorvoTra_FirstLoginActivity.class);
            // The first-login screen is chosen when DcUserModel reports a first registration;
            // otherwise the regular login screen opens below.
            startActivity(first);

        }else {
            //进入登录页面
            Intent second = new Intent(this, LorvoTra_LoginActivity.class);
            startActivity(second);

        }
    }

    /**
     * 跳转H5页面
     */
    private void jumpWeb(String gamename,String url,String web_type) {
        Intent intent = new Intent(this, LorvoTra_WebPointsActivity.class);
        // The extras are passed under string keys, so LorvoTra_WebPointsActivity must read these
        // exact names.
        intent.putExtra("gamename",gamename);//app名称
        intent.putExtra("h5link",url);//H5链接;
        intent.putExtra("web_type", web_type);
        intent.putExtra("act_type","gift_centre");//从礼包中心跳转过来的
        startActivity(intent);

    }

    /**
     * 加载列表数据
     */
    private void loadListData(){
        // Without user data the token stays empty and the request is still sent.
        String sdk_token = "";
        if(LorvoTraUtils.getInstance().getUserData() != null){
            sdk_token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }

        Map<String, String> params = new HashMap<>();
        if (page_Now > 0) {
            params.put("page", "" + page_Now);
            // Records the page being requested; onSuccess moves page_Now past it only when items
            // come back, and otherwise the two stay equal and stop load-more.
            old_page_Now = page_Now;
        }
        // Keeps the previous page's size so onSuccess can tell whether the new page is shorter or
        // longer.
        old_list_Size_Now = list_Size_Now;//记录总共返回数

        params.put("sdk_token", sdk_token);//用户标识
        doGetRequest(this, URLUtils.LorvoTra_ActsList, params, 2, new DcHttp.HttpCallback() {


            @Override
            public void onSuccess(JSONArray jsonArray) {
                // An empty page ends paging when items are already shown; on a first load it
                // replaces the list with the empty layout.
                if(jsonArray.length() == 0 || jsonArray == null || jsonArray.toString().equals("[]")) {
                    if(mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                    }else {
                        //没数据
                        lorvotra_nogift_layout.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }

                }else{
                    /**
                     * 解析列表数据
                     */
                    List<ActsListBean> beans = JSON.parseArray("" + jsonArray, ActsListBean.class);
                    // Returns when fastjson yields no list.
                    if (beans == null) {
                        return;
                    }
                    DcLogUtil.d("gift 列表大小："+beans.size());
                    if(beans.size() > 0){
                        // Brings the list back if an earlier empty response had swapped in the
                        // empty layout.
                        if(lorvotra_nogift_layout.getVisibility() == View.VISIBLE) {
                            lorvotra_nogift_layout.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }
                        //加载更多累加
                        if (mListData != null && mListData.size() > 0) {
                            List<ActsMultipleItem> res = new ArrayList<>();

                            List<ActsMultipleItem> res_add = new ArrayList<>();
                            //返回数据有值
                            if (beans != null && page_Now > 1) {
                                // In the load-more branch page_Now is at least 2, so this always
                                // advances the page and records the size of this page.
                                if(beans.size() > 0) {
                                    page_Now += 1;
                                    list_Size_Now = beans.size();//更新总共返回数
                                }
                                for(int i = 0;i<beans.size();i++) {
                                    ActsMultipleItem itemEntry1 = new ActsMultipleItem(1);
                                    itemEntry1.setData(beans.get(i));
                                    mListData.add(itemEntry1);
                                    res_add.add(itemEntry1);
                                }
                            }
                            // A page whose size differs from the previous one is treated as the
                            // last, for example 5 after 8, by making old_page_Now equal page_Now;
                            // an equal size, such as 8 after 8, lets load-more continue.
                            if(list_Size_Now != old_list_Size_Now) {
                                old_page_Now = page_Now;
                            }
                            mListAdapter.addAll(res_add);
                        } else {
                            // First-page branch: after a refresh mListData is empty, so the
                            // adapter is cleared and refilled from mListData.
                            mListAdapter.clear();
                            //第一次请求
                            List<ActsMultipleItem> res = new ArrayList<>();
                            for(int i = 0;i<beans.size();i++) {
                                ActsMultipleItem itemEntry1 = new ActsMultipleItem(1);
                                itemEntry1.setData(beans.get(i));
                                res.add(itemEntry1);
                            }
                            mListData.addAll(res);
                            mListAdapter.addAll(mListData);
                            page_Now += 1;
                            // Both sizes are set to the first page's count, so the next load-more
                            // compares against it.
                            list_Size_Now = mListData.size();
                            old_list_Size_Now = mListData.size();
                            // A first page shorter than REQUEST_COUNT, for example 5 of 8, ends
                            // paging at once.
                            if(mListData.size() < REQUEST_COUNT) {
                                mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                                mRecyclerview.setNoMore(true);
                            }
                        }

                    }else if(mListData == null || mListData.size() <= 0) {
                        //没数据
                        mRecyclerview.setVisibility(View.GONE);
                    }

                    // Ends the refresh or load-more indicator for this response and redraws
                    // through the wrapper.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();

                }

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // On failure the indicator is stopped; shown items stay and paging ends, or the
                // empty layout appears if there are none.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                if(mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                    mRecyclerview.setNoMore(true);
                }else {
                    //没数据
                    lorvotra_nogift_layout.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMessage(String msg) {
                // Messages from the request are shown to the user as a toast.
                DcToastUtil.showToast(LorvoTra_ActsActivity.this,msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
