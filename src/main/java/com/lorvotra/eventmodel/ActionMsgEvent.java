package com.lorvotra.eventmodel;

/**
 * EventBus message naming an action, such as "action_logindata_refresh".
 */
public class ActionMsgEvent {

    public final String message;

    public ActionMsgEvent(String message) {
        this.message = message;
    }
}
