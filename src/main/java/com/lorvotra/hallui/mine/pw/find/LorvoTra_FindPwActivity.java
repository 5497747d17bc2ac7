/*
 * Hosts the forgot-password flow by setting the header and placing FindPwStep1Fragment into the
 * "gamhall_findpw_tabcontent" frame. The step fragments then replace one another in that frame,
 * each through the FragmentManager of this activity. The activity adds itself to both
 * LorvoTraUtils activity lists. Both the header back button and the system back key finish the
 * activity instead of going back one page. The other-login link calls delPartActivity and then
 * opens the first-login or account-login screen, chosen by LorvoTraUtils.isFirstLogin.
 */
package com.lorvotra.hallui.mine.pw.find;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.utils.LorvoTraUtils;

import java.util.ArrayList;

/**
 * 忘记密码 activity
 */
public class LorvoTra_FindPwActivity extends BaseActivity {
	LinearLayout lorvotra_title_left_callback;// 返回的LinearLayout

	LinearLayout lorvotra_title_right_ll;// 右Linearlayout

	TextView lorvotra_title_right_tv;// 表头右边的textView文字

	TextView lorvotra_tv_otherlogin;// 其他账号登录textView

	/**
	 * The frame that the step fragments look up by the same name "gamhall_findpw_tabcontent" when
	 * they replace each other.
	 */
	FrameLayout gamhall_findpw_tabcontent;// 第一步/第二步切换的fragment

	TextView lorvotra_title_tv;// 表头textView文字

	private FragmentManager fragmentManager;

	private FragmentTransaction ft;

	/**
	 * Filled with three new fragments in initView. The pages actually shown are other instances:
	 * initStep1 and the step fragments each create their own.
	 */
	public ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this,
				"lorvotra_mine_find_pw_act"));
		// Replaces the activity with the application context in mContext, which outlives this
		// screen.
		mContext = this.getApplicationContext();

		// Listed in both LorvoTraUtils lists. delPartActivity is called from the other-login link
		// here and after a successful reset in step 2.
		LorvoTraUtils.getInstance().addActivity(this);
		LorvoTraUtils.getInstance().addTempActivity(this);

		// Must be set before initView, because initView ends with initStep1, which starts a
		// transaction on this manager.
		fragmentManager = getSupportFragmentManager();

		initView();
	}

	@Override
	public void initView() {
		super.initView();

		lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_title_left_callback"));
		lorvotra_title_right_ll = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_title_right_ll"));
		lorvotra_title_tv = (TextView) findViewById(ResourcesUtil.getViewID(
				this, "lorvotra_title_tv"));
		lorvotra_title_right_tv = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_title_right_tv"));

		// The right part of the header is hidden, so only the back area and the title are in use.
		lorvotra_title_right_ll.setVisibility(View.GONE);
		lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,
				"lorvotra_mine_title_forgotpw_tv"));

		gamhall_findpw_tabcontent = (FrameLayout) findViewById(ResourcesUtil
				.getViewID(this, "gamhall_findpw_tabcontent"));
		lorvotra_tv_otherlogin = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_tv_otherlogin"));

		// 将fragment添加到集合中
		fragments.add(new FindPwStep1Fragment());
		fragments.add(new FindPwStep2Fragment());
		fragments.add(new FindPwStep1ErrorFragment());

		// Listeners are attached before the first page goes in, so the header and the link work
		// while step 1 is shown.
		setListener();

		initStep1();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 返回
		lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the whole flow at once, whichever step is shown.
				finish();
			}
		});

		// 其他账号登录
		lorvotra_tv_otherlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs before the next screen is started; step 2's success path makes the same
				// call after starting the login screen.
				LorvoTraUtils.getInstance().delPartActivity();
				// When isFirstLogin is true the user goes to LorvoTra_FirstLoginActivity;
				// otherwise they go to LorvoTra_AccountLoginActivity.
				if (LorvoTraUtils.isFirstLogin()) {
					jumpFirstLogin();
				} else {
					jumpLogin();
				}
			}
		});
	}

	/**
	 * 初始化第一步
	 */
	private void initStep1() {
		// 初始化第一个fragment
		FindPwStep1Fragment step1Fragment = new FindPwStep1Fragment();

		// A plain commit is used here because onCreate runs before any state is saved; the step
		// fragments use commitAllowingStateLoss because they swap pages from network callbacks.
		ft = fragmentManager.beginTransaction();

		// The first page is added to the back stack as well, like each later step.
		ft.replace(ResourcesUtil.getViewID(this, "gamhall_findpw_tabcontent"),
				step1Fragment);

		// 添加到Fragment栈
		ft.addToBackStack(null);
		// Commit一个Transaction
		ft.commit();
	}

	// 跳转到普通登录
	private void jumpLogin() {
		Intent intent = new Intent(this, LorvoTra_AccountLoginActivity.class);
		startActivity(intent);
	}

	// 跳转到第一次登录
	private void jumpFirstLogin() {
		Intent intent = new Intent(this, LorvoTra_FirstLoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the fragment back stack is never popped by the
		// back key; pressing back on step 2 or the error page closes the activity.
		finish();
	}

}
