/*
 * Serializable home module: show_type gives the module kind, show_name its heading, and game_list
 * its HomeBiglistBean entries.
 */
package com.lorvotra.model;

import java.io.Serializable;
import java.util.List;

/****
 *   大模块
 */
public class HomelistBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public int show_type;//模块类型
    public String show_name;
    public List<HomeBiglistBean> game_list;
}
