/*
 * Plain serializable data holder with public fields for one game's details; GiftItemlistBean pairs
 * one of these with that game's gift entries.
 */
package com.lorvotra.hallui.gift.model;

import java.io.Serializable;

public class GiftGameItemlistBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String game_name;
    public String short_name;
    public String min_origin_id;
    public String package_name;
    public String game_pkg;
    public String gift_pic;
    public String icon;
    public String min_path;
    public String slogan;
    public int platform;
    public String url;

}
