/*
 * Lets the user change their password by entering the old one and a new one. initView looks up two
 * password fields, two eye icons and a confirm button by resource name, then init hides the
 * cursors and wires the listeners. Tapping confirm trims both inputs and checks them in order: old
 * not empty, new not empty, new 6 to 12 bytes, new different from old. The first failed check
 * shows a toast and stops. Input that passes every check goes to changePwd, which sends it with
 * the logged-in user's id, token and name and closes the host activity when the result code is 1.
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
import com.lorvotra.hallui.base.BaseFragment;
import com.lorvotra.hallui.base.DcBaseResult;
import com.lorvotra.hallui.base.DcCallBack;
import com.lorvotra.minedata.DcUserInfo;
import com.lorvotra.minedata.DcUserModel;

/**
 *   修改密码 Fragment
 */
public class ChangePwFragment extends BaseFragment
{

    EditText lorvotra_changepw_oldpassword_edit, lorvotra_changepw_newpassword_edit;
    Button lorvotra_changepw_confirm_btn;


    private ImageView lorvotra_iv_oldpassword_see = null;
    private ImageView lorvotra_iv_newpassword_see = null;

    /**
     * Host activity, set in onCreate. It is the context for every resource lookup and toast here,
     * and it is finished after a successful change.
     */
    private LorvoTra_ChangePwActivity mAct = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both getLayoutId and initView resolve resources through mAct, so it is set in onCreate,
        // which runs before the fragment's view is created. The cast only succeeds while this
        // fragment is hosted by LorvoTra_ChangePwActivity.
        mAct = ((LorvoTra_ChangePwActivity) getActivity());

    }

    @Override
    protected int getLayoutId()
    {
        return ResourcesUtil.getLayoutId(mAct,"lorvotra_mine_changepw_pw_fragment");
    }

    @Override
    protected void initView(View view, Bundle bundle)
    {
        lorvotra_changepw_oldpassword_edit = (EditText)view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_changepw_oldpassword_edit"));
        lorvotra_changepw_newpassword_edit = (EditText)view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_changepw_newpassword_edit"));
        lorvotra_changepw_confirm_btn = (Button)view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_changepw_confirm_btn"));
        lorvotra_iv_oldpassword_see = (ImageView)view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_iv_oldpassword_see"));
        lorvotra_iv_newpassword_see = (ImageView)view.findViewById(ResourcesUtil.getViewID(mAct,"lorvotra_iv_newpassword_see"));

        // Must run after all five views above are looked up, because init and setListener call
        // methods on each of them.
        init();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    private void init()
    {
        // Both cursors start hidden and come back only through each field's own click listener
        // below.
        lorvotra_changepw_oldpassword_edit.setCursorVisible(false);
        lorvotra_changepw_newpassword_edit.setCursorVisible(false);

        setListener();
    }

    private void setListener()
    {
        lorvotra_changepw_oldpassword_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                lorvotra_changepw_oldpassword_edit.setCursorVisible(true);
            }
        });

        lorvotra_changepw_newpassword_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                lorvotra_changepw_newpassword_edit.setCursorVisible(true);
            }
        });


        lorvotra_iv_oldpassword_see.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both eye icons get the same pair of drawable names, but each icon is tied to its
                // own field, so tapping one never touches the other field.
                setPasswordTransformat(mAct, lorvotra_changepw_oldpassword_edit, lorvotra_iv_oldpassword_see, "gamehal_see_pwd", "lorvotra_nosee_pwd");
            }
        });

        lorvotra_iv_newpassword_see.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setPasswordTransformat(mAct, lorvotra_changepw_newpassword_edit, lorvotra_iv_newpassword_see, "gamehal_see_pwd", "lorvotra_nosee_pwd");
            }
        });


        lorvotra_changepw_confirm_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Trimmed, so surrounding spaces are dropped and a value made only of spaces
                // counts as empty in the checks below.
                String oldPwd = lorvotra_changepw_oldpassword_edit.getText().toString().trim();
                String newPwd = lorvotra_changepw_newpassword_edit.getText().toString().trim();


                // 密码非空判断
                if (TextUtils.isEmpty(oldPwd))
                {
                    DcToastUtil.showToast(mAct, "请输入原密码");
                    return;
                }

                if (TextUtils.isEmpty(newPwd))
                {
                    DcToastUtil.showToast(mAct, "请输入新密码");
                    return;
                }


                // Counts bytes in the platform default charset, not characters. For ASCII letters
                // and digits the two match, so "abc12" (5) and any 13-character value fail while
                // "abc123" (6) passes. Characters that take more than one byte use up the 12-byte
                // limit faster.
                if (newPwd.getBytes().length < 6 || newPwd.getBytes().length > 12)
                {
                    DcToastUtil.showToast(mAct, "密码长度过长/过短,请输入6-12个字母或数字");
                    return;
                }

                // 新密码不能与原密码相同
                if (newPwd.equals(oldPwd))
                {
                    DcToastUtil.showToast(mAct, "旧密码与新密码不能一致，请重新输入");
                    return;
                }

                // 提交原密码和新密码
                changePwd(oldPwd, newPwd);
            }
        });

    }






    // 改密码
    private void changePwd(String oldPwd, String newPwd)
    {

        final DcUserInfo userInfo = DcUserModel.getLoginUserInfo();

        // With no stored login info the method returns with no toast, so the confirm tap then has
        // no visible effect.
        if (userInfo == null)
        {
            return;
        }

        // Id, token and name come from the stored login info, and the two passwords are the
        // trimmed values that passed every check.
        DcUserModel.changePwd(this.mAct, userInfo.getUserId(), userInfo.getSdkToken(), userInfo.getUserName(), oldPwd, newPwd, new DcCallBack<DcBaseResult>()
        {
            @Override
            public void onCallback(DcBaseResult result)
            {
                // Only code 1 shows the success toast and finishes the activity. Any other code
                // leaves the screen open with no message from this callback.
                if (result.getCode() == 1)
                {
                    DcToastUtil.showToast(mAct, "修改密码成功！");
                    mAct.finish();//关闭修改密码界面
                }
            }
        });
    }



}
