/*
 * Switches between two fragments in one container when the user taps one of two tab views, and
 * keeps the tab titles, underlines and an extra title label in step. The constructor adds fragment
 * 0, marks tab 0 as selected and gives the tab containers view ids 0 and 1, so onClick can pass
 * the clicked view's id to changeTab as the tab index. changeTab restyles the tabs and then calls
 * changeFragment. changeFragment pauses the current fragment, adds or resumes the target, hides
 * every other fragment through showTab, updates currentTab and finally notifies the
 * checked-changed listener. currentTab is shared by these methods and also picks the slide
 * direction of each transaction.
 */
package com.lorvotra.hallui.mine.wallet.adapter;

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

/**
 * 钱包记录fragment转换toab
 */
public class WalletRecordTabAdapter implements View.OnClickListener {

    private FragmentActivity fragmentActivity;
    private ArrayList<BaseFragment> fragments;
    private int fragmentContentId;
    /**
     * Index into fragments of the fragment on screen; showTab updates it, and getCurrentFragment
     * and obtainFragmentTransaction read it.
     */
    private int currentTab;// 当前Tab页面索引
    private ArrayList<LinearLayout> listLinear = new ArrayList<LinearLayout>();
    private ArrayList<View> listView = new ArrayList<>();
    private ArrayList<TextView> listTv = new ArrayList<>();
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;// 回调监听器
    private OnRgsExtraOnClickListener onRgsExtraOnClickListener;// 回调监听器
    /**
     * Set to true by changeTab and cleared at the end of onClick.
     */
    private boolean b_ChangeTab = false;
    /**
     * Underline and title of the selected tab; changeTab unselects both at its start.
     */
    private View ivCurrent;
    private TextView tvCurrent;
    private TextView title_type_tv;
    /**
     * Set by showHomeTab; when it is 1, a fragment not yet added replaces the container content
     * instead of being added to it.
     */
    private int type = 0;

    public WalletRecordTabAdapter(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, int fragmentContentId, ArrayList<LinearLayout> lineArray, ArrayList<View> listImage, ArrayList<TextView> listTextArray, TextView tv) {
        this.fragments = fragments;
        this.listLinear = lineArray;
        this.listView = listImage;
        this.listTv = listTextArray;
        this.title_type_tv = tv;

        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Only fragment 0 is attached up front; the second fragment is added the first time its
        // tab is chosen.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();

        try {
            this.listLinear.get(0).setOnClickListener(this);
            // These ids double as tab indices, since onClick passes v.getId() straight to
            // changeTab.
            this.listLinear.get(0).setId(0);
            this.listLinear.get(1).setOnClickListener(this);
            this.listLinear.get(1).setId(1);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Applies the same styling that changeTab(0) applies, and also marks the first container
        // selected; no fragment switch or analytics event happens here.
        this.listLinear.get(0).setSelected(true);
        this.listTv.get(0).setSelected(true);
        this.listView.get(0).setSelected(true);
        this.listView.get(0).setVisibility(View.VISIBLE);
        this.title_type_tv.setVisibility(View.GONE);

        // The color named lorvotra_323232 marks the selected title and lorvotra_646464 the other
        // one.
        ColorStateList csl = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));
        if (csl != null) {
            this.listTv.get(0).setTextColor(csl);
        }

        this.listView.get(1).setVisibility(View.INVISIBLE);

        ColorStateList csl2 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_646464"));
        if (csl2 != null) {
            this.listTv.get(1).setTextColor(csl2);
        }


        tvCurrent = this.listTv.get(0);
        ivCurrent = this.listView.get(0);


        currentTab = 0;
        // The loop acts only at m == 1 and stores the second container's id, which is 1 after the
        // setId above, in LorvoTraContants.gFindRgsID.
        for (int m = 0; m < this.listLinear.size(); m++) {
            if (m == 1) {
                LorvoTraContants.gFindRgsID = this.listLinear.get(m).getId();
            }
        }

    }

    /**
     * 切换tab
     */
    private void changeTab(int tabStatus) {
        DcLogUtil.d("切换 tab id=" + tabStatus);
        b_ChangeTab = true;
        // Clears the previous selection before the switch picks the new one; an index other than 0
        // or 1 falls to default and leaves both tabs unselected.
        ivCurrent.setSelected(false);
        tvCurrent.setSelected(false);
        switch (tabStatus) {
            case 0:
                title_type_tv.setVisibility(View.GONE);
                listView.get(0).setSelected(true);
                listView.get(0).setVisibility(View.VISIBLE);
                listView.get(1).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(0);
                listTv.get(0).setSelected(true);

                ColorStateList csl = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));
                if (csl != null) {
                    listTv.get(0).setTextColor(csl);
                }

                ColorStateList csl2 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_646464"));
                if (csl2 != null) {
                    listTv.get(1).setTextColor(csl2);
                }

                tvCurrent = listTv.get(0);

                // changeFragment also updates currentTab, so the tab styling above is applied
                // first and the fragment swap last.
                changeFragment(0);

                //埋点
                DcHttpUtil.sendEvent("click_lbzx_mflb", "event", "", "");

                break;
            case 1:
                // The extra title label is visible only while the second tab is selected.
                title_type_tv.setVisibility(View.VISIBLE);
                listView.get(1).setSelected(true);
                listView.get(1).setVisibility(View.VISIBLE);
                listView.get(0).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(1);
                listTv.get(1).setSelected(true);

                ColorStateList csl_1 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));
                if (csl_1 != null) {
                    listTv.get(1).setTextColor(csl_1);
                }

                ColorStateList csl2_1 = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_646464"));
                if (csl2_1 != null) {
                    listTv.get(0).setTextColor(csl2_1);
                }

                tvCurrent = listTv.get(1);

                changeFragment(1);
                //埋点
                DcHttpUtil.sendEvent("click_lbzx_jflb", "event", "", "");

                break;
            default:
                break;
        }
    }

    private void changeFragment(int index) {
        Fragment to = fragments.get(index);
        FragmentTransaction ft = obtainFragmentTransaction(index);

        // getCurrentFragment must be called before showTab, because showTab moves currentTab to
        // the target; here it still returns the outgoing fragment. Tapping the tab already shown
        // pauses and then resumes the same fragment.
        getCurrentFragment().onPause(); // 先调用onPause() 暂停当前Fragment

        // A fragment that is already added is only resumed, and showTab then shows it; otherwise
        // it is attached to the container in this transaction.
        if (to.isAdded()) {
            to.onResume(); // 再调用onResume() 显示请求页面Fragment
        } else {
            if (type == 1) {
                ft.replace(fragmentContentId, to);
            } else {
                ft.add(fragmentContentId, to);
            }
        }

        showTab(index);// 显示目标tab

        // This transaction commits after the hide/show transactions made in showTab.
        ft.commitAllowingStateLoss();

        // 执行回调动作
        if (onRgsExtraCheckedChangedListener != null) {
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(listLinear, index);
        }


    }


    /**
     * Lets callers switch tabs from code; type_ is stored before the switch so that changeFragment
     * sees it.
     */
    public void showHomeTab(int tabStatus, int type_) {
        this.type = type_;
        changeTab(tabStatus);
    }


    /**
     * hide、show
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction, all built with idx before currentTab is updated,
        // so they all use the same animation direction.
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
     *
     * @param index
     * @return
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


    /**
     * 切换tab额外功能功能接口
     */
    public static class OnRgsExtraCheckedChangedListener {

        public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> linearLayoutArrayList, int idx) {

        }
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换tab额外功能功能接口
     */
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


    public static class OnRgsExtraOnClickListener {

        public void OnRgsExtraOnClickListener(int index) {

        }
    }

    /**
     * 导航tab的点击事件
     */
    @Override
    public void onClick(View v) {
        // Switches first, then calls the click listener with the same index.
        changeTab(v.getId());
        if (this.onRgsExtraOnClickListener != null) {
            this.onRgsExtraOnClickListener.OnRgsExtraOnClickListener(v.getId());
        }
        if (b_ChangeTab) {
            b_ChangeTab = false;
        }
    }

}
