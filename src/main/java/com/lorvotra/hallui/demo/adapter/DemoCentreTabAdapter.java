/*
 * Drives a two-tab switcher inside a FragmentActivity: the first two containers in listLinear act
 * as tab buttons, listView and listTv hold each tab's indicator and label, and fragments holds the
 * page for each tab, shown in the view fragmentContentId. A click runs onClick, then changeTab,
 * which updates the indicator and label state and logs an event, then changeFragment, which adds
 * or replaces the target page and then calls showTab to show it and hide the rest. currentTab is
 * the shared state. obtainFragmentTransaction reads it to pick the slide direction, so it must run
 * before showTab updates currentTab. showHomeTab switches tabs from code and sets the add or
 * replace mode first.
 */
package com.lorvotra.hallui.demo.adapter;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.base.LorvoTraContants;

import java.util.ArrayList;

public class DemoCentreTabAdapter implements View.OnClickListener {

    private ArrayList<BaseFragment> fragments;
    private int fragmentContentId;
    private FragmentActivity fragmentActivity;
    /**
     * Only showHomeTab changes this, and any value other than 1 falls back to add.
     */
    private int type = 0;//0 add，1 replace

    private ArrayList<LinearLayout> listLinear = new ArrayList<>();
    private ArrayList<View> listView = new ArrayList<>();
    private ArrayList<TextView> listTv = new ArrayList<>();
    /**
     * tvCurrent and ivCurrent hold the label and indicator selected last, so changeTab can clear
     * their selected state before it marks the new tab.
     */
    private TextView tvCurrent;
    private View ivCurrent;

    private int currentTab;
    //选中监听
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    //点击监听
    private OnRgsExtraOnClickListener onRgsExtraOnClickListener;

    /**
     * fragments must be non-empty, and each view list needs at least two entries. The try block
     * covers only the click wiring, while the get(1) calls further down sit outside it.
     */
    public DemoCentreTabAdapter(FragmentActivity fragmentActivity,
                                ArrayList<BaseFragment> fragments,
                                int fragmentContentId,
                                ArrayList<LinearLayout> listLinear,
                                ArrayList<View> listView,
                                ArrayList<TextView> listTv) {
        this.fragments = fragments;
        this.listLinear = listLinear;
        this.listView = listView;
        this.listTv = listTv;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();

        try {
            this.listLinear.get(0).setOnClickListener(this);
            // The view id is set to the tab index, which is the value onClick passes on to
            // changeTab.
            this.listLinear.get(0).setId(0);
            this.listLinear.get(1).setOnClickListener(this);
            this.listLinear.get(1).setId(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置点击时的选中状态
        this.listLinear.get(0).setSelected(true);
        this.listTv.get(0).setSelected(true);
        this.listView.get(0).setSelected(true);
        this.listView.get(0).setVisibility(View.VISIBLE);
        ColorStateList csl0 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
        if (csl0 != null) this.listTv.get(0).setTextColor(csl0);
        this.listView.get(1).setVisibility(View.INVISIBLE);
        ColorStateList csl1 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
        if (csl1 != null) this.listTv.get(1).setTextColor(csl1);

        tvCurrent = this.listTv.get(0);
        ivCurrent = this.listView.get(0);

        this.currentTab = 0;
        // The body acts only at i == 1, so the loop stores the second container's id, which the
        // line above set to 1 when the wiring succeeded.
        for (int i = 0; i < this.listLinear.size(); i++) {
            if (i == 1) {
                LorvoTraContants.gFindRgsID = listLinear.get(i).getId();
            }
        }
    }

    /**
     * 切换tab
     */
    private void changeTab(int id) {
        DcLogUtil.d("切换 tab id=" + id);
        // This flag is set here and cleared at the end of onClick, after the click listener has
        // run.
        b_ChangeTab = true;
        ivCurrent.setSelected(false);
        tvCurrent.setSelected(false);
        // Only ids 0 and 1 switch tabs; any other id just clears the selected state of the current
        // label and indicator.
        switch (id) {
            case 0:
                listView.get(0).setSelected(true);
                listView.get(0).setVisibility(View.VISIBLE);
                listView.get(1).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(0);
                listTv.get(0).setSelected(true);
                ColorStateList csl0 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
                if (csl0 != null) listTv.get(0).setTextColor(csl0);
                ColorStateList csl1 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
                if (csl1 != null) listTv.get(1).setTextColor(csl1);

                tvCurrent = listTv.get(0);
                changeFragment(0);

                DcHttpUtil.sendEvent("click_lbzx_mflb", "event", "", "");
                break;
            case 1:
                listView.get(1).setSelected(true);
                listView.get(1).setVisibility(View.VISIBLE);
                listView.get(0).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(1);
                listTv.get(1).setSelected(true);
                ColorStateList csl10 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
                if (csl10 != null) listTv.get(1).setTextColor(csl10);
                ColorStateList csl11 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "prilelor_white_ffffff"));
                if (csl11 != null) listTv.get(0).setTextColor(csl11);

                tvCurrent = listTv.get(1);
                changeFragment(1);

                DcHttpUtil.sendEvent("click_lbzx_jflb", "event", "", "");
                break;
        }
    }

    /**
     * Fragment切换
     */
    private void changeFragment(int ids) {
        // The transaction is taken before showTab updates currentTab. For example, going from tab
        // 0 to tab 1 gives 1 > 0, so it slides left.
        BaseFragment fragment = fragments.get(ids);
        FragmentTransaction ft = obtainFragmentTransaction(ids);

        // The outgoing page gets onPause called directly, and a page that is already added gets
        // onResume, because showing and hiding fragments does not fire those callbacks.
        getCurrentFragment().onPause(); // 暂停当前tab

        if (fragment.isAdded()) {
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            if (type == 1) {
                ft.replace(fragmentContentId, fragment);
            } else {
                ft.add(fragmentContentId, fragment);
            }
        }

        // showTab commits its show and hide transactions before the add or replace transaction
        // below is committed.
        showTab(ids); // 显示目标tab

        ft.commitAllowingStateLoss();

        // 通知选中监听
        if (onRgsExtraCheckedChangedListener != null)
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(listLinear, ids);
    }

    private boolean b_ChangeTab = false;

    /**
     * type must be set before changeTab, because changeFragment reads it when the target page is
     * not yet added.
     */
    public void showHomeTab(int idx, int type) {
        this.type = type;
        changeTab(idx);
    }


    /**
     * 显示fragment
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction and commit, and every one of them uses the same
        // slide direction, because currentTab is only updated after the loop.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }

            ft.commitAllowingStateLoss();
        }

        currentTab = idx; // 更新目标tab为当前tab
    }

    /**
     * 获取一个带动画的FragmentTransaction
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (index > currentTab) {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity, "slide_left_in"), ResourcesUtil.getAnimId(fragmentActivity, "slide_left_out"));
        } else {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity, "slide_right_in"), ResourcesUtil.getAnimId(fragmentActivity, "slide_right_out"));
        }
        return ft;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * This is a class with an empty method rather than an interface, so callers subclass it and
     * override only what they need.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> listLinear, int Linear) {

        }
    }

    public OnRgsExtraOnClickListener getOnRgsExtraOnClickListener() {
        return onRgsExtraOnClickListener;
    }

    public void setOnRgsExtraOnClickListener(OnRgsExtraOnClickListener onRgsExtraOnClickListener) {
        this.onRgsExtraOnClickListener = onRgsExtraOnClickListener;
    }

    public static class OnRgsExtraOnClickListener {
        public void OnRgsExtraOnClickListener(int Linear) {

        }
    }

    @Override
    public void onClick(View v) {
        // changeTab runs before the click listener is told, so the listener already sees the new
        // currentTab.
        changeTab(v.getId());
        if (this.onRgsExtraOnClickListener != null) {
            this.onRgsExtraOnClickListener.OnRgsExtraOnClickListener(v.getId());
        }
        if (b_ChangeTab) {
            b_ChangeTab = false;
        }
    }
}
