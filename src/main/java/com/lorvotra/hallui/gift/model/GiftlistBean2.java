/*
 * Top-level serializable holder with a show_type int, a list of per-game gift groups and a banner
 * list.
 */
package com.lorvotra.hallui.gift.model;

import java.io.Serializable;
import java.util.List;

public class GiftlistBean2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public int show_type;

    public List<GiftItemlistBean> gift;

    public List<giftBannerBean2> banner;


}
