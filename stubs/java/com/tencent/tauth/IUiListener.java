/*
 * Stand-in for the QQ open SDK's answer callback (com.tencent.tauth.IUiListener).
 */
package com.tencent.tauth;

public interface IUiListener {
    /** The request succeeded; response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
