/*
 * Pairs one PointslistBean with an item type fixed at construction; getItemType returns that type
 * for MultiItemEntity, and data stays null until setData is called, as with the other row types.
 */
package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of the points list (type 1).
 */
public class PointsMultipleItem implements MultiItemEntity {

    private final int itemType;
    private PointslistBean data;

    public PointsMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public PointslistBean getData() {
        return data;
    }

    public void setData(PointslistBean data) {
        this.data = data;
    }
}
