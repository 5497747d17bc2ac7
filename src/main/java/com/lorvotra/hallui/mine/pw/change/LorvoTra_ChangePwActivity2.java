/*
 * Lets a logged-in user reset the account password with a phone verification code. initView finds
 * the views by resource name and routes the back area, the code button and the submit button to
 * onClick, while initData only shows a warning when no phone is bound. onClick checks the input
 * and then either asks DcCommonModel for a code or calls phoneChangePwd, which submits through
 * DcUserModel and closes the screen when the result code is 1. The countdown button is stopped on
 * success and destroyed in onDestroy.
 */
package com.lorvotra.hallui.mine.pw.change;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dcproxy.framework.util.DcHttpUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.view.CountdownView;
import com.prilelor.view.InputTextManager;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;
import com.lorvotra.minedata.DcCommonModel;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

public class LorvoTra_ChangePwActivity2 extends AppActivity {
    private LinearLayout lorvotra_title_left_callback;
    private EditText lorvotra_changepw_phone_number_edit;
    private EditText lorvotra_changepw_phone_code_edit;
    private EditText lorvotra_changepw_newpassword_edit;
    private CountdownView lorvotra_changepw_getcode_btn;
    private Button lorvotra_changepw_newpassword_btn;
    private boolean pwdIsFirClickCode = false;

    @Override
    protected int getLayoutId() {
        // The layout comes straight from R, but the views inside it are looked up by name at
        // runtime in initView.
        return R.layout.lorvotra_mine_change_pw_act2;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == lorvotra_title_left_callback) {
            finish();
        } else if (v == lorvotra_changepw_getcode_btn) {
            // The bound-phone flag is read from the LorvoTraUtils singleton on every tap rather
            // than cached, so this check follows the flag's current value.
            if (!LorvoTraUtils.getInstance().bindPhone_check) {
                DcToastUtil.showToast(this, "请先绑定手机号码");
                return;
            }
            String number = lorvotra_changepw_phone_number_edit.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                DcToastUtil.showToast(this, "请输入手机号码");
                return;
            }
            // Only a minimum length is enforced after trimming: a 10-character entry such as
            // 1234567890 is rejected, while 11 or more characters of any kind pass.
            if (number.length() < 11) {
                DcToastUtil.showToast(this, "请输入正确的手机号码");
                return;
            }
            if (!pwdIsFirClickCode) {
                pwdIsFirClickCode = true;
            }

            DcUserInfo userInfo = DcUserModel.getLoginUserInfo();
            // Without a logged-in user the request is dropped silently, with no toast, because the
            // call below needs the user id.
            if (null == userInfo) {
                return;
            }

            // Sends the typed number, the logged-in user's id and the fixed purpose string
            // "editpwd", and hands over the countdown button with them.
            DcCommonModel.getVerCode(this, lorvotra_changepw_getcode_btn, number, userInfo.getUserId(), "editpwd");
        } else if (v == lorvotra_changepw_newpassword_btn) {
            String phoneNumber = lorvotra_changepw_phone_number_edit.getText().toString().trim();
            String verCode = lorvotra_changepw_phone_code_edit.getText().toString().trim();
            String password = lorvotra_changepw_newpassword_edit.getText().toString().trim();
            // Checks run in a fixed order (phone, code, password) and stop at the first failure,
            // so each tap shows at most one toast.
            if (TextUtils.isEmpty(phoneNumber)) {
                DcToastUtil.showToast(this, "请输入手机号码");
                return;
            }
            if (phoneNumber.length() < 11) {
                DcToastUtil.showToast(this, "请输入正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(verCode)) {
                DcToastUtil.showToast(this, "请输入手机验证码");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                DcToastUtil.showToast(this, "请输入要修改的密码");
                return;
            }
            // Length is counted in bytes of the default charset, which is UTF-8 on Android, not in
            // characters. So abc123 is 6 bytes and passes, two Chinese characters also make 6
            // bytes and pass, and 13 ASCII characters make 13 bytes and fail.
            if (password.getBytes().length < 6 || password.getBytes().length > 12) {
                DcToastUtil.showToast(this, "密码长度过长/过短,请输入6-12个字母或数字");
                return;
            } else {
                // The submit analytics event fires only after every check has passed, just before
                // the request goes out.
                DcHttpUtil.sendEvent("submit_change_password_numbers", "event", "", "");
            }
            phoneChangePwd(phoneNumber, verCode, password);
        }
    }

    @Override
    protected void initView() {
        // The entry analytics event is sent each time the views are built.
        DcHttpUtil.sendEvent("click_change_password_numbers", "event", "", "");
        lorvotra_title_left_callback = findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));
        lorvotra_changepw_phone_number_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_phone_number_edit"));
        lorvotra_changepw_phone_code_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_phone_code_edit"));
        lorvotra_changepw_newpassword_edit = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_newpassword_edit"));
        lorvotra_changepw_getcode_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_getcode_btn"));
        lorvotra_changepw_newpassword_btn = findViewById(ResourcesUtil.getViewID(this, "lorvotra_changepw_newpassword_btn"));
        // Only these three views reach onClick, and the edit fields get no click handling here.
        setOnClickListener(lorvotra_title_left_callback, lorvotra_changepw_getcode_btn, lorvotra_changepw_newpassword_btn);

        InputTextManager.with(this)
                .addView(lorvotra_changepw_phone_number_edit)
                .addView(lorvotra_changepw_phone_code_edit)
                .addView(lorvotra_changepw_newpassword_edit)
                .setMain(lorvotra_changepw_newpassword_btn)
                .build();
    }

    @Override
    protected void initData() {
        // This only warns. The same check in onClick blocks code requests, but the submit branch
        // does not test the flag.
        if (!LorvoTraUtils.getInstance().bindPhone_check) {
            DcToastUtil.showToast(this, "请先绑定手机号码");
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of calling super.onBackPressed.
        finish();
    }

    private void phoneChangePwd(String phoneNumber, String verCode, String password) {
        DcUserModel.phoneChangePwd(LorvoTra_ChangePwActivity2.this, phoneNumber, verCode, password, new DcCallBack<DcBaseResult>() {
            @Override
            public void onCallback(DcBaseResult dcBaseResult) {
                int code = dcBaseResult.getCode();
                // Any code other than 1 leaves the screen open and the countdown button untouched,
                // and nothing else is done with the result here.
                if (code == 1) {
                    // On success the countdown button is stopped first, then the success event and
                    // toast fire, and finish closes the screen.
                    lorvotra_changepw_getcode_btn.stop();
                    DcHttpUtil.sendEvent("change_password_succ_numbers", "event", "", "");
                    DcToastUtil.showToast(LorvoTra_ChangePwActivity2.this, "修改密码成功！");
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy runs after super.onDestroy and assumes initView has set the field. If it has
        // not, this line throws NullPointerException.
        lorvotra_changepw_getcode_btn.Destroy();
    }


}
