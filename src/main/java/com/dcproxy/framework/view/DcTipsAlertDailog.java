/*
 * Builds a confirm dialog whose style, layout, views and colour are looked up by resource name
 * through ResourcesUtil, so those names must exist in the app's resources. The constructor
 * inflates the layout, paints a rounded background on the root, binds the views and registers
 * itself as click listener of both buttons. Callers fill it through replaceResource, setMessage
 * and the other setters, and onClick routes each button to the last GameDialogListener set.
 */
package com.dcproxy.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;

/**
 * A confirm dialog (layout prilelor_tips_alert_dialog): title, an optional subtitle, a message,
 * and commit and cancel buttons. Each button dismisses first, then tells the listener.
 */
public class DcTipsAlertDailog extends Dialog implements View.OnClickListener {

    /**
     * onclick answers the commit button and onCancelclick the cancel button.
     */
    public interface GameDialogListener {
        void onclick();

        void onCancelclick();
    }

    private final Context mContext;
    /**
     * May stay null; clicks then only dismiss.
     */
    private GameDialogListener listener;
    private final TextView titleTextView;
    private final TextView subTitleTextView;
    private final TextView messageTextView;
    private final Button commitBtn;
    private final Button cancelBtn;
    private final View dividerView;

    public DcTipsAlertDailog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "DcTipsAlertDialog"));
        mContext = context;
        setContentView(ResourcesUtil.getLayoutId(context, "prilelor_tips_alert_dialog"));

        View root = findViewById(ResourcesUtil.getViewID(context, "dc_tips_root"));
        // The background is built in code: the resource colour with 8 dp corners, converted to px
        // with the screen density (e.g. 24 px at density 3).
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(ResourcesUtil.getColorId(context, "dc_tips_bg"), context.getTheme()));
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics()));
        root.setBackground(background);

        titleTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dc_tips_title"));
        subTitleTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dc_tips_subtitle"));
        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dc_tips_message"));
        commitBtn = (Button) findViewById(ResourcesUtil.getViewID(context, "dc_tips_commit"));
        cancelBtn = (Button) findViewById(ResourcesUtil.getViewID(context, "dc_tips_cancel"));
        dividerView = findViewById(ResourcesUtil.getViewID(context, "dc_tips_divider"));
        commitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // An outside touch does not dismiss, so a stray tap cannot skip the choice.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Title, subtitle (hidden when empty), commit text and cancel text.
     */
    public void replaceResource(String title, String subTitle, String commit, String cancel) {
        titleTextView.setText(title);
        // Visibility follows emptiness, so a null or empty title takes no space in the layout.
        titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        subTitleTextView.setText(subTitle);
        subTitleTextView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        commitBtn.setText(commit);
        cancelBtn.setText(cancel);
    }

    /**
     * The message; one line is centred, longer text starts at the left.
     */
    public void setMessage(String message) {
        messageTextView.setText(message);
        // getLineCount is only known after layout, so the gravity is chosen in a post that runs
        // once the new text is measured; e.g. a message wrapping to 3 lines gets left alignment.
        messageTextView.post(new Runnable() {
            @Override
            public void run() {
                messageTextView.setGravity(messageTextView.getLineCount() <= 1
                        ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        });
    }

    /**
     * The commit button's text colour, by colour resource name.
     */
    public void setCommitButtonMsgColor(String colorName) {
        // getColorState resolves the name against mContext, which is why the constructor keeps the
        // Context.
        commitBtn.setTextColor(ResourcesUtil.getColorState(mContext, colorName));
    }

    public void setCancelButtonShow(boolean show) {
        cancelBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        // The divider hides with the cancel button so a lone commit button shows no stray
        // separator.
        dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by identity; clicks from any other view do nothing.
        if (view == commitBtn) {
            dismiss();
            if (listener != null) {
                listener.onclick();
            }
        } else if (view == cancelBtn) {
            dismiss();
            if (listener != null) {
                listener.onCancelclick();
            }
        }
    }
}
