/*
 * Serializable earnings entry for one task, naming the task, the game and the reward amount, and
 * embedding the game's HomeBiglistBean.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *  我的赚钱
 */
public class TaskRewardlistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int uid;
    public float money;
    public int status;
    public String code;
    public String money_get_time;
    public long money_work_time;
    public String game_name;
    public String game_pkg;
    public int task_id;
    public int game_id;
    public int hall_game_id;
    public String game_icon;
    /**
     * add_time is an int here but a long in RecordlistBean and ZClistBean.
     */
    public int add_time;
    public int type; // 奖励类型
    public int gift_id;
    public int roleid;
    /**
     * Serialized along with this record, including its own downloader field.
     */
    public HomeBiglistBean game;

}
