/*
 * Shows a paged points history with pull-to-refresh and load-more, plus the total points, for the
 * user whose token is stored in LorvoTraUtils. onCreate inflates the layout and calls initView,
 * which binds the title bar and list views and then calls init to build the adapter chain and
 * footer; setListener, called last, wires the handlers and starts a refresh. Each refresh,
 * load-more or reload reaches loadListData, whose callback appends rows, advances the page
 * counters, switches between the list and the blank layout and ends the loading state. The four
 * page counters are shared by the listeners and the callback and decide when paging stops.
 */
package com.lorvotra.hallui.mine.points;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.points.adapter.PointsMultiDataAdapter;
import com.lorvotra.model.PointsMultipleItem;
import com.lorvotra.model.PointslistBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_MyPointsActivity extends BaseActivity {

    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;

    LRecyclerView mRecyclerview;//recyclerView

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;//为使用添加头部，使用装饰模式，不改变原有设计，通过这个adapter来实行上拉刷新，下拉加载等功能
    private PointsMultiDataAdapter mListAdapter = null;
    /**
     * Mirrors the rows handed to mListAdapter; when it is empty a response is handled as the first
     * page, otherwise it is appended.
     */
    private List<PointsMultipleItem> mListData = new ArrayList<>();
    RelativeLayout no_points_ll;//空白布局
    /**
     * Expected page size: a first page shorter than this ends paging at once, and it is passed to
     * every refreshComplete call.
     */
    private static final int REQUEST_COUNT = 15;
    /**
     * Next page to request; starts at 1 and grows by one after each response that has rows.
     */
    private int page_Now = 1;
    /**
     * Page last sent; loadListData sets it to page_Now, so the two stay equal until a response
     * with rows advances page_Now, and while they are equal, load-more and reload show the no-more
     * footer instead of requesting again.
     */
    private int old_page_Now = -1;
    /**
     * Row count of the latest page; old_list_Size_Now holds the value it had when the request was
     * sent. If an appended page's size differs from it, old_page_Now is moved up to page_Now,
     * which stops paging.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;

    TextView lorvotra_points_mypoints_tv;//我的积分多少

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"lorvotra_mine_points_list_act"));
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
    }

    @Override
    public void initView(){
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv =  (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_tv"));
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        // Only the back button is shown; the right-hand title area is hidden.
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_points_myPotins_title"));

        mRecyclerview = (LRecyclerView) findViewById(ResourcesUtil.getViewID(this,"points_recyclerview"));
        no_points_ll = (RelativeLayout) findViewById(ResourcesUtil.getViewID(this,"no_points_ll"));
        lorvotra_points_mypoints_tv = (TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_points_mypoints_tv"));


        // init depends on the views found above, and the listeners it attaches use them.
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

        mListAdapter = new PointsMultiDataAdapter(this);
        // initScreen runs before screenWidth is read, and the width is then given to the row
        // adapter.
        DisplayUtils.initScreen(this);
        int screenW = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenW);

        LinearLayoutManager main_layoutManager = new LinearLayoutManager(this);
        main_layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerview.setLayoutManager(main_layoutManager);
        // The list shows the wrapper, so notifyDataSetChanged is sent to the wrapper rather than
        // to mListAdapter.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);

        mRecyclerview.setLoadMoreEnabled(true);

        CustLoadingFooter footView = new CustLoadingFooter(this);
        footView.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(footView,true);
        mRecyclerview.setHasFixedSize(true);
        //设置头部加载颜色
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(this,"lorvotra_f37000"), ResourcesUtil.getColorId(this,"lorvotra_f37000") ,ResourcesUtil.getColorId(this,"lorvotra_ffffff"));
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(this,"lorvotra_646464"), ResourcesUtil.getColorId(this,"lorvotra_646464") ,ResourcesUtil.getColorId(this,"lorvotra_ffffff"));
        mRecyclerview.setFooterViewHint("正在为你加载中","没有了～","网络不给力啊，再试一次吧");

        // setListener must come last because it calls refresh, which starts a request that uses
        // the adapters built above.
        setListener();
    }

    private void setMyTotalPoints(String points){

        lorvotra_points_mypoints_tv.setText(points);
    }

    /**
     * 所有数据刷新
     */
    private void notifyDataSetChanged() {
        // The wrapper adapter exists only after init has run.
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 添加滑动事件
     */
    private void setListener() {

        //返回按钮
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {//下拉刷新操作
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                if (mListData.size()>0){
                    mListData.clear();
                }
                // Restoring the initial counter values and emptying mListData makes the next
                // response go through the first-page branch and request page 1.
                page_Now = 1;
                old_page_Now = -1;
                list_Size_Now = 1;
                old_list_Size_Now = -1;

                loadListData();
            }
        });

        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {//滑动加载更多
            @Override
            public void onLoadMore() {
                // Load-more does nothing while the list is empty, so the first page is loaded only
                // by a refresh.
                if (mListData != null && mListData.size() > 0){
                    DcLogUtil.d("积分记录 滑动加载更多");
                    // Example: after a 15-row first page, page_Now is 2 and old_page_Now is 1, so
                    // page 2 is requested; a request whose response had no rows leaves the two
                    // equal, and the no-more footer is shown here instead.
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                    }else {
                        loadListData();
                    }
                }
            }
        });

        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {//网络异常出错的时候，加载更多
            @Override
            public void reload() {
                // Follows the same rule as load-more: with no rows loaded it does nothing, and
                // with equal page counters it shows the no-more footer instead of requesting.
                if (mListData != null && mListData.size() > 0){
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                    }else{
                        loadListData();
                    }
                }
            }
        });

        mRecyclerview.setLScrollListener(new LRecyclerView.LScrollListener() {
            //滚动分页列表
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

        // Called after the refresh listener is set, so the first load runs through onRefresh with
        // the counters reset.
        mRecyclerview.refresh();//自动触发刷新数据

        //item点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        //item长按事件
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    //网络请求数据
    private void loadListData(){
        // With no user data the request is still sent, with this empty token.
        String sdkToken = "";
        if (LorvoTraUtils.getInstance().getUserData() != null){
            sdkToken = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }

        Map<String,String> paramsMap = new HashMap<>();
        // Recording the page being sent here, before the request, is what keeps load-more from
        // asking for the same page again until a response advances page_Now.
        if (page_Now > 0)
        {
            paramsMap.put("page", page_Now+"");
            old_page_Now = page_Now;
        }
        // Snapshot used by the append branch to detect a change in page size.
        old_list_Size_Now = list_Size_Now;
        paramsMap.put("sdk_token", sdkToken);
        doGetRequest(this, URLUtils.LorvoTra_MyPointsList, paramsMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onMessage(String message) {
                // Messages from the request layer are shown as toasts.
                DcToastUtil.showToast(LorvoTra_MyPointsActivity.this,message);
            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONObject data) {

                // An empty object, or one that prints as "[]", is treated as no data and handled
                // in the else branch.
                if (data.length() != 0 && data != null && !data.toString().equals("[]")){
                    // myScore becomes the total shown at the top; scoreLog is parsed with fastjson
                    // into one bean per history row.
                    String mypoints = data.optString("myScore");
                    String points_all_data = ""+data.optString("scoreLog");
                    List<PointslistBean> pointslistBeanList = JSON.parseArray( points_all_data , PointslistBean.class);

                    // A null parse result is handled like a page with no rows.
                    if (pointslistBeanList == null){
                        pointslistBeanList = new ArrayList<>();
                    }
                    DcLogUtil.d("积分记录 列表大小："+pointslistBeanList.size());

                    if (pointslistBeanList.size()  > 0){
                        // Recovers from an earlier empty state by showing the list again.
                        if (no_points_ll.getVisibility() == View.VISIBLE){
                            no_points_ll.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }

                        // Rows already loaded, so this response is a later page to append.
                        if (mListData !=null && mListData.size()>0){

                            List<PointsMultipleItem> listMuIte_Now = new ArrayList<>();
                            List<PointsMultipleItem> listMuIte_old = new ArrayList<>();

                            // page_Now is at least 2 after any first page, so this check holds on
                            // every append.
                            if (pointslistBeanList != null && page_Now > 1) {
                                if (pointslistBeanList.size() > 0){
                                    page_Now++;
                                    list_Size_Now = pointslistBeanList.size();
                                }
                                for (int i = 0; i < pointslistBeanList.size(); i++) {
                                    PointsMultipleItem mu = new PointsMultipleItem(1);
                                    mu.setData(pointslistBeanList.get(i));
                                    mListData.add(mu);
                                    listMuIte_old.add(mu);
                                }
                            }

                            // Example: pages of 15 then 15 keep both sizes at 15 and paging
                            // continues; a third page of 7 sets list_Size_Now to 7 against the 15
                            // recorded when it was sent, so old_page_Now becomes page_Now and the
                            // next load-more shows the no-more footer.
                            if (list_Size_Now != old_list_Size_Now){
                                old_page_Now = page_Now;
                            }

                            // Only the new rows go to the adapter, since the earlier ones are
                            // already in it.
                            mListAdapter.addAll(listMuIte_old);

                        }else {
                            // First page: the adapter is cleared so rows from before a refresh do
                            // not remain.
                            mListAdapter.clear();
                            List<PointsMultipleItem> listPointsMuIte = new ArrayList<>();
                            //第一页
                            for (int i=0 ; i < pointslistBeanList.size() ; i++){
                                PointsMultipleItem mu = new PointsMultipleItem(1);
                                mu.setData(pointslistBeanList.get(i));
                                listPointsMuIte.add(mu);
                            }
                            mListData.addAll(listPointsMuIte);
                            // mListData was empty before this page, so the adapter receives only
                            // this page's rows.
                            mListAdapter.addAll(mListData);

                            page_Now++;
                            list_Size_Now = mListData.size();
                            // Both sizes are set to the first page's count, so the first appended
                            // page is compared against it.
                            old_list_Size_Now = mListData.size();

                            // Example: a first page of 9 rows is below 15, so the footer switches
                            // to no-more at once.
                            if (mListData.size() < REQUEST_COUNT){
                                mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                                mRecyclerview.setNoMore(true);
                            }
                        }
                    }else {
                        // An empty page shows the blank layout only when nothing is loaded; rows
                        // already shown are kept.
                        if (mListData ==null || mListData.size() <= 0 ){
                            no_points_ll.setVisibility(View.VISIBLE);
                            mRecyclerview.setVisibility(View.GONE);
                        }
                    }

                    setMyTotalPoints("" + mypoints);
                    // Ends the refresh or load-more state after any response that has data,
                    // whether or not it had rows.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();

                }else {
                    // With rows loaded, an empty response is taken as the end of the list; with
                    // none, the blank layout is shown.
                    if (mListData != null && mListData.size() > 0){
                        mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                        mRecyclerview.setNoMore(true);
                    }else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_points_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFail(JSONObject data) {
                // A failed request ends the loading state, then either marks the end of the
                // existing list or shows the blank layout when nothing is loaded.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                if (mListData != null && mListData.size() > 0){
                    mRecyclerview.refreshComplete(REQUEST_COUNT,mListData.size(),true);
                    mRecyclerview.setNoMore(true);
                }else {
                    no_points_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }
        });

    }

}
