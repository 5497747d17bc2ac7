/*
 * Base fragment that inflates its layout from getLayoutId once, caches it in rootView, and passes
 * it to the subclass's initView on every onCreateView. It turns onViewCreated and
 * setUserVisibleHint calls into onFragmentVisibleChange notices, using two flags reset in
 * onCreate. Requests are forwarded to its own BaseHttpUtils.
 */
package com.lorvotra.hallui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.ResourcesUtil;

import java.util.Map;

public abstract class BaseFragment extends Fragment {
    protected View rootView;
    public Context mContext;
    public BaseHttpUtils baseHttpUtils = new BaseHttpUtils();
    /**
     * Last state reported through onFragmentVisibleChange, so a hidden notice is only sent after a
     * visible one.
     */
    private boolean isFragmentVisible;
    /**
     * Becomes true once setUserVisibleHint runs while a view exists. After that, onViewCreated no
     * longer sends the first visible notice.
     */
    private boolean hasCreateView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.initVariable();
    }

    private void initVariable() {
        this.hasCreateView = false;
        this.isFragmentVisible = false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view reuses the cached layout, but initView still runs each time, so it may
        // be called again on the same views.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        }

        this.initView(this.rootView, savedInstanceState);
        return this.rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Unlike the activity version, this sends without a network check or toast.
     */
    public void doPostRequest(Context context, String url, Map<String, String> params, int type, DcHttp.HttpCallback callback) {
        this.mContext = context;
        this.baseHttpUtils.doPost(url, params, type, callback);
    }

    public void doGetRequest(Context context, String url, Map<String, String> params, int type, DcHttp.HttpCallback callback) {
        this.mContext = context;
        this.baseHttpUtils.doGet(url, params, type, callback);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a hint that was already true before the view existed. In that case
        // setUserVisibleHint(true) ran while rootView was null and did nothing, so the visible
        // notice is sent here instead.
        if (!this.hasCreateView && this.getUserVisibleHint()) {
            this.onFragmentVisibleChange(true);
            this.isFragmentVisible = true;
        }

    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.rootView != null) {
            this.hasCreateView = true;
            // A true hint notifies visible every time, even if already visible. A false hint
            // notifies hidden only when the last notice was visible.
            if (isVisibleToUser) {
                this.onFragmentVisibleChange(true);
                this.isFragmentVisible = true;
            } else if (this.isFragmentVisible) {
                this.onFragmentVisibleChange(false);
                this.isFragmentVisible = false;
            }
        }

    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected void setPasswordTransformat(Context context, EditText passworldEt, ImageView cbShowPassword, String hint, String show) {
        if (passworldEt.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            passworldEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            cbShowPassword.setImageResource(ResourcesUtil.getDrawableId(context, hint));
            passworldEt.setSelection(passworldEt.getText().toString().length());
        } else {
            passworldEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            cbShowPassword.setImageResource(ResourcesUtil.getDrawableId(context, show));
            passworldEt.setSelection(passworldEt.getText().toString().length());
        }

    }
}
