/*
 * Shows the gift list in a pull-to-refresh, load-more RecyclerView inside the gift centre
 * activity, and claims redemption codes for its rows. A refresh resets the paging fields and calls
 * loadListData, which requests one page and either fills an empty list or appends to it. The
 * fields page_Now, old_page_Now, list_Size_Now and old_list_Size_Now decide when load-more stops.
 * mListData mirrors the rows given to GiftMultiDataAdapter, which LRecyclerViewAdapter wraps. A
 * GiftCodeEvent posted through EventBus, which the fragment listens to while its view exists,
 * triggers getCodeData; that call patches the claimed row in place and shows the code in a dialog.
 */
package com.lorvotra.hallui.gift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.GiftCodeEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.gift.LorvoTra_GiftCentreActivity;
import com.lorvotra.hallui.gift.LorvoTra_GiftDetailActivity;
import com.lorvotra.hallui.gift.adapter.GiftMultiDataAdapter;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.minedata.DcUserModel;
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

//礼包列表的Fragment
public class GameGiftFragment extends BaseFragment {

    /**
     * Page size reported to the list footer; a first page shorter than this marks the list as
     * having no more data.
     */
    private static final int REQUEST_COUNT = 8;
    //RecyclerView
    LRecyclerView mRecyclerview;
    //网络异常时弹出的布局
    RelativeLayout no_net_ll;
    //网络异常时的重试按钮
    Button no_net_btn;
    //礼包中心Activity
    private LorvoTra_GiftCentreActivity mAct = null;
    //RecyclerView的Adapter。
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    //礼包列表数据Adapter
    private GiftMultiDataAdapter mListAdapter = null;
    //礼包列表数据List
    private List<GiftMultipleItem> mListData = new ArrayList<>();
    //分页的页数
    private int page_Now = 1;
    /**
     * Page number of the last request sent; load-more and retry stop, showing "no more", once this
     * equals page_Now.
     */
    private int old_page_Now = -1;
    //每页请求返回的数据大小
    private int list_Size_Now = 1;
    /**
     * Row count of the page before the latest one; a new page whose size differs from it ends
     * paging.
     */
    private int old_list_Size_Now = -1;
    //当前Fragment是否对用户可见
    private boolean isUserVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be LorvoTra_GiftCentreActivity, or this cast throws.
        mAct = (LorvoTra_GiftCentreActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name with mAct as context, so onCreate must have set mAct
        // before the base class asks for it.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_gift_list_fragment_v2");
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are found by resource name rather than R ids, so renaming a view in the layout
        // breaks these lookups at runtime.
        mRecyclerview = (LRecyclerView) view.findViewById(ResourcesUtil.getViewID(mAct, "gift_recyclerview"));
        no_net_ll = (RelativeLayout) view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = (Button) view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));
        // init registers with EventBus, builds the list and starts the first load, so the views
        // found above must already be set.
        init();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by onMessageEvent so that only a resumed fragment claims codes.
        isUserVisible = true;
        //刷新界面
        logoutReFresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        isUserVisible = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in init, which runs from initView, so registration follows
        // the view's lifetime rather than the fragment's.
        EventBus.getDefault().unregister(this);
    }

    //初始化界面
    private void init() {
        // Registering twice throws in EventBus, so init must run only once per view, which the
        // matching unregister in onDestroyView allows.
        EventBus.getDefault().register(this);
        mListAdapter = new GiftMultiDataAdapter(mAct);
        //初始化窗口
        DisplayUtils.initScreen(mAct);
        int screenWidth = DisplayUtils.screenWidth;
        // The adapter gets the screen width that DisplayUtils.initScreen has just measured.
        mListAdapter.setAdapterScreenW(screenWidth);

        LinearLayoutManager mLayoutManager_recyclerview = new LinearLayoutManager(mAct);
        mLayoutManager_recyclerview.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager_recyclerview);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter footer = new CustLoadingFooter(mAct);
        footer.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(footer, true);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // The three hints are for the loading, no-more and network-error footer states, in that
        // order.
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
        setListener();
    }


    /**
     * Null check covers calls that arrive before init has created the wrapping adapter.
     */
    private void notifyDataSetChanged() {
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    //设置相关监听
    private void setListener() {
        // 刷新事件
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                //清空状态
                if (mListData.size() > 0) mListData.clear();
                // With page 1 and both "old" fields at -1, the next response takes the first-page
                // branch in loadListData and load-more is open again.
                page_Now = 1;
                old_page_Now = -1;
                list_Size_Now = 1;
                old_list_Size_Now = -1;
                loadListData();
            }
        });
        //加载更多事件
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("gift 滑动加载更多");
                    // Equal values mean the last request already ended paging, so the footer is
                    // told there is no more data and nothing is sent.
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                        return;
                    }
                    loadListData();
                }
            }
        });
        // 网络异常时，点击重试事件
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Retry follows the same rule as load-more; with an empty list it does nothing,
                // and the no_net_btn refresh covers that case.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                        return;
                    }
                    loadListData();
                }
            }
        });
        //滑动监听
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
        //刷新，加载网络数据
        mRecyclerview.refresh();
        //RecyclerView点击事件
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                DcLogUtil.d("点击第" + postion + "项");
                // AppUtil.isFastClick filters out repeated taps so that one tap opens only one
                // detail screen.
                if (!AppUtil.isFastClick()) {
                    //跳转到详情
                    Intent intent = new Intent(mAct, LorvoTra_GiftDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // postion is used directly as an index into the adapter's rows, which a refresh
                    // keeps until its reply arrives.
                    mBundle.putSerializable("data", mListAdapter.getDataList().get(postion).getData());
                    intent.putExtras(mBundle);
                    mAct.startActivity(intent);
                }
            }
        });
        //RecyclerView长按监听
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        //网络异常，点击重试事件
        no_net_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full refresh clears the list and starts again from page 1.
                mRecyclerview.refresh();
            }
        });
    }

    //分页加载礼包数据列表。
    private void loadListData() {
        Map<String, String> mapParam = new HashMap<>();
        if (page_Now > 0) {
            mapParam.put("page", page_Now + "");
            // Recording the page here, before the reply, lets load-more see that this page was
            // already asked for.
            old_page_Now = page_Now;
        }
        old_list_Size_Now = list_Size_Now;
        // With no logged-in user the token is sent as an empty string and the list is still
        // requested.
        mapParam.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
        doGetRequest(mAct, URLUtils.LorvoTra_GiftList, mapParam, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject returnJson) {

            }

            @Override
            public void onSuccess(JSONArray returnArray) {
                // An empty or missing array goes to the else branch below, which either ends
                // paging or shows the network error layout.
                if (returnArray.length() != 0 && returnArray != null && !returnArray.toString().equals("[]")) {
                    List<GiftlistBean> mList = JSON.parseArray(returnArray + "", GiftlistBean.class);
                    if (mList == null) return;
                    DcLogUtil.d("gift 列表大小：" + mList.size());
                    if (mList.size() > 0) {
                        // A non-empty reply hides the error layout that a failed earlier load may
                        // have shown.
                        if (no_net_ll.getVisibility() == View.VISIBLE) {
                            no_net_ll.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }
                        // A non-empty mListData means this is a later page, so the new rows are
                        // appended; otherwise the reply is the first page.
                        if (mListData != null && mListData.size() > 0) {
                            List<GiftlistBean> giftItemList = mList;
                            List<GiftMultipleItem> giftItemList_add = new ArrayList<>();
                            // After a first page page_Now is at least 2, so this branch appends.
                            // Example: page 1 had 8 rows and page 2 returns 5, so page_Now becomes
                            // 3 and list_Size_Now 5.
                            if (giftItemList != null && page_Now > 1) {
                                if (giftItemList.size() > 0) {
                                    page_Now++;
                                    list_Size_Now = giftItemList.size();
                                }
                                for (int i = 0; i < giftItemList.size(); i++) {
                                    GiftMultipleItem item = new GiftMultipleItem(2);
                                    item.setData(giftItemList.get(i));
                                    mListData.add(item);
                                    giftItemList_add.add(item);
                                }
                            }
                            // Continuing the example, 5 differs from 8, so old_page_Now becomes 3,
                            // equal to page_Now, and the next load-more reports no more; a second
                            // page of 8 rows would leave paging open.
                            if (list_Size_Now != old_list_Size_Now) old_page_Now = page_Now;
                            mListAdapter.addAll(giftItemList_add);
                        } else {
                            // The adapter is cleared first so rows kept from before a refresh are
                            // not shown twice.
                            mListAdapter.clear();
                            List<GiftMultipleItem> giftItemList = new ArrayList<>();
                            for (int i = 0; i < mList.size(); i++) {
                                GiftMultipleItem item = new GiftMultipleItem(2);
                                item.setData(mList.get(i));
                                giftItemList.add(item);
                            }
                            mListData.addAll(giftItemList);
                            mListAdapter.addAll(mListData);
                            // Both size fields take the first page's count, so the next page is
                            // compared against it.
                            page_Now++;
                            list_Size_Now = mListData.size();
                            old_list_Size_Now = mListData.size();
                            // Example: a first page of 5 rows is below 8, so the footer shows "no
                            // more" and load-more never fires.
                            if (mListData.size() < REQUEST_COUNT) {
                                mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                                mRecyclerview.setNoMore(true);
                            }
                        }
                    } else {
                        // An empty parsed list on the first page hides the RecyclerView.
                        if (mListData == null || mListData.size() <= 0) mRecyclerview.setVisibility(View.GONE);//开始就为0
                    }
                    // Ends the refresh or load-more spinner for both the first-page and the append
                    // paths.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                } else {
                    //空列表或者网络有问题
                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    } else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        // With nothing shown, the error layout and its retry button take the
                        // list's place.
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);//开始就为0
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String returnJson) {
                DcToastUtil.showToast(mAct, returnJson);
            }

            @Override
            public void onFail(JSONObject returnJson) {
                // The spinner is stopped before the footer state is chosen below.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                //空列表或者网络有问题
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
                    no_net_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);//开始就为0
                }
            }
        });
    }


    //获取兑换码数据
    private void getCodeData(String gift_id, int postion) {
        SortedMap<String, String> mapParam = DcHttp.mapParam();
        // The login check runs before any parameters are filled; a logged-out user gets a toast
        // and the login screen, and no request is sent.
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        mapParam.put("id", gift_id);
        mapParam.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        // The sign is made from the sorted map as it is at this point, so it covers id and
        // sdk_token; any parameter added after this line would not be signed.
        mapParam.put("sign", DcHttp.createSign("UTF-8", mapParam));

        // The row at this position is captured now, so the reply can check that the list was not
        // rebuilt while the request was in flight.
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_GiftGetCode, mapParam, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject returnJson) {
                String code = returnJson.optString("code");
                //刷新礼包列表
                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock -= 1;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = code;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    // The data index is converted to the wrapping adapter's position before only
                    // that row is redrawn, with "giftlist" as the change payload.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion), "giftlist");
                }
                // The dialog shows even when the row could not be updated.
                getCodeDialog(code);
            }

            @Override
            public void onSuccess(JSONArray returnArray) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String returnJson) {
                DcToastUtil.showToast(mAct, returnJson);
            }

            @Override
            public void onFail(JSONObject returnJson) {

            }
        });
    }

    /**
     * Shows the claimed code in a dialog with only a confirm button, which copies the code to the
     * clipboard.
     */
    private void getCodeDialog(final String code) {
        LorvotraTipsDailog d = new LorvotraTipsDailog(mAct);
        d.replaceResource("兑换码领取成功", "复制兑换码", "");
        d.setCommitButtonMsgColor("lorvotra_f37000");
        d.setMessage(code);
        d.setMessageColor("lorvotra_333333");
        d.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                LorvoTraUtils.getInstance().copyContent(mAct, code);
                DcToastUtil.showToast(mAct, "复制兑换码成功");

            }

            @Override
            public void onCancelclick() {

            }
        });
        d.setTitleRightButtonShow(true);
        d.setCancelButtonShow(false);
        d.show();
    }

    //登录的方法
    private void goToLogin() {
        // New users go to the first-login screen and returning users to the normal login screen,
        // chosen by the flag DcUserModel stores.
        if (DcUserModel.getFirstRegister()) {
            Intent intent = new Intent(mAct, LorvoTra_FirstLoginActivity.class);
            mAct.startActivity(intent);
        } else {
            Intent intent = new Intent(mAct, LorvoTra_LoginActivity.class);
            mAct.startActivity(intent);
        }
    }


    @Subscribe
    public void onMessageEvent(GiftCodeEvent giftCodeEvent) {
        DcLogUtil.d("GameGift 礼包获取");
        // Only the resumed, shown tab handles the event, so one event produces one code request.
        if (giftCodeEvent.message.equals("action_giftlistgetcode_refresh") && isUserVisible && !isHidden()) {
            // Only events of type 1 start a code request; the others are ignored.
            if (giftCodeEvent.type == 1) {
                getCodeData(giftCodeEvent.gift_id, giftCodeEvent.postion);
            }
        }
    }

    //刷新界面
    private void logoutReFresh() {
        // Null check covers onResume running before initView has found the list view.
        if (mRecyclerview != null) {
            mRecyclerview.refresh();
        }
    }
}
