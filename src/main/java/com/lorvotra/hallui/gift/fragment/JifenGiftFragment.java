/*
 * Shows a paged list of gifts from the points-hall gift endpoint inside the gift centre activity,
 * and claims redemption codes for those gifts. A pull-to-refresh resets the paging fields and
 * calls loadListData, which sends the page number and the user's sdk token and appends the parsed
 * GiftlistBean rows to both mListData and the adapter. The fields page_Now, old_page_Now,
 * list_Size_Now and old_list_Size_Now together decide when load-more stops, and an empty or failed
 * first load swaps the list for a no-network panel. Claims arrive as GiftCodeEvent over EventBus,
 * which is registered in init and unregistered in onDestroyView, so those two calls stay paired.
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
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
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

/**
 * @desc: 礼包中心-积分领取
 */
public class JifenGiftFragment extends BaseFragment {

    /**
     * List view from the jdsjlzx library, which supplies pull-to-refresh, load-more and a footer
     * whose state is driven through refreshComplete and setNoMore.
     */
    LRecyclerView mRecyclerview;

    /**
     * Panel shown in place of the list when the first page cannot be loaded; loadListData hides it
     * again once rows arrive.
     */
    RelativeLayout no_net_ll;

    Button no_net_btn;

    /**
     * Host activity, used as the Context for every resource lookup, request, dialog and
     * startActivity call in this fragment.
     */
    private LorvoTra_GiftCentreActivity mAct = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Inner adapter that holds the rows actually drawn; mLRecyclerViewAdapter wraps it to add
     * header and footer views, so positions must be converted between the two.
     */
    private GiftMultiDataAdapter mListAdapter = null;
    /**
     * Fragment-side copy of the loaded rows; the adapter usually holds the same item objects.
     * Whether it is empty decides between the first-page and append paths in loadListData, and the
     * claim callbacks index into it.
     */
    private List<GiftMultipleItem> mListData = new ArrayList<>();
    /**
     * Page size of the server response. It is passed to refreshComplete, and a first page with
     * fewer rows than this ends paging at once.
     */
    private static final int REQUEST_COUNT = 8;
    /**
     * Next page to request. It starts at 1 and is advanced only when a response carries rows.
     */
    private int page_Now = 1;
    /**
     * Page number sent by the last request, or one raised to page_Now to force a stop. Load-more
     * stops once it equals page_Now.
     */
    private int old_page_Now = -1;
    /**
     * Row count of the latest page. loadListData compares it with old_list_Size_Now to spot a
     * short final page.
     */
    private int list_Size_Now = 1;
    private int old_list_Size_Now = -1;
    /**
     * True only between onResume and onPause; onMessageEvent checks it before starting a claim.
     */
    private boolean isUserVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be LorvoTra_GiftCentreActivity or this cast throws. onCreate runs before
        // the view is built, so getLayoutId and initView can use mAct.
        mAct = (LorvoTra_GiftCentreActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout is found by resource name at runtime, so a layout with this exact name must
        // exist in the package resources.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_gift_list_fragment_v2");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Views are found by their string ids through ResourcesUtil. init must run after these
        // lookups because it uses mRecyclerview and, through setListener, no_net_btn.
        mRecyclerview = view.findViewById(ResourcesUtil.getViewID(mAct, "gift_recyclerview"));
        no_net_ll = view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_ll"));
        no_net_btn = view.findViewById(ResourcesUtil.getViewID(mAct, "no_net_btn"));
        init();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set before the refresh so that events arriving while the fragment is resumed are
        // handled.
        isUserVisible = true;
        // Reloads the list from page 1 on every resume, so changes made on other screens, such as
        // a login or logout, show up here.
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
        // Pairs with the register call in init; without it a destroyed view would keep receiving
        // GiftCodeEvent.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // Registered once per view creation. onDestroyView undoes it, so a recreated view
        // registers again without a duplicate.
        EventBus.getDefault().register(this);
        mListAdapter = new GiftMultiDataAdapter(mAct);
        // initScreen fills DisplayUtils.screenWidth, so it has to run before that static field is
        // read on the next line.
        DisplayUtils.initScreen(mAct);
        int screenWidth = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenWidth);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mAct);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);
        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter footerView = new CustLoadingFooter(mAct);
        footerView.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(footerView, true);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_f37000"), ResourcesUtil.getColorId(mAct, "lorvotra_f37000")
                , ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));//设置下拉刷新文字和箭头颜色
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_646464"), ResourcesUtil.getColorId(mAct, "lorvotra_ffffff"));
        mRecyclerview.setFooterViewHint("正在为你加载中", "没有了～", "网络不给力啊，再试一次吧");
        setListener();
    }

    private void notifyDataSetChanged() {
        // Guards the case where this is called before init has built the wrapper adapter.
        if (mLRecyclerViewAdapter != null) {
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void setListener() {
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                // Resets all four paging fields to their initial values so loadListData takes the
                // first-page path and requests page 1 again.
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
                // Load-more does nothing until a first page exists. old_page_Now equal to page_Now
                // means the last response gave no new page, so the footer is switched to its
                // no-more state instead of sending another request.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("gift 滑动加载更多");
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true); //传入每页的个数
                        mRecyclerview.setNoMore(true);
                    } else {
                        loadListData();
                    }
                }
            }
        });

        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // Retry from the footer's network-error state uses the same no-more check as
                // load-more.
                if (mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    if (old_page_Now == page_Now) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true); //传入每页的个数
                        mRecyclerview.setNoMore(true);
                    } else {
                        loadListData();
                    }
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

        // Starts the first load through the pull-to-refresh path. It comes after
        // setOnRefreshListener so the refresh reaches that listener.
        mRecyclerview.refresh();

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                DcLogUtil.d("点击第" + postion + "项");
                // isFastClick filters out rapid repeat taps so that one tap opens only one detail
                // screen.
                if (!AppUtil.isFastClick()) {
                    Intent mIntent = new Intent(mAct, LorvoTra_GiftDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    // The click position indexes the inner adapter's list, and the row's
                    // GiftlistBean is passed to the detail screen as a Serializable extra under
                    // the key "data".
                    mBundle.putSerializable("data", mListAdapter.getDataList().get(postion).getData());
                    mIntent.putExtras(mBundle);
                    mAct.startActivity(mIntent);
                }


            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });

        no_net_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network panel runs a full refresh, which clears the list and
                // asks for page 1.
                mRecyclerview.refresh();
            }
        });
    }

    private void loadListData() {
        Map<String, String> timeMap = new HashMap<>();
        // old_page_Now records the page being requested before the reply arrives. Load-more
        // compares it with page_Now, which the reply may advance.
        if (page_Now > 0) {
            timeMap.put("page", page_Now + "");
            old_page_Now = page_Now;
        }

        old_list_Size_Now = list_Size_Now;

        // With no user data, an empty sdk_token is still sent, so the request goes out for a
        // logged-out user as well.
        String sdk_token = "";
        if (LorvoTraUtils.getInstance().getUserData() != null) {
            sdk_token = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }
        timeMap.put("sdk_token", sdk_token);
        doGetRequest(mAct, URLUtils.LorvoTra_PointsHall_GiftList, timeMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // A non-empty array is parsed with fastjson into GiftlistBean rows. An empty array
                // falls through to the else branch at the bottom, which marks the footer as
                // no-more or shows the no-network panel.
                if (jsonArray.length() != 0 && jsonArray != null && !jsonArray.toString().equals("[]")) {
                    List<GiftlistBean> tempList = JSON.parseArray("" + jsonArray, GiftlistBean.class);
                    if (tempList == null) return;
                    DcLogUtil.d("gift 列表大小：" + tempList.size());
                    if (tempList.size() > 0) {
                        if (no_net_ll.getVisibility() == View.VISIBLE) {
                            no_net_ll.setVisibility(View.GONE);
                            mRecyclerview.setVisibility(View.VISIBLE);
                        }
                        // Existing rows mean this reply is a later page. Worked example: page 1
                        // gave 8 rows, so old_list_Size_Now is 8. A page 2 reply with 8 rows moves
                        // page_Now to 3 and keeps old_page_Now at 2, so load-more continues. A
                        // reply with 5 rows sets list_Size_Now to 5, which differs from 8, so
                        // old_page_Now becomes 3 and the next load-more marks the footer no-more.
                        if (mListData != null && mListData.size() > 0) {
                            List<GiftMultipleItem> tempMMoreData = new ArrayList<>();
                            List<GiftMultipleItem> tempMData = new ArrayList<>();
                            if (tempList != null && page_Now > 1) {
                                if (tempList.size() > 0) {
                                    page_Now++;
                                    list_Size_Now = tempList.size();
                                }
                                for (int i = 0; i < tempList.size(); i++) {
                                    // View type 3 is what this fragment uses for every gift row;
                                    // the adapter chooses the row layout from it.
                                    GiftMultipleItem bean = new GiftMultipleItem(3);
                                    bean.setData(tempList.get(i));
                                    mListData.add(bean);
                                    tempMData.add(bean);
                                }
                            }

                            if (list_Size_Now != old_list_Size_Now) {
                                old_page_Now = page_Now;
                            }

                            // Only the new page is added to the adapter, because earlier pages are
                            // already in it.
                            mListAdapter.addAll(tempMData);
                        } else {
                            // First-page path: the adapter is cleared so rows from before a
                            // refresh do not stay, then filled from mListData.
                            mListAdapter.clear();
                            List<GiftMultipleItem> tempData = new ArrayList<>();
                            for (int i = 0; i < tempList.size(); i++) {
                                GiftMultipleItem bean = new GiftMultipleItem(3);
                                bean.setData(tempList.get(i));
                                tempData.add(bean);
                            }
                            mListData.addAll(tempData);
                            mListAdapter.addAll(mListData);
                            // After page 1 loads, page_Now becomes 2, and both size fields are set
                            // to the row count so the next page is compared against it.
                            page_Now++;
                            list_Size_Now = mListData.size();
                            old_list_Size_Now = mListData.size();
                            // A first page shorter than REQUEST_COUNT, for example 5 rows out of
                            // 8, is taken as the whole list and ends paging at once.
                            if (mListData.size() < REQUEST_COUNT) {
                                mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true); //传入每页的个数
                                mRecyclerview.setNoMore(true);
                            }
                        }
                    } else {
                        if (mListData != null && mListData.size() > 0) {
                        } else {
                            //提示空页面
                            mRecyclerview.setVisibility(View.GONE);
                        }
                    }
                    // Ends the refresh or load-more state of the list view after any non-empty
                    // reply, whatever path the rows took above.
                    mRecyclerview.refreshComplete(REQUEST_COUNT);
                    notifyDataSetChanged();
                } else {
                    // An empty reply after earlier pages means the end of the list; an empty first
                    // page shows the no-network panel instead.
                    if (mListData != null && mListData.size() > 0) {
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true); //传入每页的个数
                        mRecyclerview.setNoMore(true);
                    } else {
                        //提示网络加载不出来
                        mRecyclerview.refreshComplete(REQUEST_COUNT);
                        no_net_ll.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(JSONObject jo) {
                // The loading state is ended first. A failure on a later page only stops paging
                // and keeps the rows shown; a failure on the first page shows the retry panel.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                if (mListData != null && mListData.size() > 0) {
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true); //传入每页的个数
                    mRecyclerview.setNoMore(true);
                } else {
                    //提示网络加载不出来
                    no_net_ll.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMessage(String message) {
                // Messages from the request layer are shown to the user as a toast.
                DcToastUtil.showToast(mAct, message);
            }

            @Override
            public void onSuccess(JSONObject loginObject) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getCodeData(String gift_id, int postion) {
        SortedMap<String, String> postMap = DcHttp.mapParam();
        // Without a login the claim is not sent; the user is told and moved to a login screen.
        boolean isLogin = LorvoTraUtils.getInstance().isLogin;
        if (!isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }

        postMap.put("id", gift_id);

        postMap.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        // The sign is computed from the map's entries, so it has to be added after every other
        // parameter; a parameter added later would not be covered by it.
        postMap.put("sign", DcHttp.createSign("UTF-8", postMap));

        // Captures the row at request time. A refresh can replace mListData before the reply comes
        // back, so the item is kept to check against later; an out-of-range position gives null.
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(mAct, URLUtils.LorvoTra_GiftGetCode, postMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");

                // The row is patched only if the same item object is still at that index. A null
                // target gives -1 here and is skipped. The code dialog is shown in every case.
                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock - 1;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = code;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    // The inner position is converted to the wrapper's position to allow for
                    // header views, and the "giftlist" payload lets the adapter do a partial
                    // rebind of that one row.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion), "giftlist");
                }

                getCodeDialog(code);

            }

            @Override
            public void onFail(JSONObject jo) {
            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(mAct, message);
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getScoreCodeData(String gift_id, int postion) {
        SortedMap<String, String> postMap = DcHttp.mapParam();
        boolean isLogin = LorvoTraUtils.getInstance().isLogin;
        if (!isLogin) {
            DcToastUtil.showToast(mAct, "您尚未登录，请先登录");
            goToLogin();
            return;
        }

        postMap.put("id", gift_id);
        postMap.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        // 兑换数量
        int num = 1;
        // The exchange quantity is fixed at 1, and the same value is subtracted from the local
        // stock count on success.
        postMap.put("num", num + "");

        postMap.put("sign", DcHttp.createSign("UTF-8", postMap));

        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        // Same flow as getCodeData, but it calls the points-exchange endpoint and sends num, which
        // is included in the sign.
        doGetRequest(mAct, URLUtils.LorvoTra_MyPointsExchange, postMap, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");

                if (mListData.indexOf(target) == postion) {
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock - num;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = code;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion), "giftlist");
                }

                getCodeDialog(code);
            }

            @Override
            public void onFail(JSONObject jo) {
            }

            @Override
            public void onMessage(String message) {
                DcLogUtil.d("get points game detail info = " + message);
                // If this row already holds a code from an earlier claim, the message path shows
                // that code again instead of the failure dialog.
                if (target != null && target.getData().final_code != null && target.getData().final_code.length() > 0) {
                    getCodeDialog(target.getData().final_code);
                } else {
                    // Otherwise the server message is shown in a dialog whose button leads to the
                    // screen for earning points.
                    faileGetDialog(message);
                }
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void getCodeDialog(String code) {
        //领取礼包
        LorvotraTipsDailog dialog = new LorvotraTipsDailog(mAct);
        // The dialog's commit button copies the code, and the cancel button is hidden below, so
        // copying is its only action besides the title close button.
        dialog.replaceResource("兑换码领取成功", "复制兑换码", "");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        dialog.setMessage(code);
        dialog.setMessageColor("lorvotra_333333");
        dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                // The code is copied through copyContent, followed by a confirmation toast.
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

    private void faileGetDialog(String message) {
        //领取失败提示
        LorvotraTipsDailog dialog = new LorvotraTipsDailog(mAct);
        // An empty first argument leaves the title text blank, while setTitleShow below still
        // shows the title row with its close button.
        dialog.replaceResource("", "去赚积分", "");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        dialog.setMessage(message);
        dialog.setMessageColor("lorvotra_333333");
        dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {
            @Override
            public void onclick() {
                Intent mIntent = new Intent(mAct, LorvoTra_RewardPointsActivity.class);
                mAct.startActivity(mIntent);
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

    private void goToLogin() {
        // A true getFirstRegister result sends the user to the first-login screen; otherwise the
        // regular login screen opens.
        boolean isRegisted = DcUserModel.getFirstRegister();
        if (isRegisted) {
            Intent intent = new Intent(mAct, LorvoTra_FirstLoginActivity.class);
            mAct.startActivity(intent);
        } else {
            Intent intent = new Intent(mAct, LorvoTra_LoginActivity.class);
            mAct.startActivity(intent);
        }
    }

    @Subscribe
    public void onMessageEvent(GiftCodeEvent event) {
        DcLogUtil.d("jinfen 礼包获取");
        // Only this message string starts a claim, and other GiftCodeEvent messages are ignored.
        // type 1 calls the plain code endpoint, and any other value calls the points exchange.
        if(event.message.equals("action_giftlistgetcode_refresh")) {
            // Events are acted on only between onResume and onPause, and only while this tab is
            // shown. Other events are dropped, not queued.
            if(isUserVisible && !isHidden()) {
                if(event.type == 1) {
                    getCodeData(event.gift_id,event.postion);
                } else {
                    getScoreCodeData(event.gift_id,event.postion);
                }
            }
        }

    }

    private void logoutReFresh() {
        // Null until initView has run; on later resumes it runs a full refresh from page 1 through
        // the refresh listener.
        if (mRecyclerview != null) {
           mRecyclerview.refresh();
        }
    }
}
