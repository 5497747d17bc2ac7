/*
 * Stand-in for the one-tap sign-in SDK's description of an extra view on its authorisation page
 * (com.geetest.onelogin.config.AuthRegisterViewConfig): the view, the id of the page view it goes into
 * (0 = the page's root) and the callback of a tap on it.
 */
package com.geetest.onelogin.config;

import android.view.View;

import com.geetest.onelogin.listener.CustomInterface;

public class AuthRegisterViewConfig {

    private final View mView;
    private final int mRootViewId;
    private final CustomInterface mCustomInterface;

    private AuthRegisterViewConfig(Builder builder) {
        mView = builder.mView;
        mRootViewId = builder.mRootViewId;
        mCustomInterface = builder.mCustomInterface;
    }

    public static class Builder {
        private View mView;
        private int mRootViewId;
        private CustomInterface mCustomInterface;

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            mRootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            mCustomInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            if (mView == null) {
                throw new IllegalStateException("AuthRegisterViewConfig needs a view");
            }
            return new AuthRegisterViewConfig(this);
        }
    }
}
