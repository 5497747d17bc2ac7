/*
 * Bottom-animated dialog with four text fields and one button. setData stores four strings in
 * public fields and writes them straight into the matching text views. Tapping the button
 * dismisses the dialog and then calls the OnGetGiftListener.
 */
package com.lorvotra.hallui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilelor.base.BaseDialog;
import com.lorvotra.xbhy.R;

public class DcGetGiftDialog {
    /**
     * Single callback for the dialog's only button, invoked after the dialog has closed.
     */
    public interface OnGetGiftListener{

        void OnClick();
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final Button lorvotra_gift_btn_getGift;

        private final TextView lorvotra_gift_fragment_item_tv1;
        private final TextView lorvotra_gift_fragment_item_tv2;
        private final TextView lorvotra_gift_fragment_item_tv3;
        private final TextView lorvotra_gift_fragment_item_tv4;

        /**
         * Public, so callers may also set these directly; the string fields are written only by
         * setData and are not read again in this class.
         */
        public OnGetGiftListener mOnGetGiftListener;

        public String mtitle;
        public String mdecs;
        public String mcontent;
        public String minstructions;

        public Builder setListener(OnGetGiftListener listener) {
            this.mOnGetGiftListener = listener;
            return this;
        }

        /**
         * Each argument goes both to its field and to a text view in order: title to the first,
         * size to the second (held as mdecs), content to the third, instructions to the fourth. It
         * returns this for chaining.
         */
        public Builder setData(String title, String size, String content, String instructions) {
            this.mtitle=title;
            this.mdecs=size;
            this.mcontent=content;
            this.minstructions=instructions;
            lorvotra_gift_fragment_item_tv1.setText(title);
            lorvotra_gift_fragment_item_tv2.setText(size);
            lorvotra_gift_fragment_item_tv3.setText(content);
            lorvotra_gift_fragment_item_tv4.setText(instructions);
            return this;
        }

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.lorvotra_gift_getgift_dialog_view);
            // Uses BaseDialog's bottom animation, unlike the centred dialogs in this package.
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            lorvotra_gift_fragment_item_tv1 = findViewById(R.id.lorvotra_gift_fragment_item_tv1);
            lorvotra_gift_fragment_item_tv2 = findViewById(R.id.lorvotra_gift_fragment_item_tv2);
            lorvotra_gift_fragment_item_tv3 = findViewById(R.id.lorvotra_gift_fragment_item_tv3);
            lorvotra_gift_fragment_item_tv4 = findViewById(R.id.lorvotra_gift_fragment_item_tv4);

            lorvotra_gift_btn_getGift = findViewById(R.id.lorvotra_gift_btn_getGift);

            // Only the button is registered, so the text views never reach onClick.
            setOnClickListener(lorvotra_gift_btn_getGift);
        }

        @Override
        public void onClick(View v) {
            if (v == lorvotra_gift_btn_getGift) {
                // Dismisses before the callback, so the listener runs with the dialog closed; a
                // listener must be set before the tap, as it is called without a null check.
                dismiss();
                mOnGetGiftListener.OnClick();
            }
        }
    }
}
