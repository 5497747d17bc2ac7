/*
 * Controls a two-tab header that swaps fragments in one container. The constructor adds the first
 * fragment, listens for clicks on the first two headers, and styles tab 0 as selected. A click
 * passes the view id to changeTab, which maps the two header ids to index 0 or 1 and calls itself
 * with that index. The index branch restyles the indicators and text and calls changeFragment.
 * changeFragment pauses the current fragment, adds or replaces the target, hides the others
 * through showTab, commits, and notifies the listener. currentTab is shared by all these steps and
 * also sets the slide direction of the animation.
 */
package com.lorvotra.hallui.gift.adapter;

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
import com.lorvotra.xbhy.R;

import java.util.ArrayList;

public class GiftCentreTabAdapter implements View.OnClickListener {
    /**
     * Index-aligned with the header linears, indicator views and text views; the switching code
     * reads only indices 0 and 1, while showTab walks every fragment.
     */
    private ArrayList<BaseFragment> fragments;
    private int fragmentContentId;
    /**
     * Updated only by showTab; obtainFragmentTransaction compares a new index against it, so it
     * must be read before showTab runs.
     */
    private int currentTab;
    private ArrayList<LinearLayout> listLinear=new ArrayList<>();
    private ArrayList<View> listView=new ArrayList<>();
    private ArrayList<TextView> listTv=new ArrayList<>();
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    private OnRgsExtraOnClickListener onRgsExtraOnClickListener;
    private FragmentActivity fragmentActivity;
    /**
     * A value of 1 makes a first-time target replace the container's content, and any other value
     * adds it. Set only through showHomeTab, so clicks reuse the last value.
     */
    private int type = 0;
    /**
     * The indicator and the text of the selected tab; both are deselected at the start of every
     * changeTab call.
     */
    private View ivCurrent;
    private TextView tvCurrent;
    /**
     * Set by changeTab and cleared at the end of onClick.
     */
    private  boolean  b_ChangeTab=false;
    public GiftCentreTabAdapter(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, int fragmentContentId,
                                ArrayList<LinearLayout> linears, ArrayList<View> views, ArrayList<TextView> textViews){
        this.fragments=fragments;
        listLinear=linears;
        listView=views;
        listTv=textViews;
        this.fragmentActivity=fragmentActivity;
        this.fragmentContentId=fragmentContentId;
        // Fragment 0 is added when this transaction runs, before any click is possible.
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragmentContentId,fragments.get(0));
        transaction.commit();
        // The lists must hold at least two entries, because indices 0 and 1 are read directly here
        // and in changeTab.
        listLinear.get(0).setOnClickListener(this);
        listLinear.get(1).setOnClickListener(this);
        listLinear.get(0).setSelected(true);
        listTv.get(0).setSelected(true);
        listView.get(0).setSelected(true);
        listView.get(0).setVisibility(View.VISIBLE);
        // The selected tab text uses lorvotra_323232 and the other tab uses lorvotra_646464. The
        // same pair is applied on every switch.
        ColorStateList colorStateList=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_323232"));
        if(colorStateList!=null){
            listTv.get(0).setTextColor(colorStateList);
        }
        // INVISIBLE keeps the hidden indicator's layout space, so the headers do not shift when
        // tabs switch.
        listView.get(1).setVisibility(View.INVISIBLE);
        ColorStateList colorStateList2=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_646464"));
        if(colorStateList2!=null){
            listTv.get(1).setTextColor(colorStateList2);
        }
        tvCurrent=listTv.get(0);
        ivCurrent=listView.get(0);
        currentTab = 0;
        // 寻找id=1的rgs的id
        for (int i=0; i<listLinear.size(); ++i) {
            if ( i == 1 ){
                LorvoTraContants.gFindRgsID = listLinear.get(i).getId();
            }
        }
    }
    /**
     * Clicking the second header runs changeTab(headerId), then changeTab(1), which shows
     * indicator 1, darkens text 1, greys text 0 and calls changeFragment(1). The deselection at
     * the top runs again in the inner call.
     */
    private void changeTab(int viewId) {
        DcLogUtil.d( "切换 tab id="+viewId);
        b_ChangeTab=true;
        // Runs before the switch, so an id matching no case leaves no tab marked selected.
        ivCurrent.setSelected(false);
        tvCurrent.setSelected(false);
        switch (viewId){
            case R.id.lorvotra_gift_center_tab_linear_game:
                changeTab(0);
                break;
            case R.id.lorvotra_gift_center_tab_linear_jifen:
                changeTab(1);
                break;
            case 0:
                listView.get(0).setSelected(true);
                listView.get(0).setVisibility(View.VISIBLE);
                listView.get(1).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(0);
                listTv.get(0).setSelected(true);
                ColorStateList colorStateList=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_323232"));
                if(colorStateList!=null){
                    listTv.get(0).setTextColor(colorStateList);
                }
                ColorStateList colorStateList2=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_646464"));
                if(colorStateList2!=null){
                    listTv.get(1).setTextColor(colorStateList2);
                }
                tvCurrent=listTv.get(0);
                changeFragment(0);
                // Sends an analytics event for each switch to this tab.
                DcHttpUtil.sendEvent("click_lbzx_mflb","event","","");
                break;
            case 1:
                listView.get(1).setSelected(true);
                listView.get(1).setVisibility(View.VISIBLE);
                listView.get(0).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(1);
                listTv.get(1).setSelected(true);
                ColorStateList colorStateList1=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_323232"));
                if(colorStateList1!=null){
                    listTv.get(1).setTextColor(colorStateList1);
                }
                ColorStateList colorStateList3=fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity,"lorvotra_646464"));
                if(colorStateList3!=null){
                    listTv.get(0).setTextColor(colorStateList3);
                }
                tvCurrent=listTv.get(1);
                changeFragment(1);
                DcHttpUtil.sendEvent("click_lbzx_jflb","event","","");
                break;
        }
    }
    private void changeFragment(int index) {
        BaseFragment targetFragment = fragments.get(index);
        // The transaction is built before showTab updates currentTab, so its animation compares
        // the target with the tab being left.
        FragmentTransaction transaction = obtainFragmentTransaction(index);
        // onPause and onResume are called directly on the fragments; they are plain method calls,
        // not lifecycle moves made by the FragmentManager.
        getCurrentFragment().onPause();
        if (targetFragment.isAdded()) {
            targetFragment.onResume();
        } else {
            // Replace removes the other fragments from the container, while add keeps them and
            // relies on showTab to hide them.
            if (type == 1) {
                transaction.replace(fragmentContentId, targetFragment);
            } else {
                transaction.add(fragmentContentId, targetFragment);
            }
        }
        // showTab commits its own transaction for each fragment, and they are queued ahead of this
        // one.
        showTab(index);
        // Allows the switch after the activity has saved its state, at the cost of losing it if
        // that state is restored.
        transaction.commitAllowingStateLoss();
        // Receives the header list and the new index after the switch is committed.
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(listLinear,index);
        }
    }
    /**
     * Lets callers switch tabs by index (0 or 1) and choose replace or add through type.
     */
    public void showHomeTab(int index,int type) {
        this.type = type;
        changeTab(index);
    }

    private void showTab(int position) {
        // One transaction per fragment, each committed on its own: show for the target and hide
        // for the rest.
        for (int i = 0; i <fragments.size(); i++) {
            BaseFragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(position);
            if (position == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentTab = position;
    }
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // A higher index slides in from the left set of animations; the same or a lower index uses
        // the right set.
        if (index > currentTab) {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity,"slide_left_in"), ResourcesUtil.getAnimId(fragmentActivity,"slide_left_out"));
        } else {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity,"slide_right_in"), ResourcesUtil.getAnimId(fragmentActivity,"slide_right_out"));
        }
        return ft;
    }
    public int getCurrentTab() {
        return currentTab;
    }
    public Fragment getCurrentFragment(){
        return fragments.get(currentTab);
    }
    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }
    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        onRgsExtraCheckedChangedListener = listener;
    }
    public OnRgsExtraOnClickListener getOnRgsExtraOnClickListener() {
        return onRgsExtraOnClickListener;
    }

    public void setOnRgsExtraOnClickListener(OnRgsExtraOnClickListener onRgsExtraOnClickListener) {
        this.onRgsExtraOnClickListener = onRgsExtraOnClickListener;
    }

    /**
     * A class with an empty method rather than an interface, so callers override only what they
     * need.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> linears, int index) {

        }
    }
    public static class OnRgsExtraOnClickListener {
        public void OnRgsExtraOnClickListener(int index) {

        }
    }

    @Override
    public void onClick(View v) {
        // The tab switch happens first, and the click listener then gets the raw view id, not the
        // tab index.
        changeTab(v.getId());
        if (this.onRgsExtraOnClickListener != null) {
            this.onRgsExtraOnClickListener.OnRgsExtraOnClickListener(v.getId());
        }
        if(b_ChangeTab==true){
            b_ChangeTab=false;
        }
    }
}
