/*
 * Serializable record of one points change: the user, the points amount and its type, the gift
 * involved and the user's current balance.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *   积分获取详情
 */
public class PointslistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String event;

    public int type; // 积分类型
    public int gift_id; //礼品ID,
    public int myScore; //用户现有积分,

    public int user_id; //用户ID,
    public int score; //积分数,
    public String time; //操作时间,
}
