/*
 * Builds a non-cancelable waiting dialog that animates like a toast, leaves the screen undimmed
 * and shows an optional message.
 */
package com.lorvotra.hallui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilelor.base.BaseDialog;
import com.lorvotra.xbhy.R;

/**
 *
 * 等待框
 */
public class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        /** 提示控件 */
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(int id) {
            // Resolves the string resource and delegates to the CharSequence overload.
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // A null text hides the message view, so the dialog can show without any message.
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);

            return this;
        }

    }

}
