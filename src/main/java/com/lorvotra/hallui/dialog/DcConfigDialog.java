/*
 * Builds a centred dialog that cannot be cancelled, with a title, a confirm button, a close icon
 * and a message in which two fixed character ranges become coloured, underlined links. The
 * constructor inflates the layout, finds the views and then calls replaceResource. That method
 * sets the texts and builds the spanned message it hands to setMessage. Taps on either button
 * reach onClick, which dismisses the dialog and then reports to the OnConfigListener, if one is
 * set.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.DcLogUtil;
import com.prilelor.base.BaseDialog;
import com.lorvotra.main.LorvoTra_GoWebActivity;
import com.lorvotra.utils.UserInfoConfig;
import com.lorvotra.xbhy.R;

public class DcConfigDialog {


    public static final class Builder
            extends BaseDialog.Builder<DcConfigDialog.Builder>
    {

        private final ImageView plu_cancel;
        private final Button plu_sure;
        private final TextView messageTextView;
        private final TextView title_tv;

        /**
         * Optional receiver of the button callbacks; it may stay null, in which case the buttons
         * only dismiss.
         */
        private Builder.OnConfigListener listener;

        /**
         * Title text, confirm-button label and message body, kept so replaceResource can read them
         * after the views are found.
         */
        private String tip;
        private String sure;
        private String msg;


        /**
         * onClick follows the confirm button and onCancel follows the close icon; both are called
         * after the dialog has been dismissed.
         */
        public interface OnConfigListener{
            void onClick();
            void onCancel();
        }

        public Builder setListener(Builder.OnConfigListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder(final Activity activity, String tip, String sure, String msg) {
            super(activity);
            // The strings must be stored before replaceResource runs at the end of the
            // constructor, since it reads them; msg needs at least 39 characters or setting the
            // spans throws.
            this.tip=tip; this.sure=sure; this.msg=msg;
            setContentView(R.layout.prilelor_config_dialog_v2);
            setAnimStyle(0);
            setGravity(Gravity.CENTER);
            // With cancelling off, the back key and outside taps do not close it, so only the two
            // buttons do.
            setCancelable(false);
            //初始化控件
            plu_cancel = findViewById(R.id.plu_cancel);
            plu_sure = findViewById(R.id.plu_sure);
            // Registers both views so their taps reach onClick below.
            setOnClickListener(plu_cancel,plu_sure);
            messageTextView = findViewById(R.id.plu_dialog_message);
            title_tv = findViewById(R.id.plu_tv_logo);
            //设置标题、按钮文字和提示内容
            replaceResource();
        }
        //设置标题、按钮文字，并给协议和政策加上可点击的链接
        private void replaceResource(){
            title_tv.setText(tip);
            plu_sure.setText(sure);
            // Span indices are half-open, so characters 28 to 31 and 35 to 38 are styled; the
            // colour spans and the clickable spans use the same ranges and must be changed
            // together.
            SpannableString mSpan = new SpannableString(msg);
            //设置前景
            mSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")), 35, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Draws the link underlined on a white background; super is not called, so the default
            // link colour does not replace the foreground colour set above.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.bgColor= Builder.this.getContext().getResources().getColor(android.R.color.white);
                }
                @Override
                public void onClick(View widget) {
                    DcLogUtil.d("点击打开用户协议");
                    // Points the shared web activity instance at the user agreement URL from
                    // UserInfoConfig, then shows it.
                    LorvoTra_GoWebActivity.getInstance(Builder.this.getContext()).setUrl(UserInfoConfig.officialUserInfoUrl,"用户协议");
                    LorvoTra_GoWebActivity.getInstance(Builder.this.getContext()).show();
                }
            };
            mSpan.setSpan(clickableSpan,28, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.bgColor= Builder.this.getContext().getResources().getColor(android.R.color.white);
                }

                @Override
                public void onClick(View widget) {
                    DcLogUtil.d("点击打开隐私政策");
                    LorvoTra_GoWebActivity.getInstance(Builder.this.getContext()).setUrl(UserInfoConfig.officialPermissionUrl,"隐私政策");
                    LorvoTra_GoWebActivity.getInstance(Builder.this.getContext()).show();
                }
            };
            // The second link covers characters 35 to 38 and opens the privacy policy URL instead.
            mSpan.setSpan(clickableSpan,35, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setMessage(mSpan);
        }
        private void setMessage(SpannableString message) {
            // A null or empty message hides the text view instead of showing a blank line.
            if (message != null && message.length()>0) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
                // The listener stays registered, so before every draw the gravity follows the
                // laid-out line count: one line is centred, two or more are left aligned and
                // vertically centred; returning true lets the draw proceed.
                messageTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (messageTextView.getLineCount() <= 1) {
                            messageTextView.setGravity(Gravity.CENTER);
                        } else {
                            messageTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        }
                        return true;
                    }
                });
                // Left gravity holds only until the first pre-draw pass, when the line count is
                // known.
                messageTextView.setGravity(Gravity.LEFT);
                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }
        @Override
        public void onClick(View v) {
            if (v ==plu_sure) {
                // dismiss is guarded by isShowing, but the listener is called either way.
                if (isShowing()) {
                    dismiss();
                }
                if (listener !=null)
                    listener.onClick();
            }
            if (v==plu_cancel){
                if (isShowing()) {
                    dismiss();
                }
                if (listener !=null)
                    listener.onCancel();
            }
        }
    }

}
