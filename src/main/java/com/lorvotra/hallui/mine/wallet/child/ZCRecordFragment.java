/*
 * Shows a paged, pull-to-refresh list of records fetched from the URLUtils.LorvoTra_GetWithdrawLog
 * endpoint, with a "no network" panel shown in place of the list when there is nothing to show.
 * initView finds the views and calls init, which builds the adapters and footer, and then
 * setListener, which starts the first refresh. Refresh resets the paging counters and calls
 * loadListData, and load-more calls loadListData again unless the counters say the last page was
 * reached. The callbacks in loadListData then append parsed rows to mListData and the adapter. The
 * five paging fields and mListData are shared by all of these listeners and by the request
 * callbacks.
 */
package com.lorvotra.hallui.mine.wallet.child;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.mine.wallet.LorvoTra_WalletRecordActivity;
import com.lorvotra.hallui.mine.wallet.adapter.RecordMultiDataAdapter;
import com.lorvotra.model.RecordMultipleItem;
import com.lorvotra.model.ZClistBean;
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
import java.util.List;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCRecordFragment extends BaseFragment {

    LRecyclerView mRecyclerview;
    RelativeLayout no_net_ll;
    Button no_net_btn;


    /**
     * The hosting activity, set in onCreate; it is the Context for every resource, layout, adapter
     * and toast call in this class.
     */
    private LorvoTra_WalletRecordActivity mAct = null;


    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private RecordMultiDataAdapter mListAdapter = null;

    /**
     * Rows shown so far, in the order they were fetched; it is cleared only by pull-to-refresh and
     * appended to by loadListData.
     */
    private List<RecordMultipleItem> mListData = new ArrayList<>();

    /**
     * Page size used to tell the list how many rows a full page has; in the first-page branch,
     * fewer than this many rows marks the list as having no more.
     */
    private static final int REQUEST_COUNT = 8;
    /**
     * Next page to request; it starts at 1 and each successful non-empty load advances it by one.
     */
    private int page_Now = 1;
    /**
     * Page number of the last request sent; when it equals page_Now, load-more shows "no more"
     * instead of sending another request.
     */
    private int old_page_Now = -1;
    /**
     * Row count from the latest load, compared with old_list_Size_Now after a later page arrives.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isUserVisible = false;

    public ZCRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by LorvoTra_WalletRecordActivity, or this cast throws. mAct
        // is the Context for every resource lookup, including getLayoutId, so it has to be set
        // here before the view is built.
        mAct = (LorvoTra_WalletRecordActivity) getActivity();


    }


    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_wallet_record_list_fragment");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        mRecyclerview = (LRecyclerView) view.findViewById(ResourcesUtil.getViewID(mAct, "record_recyclerview"));
        no_net_ll = (RelativeLayout) view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = (Button) view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));

        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, including the first one right after setListener has
        // already started a refresh.
        isUserVisible = true;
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
    }


    private void init() {
        mListAdapter = new RecordMultiDataAdapter(mAct);
        // Screen width is read after initScreen so the adapter can size its rows to the current
        // display.
        DisplayUtils.initScreen(mAct);
        int w = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(w);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mAct);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);


        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter customLoadingFooter = new CustLoadingFooter(mAct);
        // Progress style values here and at 144 are passed straight to the library and mean
        // nothing within this class.
        customLoadingFooter.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(customLoadingFooter, true);
        mRecyclerview.setHasFixedSize(true);

        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));

        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // Footer texts for the loading, no-more and network-error states, in that order.
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");

        setListener();

    }

    private void notifyDataSetChanged() {
        if (null != mLRecyclerViewAdapter) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {

        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                DcLogUtil.d("下拉刷新");


                // A pull-to-refresh drops all loaded rows and resets the four counters, so the
                // next request asks for page 1 and takes the first-page branch in loadListData.
                if (mListData.size() > 0) {

                    mListData.clear();
                }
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

                // Load-more does nothing until a first page has loaded, so an empty list can only
                // be filled by refresh.
                if(null==mListData||mListData.size()<=0){
                    return;
                }
                DcLogUtil.d("gift 滑动加载更多");
                // Example: old_page_Now 3 and page_Now 3 means the last load pulled the two
                // together, so this shows "no more" without a request.
                if (old_page_Now == page_Now) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
                    loadListData();
                }
            }
        });


        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // The network-error retry follows the same rules as load-more.
                if(null==mListData||mListData.size()<=0){
                    return;
                }
                DcLogUtil.d("网络异常出错的时候，加载更多");
                if (old_page_Now == page_Now) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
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

        // Kicks off the first load through the refresh listener set above, so it must run after
        // that listener is registered.
        mRecyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DcLogUtil.d("点击第" + position + "项");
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
                // The retry button on the no-network panel reloads from page 1.
                mRecyclerview.refresh();
            }
        });

    }

    /**
     * Sends one request for page_Now and records it in old_page_Now before the response arrives.
     * The callbacks then update the list and the counters.
     */
    private void loadListData() {

        SortedMap<String, String> paramMap = DcHttp.mapParam();

        // Recording old_page_Now here is what lets load-more detect a repeat of the same page
        // while counters stay unchanged.
        if (page_Now > 0) {
            paramMap.put("page", page_Now + "");
            old_page_Now = page_Now;
        }
        // The current row count is saved so the callback can tell whether a later page returned a
        // different count.
        old_list_Size_Now = list_Size_Now;

        // An empty token is sent when no user data is stored, so the request is still made.
        paramMap.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");

        // The sign is computed over every entry added so far, so any new parameter must be put
        // before this line or it is left out of the signature.
        paramMap.put("sign", DcHttp.createSign("UTF-8", paramMap));

        doGetRequest(mAct, URLUtils.LorvoTra_GetWithdrawLog, paramMap, 2, new DcHttp.HttpCallback() {

            @Override
            public void onSuccess(JSONArray data) {

                int length = data.length();

                // An empty reply with rows already shown means the end of the list; with no rows
                // at all, the list is hidden and the no-network panel is shown.
                if (length == 0 || null == data || data.toString().equals("[]")) {
                    if (null != mListData && mListData.size() > 0) {

                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);

                    } else {

                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    String str = data + "";

                    List<ZClistBean> list = JSON.parseArray(str, ZClistBean.class);

                    // If parsing yields no list, the method returns without calling
                    // refreshComplete.
                    if (list == null) {
                        return;
                    }
                    DcLogUtil.d("列表大小：" + list.size());
                    if (list.size() > 0) {

                        // A non-empty page hides the no-network panel in case an earlier empty or
                        // failed load showed it.
                        if (no_net_ll.getVisibility() == View.VISIBLE) {
                            no_net_ll.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);

                        }

                        // Later pages are appended. Only the new rows go into tempList, so the
                        // adapter gets just the new rows and not the whole list again.
                        if (null != mListData && mListData.size() > 0) {

                            List<RecordMultipleItem> tempList = new ArrayList<RecordMultipleItem>();

                            if (null != list && page_Now > 1) {
                                if (list.size() > 0) {
                                    // Example: page 2 returns 8 rows, so page_Now becomes 3 and
                                    // list_Size_Now becomes 8.
                                    page_Now++;
                                    list_Size_Now = list.size();
                                }

                                for (int k = 0; k < list.size(); k++) {
                                    RecordMultipleItem item = new RecordMultipleItem(2);

                                    // Each record's add_time is formatted as yyyy/MM/dd into
                                    // get_time before it is wrapped for the adapter.
                                    String my_Time = LorvoTraUtils.getDateToString(list.get(k).add_time, "yyyy/MM/dd");
                                    list.get(k).get_time = my_Time;
                                    item.setSData(list.get(k));
                                    mListData.add(item);
                                    tempList.add(item);
                                }
                            }
                            // Continuing the example: if the size saved at request time was 5, 8
                            // differs, so old_page_Now becomes 3. The next load-more then finds
                            // old_page_Now equal to page_Now and shows "no more".
                            if (list_Size_Now != old_list_Size_Now) {
                                old_page_Now = page_Now;
                            }


                            mListAdapter.addAll(tempList);
                        } else {
                            // First-page branch: mListData is empty here, so adding all of
                            // mListData to the cleared adapter passes exactly the rows just
                            // parsed.
                            mListAdapter.clear();
                            List<RecordMultipleItem> tempList = new ArrayList<RecordMultipleItem>();

                            for (int k = 0; k < list.size(); k++) {
                                RecordMultipleItem item = new RecordMultipleItem(2);

                                String my_Time = LorvoTraUtils.getDateToString(list.get(k).add_time, "yyyy/MM/dd");
                                list.get(k).get_time = my_Time;
                                item.setSData(list.get(k));
                                tempList.add(item);

                            }
                            mListData.addAll(tempList);
                            mListAdapter.addAll(mListData);
                            // Example: 5 rows on page 1 gives page_Now 2 and both size counters 5.
                            // Since 5 is less than 8, the footer switches to "no more" at once.
                            page_Now++;
                            list_Size_Now = mListData.size();
                            old_list_Size_Now = mListData.size();
                            if (mListData.size() < REQUEST_COUNT) {

                                mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                                mRecyclerview.setNoMore(true);

                            }

                        }

                    } else if (null == mListData || mListData.size() <= 0) {

                        // A parsed but empty page with no rows yet hides the list without showing
                        // the no-network panel.
                        mRecyclerview.setVisibility(View.GONE);
                    }

                    // Ends the refresh or load-more spinner for every non-empty reply that parsed.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFail(JSONObject data) {

                // On failure the spinner is stopped first. The footer then switches to "no more"
                // if rows exist, or the no-network panel is shown if there are none.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();

                if (null != mListData && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);

                } else {

                    no_net_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onMessage(String message) {

                // Any message sent by the request layer is shown to the user as a toast.
                DcToastUtil.showToast(mAct, message);
            }
        });

    }

    /**
     * 刷新
     */
    private void logoutReFresh() {
        // The view is null until initView has run, so this guard skips the refresh if the fragment
        // resumes before its view exists.
        if (mRecyclerview != null) {
            mRecyclerview.refresh();
        }
    }
}
