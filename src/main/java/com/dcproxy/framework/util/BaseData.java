package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A record kept in the app's saved-accounts file: it names itself with a key and writes itself
 * as a JSON object.
 */
public abstract class BaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The key that tells this record apart from the others in the file. */
    abstract String dataKey();

    abstract JSONObject toJson() throws JSONException;
}
