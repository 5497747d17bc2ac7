/*
 * Serializable record of one gift entry with public fields and no behaviour. The same type fills
 * both the per-game lists in GiftItemlistBean and the banner list in GiftlistBean2. Most fields
 * are strings; status and last_percent are ints.
 */
package com.lorvotra.hallui.gift.model;

import java.io.Serializable;

public class giftBannerBean2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String type;
    public String counts;
    public String received;
    public String no_receive;
    public String gift_code;
    public String game_id;
    public String gift_name;
    public String content;
    public String start_time;
    public String end_time;
    public int status;
    public String banner;
    public String game_name;
    public String short_name;
    public String icon;
    public int last_percent;
    public String instructions;


}
