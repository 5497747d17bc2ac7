package com.lorvotra.model;

import com.lorvotra.hallui.base.MultiItemEntity;

/**
 * One row of the task lists: type 1 holds a task (data), type 2 a reward record (sdata).
 */
public class TaskMultipleItem implements MultiItemEntity {

    private final int itemType;
    private TasklistBean data;
    private TaskRewardlistBean sdata;

    public TaskMultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public TasklistBean getData() {
        return data;
    }

    public void setData(TasklistBean data) {
        this.data = data;
    }

    public TaskRewardlistBean getSData() {
        return sdata;
    }

    public void setSData(TaskRewardlistBean sdata) {
        this.sdata = sdata;
    }
}
