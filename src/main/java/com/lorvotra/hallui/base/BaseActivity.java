/*
 * Base activity holding itself as mContext after onCreate and one BaseHttpUtils built in the
 * constructor. Subclasses get helpers for status bar setup, network requests, clearing form fields
 * and toggling password visibility. Requests check connectivity, then hand the call to
 * BaseHttpUtils, whose callback carries the parsed result back.
 */
package com.lorvotra.hallui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.utils.statusbar.StatusBarUtil;

import java.util.Map;

public class BaseActivity extends FragmentActivity {
    /**
     * Set to this activity in onCreate, then replaced by the context passed to a request whenever
     * that request is actually sent.
     */
    public Context mContext;
    public BaseHttpUtils baseHttpUtils;

    public BaseActivity() {
        this.baseHttpUtils = new BaseHttpUtils();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    public void setContentView(View view) {
        super.setContentView(view);
    }

    public void initView() {
        StatusBarUtil.setStutatusBar(this, true, 1);
    }

    /**
     * Sends only when AppInfo reports a network. Otherwise nothing is sent, the callback is never
     * invoked, and a network-error toast is shown on the given context.
     */
    public void doPostRequest(Context context, String url, Map<String, String> map, int type, DcHttp.HttpCallback callback) {
        if (AppInfo.isNetworkAvailable(context)) {
            this.mContext = context;
            this.baseHttpUtils.doPost(url, map, type, callback);
            return;
        }
        DcToastUtil.showToast(context, "网络错误");
    }

    public void doGetRequest(Context context, String url, Map<String, String> map, int type, DcHttp.HttpCallback callback) {
        if (AppInfo.isNetworkAvailable(context)) {
            this.mContext = context;
            this.baseHttpUtils.doGet(url, map, type, callback);
            return;
        }
        DcToastUtil.showToast(context, "网络错误");
    }

    /**
     * Each field is cleared only if non-null, so a screen without a confirm or new-password field
     * can pass null for it.
     */
    protected void resetInputEditText(EditText usernameEt, EditText passworldEt, EditText passworldAgainEt, EditText newPasswordEt) {
        if (usernameEt != null) {
            usernameEt.setText("");
        }

        if (passworldEt != null) {
            passworldEt.setText("");
        }

        if (passworldAgainEt != null) {
            passworldAgainEt.setText("");
        }

        if (newPasswordEt != null) {
            newPasswordEt.setText("");
        }

    }

    /**
     * Toggles by identity against the shared PasswordTransformationMethod instance. A masked field
     * becomes plain with the drawable named by hint. Any other state, including no transformation
     * at all, becomes masked with the drawable named by show.
     */
    protected void setPasswordTransformat(Context context, EditText passworldEt, ImageView cbShowPassword, String hint, String show) {
        if (passworldEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passworldEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            cbShowPassword.setImageResource(ResourcesUtil.getDrawableId(context, hint));
            // Puts the cursor after the last character so editing continues at the end.
            passworldEt.setSelection(passworldEt.getText().toString().length());
        } else {
            passworldEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cbShowPassword.setImageResource(ResourcesUtil.getDrawableId(context, show));
            passworldEt.setSelection(passworldEt.getText().toString().length());
        }

    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
