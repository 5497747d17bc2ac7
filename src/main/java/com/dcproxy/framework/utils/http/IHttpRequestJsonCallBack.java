package com.dcproxy.framework.utils.http;

import org.json.JSONObject;

/**
 * Receives the whole JSON reply {state, data, msg|message} of one request, on the main thread.
 * A network failure arrives as a reply too, with state -2.
 */
public interface IHttpRequestJsonCallBack {

    void callBack(JSONObject jsObj);
}
