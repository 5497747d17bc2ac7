/*
 * Serializable game record for the second home layout, with public fields for basic info (name,
 * icon, size, score), media (pic and label arrays, video, banner, slogan) and launch data (url,
 * package and path fields).
 */
package com.lorvotra.model;

import com.lorvotra.utils.download.Downloader;

import java.io.Serializable;

/****
 *  游戏item
 */
public class HomeBiglistBean2 implements Serializable {
    private static final long serialVersionUID = 1L;

    /******
    游戏基本信息分组
     ***/
    public String game_name;
    public String icon;
    public int id;
    public String content;
    public String package_name;
    public String size;
    public String score;
    public String url;
    public String video;
    /**
     * Both arrays default to null when not filled, so check them before indexing.
     */
    public String[] pic;
    public String[] label;
    /**
     * Here game_type is a String, unlike the int in HomeBiglistBean, so values are compared with
     * equals.
     */
    public String game_type;
    public String short_name;

    public String banner;
    public String slogan;
    public String video_pic;

    public String min_path;
    public String min_origin_id;
    public String game_pkg;
    public int platform;

    public Downloader downloader=null;

}
