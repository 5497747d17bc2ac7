package com.fendalor.xiaowo.account.shield.callback;

/**
 * Callback types of the carrier authentication.
 */
public final class AuthHelper {

    /**
     * Receives one authentication result as a JSON text.
     */
    public interface ResultCallback {
        void onResult(String json);
    }
}
