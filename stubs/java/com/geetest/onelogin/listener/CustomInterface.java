/*
 * Stand-in for the one-tap sign-in SDK's callback of a view added to its authorisation page
 * (com.geetest.onelogin.listener.CustomInterface).
 */
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
