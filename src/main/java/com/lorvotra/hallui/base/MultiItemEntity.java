/*
 * Lets a list item report its int view type.
 */
package com.lorvotra.hallui.base;

/**
 *  多类型列表项，返回条目类型
 */
public interface MultiItemEntity {
    int getItemType();
}
