/*
 * Holds one claimed gift pack as public string fields that the gift list adapter reads directly;
 * it is Serializable with a fixed version id.
 */
package com.lorvotra.hallui.mine.gift.been;

import java.io.Serializable;

public class MyGiftlistBean  implements Serializable {
    private static final long serialVersionUID = 1L;

    public String  draw_time;
    public String  icon;
    public String  code;
    public String  start_time;
    public String  game_name;
    public String  gift_name;

}
