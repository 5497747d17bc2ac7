/*
 * Unbound-phone page of the bind-phone screen: the user enters a phone number, requests a
 * verification code, then submits the number and code to bind them to the logged-in account. A
 * click on the code button goes to getCode, and a click on the confirm button goes to goBindPhone.
 * Both methods read the two inputs fresh and apply the same phone checks. They share
 * bindIsFirClickCode, so confirming is refused until a code has been requested at least once. On a
 * successful bind the page records the bound state in LorvoTraUtils, notifies other screens over
 * EventBus and closes the host activity.
 */
package com.lorvotra.hallui.mine.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dcproxy.framework.util.DcHttp;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.lorvotra.eventmodel.ActionMsgEvent;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.view.LorvoTra_ProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

// 我的-绑定手机：未绑定页面
public class BindPhoneStep1Fragment extends BaseFragment {

    private LorvoTra_BindPhoneActivity mAct = null;

    EditText lorvotra_bind_phone_number_edit , lorvotra_bind_phone_code_edit ;
    Button lorvotra_bind_confirm_btn ;
    CountdownView lorvotra_changepw_getcode_btn ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be LorvoTra_BindPhoneActivity; any other host throws
        // ClassCastException. mAct is then used for resource lookups, toasts and finishing the
        // screen.
        mAct = (LorvoTra_BindPhoneActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by its resource name rather than an R constant, and the lookup
        // goes through mAct, which onCreate assigns.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_mine_bindphone_nobind");
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each view is found by resource name through ResourcesUtil. init and the listeners use
        // all four references, so init is called only after every one is assigned.
        lorvotra_bind_phone_number_edit = view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_bind_phone_number_edit"));
        lorvotra_bind_phone_code_edit = view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_bind_phone_code_edit"));
        lorvotra_changepw_getcode_btn = view.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_getcode_btn"));
        lorvotra_bind_confirm_btn = view.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_bind_confirm_btn"));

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
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {
        // 光标在点击输入框后才显示
        lorvotra_bind_phone_number_edit.setCursorVisible(false);
        lorvotra_bind_phone_code_edit.setCursorVisible(false);

        setListener();
    }

    private void setListener() {
        // 输入编辑
        lorvotra_bind_phone_number_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor turns on at the first click and nothing in this class turns it off
                // again, so it stays visible for the rest of the page's life.
                lorvotra_bind_phone_number_edit.setCursorVisible(true);
            }
        });
        lorvotra_bind_phone_code_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_bind_phone_code_edit.setCursorVisible(true);
            }
        });

        // 获取验证码
        lorvotra_changepw_getcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        // 确认
        lorvotra_bind_confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBindPhone();
            }
        });
    }

    // region 方法
    // 记录是否点击了获取验证码
    private boolean bindIsFirClickCode = false ;

    /**
     * Validates the trimmed number and, if it passes, asks DcCommonModel for a code with the
     * purpose "bind", passing the countdown button along. A number shorter than 11 characters
     * after trimming is refused: " 1380013800 " trims to 10 characters and shows the error toast,
     * while 11 or more characters pass. No digit check is made.
     */
    private void getCode() {
        String tv_phone = lorvotra_bind_phone_number_edit.getText().toString().trim() ;
        if(TextUtils.isEmpty(tv_phone)) {
            DcToastUtil.showToast(mAct , "请输入手机号码");
            return ;
        }else{
            if(tv_phone.length() < 11) {
                DcToastUtil.showToast(mAct , "请输入正确的手机号码");
                return ;
            }
        }
        // The flag is set before the request is made, so it stays true even if the code request
        // fails. goBindPhone checks only that this point was reached.
        if(!bindIsFirClickCode) {
            // 首次点击
            bindIsFirClickCode = true ;
        }
        // The CountdownView is handed over together with the number. After a successful bind,
        // onSuccess calls DcCommonModel.stopTimer with the same activity.
        DcCommonModel.getVerCode(mAct, lorvotra_changepw_getcode_btn, tv_phone, "", "bind");
    }

    /**
     * Checks run in a fixed order and stop at the first failure: code requested, phone present,
     * phone at least 11 characters, code present. Only then is a progress dialog shown and the
     * bind request sent with the login user's id and SDK token.
     */
    private void goBindPhone() {
        String tv_phone = lorvotra_bind_phone_number_edit.getText().toString().trim() ;
        String tv_code = lorvotra_bind_phone_code_edit.getText().toString().trim() ;
        if(!bindIsFirClickCode) {
            DcToastUtil.showToast(mAct , "请先获取验证码");
            return ;
        }
        if(TextUtils.isEmpty(tv_phone)) {
            DcToastUtil.showToast(mAct , "请输入手机号码");
            return ;
        }else{
            if(tv_phone.length() < 11) {
                DcToastUtil.showToast(mAct , "请输入正确的手机号码");
                return ;
            }
        }
        if(TextUtils.isEmpty(tv_code)) {
            DcToastUtil.showToast(mAct , "请输入验证码");
            return ;
        }


        // The dialog is final so the callback can reach it. It opens before the request, and only
        // onComplete closes it.
        final LorvoTra_ProgressDialog dialog = LorvoTra_ProgressDialog.createDialog(mAct);
        dialog.setMessage("正在绑定");
        dialog.show();

        DcHttp.SdkBindPhone(
                tv_phone,
                tv_code,
                DcUserModel.getLoginUserInfo().getUserId(),
                DcUserModel.getLoginUserInfo().getSdkToken(),
            new DcHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcToastUtil.showToast(mAct , "手机绑定成功！");

                // 记录用户已经绑定手机
                LorvoTraUtils.getInstance().bindPhone_check = true ;

                // 停止倒计时
                DcCommonModel.stopTimer(mAct);

                // 通知更新个人中心绑定/解绑 UI
                EventBus.getDefault().postSticky(new ActionMsgEvent("action_bindorauth_ui"));

                // 更新“我的”页面状态
                EventBus.getDefault().post(new ActionMsgEvent("action_points_refresh"));


                // Finishing comes last. The sticky event posted above stays available to
                // subscribers that register after this screen closes, while the plain refresh
                // event reaches only current subscribers.
                mAct.finish();
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            // Failure payloads are ignored here, so only text delivered to onMessage is shown to
            // the user.
            @Override
            public void onFail(JSONObject data) {
            }

            @Override
            public void onMessage(String msg) {
                DcToastUtil.showToast(mAct ,msg);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed only while it is still showing, so a dialog that is
                // already closed is left alone.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // endregion
}
