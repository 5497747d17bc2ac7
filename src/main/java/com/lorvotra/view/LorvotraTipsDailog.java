/*
 * Shows a centered message dialog with a title bar, a close area at the title's right, and confirm
 * and cancel buttons. The constructor inflates the layout and resolves every view by resource
 * name. Setters then change texts, colors and visibility. Any click dismisses the dialog first,
 * then reports to the optional listener: confirm calls onclick, while the cancel button and the
 * title close area both call onCancelclick.
 */
package com.lorvotra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;

public class LorvotraTipsDailog extends Dialog implements View.OnClickListener{

    /**
     * Callbacks fire after dismiss(). Both ways of declining share onCancelclick, so the receiver
     * cannot tell them apart.
     */
    public interface GameDialogListener {
        void onclick();
        void onCancelclick();
    }
    private Context mContext;
    private GameDialogListener listener;
    private LinearLayout buttonLayout;
    private LinearLayout lorvotra_tips_title_right_ll;
    private RelativeLayout lorvotra_tips_title_layout;
    private TextView messageTextView, title_tv;

    private Button commintBtn, cancelBtn;
    private View button_divide_view;

    public LorvotraTipsDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context,"PrileLor_ProgressDialog"));
        mContext = context;
        // The content view must be set before the findViewById calls below, since they search the
        // inflated layout.
        setContentView(ResourcesUtil.getLayoutId(context,"lorvotra_tips_dialog"));
        WindowManager.LayoutParams lp = this.getWindow().getAttributes(); 
        lp.gravity=Gravity.CENTER;
        lorvotra_tips_title_layout=(RelativeLayout) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_layout"));
        buttonLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(context, "tips_dialog_layout"));
        lorvotra_tips_title_right_ll=(LinearLayout) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_right_ll"));
        lorvotra_tips_title_right_ll.setOnClickListener(this);
        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        title_tv = (TextView) findViewById(ResourcesUtil.getViewID(context, "lorvotra_tips_title_tv"));
        // Both buttons are looked up inside the button row rather than the whole dialog.
        commintBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(context, "tips_sure"));
        commintBtn.setOnClickListener(this);
        cancelBtn = (Button) buttonLayout.findViewById(ResourcesUtil.getViewID(context, "tips_cancel"));
        cancelBtn.setOnClickListener(this);
        button_divide_view = findViewById(ResourcesUtil.getViewID(context, "button_divide_view"));

        // Only touches outside are ignored. setCancelable is not changed here, so the back key can
        // still close the dialog without reaching the listener.
        this.setCanceledOnTouchOutside(false);
    }

    public void replaceResource(String title, String comitBtn, String cancelBtn) {
        title_tv.setText(title);
        commintBtn.setText(comitBtn);
        // The parameter cancelBtn shadows the field, so the field needs this.
        this.cancelBtn.setText(cancelBtn);
    }

    public void setMessage(String message) {
        messageTextView.setText(message);
        // Line count is only known after layout, so alignment is decided just before drawing. Each
        // call registers another listener and none is removed, so every registered listener runs
        // before each draw.
        messageTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onPreDraw() {
                        if (messageTextView.getLineCount() <= 1) {
                            messageTextView.setGravity(Gravity.CENTER);
                        } else {
                            // OR-ing LEFT with CENTER leaves the text left-aligned horizontally
                            // but still vertically centered.
                            messageTextView.setGravity(Gravity.LEFT | Gravity.CENTER);
                        }
                        // Returning true lets the current draw pass go ahead.
                        return true;
                    }
                });
    }

    public void setMessageColor(String color) {
        // The cast requires the dialog to be built with an Activity context. The color is resolved
        // by name through ResourcesUtil, and the same rule holds for the two button color setters.
        messageTextView.setTextColor(ResourcesUtil.getColorState(((Activity) mContext), color));
    }

    public void setTitleShow(boolean show) {
        if (show) {
            lorvotra_tips_title_layout.setVisibility(View.VISIBLE);
        } else {
        	lorvotra_tips_title_layout.setVisibility(View.GONE);
        }
    }
    public void setTitleRightButtonShow(boolean show) {
        if (show) {
        	lorvotra_tips_title_right_ll.setVisibility(View.VISIBLE);
        } else {
        	lorvotra_tips_title_right_ll.setVisibility(View.GONE);
        }
    }
    public void setCancelButtonShow(boolean show) {
        if (show) {
            button_divide_view.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        } else {
            // The divider becomes INVISIBLE and keeps its space. The show branch makes it visible
            // again.
            button_divide_view.setVisibility(View.INVISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setCancelButtonMsg(String msg) {
        cancelBtn.setText(msg);
    }

    public void setCancelButtonMsgColor(String color) {
        cancelBtn.setTextColor(ResourcesUtil.getColorState(((Activity) mContext), color));
    }

    public void setCommitButtonMsg(String msg) {
        commintBtn.setText(msg);
    }

    public void setCommitButtonMsgColor(String color) {
        commintBtn.setTextColor(ResourcesUtil.getColorState(((Activity) mContext), color));
    }

    /**
     * A null listener is allowed, and clicks then only dismiss the dialog.
     */
    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs comparing view ids, and each matching branch dismisses the
        // dialog before notifying the listener.
        if (view.getId() == commintBtn.getId()) {
            dismiss();
            if (listener != null) {
                listener.onclick();
            }
        }
        if (view.getId() == lorvotra_tips_title_right_ll.getId()) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }
        if (view.getId() == cancelBtn.getId()) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }
    }
}
