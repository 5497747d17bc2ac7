/*
 * Loads a paged list of gift groups from a remote endpoint and shows it in a pull-to-refresh list,
 * with loading, empty and error states from the status layout. initView wires the views and the
 * refresh listener, initData shows the loading state and starts the first fetch, and onRefresh
 * resets the page and fetches again. On success the JSON array is parsed into GiftlistBean2
 * groups. In groups with show_type 1, games with platform 2 are registered with DownloadManager
 * before the adapter receives the data. A failure shows the error state, whose retry fetches again
 * with the refresh flag set, and onComplete ends the refresh animation.
 */
package com.lorvotra.hallui.gift;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.httputil.OkHttpUtils;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.action.StatusAction;
import com.prilelor.layout.StatusLayout;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.gift.adapter.GiftMultiDataAdapter_v2;
import com.lorvotra.hallui.gift.model.GiftGameItemlistBean;
import com.lorvotra.hallui.gift.model.GiftItemlistBean;
import com.lorvotra.hallui.gift.model.GiftlistBean2;
import com.lorvotra.hallui.main.DcBarFragments;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftFragment2 extends DcBarFragments<LorvoTra_Activity2>
        implements StatusAction, OnRefreshLoadMoreListener {

    private StatusLayout gift_status_layout;

    private SmartRefreshLayout rl_status_refresh;

    private WrapRecyclerView gift_list_view;


    /**
     * Created once in initView and reused for every reload; it is attached to the list only inside
     * loadGiftListData.
     */
    private GiftMultiDataAdapter_v2 giftMultiDataAdapter_v2;
    /**
     * Starts at 1, is reset to 1 by onRefresh and is incremented by onLoadMore; it is sent as the
     * "page" parameter whenever it is positive.
     */
    private int page_Now = 1;

    public static GiftFragment2 newInstance() {
        return new GiftFragment2();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_gift_list_fragment_v2;
    }

    @Override
    protected void initView() {

        // Reports a view event each time the fragment's view is initialised.
        DcHttpUtil.sendEvent("giftbag_view","event","","");
        gift_status_layout=findViewById(R.id.gift_status_layout);
        gift_list_view=findViewById(R.id.lorvotra_gift_wraplist);
        rl_status_refresh=findViewById(R.id.rl_status_refresh);
        rl_status_refresh.setOnRefreshLoadMoreListener(this);
        rl_status_refresh.setEnableRefresh(true);
        // Load-more is switched off here, so pull-to-refresh is what drives reloads from this
        // layout.
        rl_status_refresh.setEnableLoadMore(false);
        rl_status_refresh.setEnableAutoLoadMore(false);
        giftMultiDataAdapter_v2=new GiftMultiDataAdapter_v2(getContext());
    }

    @Override
    protected void initData() {
        // The loading view stays up until the callback calls showComplete, showEmptyGift or
        // showError.
        showLoading();
        loadGiftListData(false);

    }

    @Override
    public StatusLayout getStatusLayout() {
        return gift_status_layout;
    }

    /**
     * Refresh_flag true reuses the adapter once it is attached. Otherwise (the first load, or a
     * retry or refresh after a failed or empty first load) the layout manager and adapter are
     * installed.
     */
    private void loadGiftListData(boolean Refresh_flag){
    Map<String,String> map=new HashMap<>();
    // With no user data the token stays empty, but the parameter is still sent.
    String sdk_token="";
    if(LorvoTraUtils.getInstance().getUserData()!=null){
        sdk_token=LorvoTraUtils.getInstance().getUserData().getSdkToken();
    }
        if(page_Now>0){
        map.put("page",""+page_Now+"");
    }
        map.put("sdk_token",sdk_token);
        BaseHttpUtils baseHttpUtils=new BaseHttpUtils();
        // The response arrives in exactly one of the callbacks below, and onComplete ends the
        // refresh indicator.
        baseHttpUtils.doGet("https://api.example/box/?ct=gift", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    // An empty array shows the empty state and leaves the adapter and list
                    // untouched.
                    if(jsonArray.length()==0 || jsonArray==null || jsonArray.toString().equals("[]")){
                        showEmptyGift();
                        return;
                    }
                    List<GiftlistBean2> array_sub =  JSON.parseArray(""+jsonArray,GiftlistBean2.class);
                    // A null parse result returns before showComplete, so the status layout keeps
                    // whatever state it already had.
                    if(array_sub==null){
                        return;
                    }
                    List<Downloader> list=null;
                    DcLogUtil.d("");
                    for(int i=0;i<array_sub.size();i++){
                        GiftlistBean2  mitem_sub=array_sub.get(i);
                        List<GiftItemlistBean> mitem_subitem=mitem_sub.gift;
                        // A new list is built for each group, so each show_type 1 group registers
                        // only its own downloaders.
                        list=new ArrayList<>();
                        //show_type==1 时，把其中 platform==2 的游戏下载地址加入下载管理
                        if(mitem_sub.show_type==1){
                            for (int j=0;j<mitem_subitem.size();j++){
                                GiftItemlistBean mitem_subitem_item=mitem_subitem.get(j);
                                GiftGameItemlistBean game_item=mitem_subitem_item.game;
                                int platform=game_item.platform;
                                if(platform==2){
                                    // The id is converted through a string. A
                                    // NumberFormatException is caught below and ends the handler,
                                    // which skips both showComplete and the adapter update.
                                    list.add(getDownloaders(Integer.parseInt(""+game_item.id),game_item.url));
                                }
                            }
                            DownloadManager.addDownloader(list);
                        }
                    }
                    showComplete();
                    // When refreshing with the adapter already attached, the existing rows are
                    // cleared and replaced in place.
                    if(Refresh_flag==true && gift_list_view.getAdapter()!=null){
                        giftMultiDataAdapter_v2.clearData();
                        giftMultiDataAdapter_v2.setData(array_sub);
                    }else{
                        giftMultiDataAdapter_v2.setData(array_sub);
                        // On the first load, a new layout manager is installed and the adapter is
                        // attached only when the parsed list has entries.
                        gift_list_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                        DcLogUtil.d("列表大小："+array_sub.size());
                        if(array_sub.size()>0){
                                gift_list_view.setAdapter(giftMultiDataAdapter_v2);
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {


            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // Posted so that the error view is shown through the fragment's post. The retry
                // passes true, which still installs the adapter if none is attached yet.
                post(()-> {
                       showError(v -> loadGiftListData(true));
                });

            }

            @Override
            public void onMessage(String s) {
                // Any server message is shown to the user as a toast.
                DcToastUtil.showToast(getActivity(),s);

            }

            @Override
            public void onComplete() {
                // Stops the refresh indicator that onRefresh started.
                rl_status_refresh.finishRefresh();
            }
        });
    }

    //初始化 下载对象
    private Downloader getDownloaders(int id,String url) {
        DcLogUtil.d("taskid ="+id);
        // Shares the app's OkHttp client, and the task id is the game id as a string, e.g. id 42
        // becomes task "42".
        Downloader downloader = new Downloader.Builder()
                .client(OkHttpUtils.getInstance().getOkHttpClient())
                .taskId(""+id)
                .url(url)
                .build();
        return downloader;
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes the refresh replace the list rather than append to
                // it.
                page_Now=1;
                loadGiftListData(true);
                    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
            DcLogUtil.d("下拉刷新");
            // Only moves the page counter forward and closes load-more at once with the
            // no-more-data flag; no request is made here.
            page_Now++;
            rl_status_refresh.finishLoadMore();
            rl_status_refresh.finishLoadMoreWithNoMoreData();
    }


}
