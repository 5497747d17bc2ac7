/*
 * Shows a game's introduction: a horizontal strip of screenshots, a caption with their count,
 * expandable description text, and a horizontal "may like" list fetched from the server.
 * newInstance stores the game bean as a serializable argument, and initData reads it back, fills
 * the screenshot adapter and starts the request. The request callback parses the returned array
 * into beans, gives them to the recommendation adapter and only then attaches a layout manager and
 * that adapter to its list. Tapping a recommendation shows a toast and does not navigate.
 */
package com.lorvotra.hallui.main.detailFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.AppAdapter;
import com.prilelor.base.BaseAdapter;
import com.prilelor.layout.WrapRecyclerView;
import com.lorvotra.app.AppActivity;
import com.lorvotra.app.AppFragment;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.main.adapter.GuesslikeAdapter;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.utils.ExpandTextView;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  游戏简介
 */
public class DetailFgm extends AppFragment<AppActivity> {

    /**
     * putSerializable requires HomeBiglistBean2 to be Serializable; initData reads the bean back
     * under the same "item" key.
     */
    public static DetailFgm newInstance(HomeBiglistBean2 item) {
        DetailFgm fragment = new DetailFgm();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    private WrapRecyclerView mRecyclerView;
    private TextView lorvotra_game_imgsize;
    private ExpandTextView lorvotra_game_context;
    private WrapRecyclerView lorvotra_detail_malike_list;
    /**
     * Created in initData but attached to its list only inside the request callback.
     */
    private GuesslikeAdapter guesslikeAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_home_detail_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_status_list);
        lorvotra_game_imgsize = findViewById(R.id.lorvotra_game_imgsize);
        lorvotra_game_context = findViewById(R.id.lorvotra_game_context);
        lorvotra_detail_malike_list = findViewById(R.id.lorvotra_detail_malike_list);
        // The size is set here in initView, before initData gives the view its text.
        lorvotra_game_context.setTextSize(14);
    }

    @Override
    protected void initData() {
        DetailAdapters adapters = new DetailAdapters(getContext());
        // The cast depends on the fragment having been built through newInstance; item.pic must
        // also be non-null, because its length is read straight away.
        HomeBiglistBean2 item = (HomeBiglistBean2) getSerializable("item");
        String pic[] =item.pic;
        for (int i = 0; i < pic.length; i++) {
            adapters.addItem(pic[i]);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The screenshot adapter is filled before it is attached, so the strip shows every picture
        // on its first layout.
        mRecyclerView.setAdapter(adapters);
        // For example, 5 screenshots give the caption "游戏图片(5)".
        lorvotra_game_imgsize.setText("游戏图片("+pic.length+")");
        lorvotra_game_context.setText(item.content);

        guesslikeAdapter = new GuesslikeAdapter(getContext());


        loadMayLikeData();
    }

    public void loadMayLikeData() {

        // The map stays empty, so the only parameters sent are the ones already in the URL.
        HashMap<String, String> map =new HashMap<>();
        BaseHttpUtils httpUtils = new BaseHttpUtils();
        httpUtils.doGet("https://sdk.gamebox.example/box/?ct=index&ac=like_game", map,2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // A JSON object response is only logged; the list is filled only from the array
                // callback.
                DcLogUtil.d("");
            }

            @Override
            public void onSuccess(JSONArray array) {
                DcLogUtil.d("");
                // "" + array turns the array into its JSON text, which fastjson then parses into a
                // list of HomeBiglistBean2.
                List<HomeBiglistBean2> data = JSON.parseArray("" + array, HomeBiglistBean2.class);
                // If parsing gives null, the list keeps no adapter and shows nothing.
                if (data == null) {
                    return;
                }
                guesslikeAdapter.setData(data);
                // The layout manager and adapter are set inside the callback, so each successful
                // response attaches them again.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                lorvotra_detail_malike_list.setLayoutManager(linearLayoutManager);
                guesslikeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        HomeBiglistBean2 item = data.get(position);
                        // A tap shows a "coming soon" toast and opens nothing.
                        DcToastUtil.showToast(getContext(), "敬请期待");

                    }
                });
                lorvotra_detail_malike_list.setAdapter(guesslikeAdapter);
            }

            @Override
            public void onFail(JSONObject object) {

            }

            @Override
            public void onMessage(String msg) {
                // Messages from the server are shown to the user as a toast.
                DcToastUtil.showToast(getActivity(),msg);

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Each item is one screenshot, given as a String that Glide loads.
     */
    private class DetailAdapters extends AppAdapter<String> {


        public DetailAdapters(@NonNull Context context) {
            super(context);
        }

        @NonNull
        @Override
        public DetailAdapters.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DetailAdapters.ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            /**
             * The row's root view is itself cast to ImageView, so the root of
             * lorvotra_home_detail_item must be an ImageView.
             */
            private final ImageView mImageView = (ImageView) getItemView();

            private ViewHolder() {
                super(R.layout.lorvotra_home_detail_item);
            }

            @Override
            public void onBindView(int position) {
                // The corner radius is 40 pixels, and the placeholder drawable is shown until the
                // image has loaded.
                GlideApp.with(getContext())
                        .load(getItem(position))
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(40)))
                        .placeholder(R.drawable.lorvotra_home_placeholder_landicon)
                        .into(mImageView);

            }
        }
    }
}
