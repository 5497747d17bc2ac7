/*
 * Shared statics: one mutable global int and one preference key.
 */
package com.lorvotra.hallui.base;

public class LorvoTraContants {

    public  static int gFindRgsID;


    public static final String SharePreferenceUserToken ="lorvotra_user_token";



}
