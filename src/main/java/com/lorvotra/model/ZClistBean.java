/*
 * Serializable withdrawal record with amount, status, code and two times; RecordMultipleItem
 * carries it through setSData.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *  提现记录
 */
public class ZClistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public long add_time;
    public double money;
    public int status;
    public String code;
    public String get_time;

}
