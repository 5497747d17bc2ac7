/*
 * Pairs one ActsListBean with an item type fixed at construction; getItemType returns that type
 * for MultiItemEntity, and data stays null until setData is called.
 */
package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of the activities list (type 1).
 */
public class ActsMultipleItem implements MultiItemEntity {

    private final int itemType;
    private ActsListBean data;

    public ActsMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public ActsListBean getData() {
        return data;
    }

    public void setData(ActsListBean data) {
        this.data = data;
    }
}
