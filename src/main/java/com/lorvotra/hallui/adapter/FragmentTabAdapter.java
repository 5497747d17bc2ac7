/*
 * Drives a four-tab bar that swaps fragments in one container. The constructor adds the first
 * fragment, wires the tab frames as click targets and sets each frame's view id to its index. A
 * click runs onClick, then changeTab and then changeFragment. That path moves the selected state
 * to the clicked icon and label, sends an analytics event, pauses the current fragment, and
 * resumes or adds the target. showTab then shows the target, hides the rest and updates
 * currentTab. obtainFragmentTransaction chooses the slide direction by comparing the target with
 * currentTab, so every transaction for a switch is built before currentTab changes.
 */
package com.lorvotra.hallui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

/**
 * Description：Fragment tab标签切换类
 */
public class FragmentTabAdapter implements View.OnClickListener {

    /**
     * The list index equals the tab index, and the constructor shows index 0 first.
     */
    private ArrayList<BaseFragment> fragments;
    private BaseFragment openPositionFragment;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    /**
     * Index of the fragment now shown, and the reference point for choosing the animation
     * direction.
     */
    private int currentTab;
    /**
     * ivCurrent and tvCurrent hold the icon and label currently marked selected, so changeTab can
     * clear them before selecting new ones.
     */
    private ImageView ivCurrent;
    private TextView tvCurrent;
    private ArrayList<FrameLayout> listLinear = new ArrayList<>();
    private ArrayList<ImageView> listImg = new ArrayList<>();
    private ArrayList<TextView> listTv = new ArrayList<>();
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    private OnRgsExtraOnClickListener onRgsExtraOnClickListener;
    /**
     * When 1, a fragment not yet added replaces the container's contents; any other value adds it
     * alongside the others.
     */
    private int type = 0;
    /**
     * Set to true while changeTab runs and cleared again at the end of onClick.
     */
    private boolean b_ChangeTab = false;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, int fragmentContentId,
                              ArrayList<FrameLayout> listLinear,
                              ArrayList<ImageView> listImg,
                              ArrayList<TextView> listTv) {
        this.fragments = fragments;
        this.listLinear = listLinear;
        this.listImg = listImg;
        this.listTv = listTv;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // The first fragment goes in without an animation, and commit() queues the transaction
        // rather than running it at once.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        openPositionFragment = fragments.get(0);
        // Frames beyond four are never wired. With fewer than four, the exception is caught after
        // the existing frames are wired, and the ids 0 to 3 are what onClick later passes to
        // changeTab.
        try {
            this.listLinear.get(0).setOnClickListener(this);
            this.listLinear.get(0).setId(0);

            this.listLinear.get(1).setOnClickListener(this);
            this.listLinear.get(1).setId(1);

            this.listLinear.get(2).setOnClickListener(this);
            this.listLinear.get(2).setId(2);

            this.listLinear.get(3).setOnClickListener(this);
            this.listLinear.get(3).setId(3);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        // These reads sit outside the try, so empty lists throw here.
        this.listLinear.get(0).setSelected(true);
        this.listImg.get(0).setSelected(true);
        this.listTv.get(0).setSelected(true);
        ivCurrent=listImg.get(0);tvCurrent=listTv.get(0);
        currentTab = 0;
        // Only i == 1 does anything: it stores the second frame's id in the shared constant, which
        // is 1 if the wiring above succeeded.
        for (int i = 0; i < this.listLinear.size(); i++) {
            if (i == 1) {
                LorvoTraContants.gFindRgsID = this.listLinear.get(i).getId();
            }
        }
    }


    /**
     * @param tagId 切换tab
     */
    private void changeTab(int tagId) {
        // A tagId outside 0 to 3 clears the current icon and label but selects nothing and
        // switches no fragment.
        DcLogUtil.d("主界面切换 id=" + tagId);
        b_ChangeTab = true;
        ivCurrent.setSelected(false);
        tvCurrent.setSelected(false);

        switch (tagId) {
            case 0:
                // Each tab sends its own analytics event before the switch.
                DcHttpUtil.sendEvent("click_yxdt","event","","");
                listImg.get(0).setSelected(true);
                ivCurrent=listImg.get(0);
                listTv.get(0).setSelected(true);
                tvCurrent=listTv.get(0);
                changeFragment(0);
                break;
            case 1:
                DcHttpUtil.sendEvent("click_flzx","event","","");
                listImg.get(1).setSelected(true);
                ivCurrent=listImg.get(1);
                listTv.get(1).setSelected(true);
                tvCurrent=listTv.get(1);
                changeFragment(1);
                break;
            case 2:
                DcHttpUtil.sendEvent("click_swzx","event","","");
                listImg.get(2).setSelected(true);
                ivCurrent=listImg.get(2);
                listTv.get(2).setSelected(true);
                tvCurrent=listTv.get(2);
                changeFragment(2);
                break;
            case 3:
                DcHttpUtil.sendEvent("click_grzx","event","","");
                listImg.get(3).setSelected(true);
                ivCurrent=listImg.get(3);
                listTv.get(3).setSelected(true);
                tvCurrent=listTv.get(3);
                changeFragment(3);
                break;
        }
    }


    /**
     * @param i 切换Fragment
     */
    private void changeFragment(int i) {
        // The transaction is built while currentTab still holds the old index, which decides the
        // slide direction.
        BaseFragment fragment = fragments.get(i);
        FragmentTransaction ft = obtainFragmentTransaction(i);
        // onPause and onResume are called directly, not driven by the FragmentManager. Clicking
        // the already open tab therefore pauses and then resumes the same fragment.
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
        // showTab commits one show or hide transaction per fragment and sets currentTab, and only
        // then is the add or replace in ft committed.
        showTab(i); // 显示目标tab
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of that change being lost on restore.
        ft.commitAllowingStateLoss();
        /** 切换 */
        if (this.onRgsExtraCheckedChangedListener != null) {
            // The listener receives the tab frames and the new index.
            this.onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(listLinear, i);
        }
    }

    /**
     * 切换主页面大标题
     */
    public void changeMainTab(int tagId){
        // Switches tabs from code along the same path as a click, but without notifying the click
        // listener.
        changeTab(tagId);
    }


    /**
     * @param index 显示tab false,隐藏其他tab
     */
    private void showTab(int index) {
        // Each fragment gets its own transaction, and each one computes its animation against the
        // old currentTab.
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(index);
            if (index == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        // Updated only after the loop, so every transaction above sees the previous tab.
        currentTab = index; // 更新目标tab为当前tab
    }


    /**
     * @param index 根据位置得到对应的FragmentTransaction
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (index > currentTab) {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity,"slide_left_in"),
                    ResourcesUtil.getAnimId(fragmentActivity,"slide_left_out"));
        } else {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity,"slide_right_in"),
                    ResourcesUtil.getAnimId(fragmentActivity,"slide_right_out"));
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


    public void setOnRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }


    public OnRgsExtraOnClickListener getOnRgsExtraOnClickListener() {
        return onRgsExtraOnClickListener;
    }

    public void setOnRgsExtraOnClickListener(
            OnRgsExtraOnClickListener onRgsExtraOnClickListener) {
        this.onRgsExtraOnClickListener = onRgsExtraOnClickListener;
    }

    /**
     * The listeners are concrete classes with empty methods, so callers subclass them and override
     * only what they need.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(ArrayList<FrameLayout> list, int checkedId) {
        }
    }

    public static class OnRgsExtraOnClickListener {
        public void OnRgsExtraOnClickListener(int position) {
        }
    }

    @Override
    public void onClick(View v) {
        // The view id was set to the tab index in the constructor, so it maps straight to a case
        // in changeTab.
        changeTab(v.getId());
        if (this.onRgsExtraOnClickListener != null) {
            this.onRgsExtraOnClickListener.OnRgsExtraOnClickListener(v.getId());
        }
        // The flag is cleared here after the tab change and the click listener have both run.
        if(b_ChangeTab){
            b_ChangeTab=false;
        }
    }
}
