/*
 * Shows one game's details, news and versions pages as tabs under a header with the game's icon
 * and name. A caller either passes the whole game bean, which is shown at once, or only its id.
 * With only the id, initData fetches the game from the hall's detail endpoint and then shows it.
 * showGame fills the header, builds the three page fragments and ties the tab bar to the pager.
 * showGame needs initView to have found the views first.
 */
package com.lorvotra.hallui.main;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.utils.DcToastUtil;
import com.google.android.material.tabs.TabLayout;
import com.lorvotra.app.AppActivity;
import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.hallui.main.detailFragment.DetailFgm;
import com.lorvotra.hallui.main.detailFragment.NewsFgm;
import com.lorvotra.hallui.main.detailFragment.VersionFgm;
import com.lorvotra.model.HomeBiglistBean2;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.view.glide.GlideApp;
import com.lorvotra.xbhy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情 (v2): the game's details, news and versions pages under a header with its icon and name.
 */
public class LorvoTra_GameDetailActivity2 extends AppActivity {

    /**
     * gameId is used only when game is null; both go in as extras that initData reads back.
     */
    public static void start(Context context, int gameId, HomeBiglistBean2 game) {
        Intent intent = new Intent(context, LorvoTra_GameDetailActivity2.class);
        intent.putExtra("gameid", gameId);
        intent.putExtra("game", game);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ImageView lorvotra_gamedetail2_icon;
    private TextView lorvotra_gamedetail2_name;
    private TabLayout lorvotra_gamedetail2_tabs;
    private ViewPager lorvotra_gamedetail2_pager;

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_gamedetail_act2;
    }

    @Override
    protected void initView() {
        lorvotra_gamedetail2_icon = findViewById(R.id.lorvotra_gamedetail2_icon);
        lorvotra_gamedetail2_name = findViewById(R.id.lorvotra_gamedetail2_name);
        lorvotra_gamedetail2_tabs = findViewById(R.id.lorvotra_gamedetail2_tabs);
        lorvotra_gamedetail2_pager = findViewById(R.id.lorvotra_gamedetail2_pager);
        setOnClickListener(findViewById(R.id.lorvotra_gamedetail2_back));
    }

    @Override
    protected void initData() {
        // A bean passed by start skips the network call entirely.
        HomeBiglistBean2 game = (HomeBiglistBean2) getSerializable("game");
        if (game != null) {
            showGame(game);
            return;
        }
        // Only the id is known: the game comes from the hall's detail call first.
        Map<String, String> map = new HashMap<>();
        // A missing "gameid" extra sends id "0" to the server.
        map.put("id", String.valueOf(getIntent().getIntExtra("gameid", 0)));
        map.put("sdk_token", LorvoTraUtils.getInstance().LorvoTra_Token);
        showDialog("正在加载");
        // The result is parsed with fastjson straight into the same bean type that start can pass,
        // so both paths end in showGame.
        new BaseHttpUtils().doGet(URLUtils.LorvoTra_GameDetail, map, 2, new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                HomeBiglistBean2 bean = JSON.parseObject(data.toString(), HomeBiglistBean2.class);
                // The reply can come after the user has left. Building fragments on a finishing
                // activity would touch a fragment manager that is going away.
                if (bean != null && !isFinishing()) {
                    showGame(bean);
                }
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(JSONObject json) {
            }

            // Server messages are shown as toasts.
            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(getContext(), msg);
            }

            // hideDialog sits in onComplete so the loading dialog closes whether the call succeeds
            // or fails.
            @Override
            public void onComplete() {
                hideDialog();
            }
        });
    }

    private void showGame(HomeBiglistBean2 game) {
        lorvotra_gamedetail2_name.setText(game.game_name);
        GlideApp.with(this).load(game.icon).placeholder(R.drawable.lorvotra_home_placeholder_icon)
                .into(lorvotra_gamedetail2_icon);
        // VersionFgm gets only the id, while the other two pages take the whole bean.
        final Fragment[] pages = {DetailFgm.newInstance(game), NewsFgm.newInstance(game), VersionFgm.newInstance(game.id)};
        final String[] titles = {"详情", "资讯", "版本"};
        // A limit equal to the page count keeps all three pages alive, so moving between tabs
        // never recreates a page.
        lorvotra_gamedetail2_pager.setOffscreenPageLimit(pages.length);
        // With this behaviour only the visible page reaches the resumed state; the others stay
        // started.
        lorvotra_gamedetail2_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Each call returns the instance built above. FragmentPagerAdapter asks for an
                // item only when the fragment manager has no fragment for that position yet.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Builds one tab per page, titled by getPageTitle, and keeps tab selection and pager
        // position in step.
        lorvotra_gamedetail2_tabs.setupWithViewPager(lorvotra_gamedetail2_pager);
    }

    @Override
    public void onClick(android.view.View view) {
        if (view.getId() == R.id.lorvotra_gamedetail2_back) {
            finish();
        }
    }
}
