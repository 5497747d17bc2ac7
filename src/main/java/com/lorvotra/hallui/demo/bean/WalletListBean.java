/*
 * Serializable value holder pairing a double money amount with the isTag string.
 */
package com.lorvotra.hallui.demo.bean;

import java.io.Serializable;

public class WalletListBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public double money;
    public String isTag;
}
