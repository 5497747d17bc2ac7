/*
 * Signs a user in with an account name and a password. onCreate sets the layout, sends a show
 * event and registers the screen with LorvoTraUtils. initView then finds the views, hides the
 * agreement row and wires the listeners through init and setListener. The login button checks the
 * input locally, then loginData posts a signed parameter map to DcHttp.SDK_LOGIN while a progress
 * dialog is showing. On success, the response's check flags are copied into LorvoTraUtils before
 * DcUserModel.parseSuccessLogin takes over. The other controls open registration, password
 * recovery, the other login screens or the agreement web pages.
 */
package com.lorvotra.hallui.mine.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.pw.find.LorvoTra_FindPwActivity;
import com.lorvotra.hallui.mine.reg.LorvoTra_RegActivity_v2;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LorvoTra_AccountLoginActivity extends BaseActivity {
	
	LinearLayout lorvotra_title_left_callback,lorvotra_title_right_ll,lorvotra_ll_agree;
	TextView lorvotra_title_tv,lorvotra_title_right_tv,lorvotra_login_tv_forgotpw,lorvotra_tv_permission,lorvotra_tv_agree,lorvotra_tv_otherlogin;
	EditText lorvotra_login_username_edit,lorvotra_login_password_edit;
	Button lorvotra_login_btn;
	ImageView lorvotra_iv_agree,lorvotra_iv_newpassword_see = null;

	/**
	 * These are the pages opened by the user agreement and privacy policy texts.
	 */
	private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;
	private String permissionUrl = UserInfoConfig.officialPermissionUrl;

	/**
	 * Starts true, and initView hides the agreement row that holds the toggle icon, so the login
	 * check on this flag passes unless that row is shown again.
	 */
	private boolean isAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayoutId(this,"lorvotra_mine_account_login_act"));
		mContext=this.getApplicationContext();
		DcHttpUtil.sendEvent("show_zhmmdly", "event","","");

		// The screen is registered in both LorvoTraUtils lists before any view is looked up.
		LorvoTraUtils.getInstance().addActivity(LorvoTra_AccountLoginActivity.this);//注册人工退出队列的方式
		LorvoTraUtils.getInstance().addTempActivity(LorvoTra_AccountLoginActivity.this);
		initView();

	}

	@Override
	public void initView() {
		super.initView();
		lorvotra_title_left_callback=(LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_left_callback"));
		lorvotra_title_right_ll=(LinearLayout) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_ll"));
		lorvotra_title_tv=(TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_tv"));
		lorvotra_title_right_tv=(TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_title_right_tv"));

		// The right side of the title bar is made visible and labelled for registration; its click
		// opens the registration screen.
		lorvotra_title_right_ll.setVisibility(View.VISIBLE);
		lorvotra_title_right_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_accountreg_tv"));

		lorvotra_title_tv.setText(ResourcesUtil.getStringId(this, "lorvotra_mine_title_accoutlogin_tv"));

		lorvotra_login_username_edit=(EditText) findViewById(ResourcesUtil.getViewID(this,"lorvotra_login_username_edit"));
		lorvotra_login_password_edit=(EditText) findViewById(ResourcesUtil.getViewID(this,"lorvotra_login_password_edit"));
		lorvotra_login_tv_forgotpw=(TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_login_tv_forgotpw"));

		lorvotra_ll_agree = (LinearLayout)findViewById(ResourcesUtil.getViewID(this,"lorvotra_ll_agree"));
		lorvotra_iv_agree = (ImageView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_iv_agree"));
		lorvotra_tv_agree = (TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_agree"));
		lorvotra_tv_permission = (TextView)findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_permission"));

		lorvotra_login_btn=(Button) findViewById(ResourcesUtil.getViewID(this,"lorvotra_login_btn"));
		lorvotra_tv_otherlogin=(TextView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_tv_otherlogin"));//第一次方式登陆

		lorvotra_iv_newpassword_see=(ImageView) findViewById(ResourcesUtil.getViewID(this,"lorvotra_iv_newpassword_see"));
		lorvotra_ll_agree.setVisibility(View.GONE);//隐藏协议入口
		// Listeners are attached only after every view field above has been found, because the
		// handlers use those fields.
		init();
	}


	private void init() {
		setListener();

	}

	private void setListener() {

		lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {		// 回退操作
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lorvotra_iv_newpassword_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to the base class helper, passing the password field, the eye icon and
				// two drawable names, one for each state.
				setPasswordTransformat(LorvoTra_AccountLoginActivity.this,lorvotra_login_password_edit,lorvotra_iv_newpassword_see,
						"gamehal_see_pwd","lorvotra_nosee_pwd");
			}
		});

		lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {			// 跳转注册
			@Override
			public void onClick(View v) {
				jumpReg();
			}
		});

		lorvotra_login_tv_forgotpw.setOnClickListener(new View.OnClickListener() {		// 跳转忘记密码    进入找回密码界面
			@Override
			public void onClick(View v) {
				jumpFindPw();
			}
		});

		lorvotra_login_btn.setOnClickListener(new View.OnClickListener() {				//登陆按钮
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each with its own toast,
				// so no request is sent until all pass.
				if (!isAgree){

					DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this,"请同意用户协议和隐私政策");
				}else {
					// Both values are trimmed: input made only of spaces counts as empty, and
					// spaces at either end are not sent with the password.
					String username = lorvotra_login_username_edit.getText().toString().trim();
					String password = lorvotra_login_password_edit.getText().toString().trim();
					if (TextUtils.isEmpty(username)){
						DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this,"请输入账号");
						return;
					}
					if (TextUtils.isEmpty(password)){
						DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this,"请输入密码");
						return;
					}

					// Only the lower bound is checked here. For example, "abc12" (5 characters) is
					// rejected, while "abc123" passes on to the password check.
					if (username.length()<6){
						DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this,"账号过短，用户名为6-12个字母或数字");
						return;
					}
					// A password shorter than 6 characters gets a generic account-or-password
					// message and never reaches the server.
					if (password.length()<6){
						DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this,"账号或是密码错误");
						return;
					}
					loginData(username,password);
				}
			}
		});

		lorvotra_tv_otherlogin.setOnClickListener(new View.OnClickListener() {//第一次登陆   判断是否是第一次 选择到哪个界面
			@Override
			public void onClick(View v) {
				// delPartActivity is called first. Then LorvoTraUtils.isFirstLogin picks between
				// the first-login screen and the regular login screen.
				LorvoTraUtils.getInstance().delPartActivity();
				if(LorvoTraUtils.isFirstLogin()){
					jumpFirstLogin();
				}else{
					jumpLogin();
				}
			}
		});

		lorvotra_iv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips isAgree and swaps the icon so that the image always matches the flag.
				if (isAgree==false){
					isAgree=true;
					lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_AccountLoginActivity.this, "lorvotra_agree_icon"));
				}else {
					isAgree=false;
					lorvotra_iv_agree.setImageResource(ResourcesUtil.getDrawableId(LorvoTra_AccountLoginActivity.this,"lorvotra_disagree_icon"));
				}
			}
		});

		lorvotra_tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both agreement handlers pass a URL and a title to LorvoTra_GoWebActivity and
				// then call show.
				DcLogUtil.d("点击打开用户协议");
				LorvoTra_GoWebActivity.getInstance(LorvoTra_AccountLoginActivity.this).setUrl(userInfoUrl,"用户协议");
				LorvoTra_GoWebActivity.getInstance(LorvoTra_AccountLoginActivity.this).show();
			}
		});

		lorvotra_tv_permission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DcLogUtil.d("点击打开隐私政策");
				LorvoTra_GoWebActivity.getInstance(LorvoTra_AccountLoginActivity.this).setUrl(permissionUrl,"隐私政策");
				LorvoTra_GoWebActivity.getInstance(LorvoTra_AccountLoginActivity.this).show();
			}
		});

	}

	private void jumpLogin() {
		Intent intent=new Intent(LorvoTra_AccountLoginActivity.this, LorvoTra_LoginActivity.class);
		startActivity(intent);
	}

	private void jumpFirstLogin() {
		Intent intent=new Intent(LorvoTra_AccountLoginActivity.this, LorvoTra_FirstLoginActivity.class);
		startActivity(intent);
	}

	private void loginData(final String username, final String password) {
		// The dialog is shown before the request and is closed only in onComplete.
		final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(this);
		dialog.setMessage("正在登录");	
		dialog.show();
		// 调用登陆形式登陆   	
		SortedMap<String, String> mapParam = DcHttp.mapParam();
		mapParam.put("username", username);
		mapParam.put("password", password);
		String sign=DcHttp.createSign("UTF-8",mapParam);
		mapParam.put("sign",sign);
		// 登录数据
		doPostRequest(LorvoTra_AccountLoginActivity.this, DcHttp.SDK_LOGIN, mapParam,1, new DcHttp.HttpCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				// optString returns an empty string for a missing key, so an absent sdk_check_id
				// stores "" as the check type.
				String check_ype = obj.optString("sdk_check_id");

				LorvoTraUtils.getInstance().idno_check_Type = check_ype;
				String bindPhone_check = obj.optString("bind_phone");
				String bind_phone_check_type = obj.optString("sdk_phone_bind");
				LorvoTraUtils.getInstance().bind_phone_check_Type = bind_phone_check_type;
				// Only "0" and "1" change bindPhone_check; any other value, including a missing
				// key, keeps the previous value.
				if(bindPhone_check.equals("0")){
					LorvoTraUtils.getInstance().bindPhone_check = false;
				} else if(bindPhone_check.equals("1")){
					LorvoTraUtils.getInstance().bindPhone_check = true;
				}

				LorvoTraUtils.getInstance();
				// idno_checks is read with optInt, so a missing id_check stores 0.
				LorvoTraUtils.idno_checks = obj.optInt("id_check");
				// The check flags above are stored before this call, so they are already in place
				// when the rest of the login result is processed.
				DcUserModel.parseSuccessLogin(LorvoTra_AccountLoginActivity.this, obj,password,"",false);
			}

			@Override
			public void onSuccess(JSONArray obj) {
			}

			@Override
			public void onFail(JSONObject obj) {
				// A failed login clears isLogin; any server text reaches the user through
				// onMessage.
				LorvoTraUtils.getInstance().isLogin=false;
			}

			@Override
			public void onMessage(String message) {
				DcToastUtil.showToast(LorvoTra_AccountLoginActivity.this, message);
			}

			@Override
			public void onComplete() {
				// The guard skips dismissing when the dialog is missing or already closed.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	
	private void jumpFindPw() {
		Intent intent=new Intent(LorvoTra_AccountLoginActivity.this, LorvoTra_FindPwActivity.class);
		startActivity(intent);
	}
	
	private void jumpReg() {
		Intent intent=new Intent(LorvoTra_AccountLoginActivity.this,LorvoTra_RegActivity_v2.class);
		startActivity(intent);
	}


	/**
	 * 各种回调
	 * @param requestCode
	 * @param resultCode
	 * @param data
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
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

	/**
	 * Back closes this screen directly with finish, as the title back button does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
