package com.lorvotra.hallui.base;

import java.util.List;

/**
 * 可展开的菜单的接口
 * 关于包含二级体系的接口
 */
public interface IExpandable<T> {

    /***
     * 展开或折叠图标之后，菜单对应的等级
     * @return
     */
    int getLevel();

    /**
     * 是否打开
     * 没有展开则返回false
     * @return
     */
    boolean isExpanded();

    /**
     * 设置菜单是否打开
     * @param expand
     */
    void setExpanded(boolean expand);

    /**
     * 获取所对应的同一列表中的子对象
     * @return
     */
    List<T> getSubItems();

}
