/*
 * Lists the news articles for one game and opens the tapped article's url in a web activity.
 * newInstance stores the game's id and short name as arguments; initData shows the loading state,
 * reads them back and requests the articles, passing game_id as a parameter. The callback switches
 * the status layout to empty, complete or error, and onComplete ends any pull-to-refresh in
 * progress. Pulling to refresh reruns the same request without the loading state, and load-more is
 * turned off.
 */
package com.lorvotra.hallui.main.detailFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.BaseAdapter;
import com.prilelor.base.action.StatusAction;
import com.prilelor.layout.StatusLayout;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.main.adapter.gameNewsAdapter;
import com.lorvotra.hallui.main.been.NewsBean;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  游戏新闻列表界面
 */
public class NewsFgm extends AppFragment<AppActivity>
        implements BaseAdapter.OnItemClickListener, StatusAction,
        OnRefreshListener {

    public static NewsFgm newInstance(HomeBiglistBean2 item) {
        NewsFgm fragment = new NewsFgm();
        Bundle bundle = new Bundle();
        // Here the game id is stored as an int, and initData reads it back with getInt under the
        // same key.
        bundle.putInt("gameid", item.id);
        bundle.putString("gamename", item.short_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView rv_status_list;
    private StatusLayout gamegall_news_status_layuot;
    private gameNewsAdapter adapter;
    private int gameid;
    /**
     * This default is replaced in initData by the "gamename" argument.
     */
    private String gamename = "游戏";

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_home_news_fragment;
    }

    @Override
    protected void initView() {
        rl_status_refresh = findViewById(R.id.rl_status_refresh);
        rv_status_list = findViewById(R.id.rv_status_list);
        gamegall_news_status_layuot = findViewById(R.id.gamegall_news_status_layuot);

        adapter = new gameNewsAdapter(getContext());
        // The fragment is the click listener, so taps go to onItemClick below.
        adapter.setOnItemClickListener(this);

        rl_status_refresh.setOnRefreshListener(this);
        rl_status_refresh.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        // The loading state stays up until the callback shows the empty, complete or error state.
        showLoading();
        gameid = getInt("gameid");
        gamename = getString("gamename");
        loadData();
    }

    private void loadData() {

        Map<String, String> map = new HashMap<>();
        // The id is sent as text; for example, 42 becomes "42".
        map.put("game_id", "" + gameid);
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.doGet("https://sdk.gamebox.example/box/?ct=index&ac=article", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                DcLogUtil.d("");
            }

            @Override
            public void onSuccess(JSONArray data) {

                try {
                    // A null or zero-length array shows the empty state, and the adapter is not
                    // attached.
                    if (data == null || data.length() == 0 || data.toString().equals("[]")) {
                        showEmpty();
                        return;
                    }
                    List<NewsBean> newsList = JSON.parseArray("" + data, NewsBean.class);
                    // showComplete runs after parsing, so a parse exception leaves the loading
                    // state showing.
                    showComplete();

                    adapter.setData(newsList);
                    // The layout manager and adapter are set again on every successful load,
                    // including one started by a refresh.
                    rv_status_list.setLayoutManager(new LinearLayoutManager(getContext()));
                    rv_status_list.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    DcToastUtil.showToast(getActivity(), "数据加载失败");
                }


            }

            @Override
            public void onFail(JSONObject object) {
                // The error state is posted to the view's queue; tapping retry reruns initData,
                // which shows the loading state and reads the arguments again.
                post(() -> showError(view -> initData()));

            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getActivity(), msg);
            }

            @Override
            public void onComplete() {
                // The refresh indicator is ended here, after a request succeeds and after it
                // fails.
                rl_status_refresh.finishRefresh();
            }
        });
    }

    @Override
    @SingleClick
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        Intent intent = new Intent(getActivity(), LorvoTra_WebGameActivity3.class);
        intent.putExtra("gamename", gamename);
        // The position indexes the adapter's current list, and that article's url is passed to the
        // web activity as "h5link".
        intent.putExtra("h5link", adapter.getData().get(position).url);
        getActivity().startActivity(intent);
    }

    /**
     *  状态布局
     */
    @Override
    public StatusLayout getStatusLayout() {
        return gamegall_news_status_layuot;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reloads the data without calling showLoading, so the current list stays
        // visible until the response arrives.
        loadData();
    }
}
