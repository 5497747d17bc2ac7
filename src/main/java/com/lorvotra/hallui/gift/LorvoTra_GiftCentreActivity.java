/*
 * Hosts two tabs, shown by GameGiftFragment and JifenGiftFragment, under a title bar with a back
 * button. initView finds the title and tab views and fills four parallel lists, with index 0 for
 * the game tab and index 1 for the jifen tab. It hands these lists and the content container id to
 * GiftCentreTabAdapter, which does the tab switching. The listeners attached here add no behavior
 * of their own, and the back button closes the screen.
 */
package com.lorvotra.hallui.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.gift.adapter.GiftCentreTabAdapter;
import com.lorvotra.hallui.gift.fragment.GameGiftFragment;
import com.lorvotra.hallui.gift.fragment.JifenGiftFragment;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

/**
 * 礼包中心页面（游戏礼包、积分礼包两个标签）
 */
public class LorvoTra_GiftCentreActivity extends BaseActivity {
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;
    TextView lorvotra_title_right_tv;
    private LinearLayout lorvotra_gift_center_tab_linear_game;
    private TextView lorvotra_gift_game_tv;
    private View lorvotra_gift_game_divide;
    private LinearLayout lorvotra_gift_center_tab_linear_jifen;
    private TextView lorvotra_gift_jifen_tv;
    private View lorvotra_gift_jifen_divide;
    /**
     * fragments, ll_list, tv_list and v_list are read by index together, so the entry at one
     * position in each list must belong to the same tab.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    public ArrayList<LinearLayout> ll_list = new ArrayList<LinearLayout>();
    public ArrayList<TextView> tv_list = new ArrayList<TextView>();
    public ArrayList<View> v_list = new ArrayList<View>();
    private GiftCentreTabAdapter tabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_gift_centre_act"));
        mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv"));
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_gift_center_title"));

        // Each tab has a clickable container, a label and a divider view, looked up by resource
        // name through ResourcesUtil.
        lorvotra_gift_center_tab_linear_game = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_center_tab_linear_game"));
        lorvotra_gift_game_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_game_tv"));
        lorvotra_gift_game_divide = findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_game_divide"));
        lorvotra_gift_center_tab_linear_jifen = (LinearLayout)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_center_tab_linear_jifen"));
        lorvotra_gift_jifen_tv = (TextView)findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_jifen_tv"));
        lorvotra_gift_jifen_divide = findViewById(ResourcesUtil.getViewID(this, "lorvotra_gift_jifen_divide"));



        // The order of these adds fixes the tab positions: the game tab first, the jifen tab
        // second, matching the fragment order below.
        ll_list.add(lorvotra_gift_center_tab_linear_game);
        ll_list.add(lorvotra_gift_center_tab_linear_jifen);
        tv_list.add(lorvotra_gift_game_tv);
        tv_list.add(lorvotra_gift_jifen_tv);
        v_list.add(lorvotra_gift_game_divide);
        v_list.add(lorvotra_gift_jifen_divide);

        GameGiftFragment gameGiftFragment = new GameGiftFragment();
        JifenGiftFragment jifenGiftFragment = new JifenGiftFragment();
        fragments.add(gameGiftFragment);
        fragments.add(jifenGiftFragment);

        // Receives the fragments, the id of the container they are shown in, and the three view
        // lists, and takes over the tab switching from here.
        tabAdapter = new GiftCentreTabAdapter(LorvoTra_GiftCentreActivity.this, fragments, ResourcesUtil.getViewID(this, "gamhall_gift_center_tabcontent"), ll_list, v_list, tv_list);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new GiftCentreTabAdapter.OnRgsExtraCheckedChangedListener() {
            // The checked-change callback is left empty, so switching tabs triggers nothing more
            // in this activity.
            @Override
            public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> ll_list, int position) {

            }

        });
        tabAdapter.setOnRgsExtraOnClickListener(new GiftCentreTabAdapter.OnRgsExtraOnClickListener() {
            @Override
            public void OnRgsExtraOnClickListener(int position) {
                // Defers to the listener class's own implementation, so tab clicks behave as
                // GiftCentreTabAdapter's default.
                super.OnRgsExtraOnClickListener(position);
            }

        });

        // Runs after the title views are found, because setListener attaches a click handler to
        // one of them.
        setListener();
    }


    /**
     * These lifecycle overrides only call the base class, so all lifecycle behavior comes from
     * BaseActivity.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void setListener() {
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the only action of the back area.
                LorvoTra_GiftCentreActivity.this.finish();
            }
        });

    }

}
