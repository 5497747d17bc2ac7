/*
 * Serializable game entry for a home list module, holding the server's game fields as public
 * members.
 */
package com.lorvotra.model;

import com.lorvotra.utils.download.Downloader;

import java.io.Serializable;

/****
 *  游戏item
 */
public class HomeBiglistBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int game_type;//游戏类型
    public int id;
    public int gift_tag;
    public String game_name;
    public int order_index;
    public String game_desc;
    public String game_logo;
    public String game_tag;
    public String package_name;
    public String game_big_pic;
    public String game_breif;
    public String game_link;

    /**
     * Stays null until other code attaches a Downloader; serializing the bean with one attached
     * needs Downloader to be serializable.
     */
    public Downloader downloader=null;

}
