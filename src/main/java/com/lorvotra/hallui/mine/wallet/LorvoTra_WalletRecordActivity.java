/*
 * Shows the wallet records screen: a title bar with a back button, plus two tabs that each show a
 * fragment. onCreate inflates the layout by resource name and calls initView. initView looks up
 * the views and builds three parallel lists of tab containers, titles and underlines, plus a list
 * of two fragments. It passes all of these to WalletRecordTabAdapter, which shows the first
 * fragment and handles every tab switch after that. setListener runs last so the back button
 * finishes the activity.
 */
package com.lorvotra.hallui.mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.mine.wallet.adapter.WalletRecordTabAdapter;
import com.lorvotra.hallui.mine.wallet.child.WalletRecordFragment;
import com.lorvotra.hallui.mine.wallet.child.ZCRecordFragment;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

/**
 * 钱包记录
 */
public class LorvoTra_WalletRecordActivity extends BaseActivity {


    /**
     * Title bar views: the left one acts as the back button, and initView hides the right one.
     */
    LinearLayout lorvotra_title_left_callback;
    LinearLayout lorvotra_title_right_ll;
    TextView lorvotra_title_tv;

    private LinearLayout lorvotra_wallet_record_tab_linear_1;//表示通道1的LinearLayout
    private TextView lorvotra_wallet_record_title_tv1;//标题1
    private View lorvotra_wallet_record_title_divide1;//下划线1
    private LinearLayout lorvotra_wallet_record_tab_linear_2;//表示通道2的LinearLayout
    private TextView lorvotra_wallet_record_title_tv2;//标题2
    private View lorvotra_wallet_record_title_divide2;//下划线2


    /**
     * Built once in initView; it keeps the lists below and indexes all of them by the same tab
     * number.
     */
    private WalletRecordTabAdapter tabAdapter;
    /**
     * Position 0 holds the first tab's fragment and position 1 the second; the adapter uses these
     * indices directly, so the order must match ll_list, tv_list and v_list.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<>();
    public ArrayList<LinearLayout> ll_list = new ArrayList<>();
    public ArrayList<TextView> tv_list= new ArrayList<>();
    public ArrayList<View> v_list = new ArrayList<>();

    private TextView lorvotra_record_list_title_type_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(LorvoTra_WalletRecordActivity.this, "lorvotra_wallet_record_act"));
        // Stores the application context, not the activity, in the inherited mContext.
        mContext = this.getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);
        // initView must run after setContentView, because every findViewById in it depends on the
        // inflated layout.
        initView();

    }


    @Override
    public void initView() {
        super.initView();
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_title_right_ll = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll"));
        lorvotra_title_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv"));
        lorvotra_title_left_callback.setVisibility(View.VISIBLE);
        lorvotra_title_right_ll.setVisibility(View.GONE);
        // setText receives a string resource id looked up by name, so the title is that resource's
        // text.
        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_wallet_record_title3"));


        //初始化 红包记录tab 资源
        lorvotra_wallet_record_tab_linear_1 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_tab_linear_1"));
        lorvotra_wallet_record_title_tv1 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_title_tv1"));
        lorvotra_wallet_record_title_divide1 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_title_divide1"));

        lorvotra_wallet_record_tab_linear_2 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_tab_linear_2"));
        lorvotra_wallet_record_title_tv2 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_title_tv2"));
        lorvotra_wallet_record_title_divide2 = findViewById(ResourcesUtil.getViewID(this, "lorvotra_wallet_record_title_divide2"));

        lorvotra_record_list_title_type_tv = findViewById(ResourcesUtil.getViewID(this, "lorvotra_record_list_title_type_tv"));


        // The order of these adds fixes the tab indices: the adapter sets these containers' view
        // ids to 0 and 1 and uses the id as the index on click.
        ll_list.add(lorvotra_wallet_record_tab_linear_1);
        ll_list.add(lorvotra_wallet_record_tab_linear_2);

        tv_list.add(lorvotra_wallet_record_title_tv1);
        tv_list.add(lorvotra_wallet_record_title_tv2);

        v_list.add(lorvotra_wallet_record_title_divide1);
        v_list.add(lorvotra_wallet_record_title_divide2);


        // The adapter adds fragments.get(0) to the container in its constructor, so this list must
        // be filled before the adapter is created.
        fragments.add(new WalletRecordFragment());
        fragments.add(new ZCRecordFragment());

        // Constructing the adapter commits the first fragment and applies the initial selected
        // styles; it reads index 0 and 1 of every list, so each list needs two entries by now.
        tabAdapter = new WalletRecordTabAdapter( this, fragments, ResourcesUtil.getViewID(this,"gamhall_wallet_record_tabcontent"),ll_list,v_list,tv_list,lorvotra_record_list_title_type_tv);
        // Both callbacks do nothing; the click one only calls the base method, which has an empty
        // body.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new WalletRecordTabAdapter.OnRgsExtraCheckedChangedListener() {

            @Override
            public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> linearLayoutArrayList, int index) {
            }

        });

        tabAdapter.setOnRgsExtraOnClickListener(new WalletRecordTabAdapter.OnRgsExtraOnClickListener() {
            @Override
            public void OnRgsExtraOnClickListener(int index) {
                super.OnRgsExtraOnClickListener(index);

            }
        });

        setListener();
    }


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


    /**
     * 设置监听
     */
    private void setListener() {
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LorvoTra_WalletRecordActivity.this.finish();
            }
        });
    }

}
