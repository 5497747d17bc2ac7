package com.lorvotra.eventmodel;

/**
 * EventBus message about a task row: the task id, the row's position and the task's status.
 */
public class TaskEvent {

    public final String message;
    public final String task_id;
    public final int postion;
    public final int type;

    public TaskEvent(String message, String task_id, int postion, int type) {
        this.message = message;
        this.task_id = task_id;
        this.postion = postion;
        this.type = type;
    }
}
