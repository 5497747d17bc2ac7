/*
 * Stand-in for the one-tap sign-in SDK's hint animation for an unticked agreement box
 * (com.geetest.onelogin.config.ProtocolShakeStyle).
 */
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {
    NONE, SHAKE_HORIZONTAL, SHAKE_VERTICAL
}
