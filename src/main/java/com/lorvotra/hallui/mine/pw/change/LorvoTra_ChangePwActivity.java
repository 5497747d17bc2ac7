/*
 * Screen for changing the password, with two tabs over one fragment container. onCreate sets the
 * layout, registers the activity with LorvoTraUtils and calls initView. initView sets up the title
 * bar, collects each tab's layout, label and divider into three parallel lists, and creates the
 * two fragments in the same order. It then hands everything to ChangePwTabAdapter, which shows the
 * first tab. The title's back control and the system back button both finish the activity, and so
 * does ChangePwFragment after a successful change.
 */
package com.lorvotra.hallui.mine.pw.change;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

// 修改密码界面

public class LorvoTra_ChangePwActivity extends BaseActivity
{

    LinearLayout lorvotra_title_left_callback, lorvotra_title_right_ll;
    TextView lorvotra_title_tv, lorvotra_title_right_tv;


    private LinearLayout lorvotra_changepw_tab_linear_pwdphone, lorvotra_changepw_tab_linear_pwd;

    private View lorvotra_changepw_pwdphone_divide;
    private View lorvotra_changepw_pwd_divide;

    private TextView  lorvotra_changepw_pwdphone, lorvotra_changepw_pwd;

    /**
     * Indexed in step with ll_list, tv_list and v_list. Index 0 pairs the pwdphone tab with
     * PhoneChangePwFragment, and index 1 pairs the pwd tab with ChangePwFragment.
     */
    public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();    //FragmentItem 集合
    private ChangePwTabAdapter tabAdapter;    //控制 Fragment 切换


    //Tab 按钮
    public ArrayList<LinearLayout> ll_list = new ArrayList<LinearLayout>();
    public ArrayList<TextView> tv_list = new ArrayList<TextView>();
    public ArrayList<View> v_list = new ArrayList<View>();



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_change_pw_act"));
        // mContext holds the application context, not this activity.
        this.mContext = getApplicationContext();
        LorvoTraUtils.getInstance().addActivity(this);

        initView();
    }


    @Override
    public void initView()
    {
        super.initView();
        lorvotra_title_left_callback = (LinearLayout) (findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback")));
        lorvotra_title_right_ll = (LinearLayout) (findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_ll")));
        lorvotra_title_tv = (TextView) (findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_tv")));
        lorvotra_title_right_tv = (TextView) (findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_right_tv")));


        // The right-hand title area is hidden, so only the left back control and the title text
        // are used on this screen.
        lorvotra_title_right_ll.setVisibility(View.GONE);

        lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_changepw_tv"));


        //-------------------

        lorvotra_changepw_tab_linear_pwdphone= (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_tab_linear_pwdphone"));
        lorvotra_changepw_pwdphone = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_pwdphone"));
        lorvotra_changepw_pwdphone_divide = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_pwdphone_divide"));


        lorvotra_changepw_tab_linear_pwd = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_tab_linear_pwd"));
        lorvotra_changepw_pwd = (TextView) findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_pwd"));
        lorvotra_changepw_pwd_divide = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_pwd_divide"));


        // Order matters here. The adapter reads index 0 and 1 of each list and maps the pwdphone
        // id to 0 and the pwd id to 1, so every list must hold the pwdphone entry first.
        ll_list.add(lorvotra_changepw_tab_linear_pwdphone);
        ll_list.add(lorvotra_changepw_tab_linear_pwd);
        tv_list.add(lorvotra_changepw_pwdphone) ;
        tv_list.add(lorvotra_changepw_pwd);
        v_list.add(lorvotra_changepw_pwdphone_divide);
        v_list.add(lorvotra_changepw_pwd_divide);



        //--------------
        fragments.add(new PhoneChangePwFragment());
        // ChangePwFragment casts its host to this class in onCreate, so it can only be shown
        // inside this activity.
        fragments.add(new ChangePwFragment());


        // Must come after all three lists and both fragments are filled, because the constructor
        // immediately adds fragment 0 and reads index 0 and 1 of each list.
        tabAdapter = new ChangePwTabAdapter(this, fragments, ResourcesUtil.getViewID(this, "gamhall_changepw_tabcontent"), ll_list,v_list,tv_list);

        // Both listeners are set after the constructor, so neither fires for the first display of
        // tab 0. These handlers add nothing beyond the defaults.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new ChangePwTabAdapter.OnRgsExtraCheckedChangedListener()
        {
            @Override
            public void OnRgsExtraCheckedChanged(
                    ArrayList<LinearLayout> radioGroup, int checkedId)
            {
            }
        });

        tabAdapter.setOnRgsExtraOnClickListener(new ChangePwTabAdapter.OnRgsExtraOnClickListener()
        {
            @Override
            public void OnRgsExtraOnClickListener(int index)
            {
                super.OnRgsExtraOnClickListener(index);
            }
        });

        setListener();
    }

    private void setListener()
    {

        //返回
        lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                finish();
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling super, so back always closes this screen directly.
        finish();
    }

}
