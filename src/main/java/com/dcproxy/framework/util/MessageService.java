package com.dcproxy.framework.util;

import android.content.Context;

import com.dcproxy.framework.PrileLorConfig;

/**
 * Opens the signed-in user's session with the server after a login: when the device is online it
 * reports a "user_connect" event carrying the user id and the install's channel.
 */
public class MessageService {

    public static void getConnet(Context context) {
        if (context == null || !AppInfo.isNetworkAvailable(context)) {
            DcLogUtil.d("MessageService: offline, no session report");
            return;
        }
        DcHttpUtil.sendEvent("user_connect", "event", PrileLorConfig.sUid, DcHttp.getChannelId());
    }
}
