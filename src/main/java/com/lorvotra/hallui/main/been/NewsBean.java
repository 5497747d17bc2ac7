/*
 * Serializable record of one news article, with every field kept as a String.
 */
package com.lorvotra.hallui.main.been;

import java.io.Serializable;

public class NewsBean implements Serializable {

    private static final long serialVersionUID = 1;
    public String title;
    public String time;
    public String content;
    public String url;
    public String id;
    public String pic;

}
