/*
 * Shows the signed-in user's gift list. On creation it builds a pull-to-refresh list and starts a
 * refresh. Each refresh clears the rows and fetches every gift for the current session token in
 * one request, and shows an empty-state panel when nothing comes back. Load-more never fetches
 * anything; it only marks the list as finished. Tapping a row opens that gift's detail screen. A
 * GiftCodeEvent arriving on EventBus requests a redeem code, updates that row's stock, status and
 * code, and shows the code in a copy dialog. The activity registers on EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.lorvotra.hallui.mine.mygift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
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

public class LorvoTra_MyGiftActivity extends BaseActivity {

    /**
     * Page size passed to refreshComplete. Because one request returns everything, a result below
     * 8 rows is marked as having no more data.
     */
    private static final int REQUEST_COUNT = 8;

    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    LRecyclerView mRecyclerview;
    LinearLayout lorvotra_nogift_layout;
    Button lorvotra_go_getgift;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private GiftMultiDataAdapter mListAdapter = null;
    /**
     * Items the activity tracks alongside the adapter's own list. Both are filled in the same
     * order, so a data position indexes both, and getCodeData relies on this.
     */
    private List<GiftMultipleItem> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this,"lorvotra_gift_list_fragment2"));
        // Stores the application context rather than the activity in the inherited mContext.
        mContext = this.getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        // Registration is what lets onMessageEvent receive GiftCodeEvent posts; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void initView(){
        super.initView();
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,"lorvotra_mine_menu_tv1"));
        mRecyclerview = findViewById(ResourcesUtil.getViewID(this, "gift_recyclerview"));
        lorvotra_nogift_layout = findViewById(ResourcesUtil.getViewID(this, "lorvotra_nogift_layout"));
        lorvotra_go_getgift = findViewById(ResourcesUtil.getViewID(this, "lorvotra_go_getgift"));
        // Must run after the views above are found, because init configures mRecyclerview and
        // setListener attaches to the title and empty-state buttons.
        init();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Without this, EventBus would keep delivering to, and holding on to, a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        mListAdapter = new GiftMultiDataAdapter(this);
        // initScreen has to run before screenWidth is read, or the adapter gets whatever value
        // DisplayUtils held before.
        DisplayUtils.initScreen(this);
        int screenWidth = DisplayUtils.screenWidth;
        mListAdapter.setAdapterScreenW(screenWidth);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);

        // The wrapper adds header and footer views around the inner adapter, so its positions
        // differ from data positions; getCodeData converts between them.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mListAdapter);
        mRecyclerview.setAdapter(mLRecyclerViewAdapter);

        mRecyclerview.setLoadMoreEnabled(true);
        CustLoadingFooter footer = new CustLoadingFooter(this);
        footer.setProgressStyle(-1);
        mRecyclerview.setLoadMoreFooter(footer, true);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setHeaderViewColor(ResourcesUtil.getColorId(this,"lorvotra_f37000"), ResourcesUtil.getColorId(this,"lorvotra_f37000"), ResourcesUtil.getColorId(this,"lorvotra_ffffff"));
        mRecyclerview.setLoadingMoreProgressStyle(22);
        mRecyclerview.setFooterViewColor(ResourcesUtil.getColorId(this,"lorvotra_646464"), ResourcesUtil.getColorId(this,"lorvotra_646464"), ResourcesUtil.getColorId(this,"lorvotra_ffffff"));
        mRecyclerview.setFooterViewHint("正在为你加载中","没有了～","网络不给力啊，再试一次吧");
        setListener();
    }

    /**
     * Guarded because network callbacks call this, and the wrapper exists only after init.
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
                finish();
            }
        });
        lorvotra_go_getgift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DcLogUtil.d("领取礼包");

                // Posts the action string on EventBus for whichever subscriber handles it, then
                // closes this screen.
                EventBus.getDefault().post(new ActionMsgEvent("action_jumpgiftlist_refresh"));
                finish();
            }
        });
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                DcLogUtil.d("下拉刷新");
                // Clearing mListData here is what prevents duplicates: loadListData clears the
                // adapter again but only appends to mListData.
                if(mListData.size() > 0){
                    mListData.clear();
                    mListAdapter.clear();
                }
                loadListData();
            }
        });
        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No request is made; with rows present it just ends the footer and sets no-more,
                // and with no rows it does nothing.
                if(mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("my gift 滑动加载更多");
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                }
            }
        });
        mRecyclerview.setOnNetWorkErrorListener(new OnNetWorkErrorListener() {
            @Override
            public void reload() {
                // The reload after a network error gets the same handling as load-more: it
                // finishes the footer instead of fetching again.
                if(mListData != null && mListData.size() > 0) {
                    DcLogUtil.d("网络异常出错的时候，加载更多");
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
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
        // Starts the first load programmatically, so it runs through the onRefresh handler
        // registered above.
        mRecyclerview.refresh();
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(LorvoTra_MyGiftActivity.this,LorvoTra_GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                // Passes the row's GiftlistBean as a Serializable extra under the key "data".
                bundle.putSerializable("data",mListData.get(position).getData());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
    /**
     * 加载更多数据的接口
     */
    private void loadListData(){
        // With no stored user, the request goes out with an empty token.
        String tokens = "";
        if (LorvoTraUtils.getInstance().getUserData() != null) {
            tokens = LorvoTraUtils.getInstance().getUserData().getSdkToken();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sdk_token", tokens);
        doGetRequest(this, URLUtils.LorvoTra_MyGiftList, params, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {

            }

            @Override
            public void onSuccess(JSONArray gift_array) {
                // An empty reply either finishes loading (when rows already exist) or swaps the
                // list for the empty-state panel and returns without the final refreshComplete
                // below.
                int length = gift_array.length();
                if(length == 0 || gift_array == null || gift_array.toString().equals("[]")){

                    if(mListData != null && mListData.size() > 0){
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    }else{
                        lorvotra_nogift_layout.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                    return;
                }
                String gift_list = gift_array + "";
                // Turns the array back into text and parses it into GiftlistBean objects; a null
                // result leaves the callback at once.
                List<GiftlistBean> dataList = JSON.parseArray(gift_list, GiftlistBean.class);
                if(dataList == null){
                    return;
                }
                DcLogUtil.d("gift 列表大小："+dataList.size());
                if(dataList.size() > 0){
                    // Restores the list if an earlier empty reply had hidden it behind the
                    // empty-state panel.
                    if(lorvotra_nogift_layout.getVisibility() == View.VISIBLE){
                        lorvotra_nogift_layout.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.VISIBLE);
                    }
                    mListAdapter.clear();
                    List<GiftMultipleItem> dataItems = new ArrayList<>();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Every gift is wrapped as item type 1 for the multi-type adapter.
                        GiftMultipleItem bean = new GiftMultipleItem(1);
                        bean.setData(dataList.get(i));
                        dataItems.add(bean);
                    }
                    mListData.addAll(dataItems);
                    mListAdapter.addAll(mListData);
                    // For example, 5 gifts gives 5 < 8, so the list is marked complete; with 8 or
                    // more only the plain refreshComplete below runs.
                    if(mListData.size() < REQUEST_COUNT) {  //小于REQUEST_COUNT，显示没有更多的数据
                        mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                        mRecyclerview.setNoMore(true);
                    }
                }else if(mListData == null || mListData.size() <= 0) {
                    mRecyclerview.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh indicator for every non-empty reply, including the case
                // where no-more was already set.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFail(JSONObject failJson) {
                // A failed request still ends the refresh; then existing rows are kept and marked
                // complete, or the empty-state panel replaces the list.
                mRecyclerview.refreshComplete(REQUEST_COUNT);
                notifyDataSetChanged();
                if(mListData != null && mListData.size() > 0){
                    mRecyclerview.refreshComplete(REQUEST_COUNT, mListData.size(), true);
                    mRecyclerview.setNoMore(true);
                }else{
                    lorvotra_nogift_layout.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMessage(String message) {
                // Server messages are shown to the user as a toast.
                DcToastUtil.showToast(LorvoTra_MyGiftActivity.this, message);
            }
        });
    }
    /**
     * 获取兑换码
     * @param gift_id
     */
    private void getCodeData(String gift_id, final int postion) {
        // The parameters are sorted and signed over id and token, and "sign" is added only after
        // the signature is computed. A user who is not logged in gets a toast and no request.
        SortedMap<String, String> map = DcHttp.mapParam();
        if(!LorvoTraUtils.getInstance().isLogin){
            DcToastUtil.showToast(this, "您尚未登录，请先登录");
            return;
        }
        map.put("id", gift_id);
        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        String sign = DcHttp.createSign("UTF-8", map);
        map.put("sign", sign);
        // Captures the item now at this position; an out-of-range position gives null, which
        // indexOf never finds.
        final GiftMultipleItem target = postion < mListData.size() ? mListData.get(postion) : null;
        doGetRequest(this, URLUtils.LorvoTra_GiftGetCode, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = json.optString("code");//礼包码
                // The row is updated only if the same item still sits at that position, so a
                // refresh between request and reply leaves the new rows alone.
                if (mListData.indexOf(target) == postion) {
                    // Claiming a code lowers the local stock by one, sets status to 1 and stores
                    // the returned code.
                    mListData.get(postion).getData().stock = mListData.get(postion).getData().stock - 1;
                    mListData.get(postion).getData().status = 1;
                    mListData.get(postion).getData().final_code = code;
                    mListAdapter.getDataList().set(postion, mListData.get(postion));
                    // Converts the data position to the wrapper's position and passes the
                    // "giftlist" payload so only that row rebinds.
                    mLRecyclerViewAdapter.notifyItemChanged(mLRecyclerViewAdapter.getAdapterPosition(false, postion),"giftlist");
                }
                // The code dialog is shown even when the row could not be matched and updated.
                getCodeDialog(code);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(JSONArray array) {

            }

            @Override
            public void onFail(JSONObject json) {

            }

            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(LorvoTra_MyGiftActivity.this, message);
            }
        });
    }

    /**
     * Single-button dialog showing the code as its message; the commit button copies the code and
     * confirms with a toast, and the cancel button is hidden.
     */
    private void getCodeDialog(final String code) {
        LorvotraTipsDailog dialog = new LorvotraTipsDailog(this);
        dialog.replaceResource("兑换码领取成功","复制兑换码", "");
        dialog.setCommitButtonMsgColor("lorvotra_f37000");
        dialog.setMessage(code);
        dialog.setMessageColor("lorvotra_333333");
        dialog.setDialogListener(new LorvotraTipsDailog.GameDialogListener() {

            @Override
            public void onclick() {
               LorvoTraUtils.getInstance().copyContent(LorvoTra_MyGiftActivity.this,code);
               DcToastUtil.showToast(LorvoTra_MyGiftActivity.this,"复制兑换码成功");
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
    /**
     * 接受EventBus发送的消息
     * @param messageEvent 消息体
     */
    @Subscribe
    public void onMessageEvent(GiftCodeEvent messageEvent) {
        DcLogUtil.d("礼包获取");
        // Only this action string starts a code request; other GiftCodeEvent messages are ignored.
        if (messageEvent.message.equals("action_giftlistgetcode_refresh")) {
            getCodeData(messageEvent.gift_id, messageEvent.postion);
        }
    }
}
