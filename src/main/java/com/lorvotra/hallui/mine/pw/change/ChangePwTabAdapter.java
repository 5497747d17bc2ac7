/*
 * Drives a two-tab switcher in which each tab LinearLayout is paired by index with a TextView
 * label, an indicator View and a BaseFragment shown in one container. The constructor adds
 * fragment 0, highlights tab 0, dims tab 1 and listens for clicks on both tabs. A click passes the
 * tab's view id to changeTab, which maps the two known ids to index 0 or 1 and restyles the label
 * and indicator. changeFragment then adds or replaces the target fragment, shows it, hides the
 * other and updates currentTab. All four lists need matching order and at least two entries.
 */
package com.lorvotra.hallui.mine.pw.change;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.base.LorvoTraContants;
import com.lorvotra.xbhy.R;

import java.util.ArrayList;

public class ChangePwTabAdapter implements View.OnClickListener
{
    private ArrayList<BaseFragment> fragments;

    private FragmentActivity fragmentActivity;

    /**
     * Index of the tab on screen. obtainFragmentTransaction reads it to choose the slide
     * direction, so it must keep the old index until showTab updates it.
     */
    private int currentTab;

    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    private OnRgsExtraOnClickListener onRgsExtraOnClickListener;

    private ArrayList<LinearLayout> listLinear = new ArrayList<LinearLayout>();

    private ArrayList<View> listView = new ArrayList<View>();

    private ArrayList<TextView> listTv = new ArrayList<TextView>();
    /**
     * Label and indicator of the selected tab. changeTab unselects both at its start and then
     * points them at the new tab.
     */
    private TextView tvCurrent;
    private View ivCurrent;

    //Fragment 容器
    private int fragmentContentId;

    /**
     * 0 adds a fragment that is not yet added, and 1 replaces the container's content with it. It
     * is set only through showHomeTab, so tab clicks reuse whatever value was set last.
     */
    private int type = 0;

    private boolean b_ChangeTab = false;

    /**
     * 构造方法
     * <p>
     *
     * @param fragmentActivity FragmentActivity
     *                         <p>
     * @param fragments        Fragment集合
     *                         <p>
     * @param fragmentContentId Fragment容器（framelayout）
     *                         <p>
     * @param listLinear           Tab集合
     *                         <p>
     */
    public ChangePwTabAdapter(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments
            , int fragmentContentId, ArrayList<LinearLayout> listLinear
            , ArrayList<View> listView, ArrayList<TextView> listTv)
    {

        this.fragments = fragments;
        this.listLinear = listLinear;
        this.listView = listView;
        this.listTv = listTv;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        //默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Only fragment 0 is added here. Fragment 1 is added the first time its tab is chosen.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();

        this.listLinear.get(0).setOnClickListener(this);
        this.listLinear.get(1).setOnClickListener(this);

        listLinear.get(0).setSelected(true);
        listTv.get(0).setSelected(true);
        listView.get(0).setSelected(true);
        listView.get(0).setVisibility(View.VISIBLE);
        // lorvotra_f37000 colours the selected label and lorvotra_323232 the other one. Each
        // switch in changeTab applies the same pair.
        ColorStateList ColorS = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_f37000"));

        if (ColorS != null)
        {
            listTv.get(0).setTextColor(ColorS);
        }

        listView.get(1).setVisibility(View.INVISIBLE);
        ColorStateList ColorT = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));

        if (ColorT != null)
        {
            listTv.get(1).setTextColor(ColorT);
        }

        tvCurrent = listTv.get(0);
        ivCurrent = listView.get(0);

        currentTab = 0; //当前Tab页面
        for (int i = 0; i < this.listLinear.size(); i++)
        {
            // Publishes the id of the tab at index 1 through LorvoTraContants.gFindRgsID. The loop
            // acts only when i is 1.
            if (i == 1)
            {
                LorvoTraContants.gFindRgsID = this.listLinear.get(i).getId();
            }
        }
    }

    private void changeTab(int checkedId)
    {

        // Runs twice per switch. The first call gets a tab's view id, which the switch turns into
        // a recursive call with 0 or 1, and that call does the restyling. For example, clicking
        // the pwd tab runs changeTab(pwd id) and then changeTab(1). An id matching no case only
        // leaves the current label and indicator unselected.
        DcLogUtil.d("切换 tab id=" + checkedId);
        b_ChangeTab = true;

        // Clears the old selection before the new one is marked. The inner recursive call repeats
        // this on the same two views with no further effect.
        ivCurrent.setSelected(false);
        tvCurrent.setSelected(false);
        switch (checkedId)
        {
            case R.id.lorvotra_changepw_tab_linear_pwdphone:
                changeTab(0);
                break;

            case R.id.lorvotra_changepw_tab_linear_pwd:
                changeTab(1);
                break;

            case 0:

                listView.get(0).setSelected(true);
                listView.get(0).setVisibility(View.VISIBLE);
                listView.get(1).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(0);


                listTv.get(0).setSelected(true);
                ColorStateList ColorS = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_f37000"));

                if (ColorS != null)
                {
                    listTv.get(0).setTextColor(ColorS);
                }

                ColorStateList ColorT =  fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));
                if (ColorT != null)
                {
                    listTv.get(1).setTextColor(ColorT);
                }

                tvCurrent = listTv.get(0);

                // Called after the styling, while currentTab still holds the outgoing index.
                changeFragment(0);
                break;

            case 1:
                listView.get(1).setSelected(true);
                listView.get(1).setVisibility(View.VISIBLE);
                listView.get(0).setVisibility(View.INVISIBLE);
                ivCurrent = listView.get(1);
                listTv.get(1).setSelected(true);
                ColorS = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_f37000"));

                if (ColorS != null)
                {
                    listTv.get(1).setTextColor(ColorS);
                }

                ColorT = fragmentActivity.getResources().getColorStateList(ResourcesUtil.getColorId(fragmentActivity, "lorvotra_323232"));
                if (ColorT != null)
                {
                    listTv.get(0).setTextColor(ColorT);
                }

                tvCurrent = listTv.get(1);

                changeFragment(1);//新的Fragment
                break;
        }
    }

    private void changeFragment(int currentTab)
    {
        BaseFragment fragment = fragments.get(currentTab);
        // Built before showTab changes currentTab, so the animation compares the target index with
        // the outgoing tab.
        FragmentTransaction ft = obtainFragmentTransaction(currentTab);
        // onPause here, and onResume below for an already added target, are plain method calls on
        // the fragments. The fragment manager does not drive them as lifecycle changes.
        getCurrentFragment().onPause(); // 暂停当前tab

        if (fragment.isAdded())
        {
            fragment.onResume(); // 启动目标tab的onResume()
        } else
        {
            // Reached only the first time the target fragment is used. The type value set by
            // showHomeTab decides between replace and add.
            if(type ==1)
            {
                    ft.replace(fragmentContentId, fragment);
            }else {
                    ft.add(fragmentContentId, fragment);
            }
        }

        showTab(currentTab); // 显示目标tab
        // Committed after showTab's own commits. commitAllowingStateLoss lets it run even after
        // the activity has saved its state, but this change is then not kept in that saved state.
        ft.commitAllowingStateLoss();

        //内部切换tab，通知其他拥有该tab的fragment
        if (onRgsExtraCheckedChangedListener != null)
        {
            // The listener receives the tab index, not the clicked view id.
            onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(listLinear, currentTab);
        }

    }


    /**
     * 指定选中
     *
     *  0 默认添加 1默认替换
     *
     * <p>
     *
     * @param checkedId 资源Id
     *                  <p>
     */
    public void showHomeTab(int checkedId,int iType)
    {
        // Stores the add-or-replace mode before switching. checkedId may be a tab view id or the
        // index 0 or 1, since changeTab accepts both.
        type = iType;
        changeTab(checkedId);
    }

    /**
     * 显示特定的Tab页
     *
     */
    private void showTab(int idx)
    {
        // Uses one transaction and commit per fragment: the chosen index is shown and each other
        // fragment is hidden. With idx 1, fragment 0 is hidden, fragment 1 is shown, and then
        // currentTab becomes 1.
        for (int i = 0; i < fragments.size(); i++)
        {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i)
            {
                ft.show(fragment); //显示当前页面
            } else
            {
                ft.hide(fragment); //隐藏其他页面
            }

            ft.commitAllowingStateLoss();
        }
        currentTab = idx; //更新标志位
    }

    /**
     * 切换tab
     *
     * @param idx 目标tab位置
     * @return 事务
     */
    private FragmentTransaction obtainFragmentTransaction(int idx)
    {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        if (idx > currentTab)
        {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity, "slide_left_in")
                    , ResourcesUtil.getAnimId(fragmentActivity, "slide_left_out"));

        } else
        {
            ft.setCustomAnimations(ResourcesUtil.getAnimId(fragmentActivity, "slide_right_in")
                    , ResourcesUtil.getAnimId(fragmentActivity, "slide_right_out"));
        }

        return ft;
    }

    public int getCurrentTab()
    {
        return currentTab;
    }

    public Fragment getCurrentFragment()
    {
        // currentTab is only ever 0 or an index that has already passed through showTab, so this
        // get stays within the list.
        return fragments.get(currentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener()
    {
        return onRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(
            OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener)
    {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    public OnRgsExtraOnClickListener getOnRgsExtraOnClickListener()
    {
        return onRgsExtraOnClickListener;
    }

    public void setOnRgsExtraOnClickListener(
            OnRgsExtraOnClickListener onRgsExtraOnClickListener)
    {
        this.onRgsExtraOnClickListener = onRgsExtraOnClickListener;
    }

    /**
     * Both callbacks are classes with empty methods, so a caller subclasses one and overrides only
     * the method it needs.
     */
    public static class OnRgsExtraOnClickListener
    {
        public void OnRgsExtraOnClickListener(int index)
        {
        }
    }

    public static class OnRgsExtraCheckedChangedListener
    {
        public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> radioGroup, int index)
        {
        }
    }


    /* ======================  Tab Click  ====================== */

    @Override
    public void onClick(View v)
    {
        // The tab switch finishes before the extra click listener is told, and that listener gets
        // the raw view id rather than the index.
        changeTab(v.getId());
        if (this.onRgsExtraOnClickListener != null)
        {
            this.onRgsExtraOnClickListener.OnRgsExtraOnClickListener(v.getId());
        }
        if(b_ChangeTab)
        {
            b_ChangeTab = false;
        }
    }
}
