/*
 * Serializable home module for the second layout; one module can carry banner, game and icon lists
 * at the same time, and each list stays null until it is set.
 */
package com.lorvotra.model;

import java.io.Serializable;
import java.util.List;

/****
 *   大模块2
 */
public class HomelistBean2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int show_type;//模块类型
    public String show_name;//模块名称
    public String short_name;//短名称
    public List<HomeBannerBean2> banner;
    public List<HomeBiglistBean2> game;
    public List<HomeActivitiecBean> icons;

}
