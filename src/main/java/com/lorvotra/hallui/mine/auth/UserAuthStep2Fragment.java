/*
 * Shows the logged-in user's stored verification details, with the ID number masked. initView
 * binds the two labels and calls init, which calls setUserAuthData. That method queries
 * DcHttp.authByUserId under a progress dialog and passes the parsed name and ID to setData. If no
 * user is logged in, no request is made and the labels keep their layout defaults.
 */
package com.lorvotra.hallui.mine.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthStep2Fragment extends BaseFragment {
    TextView lorvotra_userauth_isauth_name_tv, lorvotra_userauth_isauth_id_tv;

    private LorvoTra_UserAuthActivity mAct = null;

    private long mTimeOut = 4 * 1000;
    private long mLastIdCheckTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

       // The cast assumes the host is LorvoTra_UserAuthActivity; getLayoutId and the toasts depend
       // on this reference.
       mAct = (LorvoTra_UserAuthActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_mine_userauth_isauth");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lorvotra_userauth_isauth_name_tv = (TextView) rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_userauth_isauth_name_tv"));
        lorvotra_userauth_isauth_id_tv = (TextView) rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_userauth_isauth_id_tv"));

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

    private void init() {
        setUserAuthData();
    }

    private void setData(String trueName, String trueID) {
        lorvotra_userauth_isauth_name_tv.setText(trueName);
        // The raw ID is passed through AppUtil.idCardNumberHide before display; only the name is
        // shown unchanged.
        trueID = AppUtil.idCardNumberHide(trueID);
        lorvotra_userauth_isauth_id_tv.setText(trueID);
    }

    private void setUserAuthData() {
        DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
        // With no logged-in user, no dialog opens and no request is sent.
        if (userInfo != null) {
            String uid = userInfo.getUserId();

            final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(mAct);
            dialog.setMessage("正在认证");
            dialog.show();

            //查询用户实名信息
            DcHttp.authByUserId(uid, new DcHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject jo) {
                    // The id_check value is itself JSON held in a string, so it is read as text
                    // and parsed a second time. If the key is missing, optString returns "".
                    // Parsing "" throws JSONException, which the catch below handles, and the
                    // labels stay unset.
                    String id_check_str = jo.optString("id_check");

                    JSONObject id_check_jo = null;
                    try {
                        id_check_jo = new JSONObject(id_check_str);
                        // If either key is absent, optString returns "", so that label is set to
                        // an empty string.
                        String truename = id_check_jo.optString("truename");
                        String idno = id_check_jo.optString("idno");
                        setData(truename, idno);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(JSONArray ja) {

                }

                @Override
                public void onFail(JSONObject jo) {

                }

                @Override
                public void onMessage(String message) {
                    // Server messages are shown as toasts on the host activity.
                    DcToastUtil.showToast(mAct, message);
                }

                @Override
                public void onComplete() {
                    // Closes the dialog once the request finishes, whatever the outcome.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            });
        }
    }
}
