/*
 * Serializable pairing of one GiftGameItemlistBean with its list of giftBannerBean2 gift entries.
 */
package com.lorvotra.hallui.gift.model;

import java.io.Serializable;
import java.util.List;

public class GiftItemlistBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public GiftGameItemlistBean game;

    public List<giftBannerBean2> list;

}
