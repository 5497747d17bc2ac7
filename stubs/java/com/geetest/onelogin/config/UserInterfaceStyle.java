/*
 * Stand-in for the one-tap sign-in SDK's status-bar text style (com.geetest.onelogin.config.UserInterfaceStyle).
 */
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    UNSPECIFIED, LIGHT, DARK
}
