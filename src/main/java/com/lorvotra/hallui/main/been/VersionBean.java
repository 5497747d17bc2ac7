/*
 * Serializable record of one version entry's text fields, all kept as Strings.
 */
package com.lorvotra.hallui.main.been;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private static final long serialVersionUID = 1;
    public String title;
    public String time;
    public String content;
    public String version;

}
