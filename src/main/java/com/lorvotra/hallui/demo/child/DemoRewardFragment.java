/*
 * Shows the user's trial-play reward list in a pull-to-refresh LRecyclerView and switches between
 * the list, a no-reward layout and a no-network layout. Each onResume, and each tap on either
 * layout's button, calls logoutReFresh, which asks the list to refresh; the refresh listener
 * clears mListData, then loadRewardListData requests the award list with the user's sdk_token and
 * a sign. The reply callback wraps each bean in a TaskMultipleItem, fills both mListData and the
 * adapter, and ends the refresh. Whether mListData is empty is the shared state that decides which
 * layout or end-of-list state is shown. Tapping a row opens the detail screen for its game id, and
 * the login-gated dialog helpers show either a code to copy or a message that leads to the reward
 * points screen.
 */
package com.lorvotra.hallui.demo.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.demo.adapter.TaskMultiDataAdapter;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.TaskMultipleItem;
import com.lorvotra.model.TaskRewardlistBean;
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
import java.util.List;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试玩奖励
 */
public class DemoRewardFragment extends BaseFragment {
    /**
     * Host activity, cast in onCreate; it is the Context for every resource lookup, adapter,
     * dialog and intent here.
     */
    private LorvoTra_Activity mAct = null;
    /**
     * Wraps mListAdapter so LRecyclerView can add its refresh header and load-more footer; item
     * click listeners are set on this wrapper, and notifyDataSetChanged goes through it.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Holds the rows actually displayed; it is cleared and refilled only when a non-empty reply
     * arrives while mListData is empty.
     */
    private TaskMultiDataAdapter mListAdapter = null;
    LRecyclerView mRecyclerview;
    /**
     * no_net_ll and no_gift_ll are the full-screen alternatives to mRecyclerview; when no rows are
     * loaded, the load callbacks show one of them and hide the recycler.
     */
    RelativeLayout no_net_ll;
    Button no_net_btn;
    LinearLayout no_gift_ll;
    Button no_gift_btn;

    /**
     * Rows from the last load. Empty means nothing is loaded, which decides whether an empty or
     * failed reply shows a placeholder layout or only marks the list as having no more items.
     */
    private List<TaskMultipleItem> mListData = new ArrayList<>();
    /**
     * Set to true in onResume and to false in onPause.
     */
    private boolean isUserVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be hosted by LorvoTra_Activity, or this cast throws. mAct is also
        // needed by getLayoutId and initView, so it is set here in onCreate.
        mAct = (LorvoTra_Activity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by name at runtime through ResourcesUtil, which needs mAct from
        // onCreate.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_demo_list_fragment");
    }

    @Override
    protected void initView(View rootview, Bundle savedInstanceState) {
        // Views are found by resource name; init must run after these lookups because it
        // configures mRecyclerview and wires both placeholder buttons.
        mRecyclerview = rootview.findViewById(ResourcesUtil.getViewID(mAct, "demo_recyclerview"));
        no_net_ll = rootview.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = rootview.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));
        no_gift_ll = rootview.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_nogift_layout"));
        no_gift_btn = rootview.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_go_getgift"));

        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        isUserVisible = true;
        // Every return to the foreground reloads the list through the refresh path.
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

        // The adapter receives the screen width that DisplayUtils.initScreen has just measured
        // into DisplayUtils.screenWidth, so initScreen must come first.
        mListAdapter = new TaskMultiDataAdapter(mAct);
        DisplayUtils.initScreen(mAct);
        int AdapterScreenW = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(AdapterScreenW);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mAct);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为纵向排列
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // The recycler gets the library wrapper, not TaskMultiDataAdapter directly.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        // Load-more is off, so during normal scrolling rows come only from refresh; the load-more
        // and reload listeners below act only when mListData already holds rows.
        mRecyclerview.setLoadMoreEnabled(false);

        CustLoadingFooter mFooterView = new CustLoadingFooter(mAct);
        mFooterView.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(mFooterView, true);

        mRecyclerview.setHasFixedSize(true);

        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // Footer texts for loading, no more items, and a network error.
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");

        setListener();
    }

    /**
     * Does nothing until init has created the wrapper adapter.
     */
    private void notifyDataSetChanged() {
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                DcLogUtil.d("试玩奖励 下拉刷新");
                // Clearing mListData first sends the reply down the first-data path, which clears
                // and refills the adapter.
                if (mListData.size() > 0) {
                    mListData.clear();
                }
                loadRewardListData();
            }
        });
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // An empty list never starts a load from the footer.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("试玩奖励 滑动加载更多");
                    loadRewardListData();
                }
            }
        });
        //网络异常监听
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    loadRewardListData();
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
        // Called after setOnRefreshListener, so the first refresh reaches loadRewardListData.
        mRecyclerview.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DcLogUtil.d("点击第" + position + "项");

                // The detail screen opens only when AppUtil.isFastClick returns false.
                if (!AppUtil.isFastClick()) {
                    Intent intent = new Intent(mAct, LorvoTra_DemoDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // The row is looked up by position in the adapter's rows, which a refresh
                    // keeps until its reply arrives. The id is concatenated into a String
                    // before it is stored.
                    mBundle.putSerializable("gameid", "" + mListAdapter.getDataList().get(position).getSData().hall_game_id);
                    intent.putExtras(mBundle);

                    mAct.startActivity(intent);
                }
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Both placeholder buttons retry by starting a full refresh, the same path onResume uses.
        no_gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutReFresh();
            }
        });
        no_net_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新刷新
                logoutReFresh();
            }
        });
    }


    private void loadRewardListData() {

        // The no-network layout is hidden before each request; a new failure shows it again in
        // onFail.
        if (no_net_ll.getVisibility() == View.VISIBLE) {
            no_net_ll.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
        }

        SortedMap<String, String> params = DcHttp.mapParam();
        // With no user data the request still goes out, carrying an empty sdk_token.
        params.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance().getUserData().getSdkToken() : "");
        // The sign is computed over the map before it is added, so it covers sdk_token but not
        // itself; params put after this line would not be covered.
        params.put("sign", DcHttp.createSign("UTF-8", params));
        doGetRequest(mAct, URLUtils.LorvoTra_GetAwardList, params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // An empty reply either ends a list that already has rows or, when nothing is
                // loaded, shows the no-reward layout.
                if (jsonArray.length() == 0 || jsonArray == null || jsonArray.toString().equals("[]")) {

                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    } else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_gift_ll.setVisibility(View.VISIBLE);
                        no_net_ll.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                } else {

                    try {
                        // fastjson re-parses the array's text into beans; a parse error goes to
                        // the catch, which still ends the refresh and redraws.
                        List<TaskRewardlistBean> mRewardList = JSON.parseArray("" + jsonArray, TaskRewardlistBean.class);
                        if (mRewardList == null) return;
                        final int length = mRewardList.size();
                        DcLogUtil.d("试玩奖励列表 列表大小：" + length);


                        if (length > 0) {
                            //第一次请求拿到的数据只要大于0就关闭无礼品界面
                            if (no_gift_ll.getVisibility() == View.VISIBLE) {
                                // A reply with rows after the no-reward layout was shown brings
                                // the recycler back.
                                no_gift_ll.setVisibility(View.GONE);
                                mRecyclerview.setVisibility(View.VISIBLE);
                            }
                            //没加载数据的话，第一次拿到数据重新赋值给Adapter
                            if (mListData == null || mListData.size() <= 0) {
                                mListAdapter.clear();
                                List<TaskMultipleItem> mlistNew = new ArrayList<>();
                                for (int i = 0; i < mRewardList.size(); i++) {
                                    TaskMultipleItem mMultipleItems = new TaskMultipleItem(2);
                                    // Each bean gets money_get_time formatted from money_work_time
                                    // as yyyy/MM/dd before it is wrapped, and every row uses item
                                    // type 2.
                                    mRewardList.get(i).money_get_time = LorvoTraUtils.getDateToString(mRewardList.get(i).money_work_time, "yyyy/MM/dd");
                                    mMultipleItems.setSData(mRewardList.get(i));
                                    mlistNew.add(mMultipleItems);
                                }
                                // The same items go into mListData and the adapter, so after a
                                // first load mListData.size() equals the number of rows shown.
                                mListData.addAll(mlistNew);
                                mListAdapter.addAll(mListData);
                                //不足REQUEST_COUNT个条目后，再下滑，提示已全部加载
                                if (mListData.size() < REQUEST_COUNT) {
                                    // With REQUEST_COUNT 8, a reply of 5 rows gives
                                    // refreshComplete(8, 5, true) and setNoMore, so the footer
                                    // reports the end; 8 or more rows skip this step.
                                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                                    mRecyclerview.setNoMore(true);
                                }
                            }
                        } else {
                            // A parsed but empty list hides the recycler only when nothing was
                            // loaded, without showing the no-reward layout.
                            if (mListData == null || mListData.size() <= 0) {

                                mRecyclerview.setVisibility(View.GONE);
                            }
                        }
                        // The success and exception paths both end the refresh animation and
                        // redraw the wrapper.
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(JSONObject object) {
                // The refresh is ended before the layouts are chosen, so the header never stays
                // spinning after a failure.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();

                // With rows on screen, a failure keeps them and marks the end of the list; with
                // none, state -2 in the failure object selects the no-network layout and any other
                // state, or none, the no-reward one.
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
                    if (object.optInt("state", 0) == -2) {
                        no_net_ll.setVisibility(View.VISIBLE);
                        no_gift_ll.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.GONE);
                    } else {
                        no_gift_ll.setVisibility(View.VISIBLE);
                        no_net_ll.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onMessage(String msg) {
                // Messages passed by the request helper are shown as toasts.
                DcToastUtil.showToast(mAct, msg);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    private void getCodeData(String code) {
        // Login gate: without a login it shows a toast and opens the login flow instead of the
        // dialog.
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        getCodeDialog(code);

    }

    private void getScoreCodeData(String outdute, int id) {
        // Same login gate as getCodeData; outdute becomes the dialog's message.
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }

        faileGetDialog(outdute);
    }

    //领取失败
    private void faileGetDialog(String msg) {

        LorvotraTipsDailog mDialog = new LorvotraTipsDailog(mAct);
        // The fixed text is set first and msg is then applied with setMessage; confirming opens
        // the reward points screen.
        mDialog.replaceResource("红包已放入钱包当中\n请前往个人中心查看", "确定", "");
        mDialog.setCommitButtonMsgColor("lorvotra_f37000");
        mDialog.setMessage(msg);
        mDialog.setMessageColor("lorvotra_333333");
        mDialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                Intent mIntent = new Intent(mAct, LorvoTra_RewardPointsActivity.class);
                mAct.startActivity(mIntent);
            }

            @Override
            public void onCancelclick() {
            }
        });
        mDialog.setTitleShow(true);
        mDialog.setTitleRightButtonShow(true);
        // The cancel button is hidden, and onCancelclick does nothing.
        mDialog.setCancelButtonShow(false);
        mDialog.show();
    }

    //弹出领取成功优惠码界面
    private void getCodeDialog(final String code) {

        LorvotraTipsDailog mDialog = new LorvotraTipsDailog(mAct);
        mDialog.replaceResource("兑换码领取成功", "复制兑换码", "");
        mDialog.setCommitButtonMsgColor("lorvotra_f37000");
        // The code is shown as the message, and the final listener callback below copies that same
        // value.
        mDialog.setMessage(code);
        mDialog.setMessageColor("lorvotra_333333");
        mDialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                LorvoTraUtils instance = LorvoTraUtils.getInstance();
                // Confirming copies the code through LorvoTraUtils.copyContent and then shows a
                // success toast; unlike faileGetDialog, this dialog does not call setTitleShow.
                instance.copyContent(mAct, code);
                DcToastUtil.showToast(mAct, "复制兑换码成功");
            }

            @Override
            public void onCancelclick() {
            }
        });
        mDialog.setTitleRightButtonShow(true);
        mDialog.setCancelButtonShow(false);
        mDialog.show();
    }


    private void logoutReFresh() {
        DcLogUtil.d("logoutReFresh=mRecyclerview==");
        // Does nothing until initView has found mRecyclerview.
        if (mRecyclerview != null) {
            DcLogUtil.d("logoutReFresh===");
            mRecyclerview.refresh();
        }
    }

    private void goToLogin() {
        // DcUserModel.getFirstRegister picks between the first-login screen and the normal login
        // screen.
        if (DcUserModel.getFirstRegister()) {
            Intent intent = new Intent(mAct, LorvoTra_FirstLoginActivity.class);
            mAct.startActivity(intent);
        } else {
            Intent intent = new Intent(mAct, LorvoTra_LoginActivity.class);
            mAct.startActivity(intent);
        }
    }

    /**
     * Page size handed to refreshComplete; a first load with fewer rows than this marks the list
     * as complete.
     */
    private static final int REQUEST_COUNT = 8;
}
