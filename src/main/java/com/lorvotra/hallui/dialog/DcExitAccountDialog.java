/*
 * Two-button dialog: the cancel view dismisses it, while the confirm view only calls the
 * OnExitAccountListener and leaves closing the dialog to that listener.
 */
package com.lorvotra.hallui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prilelor.base.BaseDialog;
import com.lorvotra.xbhy.R;

public class DcExitAccountDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView plu_cancel;
        private final TextView plu_sure;

        private OnExitAccountListener shareListener;

        public interface  OnExitAccountListener{
            void onSucceed();
        }

        /**
         * Must be set before the confirm view is tapped, since onClick calls it without a null
         * check.
         */
        public Builder setListener(OnExitAccountListener listener) {
            this.shareListener = listener;
            return this;
        }

        public Builder(final Activity activity) {
            super(activity);

            setContentView(R.layout.lorvotra_mine_exitaccount_dialog);

            plu_cancel = findViewById(R.id.plu_cancel);
            plu_sure = findViewById(R.id.plu_sure);

            setOnClickListener(plu_cancel,plu_sure);
        }

        @Override
        public void onClick(View v) {
            if (v == plu_cancel) {
                dismiss();
            }else if (v==plu_sure) {
                // The dialog stays open here; any dismissal is up to the listener.
                shareListener.onSucceed();
            }
        }
    }

}
