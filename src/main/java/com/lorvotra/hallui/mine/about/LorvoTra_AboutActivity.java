/*
 * Shows a static about screen whose only wired control is the title bar's left button; tapping it
 * or pressing back both just close the activity. initView finds that button and registers it for
 * clicks, and onClick matches the clicked view against it by reference.
 */
package com.lorvotra.hallui.mine.about;

import android.view.View;
import android.widget.LinearLayout;

import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.app.AppActivity;
import com.lorvotra.xbhy.R;

public class LorvoTra_AboutActivity extends AppActivity {
    private LinearLayout lorvotra_title_left_callback;

    @SingleClick
    @Override
    public void onClick(View view) {
        // The reference comparison only matches after initView has assigned the field; before that
        // the field is null and no click can match it.
        if (view == lorvotra_title_left_callback) {
            finish();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.lorvotra_mine_about_activty;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        lorvotra_title_left_callback = (LinearLayout) findViewById(ResourcesUtil.getViewID(this, "lorvotra_title_left_callback"));

        setOnClickListener(lorvotra_title_left_callback);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
