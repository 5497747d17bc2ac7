package com.lorvotra.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorvotra.hallui.dialog.WaitDialog;
import com.prilelor.base.BaseActivity;

import java.io.Serializable;

/**
 * 业务 Activity 基类: the layout, initView and initData come from BaseActivity. Adds click
 * registration with this Activity as the listener, a main-thread post, the shared loading dialog,
 * intent extras, and hands key presses to the shown AppFragment first.
 */
public abstract class AppActivity extends BaseActivity implements View.OnClickListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** 加载对话框 */
    private WaitDialog.Builder mDialog;

    /**
     * Makes this Activity the click listener of each given view; null entries are skipped.
     */
    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Clicks of registered views that the subclass does not handle only close the keyboard.
     */
    @Override
    public void onClick(View view) {
        hideKeyboard(view);
    }

    public final boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Shows the loading dialog with the message, or updates the one already showing.
     */
    public void showDialog(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this).setCancelable(false);
        }
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * A Serializable extra of the intent this Activity was (last) started with.
     */
    public Serializable getSerializable(String key) {
        Intent intent = getIntent();
        return intent == null ? null : intent.getSerializableExtra(key);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later reads of the extras see the newest intent.
        setIntent(intent);
    }

    /**
     * The resumed, visible AppFragments see a key press first; one that returns true consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AppFragment && fragment.isResumed() && fragment.isVisible()
                    && ((AppFragment<?>) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
