/*
 * Runs an account registration screen. It looks up its views by resource name through
 * ResourcesUtil, attaches click and editor listeners, and sends both the register button and the
 * keyboard Done action to userNameRegister. That method checks the trimmed username and password
 * and only then calls DcRegisterModel.registerSDK. The one mutable flag is isAgree, which the
 * agreement icon flips and the register button reads. The other-login link clears the inputs and
 * opens either the first-login screen or the normal login screen.
 */
package com.lorvotra.hallui.mine.reg;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.VerifyUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_FirstLoginActivity;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.minedata.DcRegisterModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.UserInfoConfig;

/**
 * 平台账号注册
 * **/
public class LorvoTra_RegActivity extends BaseActivity {
	LinearLayout lorvotra_title_left_callback;
	LinearLayout lorvotra_title_right_ll;
	TextView lorvotra_title_tv;
	TextView lorvotra_title_right_tv;

	EditText lorvotra_reg_username_edit; // 注册用户名编辑框
	EditText lorvotra_reg_password_edit; // 注册密码编辑框
	ImageView lorvotra_iv_newpassword_see = null; // 注册密码是否显示button
	LinearLayout lorvotra_ll_agree; // 同意协议layout
	ImageView lorvotra_iv_agree; // 同意协议图标
	TextView lorvotra_tv_agree; // 用户协议
	TextView lorvotra_tv_permission; // 隐私政策
	Button lorvotra_reg_btn; // 注册按钮
	TextView lorvotra_tv_otherlogin; // 其它账号登录
	
	/**
	 * Both URLs are read from UserInfoConfig when the activity object is built, so later changes
	 * to those static fields do not reach an instance that already exists.
	 */
	private String userInfoUrl = UserInfoConfig.officialUserInfoUrl;
	private String permissionUrl = UserInfoConfig.officialPermissionUrl;

	/**
	 * Starts true, so the register button passes its agreement check until the icon is tapped. The
	 * keyboard Done path in the password field never reads this flag.
	 */
	private boolean isAgree = true; // 是否同意了协议？
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are found by name at runtime, so every ID looked up in initView must exist in this
		// layout.
		setContentView(ResourcesUtil.getLayoutId(this, "lorvotra_mine_reg_act"));
		
		mContext = getApplicationContext();
		DcHttpUtil.sendEvent("show_zhzcy", "event", "", "");
		LorvoTraUtils.getInstance().addActivity(this); // 添加当前的Activity 在整个Activity栈中
		LorvoTraUtils.getInstance().addTempActivity(this); // 添加当前的Activity 在临时的Activity栈中
		// Must run after setContentView, because findViewById returns null before a layout is set.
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

		// The right-hand title area is hidden, which leaves only the back control and the title
		// text.
		lorvotra_title_right_ll.setVisibility(View.GONE);
		lorvotra_title_tv.setText(ResourcesUtil.getStringId(this,
		"lorvotra_mine_title_accountreg_tv") 
		);
		lorvotra_reg_username_edit = (EditText) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_reg_username_edit"));
		lorvotra_reg_password_edit = (EditText) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_reg_password_edit"));
		lorvotra_ll_agree = (LinearLayout) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_ll_agree"));
		lorvotra_iv_agree = (ImageView) findViewById(ResourcesUtil.getViewID(
				this, "lorvotra_iv_agree"));
		lorvotra_tv_agree = (TextView) findViewById(ResourcesUtil.getViewID(
				this, "lorvotra_tv_agree"));
		lorvotra_tv_permission = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_tv_permission"));
		lorvotra_reg_btn = (Button) findViewById(ResourcesUtil.getViewID(this,
				"lorvotra_reg_btn"));
		lorvotra_tv_otherlogin = (TextView) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_tv_otherlogin"));
		lorvotra_iv_newpassword_see = (ImageView) findViewById(ResourcesUtil
				.getViewID(this, "lorvotra_iv_newpassword_see"));

		// Listeners are attached only after every field above is assigned, because setListener
		// dereferences each of them.
		init();
		
		// The agreement row is hidden after its listeners are attached, so isAgree keeps its
		// initial true unless the icon is tapped.
		lorvotra_ll_agree.setVisibility(View.GONE);
	}

	private void init() {
		setListener();
	}

	private void setListener() {
		lorvotra_title_left_callback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen, the same way onBackPressed does.
				LorvoTra_RegActivity.this.finish();
			}
		});
		
		// 密码 是否显示button 监听
		lorvotra_iv_newpassword_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the show/hide toggle to the inherited helper, passing the password field,
				// the eye icon and two drawable names.
				setPasswordTransformat(LorvoTra_RegActivity.this,
						lorvotra_reg_password_edit,
						lorvotra_iv_newpassword_see, "gamehal_see_pwd",
						"lorvotra_nosee_pwd");
			}
		});
		
		lorvotra_reg_password_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         
         @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed here. Returning false for any other action lets the
            // default editor handling run.
            if (actionId == EditorInfo.IME_ACTION_DONE) {//判断是否是“完成”键

                 //隐藏软键盘
            	InputMethodManager imm = (InputMethodManager) lorvotra_reg_password_edit
            			  .getContext().getSystemService(
            			    Context.INPUT_METHOD_SERVICE);
            			// Hides the keyboard first, then runs the same validation and request as
            			// the register button, but without the isAgree check.
            			imm.hideSoftInputFromWindow(getCurrentFocus()
            			  .getWindowToken(),
            			  InputMethodManager.HIDE_NOT_ALWAYS);
            	
				String username = lorvotra_reg_username_edit.getText()
						.toString().trim();
				String password = lorvotra_reg_password_edit.getText()
						.toString().trim();
                userNameRegister(username, password);
                
            	return true;
            }else{
            	return false;
            }
          }
        });
		
		// 注册监听
		lorvotra_reg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks registration with a toast while the agreement flag is off.
				if(!isAgree){
					DcToastUtil.showToast(LorvoTra_RegActivity.this,
							"请同意用户协议和隐私政策");
					return;
				}
				String username = lorvotra_reg_username_edit.getText()
						.toString().trim();
				String password = lorvotra_reg_password_edit.getText()
						.toString().trim();
				userNameRegister(username, password);
			}
		});
		// 登录监听
		lorvotra_tv_otherlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both input fields before leaving this screen.
				resetInputEditText(lorvotra_reg_username_edit,
						lorvotra_reg_password_edit, null, null);
				LorvoTraUtils.getInstance().delPartActivity();
				// LorvoTraUtils.isFirstLogin decides which login screen opens.
				if (LorvoTraUtils.isFirstLogin()) {
					jumpFirstLogin();
				} else {
					jumpLogin();
				}
			}
		});
		
		// 是否同意协议监听
		lorvotra_iv_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and swaps the icon together, which keeps the image
				// matching the state the register button checks.
				if (!isAgree) {
					isAgree = true;
					lorvotra_iv_agree.setImageResource(ResourcesUtil
							.getDrawableId(
							LorvoTra_RegActivity.this, "lorvotra_agree_icon"));
				} else {
					isAgree = false;
					lorvotra_iv_agree.setImageResource(ResourcesUtil
							.getDrawableId(
							LorvoTra_RegActivity.this, "lorvotra_disagree_icon"));
				}
			}
		});
		
		// 用户协议监听
		lorvotra_tv_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DcLogUtil.d("点击打开用户协议");
				// setUrl is called before show, so the page that opens carries the user-agreement
				// URL and title.
				LorvoTra_GoWebActivity.getInstance(LorvoTra_RegActivity.this)
				.setUrl(userInfoUrl, "用户协议");
				
				LorvoTra_GoWebActivity.getInstance(LorvoTra_RegActivity.this)
				.show();
			}
		});
		
		// 隐私政策监听
		lorvotra_tv_permission.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DcLogUtil.d("点击打开隐私政策");
				// Same two-step pattern as the user agreement, but with the privacy-policy URL and
				// title.
				LorvoTra_GoWebActivity.getInstance(LorvoTra_RegActivity.this)
				.setUrl(permissionUrl, "隐私政策");
				
				LorvoTra_GoWebActivity.getInstance(LorvoTra_RegActivity.this)
				.show();
			}
		});
	}

	/**
	 * Checks run in a fixed order and the first failure shows a toast and returns: empty username,
	 * phone-like username, empty password, then the two lengths. A username that
	 * VerifyUtil.isPhone accepts gets the phone message even when its length would pass. For
	 * example, "player01" with password "12345" passes the first three checks and the username
	 * length, then fails the password length.
	 */
	private void userNameRegister(String username, String password) {
		if (TextUtils.isEmpty(username)) {
			DcToastUtil.showToast(LorvoTra_RegActivity.this, "请输入账号");
			return;
		} else if (VerifyUtil.isPhone(username)) {
			DcToastUtil.showToast(LorvoTra_RegActivity.this,
					"账号注册不能用手机号，请用手机登录方式");
			return;
		} else if (TextUtils.isEmpty(password)) {
			DcToastUtil.showToast(LorvoTra_RegActivity.this, "请输入密码");
			return;
		}

		// 对用户名和密码的长度进行判断
		if (username.length() < 6 || username.length() > 12) {
			DcToastUtil.showToast(LorvoTra_RegActivity.this,
					"账号长度过长/过短,请输入6-12个字母或数字");
			return;
		} else if (password.length() < 6 || password.length() > 12) {
			DcToastUtil.showToast(LorvoTra_RegActivity.this,
					"密码长度过长/过短,请输入6-12个字母或数字");
			return;
		} else {
			// 开始注册请求
			DcRegisterModel.registerSDK(LorvoTra_RegActivity.this, username,
					password, "0");
		}
	}

	private void jumpLogin() {
		// Opens the login screen without finishing this activity.
		Intent mLoginIntent = new Intent(this, LorvoTra_LoginActivity.class);
		startActivity(mLoginIntent);
	}

	private void jumpFirstLogin() {
		Intent mFirstIntent = new Intent(this,
				LorvoTra_FirstLoginActivity.class);
		startActivity(mFirstIntent);
	}

	/**
	 * This override and the lifecycle overrides that follow it only call through to the
	 * superclass.
	 */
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
		// Calls finish directly rather than super.onBackPressed, so pressing back always closes
		// this screen.
		finish(); // 销毁当前的Activity
	}

	
}
