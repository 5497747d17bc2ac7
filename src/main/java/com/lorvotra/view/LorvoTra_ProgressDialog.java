/*
 * Builds a non-cancelable, centered loading dialog and keeps it as one static instance per
 * Context. createDialog reuses the cached dialog while the same Context object is passed, and
 * otherwise replaces it. setMessage writes into that cached instance. Whenever window focus
 * changes, the dialog finds its animated image view by resource name and starts its frame
 * animation.
 */
package com.lorvotra.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.DcBaseDialog;

public class LorvoTra_ProgressDialog extends DcBaseDialog {
    private static LorvoTra_ProgressDialog customProgressDialog = null;

    private Context context = null;
    
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. The dialog must
     * therefore be created on a thread that has one, normally the UI thread.
     */
    private Handler handler = new Handler();
    
    public LorvoTra_ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LorvoTra_ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static LorvoTra_ProgressDialog createDialog(Context context) {
    	 // Contexts are compared by reference. A new Activity therefore gets a new dialog, and the
    	 // previous one is dropped from the cache without being dismissed.
    	 if (customProgressDialog == null || customProgressDialog.context != context) {
	        // The style and layout are resolved by name at runtime through ResourcesUtil rather
	        // than by generated R ids.
	        customProgressDialog = new LorvoTra_ProgressDialog(context, ResourcesUtil.getStyleId(context, "lorvotra_ProgressDialog"));
	        customProgressDialog.setCancelable(false);
	        customProgressDialog.setCanceledOnTouchOutside(false);
	        customProgressDialog.setContentView(ResourcesUtil.getLayoutId(context, "lorvotra_progress_dialog"));
	        WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();
	        lp.gravity = Gravity.CENTER;
    	 }
        return customProgressDialog;
    }
    
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        if (customProgressDialog == null) {
            return;
        }

        // This runs on every focus change, both gained and lost. The id is resolved in the
        // Context's own package and stored in AniId so the delayed Runnable can reuse it.
        AniId = context.getResources().getIdentifier("lorvotra_game_loading", "id", context.getPackageName());
        ImageView imageView = (ImageView) findViewById(AniId);
        // The cast assumes the image's drawable is an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

        // start the animation again shortly after the window gains focus
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ImageView imageView = (ImageView) findViewById(AniId);
		        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		        animationDrawable.start(); 
			}
		}, 50);
    }

    private int AniId = 0;
    /**
     * This acts on the static instance, not necessarily this object, and returns it for chaining.
     * A missing message view is skipped silently.
     */
    public LorvoTra_ProgressDialog setMessage(String message) {
        TextView tv = (TextView) customProgressDialog.findViewById(ResourcesUtil.getViewID(context,"lorvotra_tv_loadingmsg"));
        if (tv != null) {
            tv.setText(message);
        }
        return customProgressDialog;
    }

}
