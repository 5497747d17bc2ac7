/*
 * Base dialog with two setups: the themed constructor hides the title bar and blocks dismissal by
 * back press or outside touch, while the plain constructor only stretches the window to full
 * screen.
 */
package com.lorvotra.hallui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public class DcBaseDialog extends Dialog{
	public DcBaseDialog(Context context, int theme) {
		super(context, theme);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	public DcBaseDialog(Context context){
		super(context);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

}
