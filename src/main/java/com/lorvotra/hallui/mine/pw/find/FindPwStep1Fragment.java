/*
 * Reads an account name, asks DcHttp.phoneByUsername for the bound phone, and then swaps the next
 * page into the activity's "gamhall_findpw_tabcontent" frame. A reply object leads to
 * FindPwStep2Fragment, with the name, uid, phone and masked phone as arguments. A failure leads to
 * FindPwStep1ErrorFragment, with only the name. A progress dialog covers the request and is
 * dismissed in onComplete. Each swap replaces this page in the same frame and adds the step to the
 * back stack.
 */
package com.lorvotra.hallui.mine.pw.find;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 忘记密码 第一步 第一个fragment
 * 
 */
public class FindPwStep1Fragment extends BaseFragment {
	private LorvoTra_FindPwActivity mAct = null;

	EditText lorvotra_findpw_username_edit;// 用户名输入框

	Button lorvotra_nextstep_btn;// 下一步按钮

	private FragmentManager fragmentManager;

	/**
	 * Holds whichever transaction was started last; each jump begins its own, so nothing carries
	 * over from one jump to the next.
	 */
	private FragmentTransaction ft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (LorvoTra_FindPwActivity) getActivity();
		// The manager holding this fragment, so the replacement pages go into the same host frame
		// that the activity filled in initStep1.
		fragmentManager = getFragmentManager();
	}

	@Override
	protected int getLayoutId() {
		return ResourcesUtil.getLayoutId(mAct,
				"lorvotra_mine_findpw_step1_fragment");
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lorvotra_findpw_username_edit = (EditText) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_username_edit"));
		lorvotra_nextstep_btn = (Button) view.findViewById(ResourcesUtil
				.getViewID(mAct, "lorvotra_nextstep_btn"));

		init();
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
		// 设置光标不可见
		lorvotra_findpw_username_edit.setCursorVisible(false);
		// 设置监听
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		/** 设置用户名edit监听 */
		lorvotra_findpw_username_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户名edit光标可见
				lorvotra_findpw_username_edit.setCursorVisible(true);
			}
		});

		/** 下一步按钮监听 */
		lorvotra_nextstep_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DcLogUtil.d("点击下一步");
				// 用户名edit文本
				String username = lorvotra_findpw_username_edit.getText()
						.toString().trim();
				// The name is trimmed first, so input of only spaces such as "   " becomes "" and
				// is stopped by the empty check below.
				DcLogUtil.d("点击下一步 username=" + username);
				// 判断用户名是否为空
				if (TextUtils.isEmpty(username)) {
					// An empty name shows a toast and returns before any dialog or request is
					// made.
					DcToastUtil.showToast(mAct, "请输入账号");
					return;
				}
				// 获取绑定手机
				userNameFindPhone(username);
			}
		});
	}

	/**
	 * 获取绑定手机
	 */
	private void userNameFindPhone(final String username) {
		// 获取进度条
		final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog
				.createDialog(mAct);
		// The dialog is created per request, and the callbacks below close over this instance.
		dialog.setMessage("正在查找用户");
		// 显示进度条
		dialog.show();
		// 调用Sdk获取绑定手机接口
		DcHttp.phoneByUsername(username, new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject json) {
				// optString gives "" for a missing key, so step 2 receives empty strings rather
				// than null; its code button then refuses an empty phone.
				String uid = json.optString("uid");
				String phone = json.optString("phone");
				String maskPhone = json.optString("maskPhone");
				// 跳转到第二步
				jumpStep2(username, uid, phone, maskPhone);
			}

			// Only the object form of a reply moves the flow on; an array reply changes nothing on
			// screen.
			@Override
			public void onSuccess(JSONArray json) {

			}

			@Override
			public void onFail(JSONObject json) {
				// Any failure reply sends the user to the error page with the typed name, whatever
				// the reason carried in the JSON.
				jumpStep1Error(username);
			}

			@Override
			public void onComplete() {
				// Dismissal happens only in onComplete; the success and failure paths leave the
				// dialog to this callback.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onMessage(String msg) {
				// Text sent back by the server is shown as a toast as given.
				DcToastUtil.showToast(mAct, msg);
			}
		});
	}

	/**
	 * 跳转到第二步
	 */
	private void jumpStep2(String username, String uid, String phone,
			String maskPhone) {
		// The four keys written here must match those FindPwStep2Fragment.onCreate reads:
		// "username", "uid", "phone" and "maskPhone".
		final FindPwStep2Fragment fragmentStep2 = new FindPwStep2Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("uid", uid);
		bundle.putString("phone", phone);
		bundle.putString("maskPhone", maskPhone);
		fragmentStep2.setArguments(bundle);
		// 打开一个新Fragment
		ft = fragmentManager.beginTransaction();
		// The commitAllowingStateLoss below lets this swap go through even when the reply arrives
		// after the activity has saved its state; such a change is then not part of the saved
		// state.
		ft.replace(ResourcesUtil.getViewID(mAct, "gamhall_findpw_tabcontent"),
				fragmentStep2);
		// 添加到Fragment栈
		ft.addToBackStack(null);
		// Commit一个Transaction
		ft.commitAllowingStateLoss();
	}

	/**
	 * 跳转到第一步时绑定手机没数据的页面
	 */
	private void jumpStep1Error(String username) {
		// Only the name is passed, because the error page shows the account and links to help,
		// with no phone data.
		final FindPwStep1ErrorFragment fragmentStep1Error = new FindPwStep1ErrorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		fragmentStep1Error.setArguments(bundle);
		// 打开一个新Fragment
		ft = fragmentManager.beginTransaction();
		ft.replace(ResourcesUtil.getViewID(mAct, "gamhall_findpw_tabcontent"),
				fragmentStep1Error);
		// 添加到Fragment栈
		ft.addToBackStack(null);
		// Commit一个Transaction
		ft.commitAllowingStateLoss();
	}

}
