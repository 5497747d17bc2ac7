package com.lorvotra.hallui.base;

/**
 * Result handed to a DcCallBack: a code (1 = success) and its message.
 */
public class DcBaseResult {

    private final int code;
    private final String msg;

    public DcBaseResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
