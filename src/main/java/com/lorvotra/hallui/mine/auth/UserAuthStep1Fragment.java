/*
 * Shows the form for entering a real name and ID number and submits it for verification. A confirm
 * click runs goUserAuth, which checks the inputs in order and stops at the first failure with a
 * toast. Repeat submits within four seconds are ignored. It then calls DcHttp.SdkIdCheck with the
 * logged-in user's id and token while a progress dialog is shown. On success it stores the
 * returned status in LorvoTraUtils.idno_checks, posts UI and refresh events, and closes the host
 * activity.
 */
package com.lorvotra.hallui.mine.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.IDCardUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserAuthStep1Fragment extends BaseFragment {

    EditText lorvotra_userauth_name_edit, lorvotra_userauth_id_edit;
    Button lorvotra_userauth_confirm_btn;

    /**
     * Set in onCreate by casting the host activity, so this fragment can only live inside
     * LorvoTra_UserAuthActivity; any other host throws ClassCastException.
     */
    private LorvoTra_UserAuthActivity mAct = null;

    /**
     * Minimum gap between two accepted submissions, in milliseconds (4000).
     */
    private long mTimeOut = 4 * 1000;
    /**
     * Starting at 0 means the first submission always passes the gap check, because the current
     * time is far past 4000 ms.
     */
    private long mLastIdCheckTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAct = (LorvoTra_UserAuthActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // Uses mAct, so onCreate must already have run before the layout is requested.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_mine_userauth_noauth");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lorvotra_userauth_name_edit = (EditText) rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_userauth_name_edit"));
        lorvotra_userauth_id_edit = (EditText) rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_userauth_id_edit"));
        lorvotra_userauth_confirm_btn = (Button) rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_userauth_confirm_btn"));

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
        //光标设置为隐藏
        lorvotra_userauth_name_edit.setCursorVisible(false);
        // Both fields start with the cursor hidden; the click listeners below show it once the
        // user taps a field.
        lorvotra_userauth_id_edit.setCursorVisible(false);

        setListener();
    }

    private void setListener() {
        //光标设置
        lorvotra_userauth_name_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_userauth_name_edit.setCursorVisible(true);
            }
        });

        lorvotra_userauth_id_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_userauth_id_edit.setCursorVisible(true);
            }
        });

        //确认
        lorvotra_userauth_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUserAuth();
            }
        });
    }

    private void goUserAuth() {
        String trueName = lorvotra_userauth_name_edit.getText().toString().trim();
        String trueID = lorvotra_userauth_id_edit.getText().toString().trim();

        // The checks run in this order: empty name, illegal name, empty ID, malformed ID. Only the
        // first failing check shows its toast.
        if (trueName.equals("")) {
            DcToastUtil.showToast(mAct, "请输入姓名");
        } else if (!AppUtil.isLegalName(trueName)) {
            DcToastUtil.showToast(mAct, "请输入正确的实名认证信息");
        } else if(trueID.equals("")) {
            DcToastUtil.showToast(mAct, "请输入证件号码");
        } else if (!IDCardUtil.isIdCardNum(trueID)) {
            DcToastUtil.showToast(mAct, "证件号不正确，请重新输入");
        } else {
            // ignore repeated submissions within mTimeOut
            if (System.currentTimeMillis() - mLastIdCheckTime < mTimeOut) {
                DcLogUtil.d((mTimeOut / 1000) + "秒钟之内调用过该pay接口，无法继续调用");
                return;
            }
            // The timestamp is recorded before the request and before the user check. A submit
            // that makes no request, or whose request fails, still blocks submits for the next 4
            // s.
            mLastIdCheckTime = System.currentTimeMillis();

            DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
            // With no logged-in user nothing further happens and no message is shown.
            if (userInfo != null) {
                final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(mAct);
                dialog.setMessage("正在认证");
                dialog.show();

                //调用实名认证接口
                DcHttp.SdkIdCheck(userInfo.getUserId(), userInfo.getSdkToken(), trueName, trueID, new DcHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject jo) {
                        DcToastUtil.showToast(mAct, "实名认证成功！");
                        // Stores the server's status in the flag the host activity reads when it
                        // picks which fragment to show.
                        LorvoTraUtils.idno_checks = jo.optInt("status");
                        // Posted sticky so a subscriber that registers later still receives the
                        // latest bind/auth UI event.
                        EventBus.getDefault().postSticky(new ActionMsgEvent("action_bindorauth_ui"));
                        EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));
                        // Closes the whole host activity, not just this fragment.
                        mAct.finish();
                    }

                    @Override
                    public void onSuccess(JSONArray ja) {

                    }

                    @Override
                    public void onFail(JSONObject jo) {

                    }

                    @Override
                    public void onMessage(String message) {
                        DcToastUtil.showToast(mAct, message);
                    }

                    @Override
                    public void onComplete() {
                        // Dismisses the dialog here, so it closes whether the request succeeded or
                        // not.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    }
                });
            }
        }
    }
}
