/*
 * Shows a user's real-name verification result, read from the "id_check" entry of a JSON object.
 * The constructor inflates the layout, looks up the status views by resource name in IsAuth, and
 * fills them in setUserAuthData. It then wires the close icon to dismiss the dialog.
 * setUserAuthData picks the artwork and text from the status code, and for a verified ID it shows
 * an adult or minor label computed by isAdult from the birth date inside the ID number.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.ResourcesUtil;
import com.prilelor.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.xbhy.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LorvoTra_UserAuthDialog_v2 {

    public static final class Builder extends BaseDialog.Builder<Builder>
    {
        private TextView lorvotra_userauth__agename;
        private TextView lorvotra_userauth_isauth_logo_title;
        private TextView lorvotra_userauth_isauth_dces_botton;
        private ImageView lorvotra_userauth_isauth_logo;
        private ImageView lorvotra_userauth_isauth_bg;
        private final ImageView lorvotra_title_right_ll;
        private TextView lorvotra_userauth_isauth_name_tv;
        private TextView lorvotra_userauth_isauth_id_tv;
        private EditText lorvotra_userauth_name_edit;
        private EditText lorvotra_userauth_id_edit;
        private Button lorvotra_userauth_confirm_btn;

        private long mTimeOut = 4000;
        private long mLastIdCheckTime = 0;

        public Builder(Activity activity, JSONObject userdata) {
            super(activity);
            setContentView(R.layout.lorvotra_mine_userauth_act_v3);
            // IsAuth must run before setUserAuthData, because the latter writes into the view
            // fields that IsAuth assigns; in the other order they would still be null.
            IsAuth();
            setUserAuthData(userdata);
            // The close icon is looked up only after the data is applied, so the dismiss() that
            // setUserAuthData may call runs before this listener exists.
            lorvotra_title_right_ll = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(), "lorvotra_title_right_ll"));
            lorvotra_title_right_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                @SingleClick
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void IsAuth() {
            lorvotra_userauth_isauth_name_tv = (TextView) findViewById(ResourcesUtil
                    .getViewID(getActivity(), "lorvotra_userauth_isauth_name_tv"));
            lorvotra_userauth_isauth_id_tv = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(),
                    "lorvotra_userauth_isauth_id_tv"));
            lorvotra_userauth_isauth_bg = (ImageView) findViewById(ResourcesUtil
                    .getViewID(getActivity(), "lorvotra_userauth_isauth_bg"));
            lorvotra_userauth_isauth_logo = (ImageView) findViewById(ResourcesUtil.getViewID(getActivity(),
                    "lorvotra_userauth_isauth_logo"));
            lorvotra_userauth_isauth_logo_title = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(),
                    "lorvotra_userauth_isauth_logo_title"));
            lorvotra_userauth_isauth_dces_botton = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(),
                    "lorvotra_userauth_isauth_dces_botton"));
            lorvotra_userauth__agename = (TextView) findViewById(ResourcesUtil.getViewID(getActivity(),
                    "lorvotra_userauth__agename"));
        }

        /**
         * 设置实名认证信息
         */
        private void setUserAuthData(JSONObject json) {
            // "id_check" holds JSON as a string and is parsed a second time. When the key is
            // missing, optString gives "", which new JSONObject rejects with a JSONException; the
            // catch below then leaves the views as inflated.
            String id_check_str = json.optString("id_check");
            try {
                JSONObject id_check = new JSONObject(id_check_str);
                // Status 1 means verified and 2 means under review. Any other value, including a
                // missing one that optInt reads as 0, dismisses the dialog.
                int status = id_check.optInt("status");
                switch (status) {
                    case 1:
                        lorvotra_userauth_isauth_bg.setImageResource(
                                ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_success"));
                        lorvotra_userauth_isauth_logo.setImageResource(
                                ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_success_logo"));

                        lorvotra_userauth_isauth_logo_title.setText("认证成功");
                        lorvotra_userauth_isauth_dces_botton.setText("恭喜您，提交的实名信息认证成功，可正常游戏");
                        String idno = id_check.optString("idno");
                        // isAdult returns false for an empty number, but the age label is shown
                        // only when idno is non-empty, so an empty number shows no label.
                        boolean isAdult = isAdult(idno);// 是否成年
                        if (!TextUtils.isEmpty(idno)) {
                            // 去查询身份证号是否成年
                            lorvotra_userauth__agename.setVisibility(View.VISIBLE);
                            if (isAdult) {
                                lorvotra_userauth__agename.setText("成年人");
                            } else {
                                lorvotra_userauth__agename.setText("未成年");
                            }
                        }
                        break;
                    case 2:
                        lorvotra_userauth_isauth_bg.setImageResource(
                                ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_certificationing"));
                        lorvotra_userauth_isauth_logo.setImageResource(
                                ResourcesUtil.getDrawableId(getContext(), "lorvotra_userauth_certificationing_logo"));
                        lorvotra_userauth_isauth_logo_title.setText("认证中...");
                        lorvotra_userauth_isauth_dces_botton
                                .setText("实名正在提交审核认证中，成年人可正常游戏，未成年人暂不可进入游戏");
                        break;
                    default:
                        // Dismissing does not leave this method: the name and ID views below are
                        // still filled.
                        dismiss();
                        break;
                }
                // These run for every status, so the name and ID number are shown in both the
                // verified and the under-review layouts.
                String truename = id_check.optString("truename");// 真实姓名
                String idcard = id_check.optString("idno");// 身份证号码
                lorvotra_userauth_isauth_name_tv.setText(truename);
                String idCardNumberHide = AppUtil.idCardNumberHide(idcard);
                lorvotra_userauth_isauth_id_tv.setText("" + idCardNumberHide);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * 返回true代表成年，false未成年
         *
         * @param identityCarNo
         * @return
         */
        public static boolean isAdult(String identityCarNo) {
            // 非空判断验证
            if (TextUtils.isEmpty(identityCarNo)) {
                return false;
            }
            // 位数验证
            if (!(15 == identityCarNo.length() || 18 == identityCarNo.length())) {
                return false;
            }
            // 获取身份证的出生日期（15位号码为 yyMMdd，年份补 19）
            String substring = identityCarNo.length() == 15
                    ? "19" + identityCarNo.substring(6, 12)
                    : identityCarNo.substring(6, identityCarNo.length() - 4);
            Calendar instance = Calendar.getInstance();
            // The birthday is moved 18 years ahead, and the month is reduced by one for Calendar's
            // zero-based months. Example: "20050315" gives 2023-03-15 23:59 local time, with the
            // current seconds and milliseconds. A non-digit character in the date slice makes
            // parseInt throw NumberFormatException to the caller.
            instance.set(Integer.parseInt(substring.substring(0, 4)) + 18,
                    Integer.parseInt(substring.substring(4, 6)) - 1, Integer.parseInt(substring.substring(6)), 23, 59);
            long timeInMillis = instance.getTimeInMillis();
            // 获取现在的时间
            long timeInMillis2 = System.currentTimeMillis();
            long l = timeInMillis2 - timeInMillis;
            // The check is adult once the current time reaches that instant, so a person counts as
            // adult only from 23:59 on their 18th birthday.
            return l >= 0 ? true : false;
        }
    }
}
