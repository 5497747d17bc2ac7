/*
 * Shows a pull-to-refresh list of trial tasks fetched from the server and lets the user claim a
 * task or its reward. Each refresh runs loadTaskData, which parses the JSON array into
 * TaskMultipleItem rows. Those rows are kept in mListData and in the wrapped adapter in the same
 * order. TaskEvent messages received over EventBus while the fragment is resumed start claim
 * requests. A successful claim rewrites the status of the row at the event's position and redraws
 * only that row. The EventBus registration made in init (reached from initView) is released in
 * onDestroyView. Both claim calls need a logged-in user and otherwise send the user to a login
 * screen.
 */
package com.lorvotra.hallui.demo.child;

import android.app.Activity;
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
import com.lorvotra.eventmodel.TaskEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.demo.LorvoTra_DemoDetailActivity;
import com.lorvotra.hallui.demo.adapter.TaskMultiDataAdapter;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.model.TaskMultipleItem;
import com.lorvotra.model.TasklistBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class DemoAreaFragment extends BaseFragment {
    /**
     * Page size passed to every refreshComplete call; a load that yields fewer rows ends the list,
     * e.g. 5 rows < 8 shows the no-more footer.
     */
    private static final int REQUEST_COUNT = 8;

    private Activity mAct = null;
    LRecyclerView mRecyclerview;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private TaskMultiDataAdapter mListAdapter = null;
    /**
     * Fragment-side copy of the rows; claim callbacks index it by position, so it must stay in the
     * same order as the adapter's list.
     */
    private List<TaskMultipleItem> mListData = new ArrayList<>();

    RelativeLayout no_net_ll;
    Button no_net_btn;
    LinearLayout no_gift_ll;
    Button no_gift_btn;
    /**
     * True only between onResume and onPause, so task events are acted on only while this fragment
     * is in the foreground.
     */
    private boolean isUserVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for all later resource lookups, which resolve layout, view and colour ids by name
        // through this Activity.
        mAct = getActivity();
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_demo_list_fragment");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        mRecyclerview = rootView.findViewById(ResourcesUtil.getViewID(mAct, "demo_recyclerview"));
        no_net_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = rootView.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));
        no_gift_ll = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_nogift_layout"));
        no_gift_btn = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_go_getgift"));
        // Must run after the views are looked up, because init and setListener attach adapters and
        // listeners to them.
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
        // Every resume reloads the list through the refresh listener, so claim results made on
        // other screens show up on return.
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
        // Balances the register call in init; EventBus throws if the same subscriber registers
        // twice, so a recreated view needs this release first.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        //注册
        EventBus.getDefault().register(this);
        mListAdapter = new TaskMultiDataAdapter(mAct);

        DisplayUtils.initScreen(mAct);
        int screenW = DisplayUtils.screenWidth;
        // The adapter receives the measured screen width from DisplayUtils, which initScreen fills
        // just before.
        mListAdapter.setAdapterScreenW(screenW);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mAct);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        // The wrapper adds header and footer rows around the task rows, so its positions differ
        // from data positions; claim callbacks convert with getAdapterPosition(false, postion).
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        // Load-more is switched off here, so the list is filled by pull-to-refresh; the footer
        // still shows the no-more state set after a load.
        mRecyclerview.setLoadMoreEnabled(false);
        CustLoadingFooter mCustLoadingFooter = new CustLoadingFooter(mAct);
        mCustLoadingFooter.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(mCustLoadingFooter, true);
        mRecyclerview.setHasFixedSize(true);

        // 设置下拉刷新颜色
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000")
                , ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // 设置加载更多颜色
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464")
                , ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        // 设置加载更多提示文字
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
        setListener();
    }

    private void notifyDataSetChanged() {
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        // 设置下拉刷新监听
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                // Emptying the rows first is what lets loadTaskData take its fill branch, which
                // only runs while mListData is empty.
                if (mListData.size() > 0) {
                    mListData.clear();
                }
                loadTaskData();
            }
        });
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more and network-error retries only fetch when rows are already shown; an
                // empty list is reloaded through refresh instead.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("gift 滑动加载更多");
                    loadTaskData();
                }
            }
        });
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    loadTaskData();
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
        // Starts the first load through the refresh listener registered above, so that listener
        // has to be set before this call.
        mRecyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DcLogUtil.d("点击第" + (position) + "项");
                // 防止重复点击
                if (!AppUtil.isFastClick()) {
                    Intent mActivity_Game = new Intent(mAct, LorvoTra_DemoDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // position indexes the adapter's rows. The id is turned into a String before it
                    // goes under the "gameid" key.
                    bundle.putSerializable("gameid", "" + mListAdapter.getDataList().get(position).getData().hall_game_id);
                    mActivity_Game.putExtras(bundle);
                    mAct.startActivity(mActivity_Game);
                }
            }
        });
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Both the empty-state and no-network buttons retry by starting a fresh refresh.
        no_gift_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutReFresh();
            }
        });
        no_net_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutReFresh();
            }
        });
    }

    /**
     * 试玩任务列表
     */
    private void loadTaskData() {
        // A retry first hides the no-network layout and shows the list again; onFail shows the
        // layout again if there is still no network.
        if (no_net_ll.getVisibility() == View.VISIBLE) {
            no_net_ll.setVisibility(View.GONE);
            mRecyclerview.setVisibility(View.VISIBLE);
        }
        SortedMap<String, String> params = DcHttp.mapParam();
        // Without user data the token is sent as an empty string, so the list is requested whether
        // or not anyone is logged in.
        params.put("sdk_token", LorvoTraUtils.getInstance().getUserData() != null ? LorvoTraUtils.getInstance
                ().getUserData().getSdkToken() : "");
        // The sign is computed over the params already in the sorted map, so it has to be put
        // last; keys added after it are not covered.
        params.put("sign", DcHttp.createSign("UTF-8", params));
        doGetRequest(mAct, URLUtils.LorvoTra_TasksList, params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onFail(JSONObject info) {
                DcLogUtil.d("onFail info = " + info);
                // The refresh indicator is stopped on every failure before deciding what to show.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                // With rows already shown, a failure keeps them and marks the list finished
                // instead of replacing it with an empty or error layout.
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                } else {
                    // A missing state reads as 0 and so leads to the empty-list layout rather than
                    // the no-network one.
                    int state = info.optInt("state", 0);
                    // -2 表示无网络
                    if (state == -2) {
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    } else {
                        no_gift_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSuccess(JSONArray info) {
                // An empty array ends the refresh: existing rows stay and get the no-more footer,
                // otherwise the empty layout replaces the list.
                if (info.length() == 0 || info == null || info.toString().equals("[]")) {
                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    } else {
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_gift_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                    return;
                }
                DcLogUtil.d("试玩列表：" + info);
                // Any exception while parsing or filling rows is logged, then the rows are cleared
                // and the refresh ends.
                try {
                    // The array's JSON text is parsed with fastjson into one TasklistBean per
                    // element.
                    List<TasklistBean> tasklistBeans = JSON.parseArray("" + info, TasklistBean.class);
                    if (tasklistBeans == null) {
                        return;
                    }
                    DcLogUtil.d("试玩任务 列表大小：" + tasklistBeans.size());
                    if (tasklistBeans.size() > 0) {
                        if (no_gift_ll.getVisibility() == View.VISIBLE) {
                            no_gift_ll.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }
                        // New rows are built only when the list is empty, which pull-to-refresh
                        // guarantees by clearing it; a response arriving while rows are present
                        // adds nothing.
                        if (mListData != null && mListData.size() > 0) {
                        } else {
                            int count = tasklistBeans.size();
                            List<TaskMultipleItem> mList = new ArrayList<>();
                            // The adapter is cleared and then given the same rows as mListData, so
                            // both lists hold the same items at the same indexes, e.g. 3 beans
                            // give rows 0 to 2 in each.
                            mListAdapter.clear();
                            for (int i = 0; i < count; i++) {
                                new TaskMultipleItem(1);
                                TaskMultipleItem multipleItem = new TaskMultipleItem(1);
                                multipleItem.setData(tasklistBeans.get(i));
                                mList.add(multipleItem);
                            }
                            mListData.addAll(mList);
                            mListAdapter.addAll(mListData);
                            // With fewer rows than one page the list is marked complete, e.g. 3
                            // rows < 8 shows the no-more footer right away.
                            if (mListData.size() < REQUEST_COUNT) {
                                mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                                mRecyclerview.setNoMore(true);
                            }
                        }
                    } else {
                        if (mListData != null && mListData.size() > 0) {
                        } else {
                            mRecyclerview.setVisibility(View.GONE);
                        }
                    }
                    // Reached after both branches so the refresh indicator stops and the wrapper
                    // redraws whatever rows were set.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    DcLogUtil.d("e=" + e.getMessage());
                    e.printStackTrace();
                    // Both lists are emptied together so they stay aligned for the claim
                    // callbacks.
                    mListData.clear();
                    mListAdapter.clear();
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(JSONObject info) {
            }

            @Override
            public void onMessage(String info) {
                // Server text delivered through onMessage is shown to the user as a toast.
                DcToastUtil.showToast(mAct, info);
            }

            @Override
            public void onComplete() {
                // 网络访问结束回调
            }
        });
    }

    /**
     * 试玩领取奖励
     */
    private void getCodeData(final String taskId, final int postion) {
        // When not logged in, a toast is shown and a login screen opens; no request is sent.
        SortedMap<String, String> params = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        params.put("task_id", taskId);
        // The token here comes from LorvoTra_Token, while the list request reads it from the user
        // data.
        params.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        params.put("sign", DcHttp.createSign("UTF-8", params));
        // The row at postion is captured now so the reply can check that the list still holds it
        // there; an out-of-range position captures null.
        final TaskMultipleItem target = postion >= 0 && postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_GetAward, params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onFail(JSONObject info) {

            }

            @Override
            public void onSuccess(JSONArray info) {
                DcLogUtil.d("领取奖励=" + info);
                // If a refresh has rebuilt or reordered the rows since the request, the captured
                // item is no longer found at postion and the reply is dropped.
                if (mListData.indexOf(target) != postion) {
                    return;
                }
                TaskMultipleItem item = mListData.get(postion);
                // A reward claim sets status 2 on the row's bean; getTaskData sets 1 instead.
                item.getData().status = 2;
                List<TaskMultipleItem> mNewList = mListAdapter.getDataList();
                // The adapter's list gets the same item at the same index, and only that row is
                // redrawn, at its wrapper position and with the payload string "tasklist".
                mNewList.set(postion, mListData.get(postion));
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion), "tasklist");

            }

            @Override
            public void onSuccess(JSONObject info) {

            }

            @Override
            public void onMessage(String info) {
                DcToastUtil.showToast(mAct, info);
            }

            @Override
            public void onComplete() {
                // 网络访问结束回调
            }
        });
    }

    /**
     * 领取任务
     */
    private void getTaskData(final String taskId, final int postion) {
        SortedMap<String, String> params = DcHttp.mapParam();
        if (!LorvoTraUtils.getInstance().isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }
        params.put("task_id", taskId);
        params.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        params.put("sign", DcHttp.createSign("UTF-8", params));
        // Same capture as in getCodeData, checked against the row's index before its status is
        // changed.
        final TaskMultipleItem target = postion >= 0 && postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_GetTask, params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onFail(JSONObject info) {
                DcLogUtil.d("onFail info = " + info);
            }

            @Override
            public void onSuccess(JSONArray info) {
                if (mListData.indexOf(target) != postion) {
                    return;
                }
                TaskMultipleItem item = mListData.get(postion);
                // A task claim sets status 1, redraws the row with the payload "demolist" and
                // confirms with a toast.
                item.getData().status = 1;
                List<TaskMultipleItem> mNewList = mListAdapter.getDataList();
                mNewList.set(postion, mListData.get(postion));
                mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion)
                        , "demolist");
                DcToastUtil.showToast(mAct, "领取成功");
            }

            @Override
            public void onSuccess(JSONObject info) {

            }

            @Override
            public void onMessage(String info) {
                // Server messages are both logged and shown as a toast.
                DcLogUtil.d("error info = " + info);
                DcToastUtil.showToast(mAct, info);
            }

            @Override
            public void onComplete() {
                //网络访问结束回调
            }
        });
    }

    /**
     * Builds a tips dialog with the given message, a visible title and no cancel button; its
     * commit button opens LorvoTra_RewardPointsActivity.
     */
    private void faileGetDialog(String msg) {
        LorvotraTipsDailog mDialog = new LorvotraTipsDailog(mAct);
        mDialog.replaceResource("", "去赚积分", "");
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
        mDialog.setCancelButtonShow(false);
        mDialog.show();
    }

    /**
     * Shows the code as the message. The commit button copies it through LorvoTraUtils and
     * confirms with a toast.
     */
    private void getCodeDialog(final String code) {
        LorvotraTipsDailog mDialog = new LorvotraTipsDailog(mAct);
        mDialog.replaceResource("兑换码领取成功", "复制兑换码", "");
        mDialog.setCommitButtonMsgColor("lorvotra_f37000");
        mDialog.setMessage(code);
        mDialog.setMessageColor("lorvotra_333333");
        mDialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {

            @Override
            public void onclick() {
                LorvoTraUtils.getInstance().copyContent(mAct, code);
                DcToastUtil.showToast(mAct, "复制兑换码成功");
            }

            @Override
            public void onCancelclick() {

            }
        });

        // Unlike faileGetDialog, setTitleShow is not called before showing this dialog.
        mDialog.setTitleRightButtonShow(true);
        mDialog.setCancelButtonShow(false);
        mDialog.show();
    }

    @Subscribe
    public void onMessageEvent(TaskEvent event) {
        DcLogUtil.d("demo list Fragment 礼包获取");
        // Only the claim-refresh message is handled, and only while resumed; type 1 claims the
        // reward and any other type claims the task, both for the row at event.postion.
        if (event.message.equals("action_demolistgettask_refresh")) {
            if (isUserVisible) {
                if (event.type == 1) {
                    getCodeData(event.task_id, event.postion);
                } else {
                    getTaskData(event.task_id, event.postion);
                }
            }
        }
    }

    private void logoutReFresh() {
        DcLogUtil.d("mRecyclerview=" + mRecyclerview);
        // mRecyclerview is set only in initView, so a refresh requested before then is skipped.
        if (mRecyclerview != null) {
            mRecyclerview.refresh();
        }
    }

    private void goToLogin() {
        // The first-register flag picks LorvoTra_FirstLoginActivity; otherwise
        // LorvoTra_LoginActivity opens.
        if (DcUserModel.getFirstRegister()) {
            Intent mFIntent = new Intent(mAct, LorvoTra_FirstLoginActivity.class);
            mAct.startActivity(mFIntent);
        } else {
            Intent mLIntent = new Intent(mAct, LorvoTra_LoginActivity.class);
            mAct.startActivity(mLIntent);
        }
    }

}
