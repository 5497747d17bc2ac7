/*
 * Serializable task definition: the game it belongs to, its description, the reward (type, money,
 * gift and tips), the tiered-task step and days, and a start and end time.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *  任务集合
 */
public class TasklistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int game_id;
    public int hall_game_id;
    public int game_type; // 游戏类型

    public String game_name;
    public String game_icon;
    public String task_desc;
    public int award_type;
    /**
     * award_money is a float while money_amount is an int, so the two amounts cannot be used
     * interchangeably.
     */
    public float award_money;
    public int money_amount;
    public int award_gift_id;
    public int award_gift_type;
    public String award_tips;
    public int task_level; // 阶梯任务序号
    public int task_level_days; // 阶梯任务完成天数
    public int status;
    /**
     * Start and end times are kept as unparsed strings.
     */
    public String start_time;
    public String end_time;
    public String game_pkg;

}
