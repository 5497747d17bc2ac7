/*
 * Checks whether a string is a mainland mobile number, trimming surrounding whitespace before
 * matching, so null or empty gives false.
 */
package com.dcproxy.framework.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VerifyUtil {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }
}
