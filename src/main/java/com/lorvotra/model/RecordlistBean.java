/*
 * Serializable income, spending or withdrawal record; type uses 1, 2 and 3 for these, the same
 * values as RecordMultipleItem's constants.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *  收支记录
 */
public class RecordlistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * add_time is a long while get_time is a String, so the two times need different handling.
     */
    public long add_time;

    public double money;
    public int status;
    public int type; // 1收入2支出3提现
    public String code;
    public String get_time;

    public int game_id;
    public String game_name;
    public String game_pkg;

    public String roleid;

    public int gift_id;
    public int task_id;
    public int uid;

    public int money_work_time;
}
