/*
 * Wraps one row of a multi-type record list. itemType selects the row kind through the income,
 * spending and withdrawal constants, and spanSize is kept for the list layout. A row carries a
 * RecordlistBean through setData, a ZClistBean through setSData, or both.
 */
package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

public class RecordMultipleItem implements MultiItemEntity {
    /**
     * Values 1, 2 and 3 match the type codes in RecordlistBean.type, so a record's type can be
     * passed straight in as itemType.
     */
    public static final int income = 1;//收入
    public static final int spending = 2;//支出
    public static final int WithDrawal = 3;//提现

    private int spanSize;
    private int itemType;
    private RecordlistBean data;
    private ZClistBean sdata;

    /**
     * With this constructor spanSize stays 0 until setSpanSize is called.
     */
    public RecordMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    public RecordMultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public RecordlistBean getData() {
        return data;
    }

    public void setData(RecordlistBean data) {
        this.data = data;
    }

    /**
     * The withdrawal payload is kept apart from data, so getData returns null for an item filled
     * only through setSData.
     */
    public ZClistBean getSData() {
        return sdata;
    }

    public void setSData(ZClistBean data) {
        this.sdata = data;
    }
}
