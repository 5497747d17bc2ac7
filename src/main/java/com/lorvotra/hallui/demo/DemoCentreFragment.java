/*
 * Builds a two-tab screen whose layout, views and strings are all looked up by resource name at
 * run time through ResourcesUtil, using the activity saved in onCreate. initView sets up the title
 * bar, then gathers each tab's container, label and divider into three parallel lists. Those
 * lists, two child fragments in the same order, and a content container ID go to
 * DemoCentreTabAdapter. setListener wires the right title area to open a help page in the shared
 * web activity. onCreate must run before getLayoutId and initView, since both depend on mAct.
 */
package com.lorvotra.hallui.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.demo.adapter.DemoCentreTabAdapter;
import com.lorvotra.hallui.demo.child.DemoAreaFragment;
import com.lorvotra.hallui.demo.child.DemoRewardFragment;
import com.lorvotra.main.LorvoTra_GoWebActivity;

import java.util.ArrayList;

public class DemoCentreFragment extends BaseFragment {

	/**
	 * Created once in initView from the fragment list and the three tab view lists.
	 */
	private DemoCentreTabAdapter tabAdapter;
	
	/**
	 * Child pages in tab order: index 0 is the area page, index 1 the reward page, matching the
	 * same index in ll_list, tv_list and v_list.
	 */
	public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

    public ArrayList<LinearLayout> ll_list = new ArrayList<LinearLayout>();

    public ArrayList<TextView> tv_list = new ArrayList<TextView>();

	public ArrayList<View> v_list = new ArrayList<View>();

	/**
	 * Assigned in onCreate and passed to every name-based resource lookup, so a null here breaks
	 * getLayoutId and initView.
	 */
	private Activity mAct = null;

	LinearLayout lorvotra_title_left_callback;
	LinearLayout lorvotra_title_right_ll;
	TextView lorvotra_title_tv;
	ImageView lorvotra_title_right_iv;

	private LinearLayout lorvotra_demo_center_tab_linear_1;
	private TextView lorvotra_demo_title_tv1;
	private View lorvotra_demo_title_divide1;
	
	private LinearLayout lorvotra_demo_center_tab_linear_2;
	private TextView lorvotra_demo_title_tv2;
	private View lorvotra_demo_title_divide2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = getActivity();
	}
	
	@Override
	protected int getLayoutId() {
		// Resolved by name instead of an R constant, so the layout must exist under exactly this
		// name in the host resources.
		return ResourcesUtil.getLayoutId(mAct, "lorvotra_demo_centre_fragment");
	}

	/**
	 * Read only by the click handler in setListener.
	 */
	String helpURL = "http://sdk.help-portal.example/hall/hall-help.html";

	@Override
	protected void initView(View mView, Bundle savedInstanceState) {

		lorvotra_title_left_callback = (LinearLayout) mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_left_callback"));
		lorvotra_title_right_ll = (LinearLayout) mView.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_right_ll"));
		lorvotra_title_tv = (TextView) mView.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_title_tv"));
		lorvotra_title_right_iv = (ImageView) mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_title_right_iv"));

		lorvotra_title_tv.setText(ResourcesUtil.getStringId(mAct, "lorvotra_demo_center_title"));

		// The left title area is hidden and the right one shown, so the help icon is the only
		// title action on this screen.
		lorvotra_title_left_callback.setVisibility(View.GONE);
		lorvotra_title_right_ll.setVisibility(View.VISIBLE);

		lorvotra_title_right_iv.setVisibility(View.VISIBLE);
		lorvotra_title_right_iv.setImageResource(ResourcesUtil.getDrawableId(mAct, "lorvotra_demo_question_icon"));
		
		lorvotra_demo_center_tab_linear_1 = (LinearLayout)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_center_tab_linear_1"));
		lorvotra_demo_title_tv1 = (TextView)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_title_tv1"));
		lorvotra_demo_title_divide1 = (View)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_title_divide1"));
		
		lorvotra_demo_center_tab_linear_2 = (LinearLayout)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_center_tab_linear_2"));
		lorvotra_demo_title_tv2 = (TextView)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_title_tv2"));
		lorvotra_demo_title_divide2 = (View)mView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_demo_title_divide2"));


		// The three lists are filled in the same tab order as fragments below; a new tab must be
		// added to all four lists at the same position.
		ll_list.add(lorvotra_demo_center_tab_linear_1);
		ll_list.add(lorvotra_demo_center_tab_linear_2);

		tv_list.add(lorvotra_demo_title_tv1);
		tv_list.add(lorvotra_demo_title_tv2);

		v_list.add(lorvotra_demo_title_divide1);
		v_list.add(lorvotra_demo_title_divide2);
		
		
		DemoAreaFragment demoAreaFragment = new DemoAreaFragment();
		fragments.add(demoAreaFragment);

		DemoRewardFragment demoRewardFragment = new DemoRewardFragment();
		fragments.add(demoRewardFragment);
		
		// The tab content container ID is also looked up by name and handed to the adapter
		// together with the lists.
		tabAdapter = new DemoCentreTabAdapter(getActivity(), fragments,
				ResourcesUtil.getViewID(mAct, "gamhall_demo_center_tabcontent"), ll_list,v_list,tv_list);
		// The checked-change hook is empty, and the click hook only defers to the listener's own
		// default behaviour.
		tabAdapter.setOnRgsExtraCheckedChangedListener(new DemoCentreTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(ArrayList<LinearLayout> rb_list, int checkedId) {

			}
		});
		tabAdapter.setOnRgsExtraOnClickListener(new DemoCentreTabAdapter.OnRgsExtraOnClickListener() {
			@Override
			public void OnRgsExtraOnClickListener(int checkedId) {
				super.OnRgsExtraOnClickListener(checkedId);
			}
		});
		// Must run after the title views above are found, because it attaches to
		// lorvotra_title_right_ll.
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

	private void setListener(){
		lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL and title are set on the shared instance before show, so the page opens
				// with the help address already in place.
				LorvoTra_GoWebActivity.getInstance(mAct).setUrl(helpURL, "帮助");
				LorvoTra_GoWebActivity.getInstance(mAct).show();
			}
		});

	}
	
	
}
