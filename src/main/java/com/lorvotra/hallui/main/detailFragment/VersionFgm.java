/*
 * Shows the list of versions for one game inside a status layout with pull-to-refresh. initData
 * shows the loading state, reads the game id from the fragment arguments and calls loadData.
 * loadData issues a GET request, and its callback switches the status layout to empty, complete or
 * error. On success it fills the adapter and attaches it to the list. Pull-to-refresh calls
 * loadData again with the stored id, and the callback's onComplete always ends the refresh
 * animation.
 */
package com.lorvotra.hallui.main.detailFragment;

import android.os.Bundle;
import android.view.View;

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
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.main.adapter.gameVersionAdapter;
import com.lorvotra.hallui.main.been.VersionBean;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VersionFgm extends AppFragment<AppActivity> implements BaseAdapter.OnItemClickListener, StatusAction, OnRefreshListener {
    private int gameid;
    private SmartRefreshLayout rl_status_refresh;
    private WrapRecyclerView rv_status_list;
    private gameVersionAdapter adapter;
    private StatusLayout lorvotra_version_status_layout;

    /**
     * Stores the id under the "gameid" key, which initData reads back, so both keys must stay the
     * same.
     */
    public static VersionFgm newInstance(int gameid) {
        Bundle args = new Bundle();
        args.putInt("gameid", gameid);
        VersionFgm fgm = new VersionFgm();
        fgm.setArguments(args);
        return fgm;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_home_version_fragment;
    }


    /**
     * Load-more is turned off, so only a pull-down triggers loadData. The adapter is not attached
     * to the list here; loadData attaches it once a non-empty result arrives.
     */
    @Override
    protected void initView() {
        rl_status_refresh = findViewById(R.id.rl_status_refresh);
        rv_status_list = findViewById(R.id.rv_status_list);
        lorvotra_version_status_layout = findViewById(R.id.lorvotra_version_status_layout);
        adapter = new gameVersionAdapter(getContext());
        adapter.setOnItemClickListener(this);
        rl_status_refresh.setEnableLoadMore(false);
        rl_status_refresh.setOnRefreshListener(this);
        rv_status_list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        showLoading();
        // The id must be read before loadData runs, because loadData and every later refresh send
        // this field.
        gameid = getInt("gameid");
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameid + "");
        // The id goes out as the string query parameter game_id. Results arrive only through the
        // callback below.
        new BaseHttpUtils().doGet("https://sdk.example/box/?ct=index&ac=version", map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                DcLogUtil.d("");
            }

            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    // A null array, a zero-length array or one that prints as "[]" all show the
                    // empty state without clearing the adapter, so rows from an earlier load stay
                    // in it.
                    if(jsonArray==null||jsonArray.length()==0||jsonArray.toString().equals("[]")){
                        //设置显示类型
                        showEmpty();
                        return;
                    }
                    DcLogUtil.d("");
                    // The array is turned back into text and parsed by fastjson into beans; a
                    // parse exception is caught below and leaves the status layout unchanged.
                    List<VersionBean> chooseing_beans = JSON.parseArray(jsonArray + "", VersionBean.class);
                    //如果不为空
                    showComplete();
                    adapter.setData(chooseing_beans);
                    rv_status_list.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                // The error view's retry runs initData, which shows the loading state again and
                // reloads.
                post(() -> showError(v -> initData()));
            }
            @Override
            public void onMessage(String message) {
                DcToastUtil.showToast(getActivity(), message);
            }
            @Override
            public void onComplete() {
                rl_status_refresh.finishRefresh();
            }
        });
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Every row tap shows the same fixed toast; the position is ignored.
        DcToastUtil.showToast(getContext(), "敬请期待");
    }

    @Override
    public StatusLayout getStatusLayout() {
        // The StatusAction calls showLoading, showEmpty, showComplete and showError all draw into
        // this layout.
        return lorvotra_version_status_layout;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }
}
