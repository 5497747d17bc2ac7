/*
 * Supplies a ViewPager with BaseFragment pages taken by position from the list given to the
 * constructor, keeping pages alive and marking them all as changed.
 */
package com.lorvotra.hallui.mine.pw.find;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvotra.hallui.base.BaseFragment;

import java.util.List;

/**
 * 忘记密码的FragmentPager Adapter
 * 
 */
public class FindPwFragmentVPAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> list;
	public FindPwFragmentVPAdapter(FragmentManager fm,
			List<BaseFragment> list) {
		super(fm);
		this.list = list;
	}
	@Override
	public BaseFragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面
	}
	/**
	 * POSITION_NONE makes the ViewPager treat every page as changed on notifyDataSetChanged and
	 * place it again, rather than assume it kept its position.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
