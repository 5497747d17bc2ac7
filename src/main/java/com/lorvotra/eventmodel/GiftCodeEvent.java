package com.lorvotra.eventmodel;

/**
 * EventBus message about a gift row: the gift (or record) id, the row's position and a type
 * (the gift type, or a withdrawal's status).
 */
public class GiftCodeEvent {

    public final String message;
    public final String gift_id;
    public final int postion;
    public final int type;

    public GiftCodeEvent(String message, String gift_id, int postion, int type) {
        this.message = message;
        this.gift_id = gift_id;
        this.postion = postion;
        this.type = type;
    }
}
