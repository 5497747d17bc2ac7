/*
 * Serializable holder of public string fields for one home-page activity item, with no validation.
 */
package com.lorvotra.model;

import java.io.Serializable;

public class HomeActivitiecBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;

    public String name;

    public String pic;

    public String url;

    public String gid;

}
