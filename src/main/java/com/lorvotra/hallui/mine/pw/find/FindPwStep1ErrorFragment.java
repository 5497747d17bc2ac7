/*
 * Shows the account name when step 1 could not find a bound phone, and offers a button that opens
 * the help page in a web activity. FindPwStep1Fragment creates this page with only a "username"
 * argument, which onCreate reads and init writes into the text view.
 */
package com.lorvotra.hallui.mine.pw.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;

/**
 * 忘记密码 第一步时没有获取到手机号 fragment
 * 
 */
public class FindPwStep1ErrorFragment extends BaseFragment {
	private LorvoTra_FindPwActivity mAct = null;

	TextView lorvotra_findpw_username_tv;// 用户名输入框

	Button lorvotra_findpw_customer_btn;// 客服中心按钮

	/**
	 * Filled from the arguments in onCreate and shown unchanged; no other field depends on it.
	 */
	private String mUsername = "";// 账号名字

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a LorvoTra_FindPwActivity, or this cast throws.
		mAct = (LorvoTra_FindPwActivity) getActivity();
		Bundle bundle = getArguments();
		// The "username" key is the one FindPwStep1Fragment.jumpStep1Error puts in, and it is the
		// only argument this page reads.
		mUsername = bundle.getString("username");
	}

	@Override
	protected int getLayoutId() {
		// Needs mAct, which onCreate sets, because the layout is looked up by name through the
		// activity's resources.
		return ResourcesUtil.getLayoutId(mAct,
				"lorvotra_mine_findpw_step1_error");
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lorvotra_findpw_username_tv = (TextView) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_username_tv"));
		lorvotra_findpw_customer_btn = (Button) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_customer_btn"));

		// Runs only after both views are found, because init writes into the text view and
		// attaches the listener to the button.
		init();
	}

	/**
	 * 客服中心
	 */
	public void myCustomer() {
		// Builds the help page address from DcHttp with the "kefu" type. It opens in
		// LorvoTra_WebGameActivity3 with the title under "gamename" and the address under
		// "h5link".
		String h5Url = DcHttp.SdkOpenUrl("", "", "kefu");
		DcLogUtil.d("客服中心: " + h5Url);
		Intent intent = new Intent(mAct, LorvoTra_WebGameActivity3.class);
		intent.putExtra("gamename", "客服中心");
		intent.putExtra("h5link", h5Url);
		mAct.startActivity(intent);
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

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 赋值
		lorvotra_findpw_username_tv.setText(mUsername);
		// 设置监听
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 设置客服中心按钮监听
		lorvotra_findpw_customer_btn.setOnClickListener(new View.OnClickListener() {

			// Each tap builds the address again and starts a new web activity, so repeated taps
			// open repeated pages.
			@Override
			public void onClick(View v) {
				// 打开客服中心
				myCustomer();
			}
		});
	}

}
