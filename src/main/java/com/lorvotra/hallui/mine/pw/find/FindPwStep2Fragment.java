/*
 * Lets the user request a verification code for the bound phone from step 1 and set a new password
 * through DcHttp.SdkEditPwd. The masked phone and the account name are shown, while the full
 * mPhone and mUser_id are used only in requests. isFirClickCode links the two buttons: submitting
 * is refused until the code button has passed its phone checks once. On success, a cached UserData
 * for the same account gets the new password, is stored again and has automatic login switched
 * off. Then the timer stops, the login screen opens and delPartActivity runs.
 */
package com.lorvotra.hallui.mine.pw.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 忘记密码 第二步 fragment
 * 
 */
public class FindPwStep2Fragment extends BaseFragment {
	private LorvoTra_FindPwActivity mAct = null;

	EditText lorvotra_findpw_phone_code_edit;// 手机验证码输入框

	EditText lorvotra_findpw_newpassword_edit;// 新密码输入框

	CountdownView lorvotra_findpw_getcode_btn;// 获取验证码按钮

	TextView lorvotra_findpw_username_tv;// 账号tv

	TextView lorvotra_findpw_phone_tv;// 手机号tv

	Button lorvotra_findpw_confirm_btn;// 确定按钮
	/** 密码 是否可见 */
	ImageView lorvotra_iv_newpassword_see = null;

	private String type = "";

	private String mUsername = "";// 账号名字
	private String mPhone = "";// 手机号
	private String mMaskPhone = "";// 打码后的手机号
	private String mUser_id = "";// 用户id

	/**
	 * Set by the code button only after its phone checks pass, and before the request is made, so
	 * it does not depend on the request's result. Nothing in this class sets it back to false.
	 */
	private boolean isFirClickCode = false;// 是否是首次点击了获取验证码


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (LorvoTra_FindPwActivity) getActivity();

		Bundle bundle = getArguments();
		// The keys match those written by FindPwStep1Fragment.jumpStep2; a missing key there
		// arrives here as "" because that fragment used optString.
		mUsername = bundle.getString("username");
		mUser_id = bundle.getString("uid");
		mPhone = bundle.getString("phone");
		mMaskPhone = bundle.getString("maskPhone");
	}

	@Override
	protected int getLayoutId() {
		return ResourcesUtil.getLayoutId(mAct,
				"lorvotra_mine_findpw_step2_fragment");
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lorvotra_findpw_phone_code_edit = (EditText) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_phone_code_edit"));
		lorvotra_findpw_newpassword_edit = (EditText) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_newpassword_edit"));
		lorvotra_findpw_getcode_btn = (CountdownView) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_getcode_btn"));
		lorvotra_findpw_username_tv = (TextView) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_username_tv"));
		lorvotra_findpw_phone_tv = (TextView) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_phone_tv"));
		lorvotra_findpw_confirm_btn = (Button) view
				.findViewById(ResourcesUtil.getViewID(mAct,
						"lorvotra_findpw_confirm_btn"));
		lorvotra_iv_newpassword_see = (ImageView) view.findViewById(ResourcesUtil
    			.getViewID(mAct, "lorvotra_iv_newpassword_see"));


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
		// 赋值
		lorvotra_findpw_phone_tv.setText(mMaskPhone);
		lorvotra_findpw_username_tv.setText(mUsername);
		// 设置光标不可见
		lorvotra_findpw_phone_code_edit.setCursorVisible(false);
		lorvotra_findpw_newpassword_edit.setCursorVisible(false);

		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// 设置手机验证码edit监听
		lorvotra_findpw_phone_code_edit
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 验证码edit光标可见
						lorvotra_findpw_phone_code_edit.setCursorVisible(true);
					}
				});

		/** 设置新密码edit监听 */
		lorvotra_findpw_newpassword_edit
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 新密码edit光标可见
						lorvotra_findpw_newpassword_edit.setCursorVisible(true);
					}
				});
		// 隐藏显示密码
		lorvotra_iv_newpassword_see.setOnClickListener(new View.OnClickListener() {

			// The switching is done by the inherited setPasswordTransformat, which is given the
			// password edit, this icon and two resource names.
			@Override
			public void onClick(View arg0) {
				// 设置隐藏密码
				setPasswordTransformat(mAct,lorvotra_findpw_newpassword_edit, lorvotra_iv_newpassword_see, "gamehal_see_pwd", "lorvotra_nosee_pwd");
			}
		});

		/** 获取验证码按钮监听 */
		lorvotra_findpw_getcode_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断手机号是否为空
				if (TextUtils.isEmpty(mPhone)) {
					DcToastUtil.showToast(mAct, "请输入手机号码");
					return;
				}
				// Only a minimum is enforced: a 10-character value such as "1380013800" is
				// rejected, while 11 or more characters pass.
				if (mPhone.length() < 11) {
					DcToastUtil.showToast(mAct, "请输入正确的手机号码");
					return;
				}
				// 设置非首次点击
				if (!isFirClickCode) {
					isFirClickCode = true;
				}
				// The countdown view is handed to DcCommonModel together with the full phone, the
				// user id and the type string "editpwd".
				DcCommonModel.getVerCode(mAct, lorvotra_findpw_getcode_btn, mPhone, mUser_id,
						"editpwd");
			}
		});

		/** 确定按钮监听 */
		lorvotra_findpw_confirm_btn.setOnClickListener(new View.OnClickListener() {
			// Both values are trimmed, so spaces around a password do not count toward its 6–12
			// length check.
			@Override
			public void onClick(View v) {
				// 手机验证码text edit
				String code = lorvotra_findpw_phone_code_edit.getText()
						.toString().trim();
				// 新密码 edit
				String nomalPwd = lorvotra_findpw_newpassword_edit.getText()
						.toString().trim();
				// 调取忘记密码接口 userNameFind
				userNameFind(mPhone, code, nomalPwd);
			}
		});
	}

	/**
	 * 忘记密码提交
	 */
	private void userNameFind(final String phone, final String code,
			final String nomalPwd) {
		// The checks run in a fixed order and the first one that fails shows its toast and
		// returns: code requested, phone present, code present, phone length, password present,
		// password length.
		if (!isFirClickCode) {
			DcToastUtil.showToast(mAct, "请先获取验证码");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			DcToastUtil.showToast(mAct, "请输入手机号码");
			return;
		}
		// 判断验证码是否为空
		if (TextUtils.isEmpty(code)) {
			DcToastUtil.showToast(mAct, "请输入验证码");
			return;
		}
		// Uses the field, not the parameter; the confirm button always passes mPhone, so both hold
		// the same value.
		if (mPhone.length() < 11) {
			DcToastUtil.showToast(mAct, "请输入正确的手机号码");
			return;
		}
		// 判断密码
		if (TextUtils.isEmpty(nomalPwd)) {
			DcToastUtil.showToast(mAct, "请输入密码");
			return;
		}
		// The bounds are inclusive: 6 and 12 characters pass, while 5 or 13 fail. Only the length
		// is checked here, not which characters are used.
		if (nomalPwd.length() < 6 || nomalPwd.length() > 12) {
			DcToastUtil.showToast(mAct, "密码长度过长/过短,请输入6-12个字母或数字");
			return;
		}
		// 调用忘记密码 http接口
		DcHttp.SdkEditPwd(phone, code, nomalPwd, new DcHttp.HttpCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				// The local copy is updated only when the cached user has the same name as the
				// account being reset; for another account only the toast, timer stop and jump
				// below happen.
				UserData userData = LorvoTraUtils.getInstance().getUserData();
				if (userData != null
						&& mUsername.equals(userData.getUserName())) {
					// 账号密码修改了，需要清空自动登录
					userData.setPassword(nomalPwd);

					// The login info is updated only when someone is logged in under that name too.
					if (DcUserModel.getLoginUserInfo() != null && DcUserModel.getLoginUserInfo().getUserName()
							.equals(mUsername)) {
						DcUserModel.getLoginUserInfo()
								.setPassword(nomalPwd);
					}
					// The cache is written before automatic login is turned off and before
					// login_type changes, so this call happens before those later steps.
					AccountCache.setUserInfo(mAct, userData);
					SharePreferencesHelper.getInstance().setCommonPreferences(
							mAct, 0, "data", "autoLogin", "NO");

					// Set after AccountCache.setUserInfo but before the global bean and the file
					// save take the object.
					userData.setLogin_type("1");
					// 设置全局bean，方便活动之间的跳转
					LorvoTraUtils.getInstance().setUserData(userData);
					AppUtil.saveDatatoFile(userData);
				}
				// 找回密码成功，
				DcToastUtil.showToast(mAct, "找回密码成功！");
				// 停止计时器
				DcCommonModel.stopTimer(mAct);
				// 跳转到登录
				jumpLogin();
				// The same call that the other-login link in LorvoTra_FindPwActivity makes, but
				// here it comes after the login screen has been started rather than before.
				LorvoTraUtils.getInstance().delPartActivity();
			}

			@Override
			public void onSuccess(JSONArray json) {

			}

			// A failure leaves the page and its fields as they are, so the user can fix the code
			// or password and submit again.
			@Override
			public void onFail(JSONObject json) {


			}

			@Override
			public void onComplete() {

			}

			@Override
			public void onMessage(String msg) {
				DcToastUtil.showToast(mAct, msg);
			}
		});
	}

	// 跳转到普通登录
	private void jumpLogin() {
		// Started from the fragment, so the intent is built with the activity as context.
		Intent intent = new Intent(mAct, LorvoTra_AccountLoginActivity.class);
		startActivity(intent);
	}
	
}
