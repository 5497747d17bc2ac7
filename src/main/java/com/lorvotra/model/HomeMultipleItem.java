/*
 * Pairs one HomelistBean with an item type fixed at construction; getItemType returns that type
 * for MultiItemEntity, and data stays null until setData is called.
 */
package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of the home list: type 0 or 1.
 */
public class HomeMultipleItem implements MultiItemEntity {

    private final int itemType;
    private HomelistBean data;

    public HomeMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public HomelistBean getData() {
        return data;
    }

    public void setData(HomelistBean data) {
        this.data = data;
    }
}
