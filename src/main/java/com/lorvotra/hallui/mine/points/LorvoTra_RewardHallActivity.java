/*
 * Shows the user's points balance and a paged list of gift entries that can be redeemed for codes.
 * The balance comes from one GET request, and each list page comes from another; every list entry
 * is wrapped as a GiftMultipleItem of type 3. The wrapped entries are kept in mListData, and the
 * adapter holds its own copy for display. Pull-to-refresh resets the paging counters and reloads
 * from page 1, and load-more continues until the page counters stop advancing. Code requests
 * arrive as GiftCodeEvent through EventBus; on success the cached item is updated, its single row
 * is redrawn and a code dialog is shown.
 */
package com.lorvotra.hallui.mine.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.gift.LorvoTra_GiftDetailActivity;
import com.lorvotra.hallui.gift.adapter.GiftMultiDataAdapter;
import com.lorvotra.model.GiftMultipleItem;
import com.lorvotra.model.GiftlistBean;
import com.lorvotra.utils.DisplayUtils;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.CustLoadingFooter;
import com.lorvotra.view.LorvotraTipsDailog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分商城
 */

public class LorvoTra_RewardHallActivity extends BaseActivity {

    /**
     * Expected page size: it is passed to every refreshComplete call, and a first page shorter
     * than this turns off load-more.
     */
    private static final int REQUEST_COUNT = 8;
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    RelativeLayout no_net_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_points_num_tv;
    TextView lorvotra_title_right_tv;
    Button lorvotra_points_get_btn;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private GiftMultiDataAdapter mListAdapter = null;
    LRecyclerView mRecyclerview;
    /**
     * Data-index list read by item clicks and code callbacks; it is kept in the same order as the
     * adapter's own list so that one position addresses both.
     */
    private List<GiftMultipleItem> mListData = new ArrayList<>();
    /**
     * Next page number to request; it starts at 1 and is advanced only after a page loads with at
     * least one entry.
     */
    private int page_Now = 1;
    /**
     * Page number most recently requested. Once it equals page_Now, load-more stops and reports no
     * more data.
     */
    private int old_page_Now = -1;
    private int mTotalPoints;
    /**
     * Entry count of the latest page, compared with old_list_Size_Now to detect a short page and
     * end paging.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_reward_hall_act"));
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        // Registration here is paired with the unregister call in onDestroy; without that pair,
        // the bus would keep delivering GiftCodeEvent to a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.GONE); // 隐藏标题栏右侧
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_points_hall_title"));
        lorvotra_points_num_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_points_num_tv"));
        mRecyclerview = (LRecyclerView) findViewById(ResourcesUtil.getViewID(this, "gift_recyclerview"));
        no_net_ll = (RelativeLayout) findViewById(ResourcesUtil.getViewID(this, "no_net_ll"));
        lorvotra_points_get_btn = (Button)findViewById(ResourcesUtil.getViewID(this, "lorvotra_points_get_btn")); // 去赚取积分按钮
        // init runs after every view lookup above, because it configures mRecyclerview and the
        // listeners it sets touch the title and button views.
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
        // Undoes the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void setPointsData(){
        // Concatenating with an empty string turns the int into text. If the score response lacks
        // myScore, optInt leaves the balance at 0.
        lorvotra_points_num_tv.setText(mTotalPoints + "");
    }

    private void init(){
        mListAdapter = new GiftMultiDataAdapter(this);
        // initScreen has to run before screenWidth is read on the next line, so the adapter
        // receives the measured width.
        DisplayUtils.initScreen(this);
        int group_event_w = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(group_event_w);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        // Load-more is enabled here, but the listener below fetches a further page only when
        // mListData already holds entries.
        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter mLoadingFooter = new CustLoadingFooter(this);
        mLoadingFooter.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(mLoadingFooter, true);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(this, "lorvotra_f37000"), ResourcesUtil.getColorId(this, "lorvotra_f37000"), ResourcesUtil.getColorId(this, "lorvotra_ffffff"));// 设置头部加载颜色
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(this, "lorvotra_646464"), ResourcesUtil.getColorId(this, "lorvotra_646464"), ResourcesUtil.getColorId(this, "lorvotra_ffffff"));
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
        // Fetches only the points balance; the gift list is started separately by the refresh()
        // call at the end of setListener.
        loadData();
        setListener();
    }

    private void notifyDataSetChanged(){
        // The adapter is created in init, so this guard only matters if the method is called
        // before init runs.
        if(mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 去赚取积分按钮
        lorvotra_points_get_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the activity is the only action of the earn-points button, and the same
                // holds for the failure dialog's confirm button.
                finish();
            }
        });

        // 下拉刷新
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                // Both lists are emptied and the counters are reset to their initial values, so
                // loadListData requests page 1 and takes the first-page branch of its success
                // handler.
                if(mListData.size() > 0) {
                    mListData.clear();
                }
                mListAdapter.clear();
                notifyDataSetChanged();
                page_Now = 1;
                old_page_Now = -1;
                list_Size_Now = 1;
                old_list_Size_Now = -1;
                loadListData();
            }
        });

        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mListData != null && mListData.size() > 0) {
                    // 加载更多
                    DcLogUtil.d("积分商城 滑动加载更多");
                    // Equal counters mean the last page came back shorter than the one before it.
                    // The footer is then closed as "no more" without another request.
                    if(old_page_Now == page_Now){
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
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
                // Retrying after a network error applies the same page-counter test as load-more,
                // so a retry after the final page also just reports no more data.
                if (mListData != null && mListData.size() > 0) {
                    // 加载更多
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if(old_page_Now == page_Now){
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                        return;
                    }
                    loadListData();
                }
            }
        });

        //recyclerview 滑动监听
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

        // Starts the refresh path in code. It comes after setOnRefreshListener so that the first
        // gift page is loaded through onRefresh.
        mRecyclerview.refresh();

        // item Click
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes mListData directly, so clicks rely on mListData and the adapter
                // list being in the same order.
                DcHttpUtil.sendEvent("show_jfsc_lbxqy","event",mListData.get(position).getData().id + "","");
                Intent inmtent = new Intent(LorvoTra_RewardHallActivity.this, LorvoTra_GiftDetailActivity.class);
                Bundle bud = new Bundle();
                // The gift bean itself goes to the detail screen as a Serializable extra under the
                // key "data".
                bud.putSerializable("data", mListData.get(position).getData());
                inmtent.putExtras(bud);
                startActivity(inmtent);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    private void loadData(){
        // With no logged-in user data, an empty token is sent rather than leaving the parameter
        // out.
        String token = "";
        if (LorvoTraUtils.getInstance().getUserData() != null) {
            token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("sdk_token", token);
        doGetRequest(this, URLUtils.LorvoTra_MyScore, paramsMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {
                // optInt returns 0 when the field is missing or not numeric, so a partial response
                // shows a zero balance.
                mTotalPoints = dataObject.optInt("myScore");
                setPointsData();
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(JSONObject dataObject) {
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_RewardHallActivity.this, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Fetches the page named by page_Now and merges it into the list. Worked run with
     * REQUEST_COUNT 8: page 1 returns 8 entries, so page_Now becomes 2 and both size counters
     * become 8. Page 2 also returns 8, so page_Now becomes 3 and the sizes still match, and paging
     * goes on. If page 3 then returns 5, page_Now becomes 4 and the sizes differ (5 against 8), so
     * old_page_Now is set to 4 and the next load-more stops.
     */
    private void loadListData() {
        Map paramsMap;
        String token = "";
        if (LorvoTraUtils.getInstance().getUserData() != null) {
            token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }
        paramsMap = new HashMap();
        if (page_Now > 0) {
            paramsMap.put("page", page_Now + "");
            // Recording the requested page here lets a load-more that arrives before the response
            // see matching counters and skip a duplicate request.
            old_page_Now = page_Now;
        }
        // Snapshot taken before the response, compared later with the new page's size.
        old_list_Size_Now = list_Size_Now;

        paramsMap.put("sdk_token", token);
        doGetRequest(LorvoTra_RewardHallActivity.this, URLUtils.LorvoTra_PointsHall_GiftList, paramsMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {
            }

            @Override
            public void onSuccess(JSONArray data) {
                if(data.length() == 0 || data == null || data.toString().equals("[]")){
                    // An empty page after earlier pages means the end of the data. An empty first
                    // page instead shows the no_net_ll panel in place of the list.
                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    }else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                    return;
                }
                // The array is turned back into text and parsed into GiftlistBean objects with
                // fastjson; a null result ends the callback without touching the views.
                List<GiftlistBean> TempList = (List<GiftlistBean>) JSON.parseArray("" + data, GiftlistBean.class);
                if (TempList == null) {
                    return;
                }
                DcLogUtil.d("gift 列表大小：" + TempList.size());

                if (TempList.size() > 0) {
                    // A non-empty page hides any empty or error panel left by an earlier failed
                    // load.
                    if (no_net_ll.getVisibility() == View.VISIBLE) {
                        no_net_ll.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.VISIBLE);
                    }

                    if (mListData != null && mListData.size() > 0) {
                        List<GiftMultipleItem> listCurrent = new ArrayList<GiftMultipleItem>();
                        List<GiftMultipleItem> listClone = new ArrayList<>();
                        GiftMultipleItem HeadeObject;

                        // The guard on page_Now above 1 keeps a page that arrives after a reset
                        // from being appended onto old entries.
                        if (TempList != null && page_Now > 1) {
                            // loadmore
                            if (TempList.size() > 0) {
                                page_Now++;
                                list_Size_Now = TempList.size();
                            }
                            for (int i = 0; i < TempList.size(); i++) {
                                HeadeObject = new GiftMultipleItem(3);
                                GiftlistBean _data = TempList.get(i);
                                HeadeObject.setData(_data);
                                mListData.add(HeadeObject);

                                // listClone holds only the new page, because the adapter already
                                // contains the earlier entries and must not get them twice.
                                listClone.add(HeadeObject);
                            }
                        }

                        // A page whose size differs from the previous page is treated as the last
                        // one: old_page_Now is set to match page_Now, which blocks further
                        // load-more.
                        if (list_Size_Now != old_list_Size_Now) {
                            old_page_Now = page_Now;
                        }
                        mListAdapter.addAll(listClone);
                    } else {
                        // First-page branch: the adapter is cleared and refilled from mListData so
                        // the two lists start out identical.
                        mListAdapter.clear();
                        List<GiftMultipleItem> listNew = new ArrayList<GiftMultipleItem>();
                        GiftMultipleItem HeadeObject;
                        for (int t = 0; t < TempList.size(); t++) {
                            HeadeObject = new GiftMultipleItem(3);
                            GiftlistBean _data = TempList.get(t);
                            HeadeObject.setData(_data);

                            listNew.add(HeadeObject);
                        }
                        mListData.addAll(listNew);
                        mListAdapter.addAll(mListData);

                        page_Now++;
                        list_Size_Now = mListData.size();
                        old_list_Size_Now = mListData.size();
                        // 如果小于8个 则关闭上拉加载更多
                        if(mListData.size() < REQUEST_COUNT){
                            mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                            mRecyclerview.setNoMore(true);
                        }
                    }
                } else {
                    if (mListData != null && mListData.size() > 0) {
                    }else {
                        mRecyclerview.setVisibility(View.GONE);
                    }
                }
                // Every path that gets past the early returns ends the header or footer animation
                // and redraws the list.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
            }

            @Override
            public void onFail(JSONObject data) {
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                // On failure, entries already shown are kept and paging is marked finished; with
                // nothing shown, the no_net_ll panel replaces the list.
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                }else {
                    no_net_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_RewardHallActivity.this, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Requests a gift code for the entry at postion, using the signed id and token. It stops with
     * a toast when the user is not logged in, and in that case nothing is sent.
     */
    private void getCodeData(String gift_id, final int postion){
        SortedMap<String, String> paramsMap = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(this, "您尚未登录，请先登录");
            return;
        }
        paramsMap.put("id", gift_id);
        paramsMap.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        //获取签名
        String SIGN = DcHttp.createSign("UTF-8", paramsMap); // 获得查询报文的sign签名
        paramsMap.put("sign", SIGN);
        // The item is captured at request time. If postion is out of range, target is null; no
        // null is ever added to mListData, so indexOf then returns -1 and no local update happens.
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(this, URLUtils.LorvoTra_GiftGetCode, paramsMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {
                // 领取兑换码 成功
                String code = dataObject.optString("code"); // 兑换码
                // This update runs only if the same item object is still at postion. A refresh
                // that cleared or reloaded the list in the meantime skips it, but the code dialog
                // is still shown.
                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock -1; // 数量 -1
                    mListData.get(postion).getData().status = 1; // 状态
                    mListData.get(postion).getData().final_code = code; //兑换码
                    // Writes into the adapter's own list as well, keeping it in step with
                    // mListData for the row redraw below.
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    // 局部刷新
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion),"giftlist");
                }
                getCodeDialog(code);
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onFail(JSONObject dataObject) {

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(LorvoTra_RewardHallActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Works like getCodeData but calls the points-exchange endpoint with a fixed quantity of one,
     * and handles a server message differently.
     */
    private void getScoreCodeData(String gift_id, final int postion){
        SortedMap<String, String> paramsMap = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(this, "您尚未登录，请先登录");
            return;
        }
        paramsMap.put("id", gift_id);
        paramsMap.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        // The quantity is added before signing so that it is included in the signature.
        paramsMap.put("num", "1");
        //获取签名
        String SIGN = DcHttp.createSign("UTF-8", paramsMap); // 获得查询报文的sign签名
        paramsMap.put("sign", SIGN);
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(this, URLUtils.LorvoTra_MyPointsExchange, paramsMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject dataObject) {
                // 领取兑换码 成功
                String code = dataObject.optString("code"); // 兑换码
                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock -1; // 数量 -1
                    mListData.get(postion).getData().status = 1; // 状态
                    mListData.get(postion).getData().final_code = code; //兑换码
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    //局部刷新
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion),"giftlist");
                }
                getCodeDialog(code);
            }

            @Override
            public void onSuccess(JSONArray data) {

            }

            @Override
            public void onFail(JSONObject dataObject) {

            }

            @Override
            public void onMessage(String msg) {
                DcLogUtil.d("get points reward hall info = " +msg);
                // If the cached item already holds a code, that code is shown again. Otherwise the
                // server message goes into the failure dialog, whose button closes this screen.
                if(target != null && target.getData().final_code != null && target.getData().final_code.length() > 0) {
                    //已领取 显示兑换码
                    getCodeDialog(target.getData().final_code);
                }else {
                    // 失败 提示去赚积分
                    faileGetDialog(msg);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // 兑换码 Dialog
    private void getCodeDialog(final String code){
        final LorvotraTipsDailog gt = new LorvotraTipsDailog(this);
        // 修改默认界面
        gt.replaceResource("兑换码领取成功", "复制兑换码", "");
        gt.setCommitButtonMsgColor("lorvotra_f37000"); // 确认按钮文字颜色
        gt.setMessage(code);
        gt.setMessageColor("lorvotra_333333"); // 兑换码 文字颜色
        gt.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                // 复制兑换码
                LorvoTraUtils.getInstance().copyContent(LorvoTra_RewardHallActivity.this, code);
                DcToastUtil.showToast(LorvoTra_RewardHallActivity.this, "复制兑换码成功");
            }

            @Override
            public void onCancelclick() {
            }
        });
        gt.setTitleShow(true); // 显示Title
        gt.setTitleRightButtonShow(true);
        gt.setCancelButtonShow(false);
        gt.show();
    }

    // 领取失败 Dialog
    private void faileGetDialog(String msg){
        final LorvotraTipsDailog gt = new LorvotraTipsDailog(this);
        // 修改默认界面
        gt.replaceResource("", "去赚积分", "");
        gt.setCommitButtonMsgColor("lorvotra_f37000"); // 确认按钮文字颜色
        gt.setMessage(msg);
        gt.setMessageColor("lorvotra_333333"); // 文字颜色
        gt.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                // 去赚积分
                finish();
            }

            @Override
            public void onCancelclick() {
            }
        });
        gt.setTitleShow(true); // 显示Title
        gt.setTitleRightButtonShow(true);
        gt.setCancelButtonShow(false);
        gt.show();
    }

    @Subscribe
    public void onMessageEvent(GiftCodeEvent event) {
        DcLogUtil.d("LorvoTra_RewardHallActivity 礼包获取");
        // Events are acted on only while this activity is in the foreground. Type 1 goes to the
        // plain code request, and every other type goes to the points-exchange request.
        if(event.message.equals("action_giftlistgetcode_refresh") && LorvoTraUtils.isForeground(this)) { //礼包领取
            if(event.type == 1){
                getCodeData(event.gift_id,event.postion);
            }else {
                getScoreCodeData(event.gift_id,event.postion);
            }
        }
    }
}
