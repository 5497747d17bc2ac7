/*
 * Shows a gift list under a header with up to two activity entries, and lets the user claim gift
 * codes from list rows. Each load comes from a pull-to-refresh, started once in setListener and
 * again in every onResume; loadGiftCentreData reads the "acts", "gifts" and "count" fields of the
 * response. Gift rows are kept in mListData and in the adapter's data list, which share the same
 * indices. A GiftCodeEvent starts a claim request that updates one row in place and shows the code
 * in a dialog. EventBus registration happens in init, called from initView, and is undone in
 * onDestroyView.
 */
package com.lorvotra.hallui.gift;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.gift.adapter.GiftMultiDataAdapter;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_WebPointsActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.ActsListBean;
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
import org.json.JSONException;
import org.json.JSONObject;

public class GiftFragment extends BaseFragment {
    /**
     * Assigned in onCreate; every resource lookup, Glide call and Intent in this class uses it, so
     * onCreate must run before getLayoutId and initView.
     */
    private Activity mAct = null;
    //gift_list_fragment
    LRecyclerView mRecyclerview;

    //topView
    View homeHeader;//actsTopView
    TextView lorvotra_gift_head_act_more_tv; // 活动中心- 查看更多 TextView
    LinearLayout lorvotra_gift_head_act1_ll; // 活动中心- 第一个 ll
    LinearLayout lorvotra_gift_head_act2_ll; // 活动中心- 第二个 ll
    TextView lorvotra_gift_head_act1_tv; // 活动中心- 第一个 lorvotra_gift_head_act1_tv
    TextView lorvotra_gift_head_act2_tv; // 活动中心- 第二个 lorvotra_gift_head_act2_tv
    ImageView lorvotra_gift_head_act1_iv; // 活动中心- 第一个 lorvotra_gift_head_act1_iv
    ImageView lorvotra_gift_head_act2_iv; // 活动中心- 第二个 lorvotra_gift_head_act2_iv

    //no_net_ll
    RelativeLayout no_net_ll; //no net
    Button no_net_btn; // 再次开始

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private GiftMultiDataAdapter mListAdapter = null;
    /**
     * The fragment's own row list. A pull-to-refresh empties it, and the next successful response
     * fills it and the adapter from the same list, so an index here names the same row as in
     * mListAdapter.getDataList(); the claim callbacks rely on this.
     */
    private List<GiftMultipleItem> mListData = new ArrayList<>();
    /**
     * Header activities. It is replaced only when a response holds at least one act; the two
     * header click handlers read index 0 and index 1 after checking the size.
     */
    private List<ActsListBean> mActsList = new ArrayList<>();
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    //加载礼包的数量
    private static final int REQUEST_COUNT = 8;
    private int giftsCount = 0;
    /**
     * True between onResume and onPause; onMessageEvent ignores claim events while it is false, so
     * a fragment that is not showing sends no claim request.
     */
    private boolean isUserVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here rather than calling getActivity() at each use, so callbacks keep the
        // reference taken at creation.
        mAct = getActivity();
    }


    @Override
    protected int getLayoutId() {
        // The layout is resolved by resource name at runtime through ResourcesUtil, as are all
        // views, colours and strings in this class.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_gift_list_fragment");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lorvotra_title_left_callback = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_right_ll"));
        lorvotra_title_tv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_tv"));
        lorvotra_title_right_tv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_right_tv"));
        // The shared title bar is reused with its back and right-hand entries hidden, leaving only
        // the white title text.
        lorvotra_title_left_callback.setVisibility(View.GONE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(mAct, "lorvotra_mian_menu_tv2"));
        ColorStateList csl = mAct.getResources().getColorStateList(ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        if(csl != null){
            lorvotra_title_tv.setTextColor(csl);
        }

        lorvotra_gift_head_act_more_tv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act_more_tv"));
        lorvotra_gift_head_act1_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act1_ll"));
        lorvotra_gift_head_act2_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act2_ll"));
        lorvotra_gift_head_act1_tv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act1_tv"));
        lorvotra_gift_head_act2_tv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act2_tv"));
        lorvotra_gift_head_act1_iv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act1_iv"));
        lorvotra_gift_head_act2_iv = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_gift_head_act2_iv"));

        // The list, the no-network panel and its retry button must be found before init(), which
        // configures and attaches listeners to them.
        mRecyclerview = rootView.findViewById(ResourcesUtil.getViewID(mAct, "gift_recyclerview"));
        no_net_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = rootView.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        DcLogUtil.d("礼包显示");
        isUserVisible = true;
        // Every return to the fragment restarts the list's refresh, so claim state changed on the
        // login or detail screens is reloaded.
        logoutReFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        DcLogUtil.d("礼包不显示");
        isUserVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init. EventBus rejects a second registration of the same
        // subscriber, so this unregister must run before a recreated view calls initView again.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Registered before the first refresh so claim events are delivered from the start.
        EventBus.getDefault().register(this);
        mListAdapter = new GiftMultiDataAdapter(mAct);
        // The adapter is given the measured screen width so it can size rows.
        DisplayUtils.initScreen(mAct);
        int screenWidth = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenWidth);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerview.setLayoutManager(mLayoutManager);
        // The wrapper adapter adds the refresh header and load-more footer around mListAdapter;
        // its positions are converted with getAdapterPosition when a single row is updated.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);

        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        // Scroll-to-load is off, so onLoadMore is not triggered by scrolling; the footer below is
        // still set up for the no-more state that refreshComplete and setNoMore show.
        mRecyclerview.setLoadMoreEnabled(false);
        CustLoadingFooter mLoadingFooter = new CustLoadingFooter(mAct);

        mLoadingFooter.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(mLoadingFooter, true);
        mRecyclerview.setHasFixedSize(true);
        //设置下拉刷新Progress的颜色
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"),
                ResourcesUtil.getColorId(mAct, "lorvotra_f37000"),
                ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        mRecyclerview.setLoadingMoreProgressStyle(22);
        // 设置底部加载颜色
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"),
                ResourcesUtil.getColorId(mAct, "lorvotra_646464"),
                ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // 设置底部加载文字提示
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
        // Header clicks are wired before setListener because setListener ends by starting the
        // first refresh.
        headViewClick();

        setListener();
    }

    /**
     * The null check lets this be called before init has created the wrapper adapter.
     */
    private void notifyDataSetChanged() {
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The two header slots do nothing until an activity is loaded for them. A logged-in user opens
     * the web page for that activity, with web type "duihuan" for the first slot and "jifen" for
     * the second; a logged-out user gets a toast and the login screen.
     */
    private void headViewClick() {
        lorvotra_gift_head_act_more_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DcLogUtil.d("点击查看更多");
                DcHttpUtil.sendEvent("click_flzx_gd", "event", "", "");
                Intent giftIntent = new Intent(mAct, LorvoTra_ActsActivity.class);
                mAct.startActivity(giftIntent);
            }
        });
        lorvotra_gift_head_act1_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DcLogUtil.d("点击左边图标");
                if (mActsList.size() > 0) {
                    //判断登录 然后去跳转到指定的WEB界面
                    if (LorvoTraUtils.getInstance().isLogin) {
                        DcHttpUtil.sendEvent("click_flzx_hd", "event", "" + mActsList.get(0).id, "");
                        jumpWeb(mActsList.get(0).act_name, mActsList.get(0).act_link, "duihuan");
                    } else {
                        DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
                        goToLogin();
                    }
                }
            }
        });
        lorvotra_gift_head_act2_ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DcLogUtil.d("点击右边图标");
                if (mActsList.size() > 1) {
                    //判断登录 然后去跳转到指定的WEB界面
                    if (LorvoTraUtils.getInstance().isLogin) {
                        DcHttpUtil.sendEvent("click_flzx_hd", "event", "" + mActsList.get(1).id, "");
                        jumpWeb(mActsList.get(1).act_name, mActsList.get(1).act_link, "jifen");
                    } else {
                        DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
                        goToLogin();
                    }
                }
            }
        });
    }

    /**
     * The extras name the page title, its link, the web type chosen by the clicked slot and a
     * fixed "gift_centre" source, all read by LorvoTra_WebPointsActivity.
     */
    private void jumpWeb(String act_name, String act_link, String type) {
        Intent intent3 = new Intent(mAct, LorvoTra_WebPointsActivity.class);
        intent3.putExtra("gamename", act_name);
        intent3.putExtra("h5link", act_link);
        intent3.putExtra("web_type", type);
        intent3.putExtra("act_type", "gift_centre");
        mAct.startActivity(intent3);
    }

    //topView设置
    private void setTopViewData(List<ActsListBean> actsBeans) {
        // An empty list keeps the previous mActsList and header content. A single act fills only
        // the first slot and leaves the second as it was.
        if (actsBeans.size() > 0) {
            mActsList = actsBeans;
            Glide.with(mAct).load(actsBeans.get(0).game_logo).into(lorvotra_gift_head_act1_iv);
            lorvotra_gift_head_act1_tv.setText(actsBeans.get(0).breif);
            if (actsBeans.size() > 1) {
                Glide.with(mAct).load(actsBeans.get(1).game_logo).into(lorvotra_gift_head_act2_iv);
                lorvotra_gift_head_act2_tv.setText(actsBeans.get(1).breif);
            }
        }
    }

    //礼包总数
    private void setTopCounts(int mCount){
        // With mCount 12 the text is "全部12款 >". indexOf finds "12" at 2, because the leading
        // characters hold no digits, so the colour span covers indices 2 to 4.
        String dataStr = "全部" + mCount + "款 >";
        String colorStr = "" + mCount;
        int start = dataStr.indexOf(colorStr);
        SpannableString spannableString = new SpannableString(dataStr);
        spannableString.setSpan(new ForegroundColorSpan(mAct.getResources().getColor(
                        ResourcesUtil.getColorId(mAct,"lorvotra_f37000"))),
                start, start + colorStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    //加载上拉下拉等监听
    private void setListener() {
        //设置下拉刷新监听
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                if (mListData.size() > 0) {
                    mListData.clear();
                }
                loadGiftCentreData();
            }
        });
        //设置上拉加载更多监听
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only continues a list that already has rows; an empty list must come from a
                // refresh.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("gift 滑动加载更多");
                    loadGiftCentreData();
                }
            }
        });
        // Retry after a network error in the footer, again only when rows already exist.
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    loadGiftCentreData();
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

        // Starts the first load; it comes after the refresh listener is set, so the listener is
        // called.
        mRecyclerview.refresh();
        //设置Item点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DcLogUtil.d("点击第" + position + "项");
                if (!AppUtil.isFastClick()) {
                    Intent giftDetailIntent = new Intent(mAct, LorvoTra_GiftDetailActivity.class);

                    Bundle bundle = new Bundle();
                    // position is used directly as an index into the adapter's rows. This holds
                    // only while no header is added to mLRecyclerViewAdapter.
                    bundle.putSerializable("data", mListAdapter.getDataList().get(position).getData());
                    giftDetailIntent.putExtras(bundle);
                    mAct.startActivity(giftDetailIntent);
                }

            }
        });
        //设置长按事件
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        // Retry from the no-network panel runs a full refresh, which clears and reloads the list.
        no_net_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mRecyclerview.refresh();
            }
        });
    }

    //请求加载数据的方法
    private void loadGiftCentreData() {
        Map<String, String> map = new HashMap<>();
        map.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData
                ().getSdkToken() : "");
        doGetRequest(mAct, URLUtils.LorvoTra_GiftCentre, map, 2, new DcHttp.HttpCallback() {
            @Override public void onComplete() {
            }

            @Override
            public void onSuccess(JSONArray mArray) {
            }

            @Override
            public void onFail(JSONObject message) {
                // Stops the refresh spinner first. If rows are already shown they are kept and the
                // footer shows the no-more state; otherwise the no-network panel replaces the
                // list.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
                    no_net_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(JSONObject mObject) {
                // An empty object or an empty JSON array text counts as no data: existing rows are
                // kept with the no-more state, and a list with no rows gives way to the no-network
                // panel.
                if (mObject.length() == 0 || mObject == null || mObject.toString().equals("[]")) {
                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);  //上次list数据不为空 这次为空 则全部加载完

                    } else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                } else {
                    //拿到数据
                    try {
                        // A missing "acts" or "gifts" key becomes an empty array, which fastjson
                        // parses to an empty list, so the code below needs no separate missing-key
                        // case.
                        JSONArray actArray = new JSONArray();
                        if (mObject.has("acts")){
                            actArray = mObject.getJSONArray("acts");
                        }
                        // The array is turned back into JSON text so fastjson can bind it to the
                        // bean class.
                        List<ActsListBean> actsBeans = JSON.parseArray(""+actArray, ActsListBean.class);
                        setTopViewData(actsBeans);

                        JSONArray jArray = new JSONArray();
                        if (mObject.has("gifts")){
                            jArray = mObject.getJSONArray("gifts");
                        }
                        List<GiftlistBean> giftlistBeans = JSON.parseArray(""+jArray,
                                GiftlistBean.class);
                        if (giftlistBeans == null) return;
                        // A missing "count" is shown as 0.
                        int count = mObject.has("count") ? mObject.getInt("count") : 0;
                        setTopCounts(count);

                        DcLogUtil.d("gift 列表大小：" + giftlistBeans.size());
                        if (giftlistBeans.size() > 0) {
                            // Data has arrived, so a no-network panel left from an earlier failure
                            // is hidden and the list shown again.
                            if (no_net_ll.getVisibility() == View.VISIBLE) {
                                no_net_ll.setVisibility(View.GONE);
                            }
                            mRecyclerview.setVisibility(View.VISIBLE);
                            // Rows are built only when mListData is empty, that is on the first
                            // load after a refresh cleared it. A response that arrives while rows
                            // exist leaves the list unchanged.
                            if (mListData == null || mListData.size() <= 0) {
                                //第一次加载
                                mListAdapter.clear();
                                List<GiftMultipleItem> newData = new ArrayList<>();
                                for (int i = 0; i < giftlistBeans.size(); i++) {
                                    GiftMultipleItem giftMultipleItem;
                                    // gift_type 1 becomes item type 2; any other value, such as 0
                                    // or 2, becomes item type 3. The adapter picks a row layout
                                    // from this type.
                                    if (giftlistBeans.get(i).gift_type == 1) {
                                        giftMultipleItem = new GiftMultipleItem(2);
                                    } else {
                                        giftMultipleItem = new GiftMultipleItem(3);
                                    }
                                    giftMultipleItem.setData(giftlistBeans.get(i));
                                    newData.add(giftMultipleItem);
                                }
                                // mListData and the adapter are filled from the same list, so
                                // their indices match; the claim callbacks depend on this.
                                mListData.addAll(newData);
                                mListAdapter.addAll(mListData);
                                // With 5 gifts, 5 < 8, so the footer switches to no more. With 8
                                // or more, the footer stays as it is.
                                if (mListData.size() < REQUEST_COUNT) {
                                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                                    mRecyclerview.setNoMore(true);

                                }
                            }
                        } else {
                            // No gifts and no rows only hides the list; unlike the empty-response
                            // branch, the no-network panel is not shown here.
                            if (mListData == null || mListData.size() <= 0) {

                                mRecyclerview.setVisibility(View.GONE);
                            }
                        }
                        // Ends the refresh in every path that parsed without an exception, then
                        // redraws the rows.
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct, message);
            }

        });
    }

    //请求加载数据的方法(人民币)
    private void getCodeData(String giftId, int postion) {
        // The sorted map keeps the parameters in key order for createSign. "sign" is added only
        // after signing, so it is not part of its own input.
        SortedMap<String, String> map = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin)
        {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        map.put("id", giftId);
        map.put("sdk_token",
                LorvoTraUtils.getInstance().LorvoTra_Token);
        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);
        // The row is captured when the request is sent; a postion past the end gives null, which
        // no row matches later.
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_GiftGetCode, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String getCodeStr = result.optString("code");
                // The row is updated only if the captured item still sits at postion. A refresh
                // that replaced the rows makes indexOf return -1, so stale indices are skipped,
                // but the code dialog is still shown.
                if (mListData.indexOf(target) == postion) {
                    // For example, stock 10 becomes 9, status becomes 1 and the code is stored on
                    // the row, then only that row is redrawn with the "giftlist" payload.
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock - 1;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = getCodeStr;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    // getAdapterPosition(false, postion) turns the data index into the wrapper's
                    // position, which counts the refresh header.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false,
                            postion), "giftlist");
                }
                getCodeDialog(getCodeStr);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct, message);
            }

            @Override
            public void onSuccess(JSONArray result) {

            }

            @Override
            public void onFail(JSONObject message) {

            }
        });
    }

    // 积分兑换码
    private void getScoreCodeData(String giftId, int postion) {
        SortedMap<String, String> map = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin)
        {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        map.put("id", giftId);
        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        map.put("num", "1");  //购买礼包的数量
        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_MyPointsExchange, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String giftCodeStr = result.optString("code");
                // Same stale-row check as in getCodeData: the row is changed only while the
                // captured item is still at postion.
                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock - 1;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = giftCodeStr;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false,
                            postion), "giftlist");
                }

                getCodeDialog(giftCodeStr);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String message) {
                DcLogUtil.d("get points game detail info = " + message);
                // A row that already holds a code shows that code again. Otherwise the server's
                // message is shown in a dialog that offers a way to earn points.
                if (target != null && (target.getData().final_code != null) && (target.getData().final_code.length() > 0)) {
                    getCodeDialog(target.getData().final_code);
                } else {
                    //显示错误的
                    faileGetDialog(message);
                }
            }

            @Override
            public void onSuccess(JSONArray result) {

            }

            @Override
            public void onFail(JSONObject message) {

            }
        });
    }

    /**
     * The confirm button, labelled "去赚积分", opens LorvoTra_RewardPointsActivity; the cancel button
     * is hidden, so the title-bar close button is the other way out.
     */
    private void faileGetDialog(String message) {
        final LorvotraTipsDailog dialog = new LorvotraTipsDailog(mAct);
        dialog.replaceResource("", "去赚积分", "");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        dialog.setMessage(message);
        dialog.setMessageColor("lorvotra_333333");
        dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                //跳转到本地积分界面，继续赚积分
                Intent creditIntent = new Intent(mAct, LorvoTra_RewardPointsActivity.class);
                mAct.startActivity(creditIntent);
            }

            @Override
            public void onCancelclick() {

            }
        });
        dialog.setTitleShow(true);
        dialog.setTitleRightButtonShow(true);
        dialog.setCancelButtonShow(false);
        dialog.show();
    }

    // 兑换码 复制弹窗
    private void getCodeDialog(final String code) {
        final LorvotraTipsDailog dialog = new LorvotraTipsDailog(mAct);
        dialog.replaceResource("兑换码领取成功", "复制兑换码", "");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        dialog.setMessage(code);
        dialog.setMessageColor("lorvotra_333333");
        dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                //复制到剪切板
                LorvoTraUtils.getInstance().copyContent(mAct, code);
                DcToastUtil.showToast(mAct, "复制兑换码成功");
            }

            @Override
            public void onCancelclick() {

            }
        });
        dialog.setTitleRightButtonShow(true);
        dialog.setCancelButtonShow(false);
        dialog.show();
    }

    // 接受其他的 去兑换或者 点击立即购买的
    @Subscribe
    public void onMessageEvent(GiftCodeEvent event) {
        DcLogUtil.d("giftFragment 礼包获取");
        // Only the "action_giftlistgetcode_refresh" message is handled. While visible, type 1
        // claims a code with getCodeData and any other type uses the points exchange.
        if (event.message.equals("action_giftlistgetcode_refresh")) {

            if (isUserVisible) {
                if (event.type == 1) {//兑换码的更新
                    getCodeData(event.gift_id, event.postion);
                } else {
                    getScoreCodeData(event.gift_id, event.postion);
                }
            }
        }
    }

    //退出登录的刷新
    private void logoutReFresh() {
        if (mRecyclerview != null) {
            mRecyclerview.refresh();
        }
    }

    /**
     * DcUserModel.getFirstRegister() picks the first-login screen over the normal login screen.
     */
    private void goToLogin() {
        if (DcUserModel.getFirstRegister()) {
            Intent intent = new Intent(mAct, LorvoTra_FirstLoginActivity.class);
            mAct.startActivity(intent);
        } else {
            Intent intent = new Intent(mAct, LorvoTra_LoginActivity.class);
            mAct.startActivity(intent);
        }
    }

}
