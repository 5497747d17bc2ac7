/*
 * Shows a non-cancelable, two-page privacy consent dialog whose page is chosen by a counter. The
 * constructor inflates the layout, wires both buttons and fills the agreement text with two
 * clickable spans that open a web page. Each click moves the counter down (cancel) or up
 * (confirm), and statusPage maps the new value either to a page or to an outcome. The outcome is
 * either finishing the activity, or saving acceptance, dismissing and calling the listener from
 * setListener.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.SharePreferencesHelper;
import com.prilelor.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

public class PrivacyPageDialog {

    /**
     * Callback fired after acceptance has been saved and the dialog dismissed.
     */
    public interface OnPermissionListener {

        void onSucceed();
    }

    public static final class Builder extends BaseDialog.Builder<PrivacyPageDialog.Builder> {

        private final TextView tv_logos;
        private final LinearLayout privacy_page_one;
        private final TextView dialog_messages;
        private final LinearLayout privacy_page_two;
        private final Button cancels;
        private final Button sures;

        private OnPermissionListener onPermissionListener;

        /**
         * Page counter: 1 is the summary page and 0 is the confirm-refusal page. The values -1 and
         * 2 are set by a click and reset by statusPage. Until the first click, the layout's own
         * visibility decides what shows.
         */
        private int status = 1;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.lorvotra_privacypage_dialog);
            setAnimStyle(0);
            setGravity(Gravity.CENTER);//居中展示
            setCancelable(false);

            tv_logos = findViewById(R.id.tv_logos);
            privacy_page_one = findViewById(R.id.privacy_page_one);
            dialog_messages = findViewById(R.id.dialog_messages);
            privacy_page_two = findViewById(R.id.privacy_page_two);
            cancels = findViewById(R.id.cancels);
            sures = findViewById(R.id.sures);

            setOnClickListener(cancels, sures);
            PrivacyText(dialog_messages);


        }


        @SingleClick
        @Override
        public void onClick(View view) {
            // Cancel steps toward refusal: 1 goes to page two, and 0 goes to -1, which closes the
            // activity. Confirm steps back: 0 returns to 1, and 1 goes to 2, which accepts.
            if (view == cancels) {
                status--;
                statusPage();
            } else if (view == sures) {
                status++;
                statusPage();
            }

        }

        public Builder setListener(OnPermissionListener listener) {
            onPermissionListener = listener;
            return this;
        }

        public void PrivacyText(final TextView mTvAgreement) {

            // The spans below index into this sentence: the ranges 40–44 and 47–51 each get red
            // text and a click handler, so editing the text means moving these offsets too.
            SpannableString spannableString = new SpannableString("如您之前未使用本产品及服务，在您使用本产品的服务前，请您务必审慎阅读、充分理解《用户协议》、《隐私政策》的各个条款，了解我们对您个人信息的处理规则。");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF373C")), 40, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF373C")), 47, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Sets the user agreement URL on the instance from getInstance, then shows it.
                    LorvoTra_GoWebActivity.getInstance(getContext()).setUrl(
                            UserInfoConfig.officialUserInfoUrl, "用户协议");
                    LorvoTra_GoWebActivity.getInstance(getContext()).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces default link styling: no underline, white background behind the
                    // linked text.
                    ds.setUnderlineText(false);//去掉超链接下划线
                    ds.bgColor = getContext().getResources().getColor(android.R.color.white);
                }
            };

            spannableString.setSpan(clickableSpan, 40, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Same flow as the first span, but with the privacy policy URL.
                    LorvoTra_GoWebActivity.getInstance(getContext()).setUrl(
                            UserInfoConfig.permissionUrl, "隐私政策");
                    LorvoTra_GoWebActivity.getInstance(getContext()).show();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);//去掉超链接下划线
                    ds.bgColor = getContext().getResources().getColor(android.R.color.white);

                }
            };

            spannableString.setSpan(clickableSpan2, 47, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAgreement.setText(spannableString);
            //单行居中，多行居左
            mTvAgreement.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs before every draw, so gravity follows the current line count: one line
                    // is centered, more are left-aligned. Returning true lets the draw go ahead.
                    if (mTvAgreement.getLineCount() <= 1) {
                        mTvAgreement.setGravity(Gravity.CENTER);
                    } else {
                        mTvAgreement.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    return true;
                }
            });

            // Gravity used until the first pre-draw pass picks the final one.
            mTvAgreement.setGravity(Gravity.LEFT);
            // Without LinkMovementMethod, touches would not reach the ClickableSpans.
            mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        }


        public void statusPage() {
            if (status == 1) {
                cancels.setText("不同意");
                tv_logos.setText("隐私保证指引概要");
                privacy_page_one.setVisibility(View.VISIBLE);
                privacy_page_two.setVisibility(View.GONE);
            } else if (status == 0) {
                cancels.setText("确认不同意");
                tv_logos.setText("需要同意本隐私政策才能使用云帆乐园");
                privacy_page_one.setVisibility(View.GONE);
                privacy_page_two.setVisibility(View.VISIBLE);
            } else if (status == -1) {
                // Resets to 0 so the counter stays in the handled range, then refuses by closing
                // the host activity.
                status = 0;
                getActivity().finish();
            } else if (status == 2) {
                // Resets to 1, stores the acceptance flag in private preferences, dismisses, then
                // notifies the listener.
                status = 1;
                SharePreferencesHelper.getInstance().setCommonPreferences(getActivity(), Context.MODE_PRIVATE, "hall_version", "privacy_page", "1");
                dismiss();
                onPermissionListener.onSucceed();
            }

        }
    }
}
