/*
 * Shared base for input dialogs. Both constructors go through the themed DcBaseDialog path, so
 * subclasses get a titleless window that cannot be cancelled. It bundles account, password and
 * mobile-number checks, and clear-button and password-visibility toggles driven by TextWatcher and
 * focus listeners. It also keeps a lazily created progress dialog: showDialog opens it, and
 * hiddenDialog, or posting HIDDENDIALOG to hiddenDialogHandler, closes it. Touch dispatch hides
 * the soft keyboard when a press lands outside the focused EditText, and stored credentials come
 * from AppUtil.getUserData with an empty-string fallback.
 */
package com.lorvotra.hallui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基类
 * 
 */
@SuppressLint("HandlerLeak")
public class DcBaseDialogAct extends DcBaseDialog {

	/**
	 * Context given at construction; used for toasts, resource lookups and the input method
	 * service.
	 */
	public Context mContext;
	/**
	 * Message what-value that makes hiddenDialogHandler dismiss the progress dialog.
	 */
	public static final int HIDDENDIALOG = 0X320;
	/**
	 * Window size ratios, defaulting to 0.55 width and 0.85 height, replaced together by
	 * setWindowSizeLandscape.
	 */
	public float widthScale=0.55f;
	public float heightScale=0.85f;
	/**
	 * Created on the first showDialog call and reused afterwards, so only its message changes
	 * between calls.
	 */
	protected LorvoTra_ProgressDialog dialog;
	private RelativeLayout mRelativeLayout = null;
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs this
	 * dialog, and hiddenDialog runs there.
	 */
	public Handler hiddenDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HIDDENDIALOG:
					hiddenDialog();
					break;
			}
		}

	};

	public DcBaseDialogAct(Context context) {
		// The theme is looked up by name at runtime, and the themed super constructor applies the
		// no-title and non-cancelable setup.
		super(context, ResourcesUtil.getStyleId(context, "lorvotra_ActDialog"));
		mContext = context;
	}

	public DcBaseDialogAct(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setWindowSizeLandscape(float widthScale,float heightscale) {
		this.widthScale = widthScale;
		this.heightScale = heightscale;
	}

	/**
	 * 验证用户信息是否合法
	 * 
	 * @param name
	 * @param password
	 * @return
	 */
	public boolean verificationUserInfo(String name, String password) {
		// Both values must be 6 to 50 characters inclusive. The name is checked first, so at most
		// one toast appears per call; for example, name "abc" gives the account toast and false
		// without the password being examined.
		if (TextUtils.isEmpty(name) || name.length() < 6 || name.length() > 50) {
			DcToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "invaild_account_input"));
			return false;
		}
		if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 50) {
			DcToastUtil.showToast(mContext, ResourcesUtil.getStringFormResouse(mContext, "invail_password"));
			return false;
		}

		return true;
	}





	protected void showDialog(String msg) {
		if (dialog == null) {
			dialog = LorvoTra_ProgressDialog.createDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(msg);
		// Any exception from show() is printed and swallowed, so a failed show does not reach the
		// caller.
		try {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void hiddenDialog() {
		// Calling this before any showDialog is harmless because a null dialog is skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected String getPassport() {
		UserData userData = AppUtil.getUserData();
		// Returns an empty string instead of null when there is no user data or no stored name;
		// getPassword follows the same rule.
		if (userData != null && userData.getUserName() != null) {
			return userData.getUserName();
		} else {
			return "";
		}

	}

	protected String getPassword() {
		UserData userData = AppUtil.getUserData();
		if (userData != null && userData.getPassword() != null) {
			return userData.getPassword();
		} else {
			return "";
		}

	}

	protected void hideSoftInput(Context context) {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden only
		// when some view has focus, since the window token comes from that view.
		InputMethodManager manager = ((InputMethodManager) context.getSystemService("input_method"));
		View view = getCurrentFocus();
		if (view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * 点击空白处，隐藏软键盘
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN checks whether to hide the keyboard, and that path then dispatches
		// normally. Every other action goes to the window first, falling back to onTouchEvent when
		// nothing consumed it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 判断点击位置是否在当前获得焦点的EditText之外
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {


		// Compares the touch point with the focused EditText's bounds in window coordinates, using
		// strict inequalities so a press exactly on an edge counts as outside. Example: a 300x80
		// field at (100,200) spans x 100–400 and y 200–280, so (250,240) returns false and
		// (250,300) returns true.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}

	protected boolean isUserNameCorrect(String userName) {

		if (TextUtils.isEmpty(userName)) {
			return false;
		}
		boolean flag1 = false;
		// Accepts 6 to 20 letters or digits that are not all digits. For example, "abc123" passes,
		// "12345678" fails the second pattern, and "abc" is too short.
		Pattern p1 = Pattern.compile("^[0-9a-zA-Z]{6,20}$"); // 用户名只能由字母和数字组成，6到20位字符
		Pattern p2 = Pattern.compile("^[0-9]*$"); // 控制不能全部输入数字
		Matcher m1 = p1.matcher(userName);
		Matcher m2 = p2.matcher(userName);
		if (m1.find() && !m2.find()) {
			flag1 = true; // 用户名格式验证通过 6到20位字符
		}
		return flag1;

	}

	protected boolean isMobileAccount(String userName) {
		if (!TextUtils.isEmpty(userName)) {
			// True for any non-empty all-digit string. Empty input is rejected before the regex,
			// which would otherwise match it.
			Pattern p2 = Pattern.compile("^[0-9]*$"); // 只能输入数字
			Matcher m2 = p2.matcher(userName);
			return m2.find();
		} else {
			return false;
		}
	}

	protected boolean isMobileNumCorrect(String mobileNum) {
		if (!TextUtils.isEmpty(mobileNum)) {
			// Requires exactly eleven digits with a leading 1, so ten digits or a leading 2 fails.
			Pattern p1 = Pattern.compile("^[1][\\d]{10}$"); // 以1开头的11位数字
			Matcher m1 = p1.matcher(mobileNum);
			return m1.find();
		} else {
			return false;
		}
	}

	/**
	 * The clear icon starts GONE and afterwards toggles between VISIBLE and INVISIBLE. It shows
	 * only while the trimmed text is non-empty and the field is enabled and focused.
	 * setOnFocusChangeListener replaces any focus listener already set on et.
	 */
	protected void setEditTextWithDelete(final EditText et, final ImageView imageView) {

		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing fires afterTextChanged, which hides the icon again.
				et.setText(null);

			}
		});

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = et.getText().toString().trim();
				// Whitespace-only text counts as empty because of the trim.
				if (!account.equals("") && et.isEnabled() && et.hasFocus()) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}

		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = et.getText().toString().trim();
				// Uses the hasFocus argument, which reflects the new focus state delivered to this
				// callback.
				if (hasFocus && !account.equals("") && et.isEnabled()) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * Invoked after the clear icon has wiped the field.
	 */
	public interface  changeListener{
		void onComplete();
	}

	/**
	 * Swaps the icon background between the drawables named dest (non-empty, enabled, focused) and
	 * src (otherwise). Nothing is set until the first text change.
	 */
	protected void setEditTextWithChange(final EditText et, final Context mCtx, final ImageView imageView,final String src,final String dest) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = et.getText().toString().trim();
				if (!account.equals("") && et.isEnabled() && et.hasFocus()) {
					imageView.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, dest));
				} else {
					imageView.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, src));
				}
			}

		});

	}

	/**
	 * Same behaviour as the two-argument overload, with listener.onComplete called after clearing.
	 * The listener is called without a null check, so it must be non-null.
	 */
	protected void setEditTextWithDelete(final EditText et, final ImageView imageView,changeListener listener) {

		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText runs the watcher synchronously, so the icon is already hidden when
				// onComplete runs.
				et.setText(null);
				listener.onComplete();


			}
		});

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String account = et.getText().toString().trim();
				if (!account.equals("") && et.isEnabled() && et.hasFocus()) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}

		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String account = et.getText().toString().trim();
				if (hasFocus && !account.equals("") && et.isEnabled()) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}





	/**
	 * Hides and empties textView on every text change and on every focus change, whether focus is
	 * gained or lost.
	 */
	protected void setEditTextWithDelete(final EditText et, final TextView textView) {

		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
				
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}  
			  
			@Override  
			public void afterTextChanged(Editable s) {  
				String account = et.getText().toString().trim();
				textView.setVisibility(View.INVISIBLE);
				textView.setText("");

			}
		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				textView.setVisibility(View.INVISIBLE);
				textView.setText("");
			}
		});
	}

	/**
	 * Checks by identity against the shared password-mask instance. A field with any other
	 * transformation, including none, takes the else branch and becomes masked. In both branches
	 * the cursor moves to the end of the text.
	 */
	protected void setPasswordTransformat(EditText et, ImageView iv, String show, String hidden) {
		if (et.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv.setImageResource(ResourcesUtil.getDrawableId(mContext, show));
			et.setSelection(et.getText().toString().length());
		} else {
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv.setImageResource(ResourcesUtil.getDrawableId(mContext, hidden));
			et.setSelection(et.getText().toString().length());
		}
	}
	
	/**
	 * Null arguments are skipped, so callers may pass fewer than four fields.
	 */
	protected void resetInputEditText(EditText et1, EditText et2, EditText et3, EditText et4) {
		if (et1 != null) {
			et1.setText("");
		}
		
		if (et2 != null) {
			et2.setText("");
		}
		
		if (et3 != null) {
			et3.setText("");
		}
		
		if (et4 != null) {
			et4.setText("");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

	}

	
	@Override
	public void onStop() {
		super.onStop();
	}

}
