/*
 * Shows a non-cancelable, centered confirm dialog whose title, message and button text are set
 * once in the constructor. Both the confirm button and the cancel icon go to onClick, which
 * dismisses the dialog if it is showing and then calls the matching method of the optional
 * listener.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelor.base.BaseDialog;
import com.lorvotra.xbhy.R;

public class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {
        public interface OnConfigListener {
            void onClick();
            void onCancel();
        }

        private final ImageView plu_cancel;
        private final Button plu_sure;
        private final TextView messageTextView,title_tv;
        private String tip, sure, msg;
        /**
         * Optional: when it is null, both buttons only dismiss the dialog.
         */
        private OnConfigListener listener;
        public Builder(Activity activity, String tip, String sure, String msg) {
            super(activity);
            this.tip = tip;
            this.sure = sure;
            this.msg = msg;

            setContentView(R.layout.prilelor_config_dialog_v2);
            setGravity(Gravity.CENTER);
            setCancelable(false);

            plu_cancel = (ImageView) findViewById(R.id.plu_cancel);
            plu_sure = (Button) findViewById(R.id.plu_sure);
            setOnClickListener(plu_cancel,plu_sure);
            messageTextView = (TextView) findViewById(R.id.plu_dialog_message);
            title_tv = (TextView) findViewById(R.id.plu_tv_logo);
            title_tv.setText(tip);
            messageTextView.setText(msg);
            plu_sure.setText(sure);
        }

        public Builder setListener(OnConfigListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (view == plu_sure) {
                // The dialog is dismissed before the listener runs, so a callback that opens
                // another dialog does so after this one has closed.
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onClick();
                }
            }
            if (view == plu_cancel) {
                if (isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }

        }

    }
}
