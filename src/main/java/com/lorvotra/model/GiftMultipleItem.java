package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of a gift list: type 1 my gifts, 2 the gift list, 3 featured gifts.
 */
public class GiftMultipleItem implements MultiItemEntity {

    private final int itemType;
    private GiftlistBean data;

    public GiftMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public GiftlistBean getData() {
        return data;
    }

    public void setData(GiftlistBean data) {
        this.data = data;
    }
}
