/*
 * Centred dialog that shows a code behind a fixed label. One icon copies the bare code to the
 * clipboard and the other closes the dialog. setData must run before a copy, since the copy reads
 * the stored code.
 */
package com.lorvotra.hallui.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.utils.DcToastUtil;
import com.prilelor.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.xbhy.R;

public class DcGetGiftHihtDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final ImageView lorvotra_gift_fragment_hiht_copy;
        private final ImageView lorvotra_gift_fragment_hiht_cancels;
        private final TextView lorvotra_gift_fragment_hiht_tv;

        /**
         * Kept apart from the text view so the copy puts just the code on the clipboard, without
         * the label shown on screen.
         */
        public String mcode;

        public Builder setData(String code) {
            this.mcode=code;
            // The label is prepended only for display; mcode itself is left unchanged.
            lorvotra_gift_fragment_hiht_tv.setText("礼包码： "+mcode);
            return this;
        }

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.lorvotra_gift_getgift_dialog_hiht_view);
            setGravity(Gravity.CENTER);

            lorvotra_gift_fragment_hiht_tv = findViewById(R.id.lorvotra_gift_fragment_hiht_tv);

            lorvotra_gift_fragment_hiht_copy = findViewById(R.id.lorvotra_gift_fragment_hiht_copy);
            lorvotra_gift_fragment_hiht_cancels = findViewById(R.id.lorvotra_gift_fragment_hiht_cancels);
            setOnClickListener(lorvotra_gift_fragment_hiht_copy, lorvotra_gift_fragment_hiht_cancels);
        }

        @SingleClick
        @Override
        public void onClick(View v) {

            if (v == lorvotra_gift_fragment_hiht_copy) {
                // ClipboardManager.setText places the string as plain text on the system
                // clipboard; the dialog stays open and a toast confirms the copy.
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                String data = mcode;
                cm.setText(data); //把data里面的文本添加到剪贴板中
                DcToastUtil.showToast(getActivity(),"复制成功");
            }else if (v == lorvotra_gift_fragment_hiht_cancels){
                // The close icon only dismisses; nothing is reported back to the caller.
                dismiss();
            }
        }
    }

}
