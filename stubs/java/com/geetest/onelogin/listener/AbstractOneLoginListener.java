/*
 * Stand-in for the one-tap sign-in SDK's result listener (com.geetest.onelogin.listener.AbstractOneLoginListener).
 * onResult receives the token answer; the other methods are page events a subclass may follow, and
 * by default they write the event to the log.
 */
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {

    private static final String TAG = "OneLogin";

    public abstract void onResult(JSONObject jsonObject);

    /** The token request is under way. */
    public void onLoginLoading() {
        Log.d(TAG, "login loading");
    }

    public void onBackButtonClick() {
        Log.d(TAG, "back button");
    }

    public void onSwitchButtonClick() {
        Log.d(TAG, "switch button");
    }

    public void onLoginButtonClick() {
        Log.d(TAG, "login button");
    }

    public void onAuthActivityCreate(Activity activity) {
        Log.d(TAG, "auth page created: " + activity.getClass().getName());
    }
}
