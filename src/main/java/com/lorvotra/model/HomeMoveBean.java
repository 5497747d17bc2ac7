/*
 * Serializable item for a dynamic home module that pairs a game id and type with its big picture,
 * link and package name.
 */
package com.lorvotra.model;

import java.io.Serializable;

/****
 *  动态模块
 */
public class HomeMoveBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int game_id;
    public int game_type;
    public String game_big_pic;
    public String game_link;//游戏链接
    public String package_name;
}
