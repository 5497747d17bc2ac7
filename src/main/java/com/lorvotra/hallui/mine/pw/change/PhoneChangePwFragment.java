/*
 * Provides the phone-verification password change as a fragment inside LorvoTra_ChangePwActivity,
 * which it casts and keeps in mAct for every resource lookup, toast and model call. initView binds
 * the views by resource name and then calls init, which hides the text cursors, warns if no phone
 * is bound and wires all the listeners. The code button asks DcCommonModel for a verification
 * code. The submit button checks the inputs and calls phoneChangePwd, which finishes the host
 * activity when DcUserModel reports code 1. The eye icon hands the password field to the inherited
 * setPasswordTransformat.
 */
package com.lorvotra.hallui.mine.pw.change;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;

/**
 * @Description: 手机号码改密码
 */
public class PhoneChangePwFragment extends BaseFragment {
    EditText lorvotra_changepw_phone_number_edit;
    EditText lorvotra_changepw_phone_code_edit;
    EditText lorvotra_changepw_newpassword_edit;
    CountdownView lorvotra_changepw_getcode_btn;
    Button lorvotra_changepw_newpassword_btn;
    ImageView lorvotra_iv_newpassword_see = null;
    private boolean pwdIsFirClickCode = false;
    /**
     * The fragment must be hosted by LorvoTra_ChangePwActivity, or the cast in onCreate throws
     * ClassCastException.
     */
    private LorvoTra_ChangePwActivity mAct = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId and initView both resolve names through mAct, so they only work once this
        // assignment has run.
        mAct = (LorvoTra_ChangePwActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        // The layout id is resolved by name at runtime against the host activity instead of
        // through R.
        return ResourcesUtil.getLayoutId(mAct, "lorvotra_mine_changepw_phone_fragment");
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        lorvotra_changepw_phone_number_edit = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_phone_number_edit"));
        lorvotra_changepw_phone_code_edit = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_phone_code_edit"));
        lorvotra_changepw_newpassword_edit = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_newpassword_edit"));
        lorvotra_changepw_getcode_btn = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_getcode_btn"));
        lorvotra_changepw_newpassword_btn = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_changepw_newpassword_btn"));
        lorvotra_iv_newpassword_see = rootView.findViewById(ResourcesUtil.getViewID(mAct, "lorvotra_iv_newpassword_see"));
        // init must come after the lookups because it dereferences each bound view.
        init();
    }

    /**
     * This lifecycle override and the ones below only delegate to the superclass.
     */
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
        // The cursors start hidden. Each field's click listener turns its own cursor back on, and
        // nothing in this class hides it again.
        lorvotra_changepw_phone_number_edit.setCursorVisible(false);
        lorvotra_changepw_phone_code_edit.setCursorVisible(false);
        lorvotra_changepw_newpassword_edit.setCursorVisible(false);
        // This is only a warning. The code button repeats the check and refuses, while the submit
        // button never checks the flag.
        if (!LorvoTraUtils.getInstance().bindPhone_check) {
            DcToastUtil.showToast(mAct, "请先绑定手机号码");
        }
        setListener();
    }

    private void setListener() {
        lorvotra_changepw_phone_number_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_changepw_phone_number_edit.setCursorVisible(true);
            }
        });
        lorvotra_changepw_phone_code_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_changepw_phone_code_edit.setCursorVisible(true);
            }
        });
        lorvotra_changepw_newpassword_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lorvotra_changepw_newpassword_edit.setCursorVisible(true);
            }
        });
        lorvotra_iv_newpassword_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two strings name drawable resources for the icon. How the field and icon
                // change is decided inside the inherited setPasswordTransformat, with the host as
                // context.
                setPasswordTransformat(mAct, lorvotra_changepw_newpassword_edit, lorvotra_iv_newpassword_see, "gamehal_see_pwd", "lorvotra_nosee_pwd");
            }
        });
        lorvotra_changepw_getcode_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read on every tap, so binding the phone while the fragment is open
                // takes effect without rebuilding it.
                if (!LorvoTraUtils.getInstance().bindPhone_check) {
                    DcToastUtil.showToast(mAct, "请先绑定手机号码");
                    return;
                }
                String number = lorvotra_changepw_phone_number_edit.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    DcToastUtil.showToast(mAct, "请输入手机号码");
                    return;
                }
                // Only length is checked after trimming: 10 characters are rejected, while 11 or
                // more characters of any kind pass.
                if (number.length() < 11) {
                    DcToastUtil.showToast(mAct, "请输入正确的手机号码");
                    return;
                }
                if (!pwdIsFirClickCode) {
                    pwdIsFirClickCode = true;
                }

                DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
                // With no logged-in user the request is dropped without a toast, since the call
                // needs the user id.
                if (null == userInfo) {
                    return;
                }

                // The host activity is the context, and it is passed along with the countdown
                // button, the typed number, the user id and the purpose string "editpwd".
                DcCommonModel.getVerCode(mAct, lorvotra_changepw_getcode_btn, number, userInfo.getUserId(), "editpwd");
            }
        });
        lorvotra_changepw_newpassword_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = lorvotra_changepw_phone_number_edit.getText().toString().trim();
                String verCode = lorvotra_changepw_phone_code_edit.getText().toString().trim();
                String password = lorvotra_changepw_newpassword_edit.getText().toString().trim();
                // Checks stop at the first failure in the order phone, verification code,
                // password, so only one toast shows per tap.
                if (TextUtils.isEmpty(phoneNumber)) {
                    DcToastUtil.showToast(mAct, "请输入手机号码");
                    return;
                }
                if (phoneNumber.length() < 11) {
                    DcToastUtil.showToast(mAct, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verCode)) {
                    DcToastUtil.showToast(mAct, "请输入手机验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    DcToastUtil.showToast(mAct, "请输入要修改的密码");
                    return;
                }
                // The bound is on bytes in the default UTF-8 charset, not on characters. So 12
                // ASCII characters pass, but 5 Chinese characters make 15 bytes and are rejected
                // as too long.
                if (password.getBytes().length < 6 || password.getBytes().length > 12) {
                    DcToastUtil.showToast(mAct, "密码长度过长/过短,请输入6-12个字母或数字");
                    return;
                }
                // No analytics event is sent here before submitting.
                phoneChangePwd(phoneNumber, verCode, password);
            }
        });
    }

    private void phoneChangePwd(String phoneNumber, String verCode, String password) {
        DcUserModel.phoneChangePwd(mAct, phoneNumber, verCode, password, new DcCallBack<DcBaseResult>() {
            @Override
            public void onCallback(DcBaseResult dcBaseResult) {
                int code = dcBaseResult.getCode();
                // Any other code leaves the fragment as it is. On 1 the toast shows and the whole
                // host activity is finished, not only this fragment.
                if (code == 1) {
                    DcToastUtil.showToast(mAct, "修改密码成功！");
                    mAct.finish();
                }
            }
        });
    }


}
