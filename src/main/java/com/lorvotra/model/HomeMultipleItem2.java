package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of the v2 home list, by its type.
 */
public class HomeMultipleItem2 implements MultiItemEntity {

    private final int itemType;

    public HomeMultipleItem2(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
