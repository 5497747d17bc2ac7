/*
 * Receives WeChat's result intents, both when the activity is created and when it is reused
 * through onNewIntent. It passes them to the WeChat API with itself as the event handler.
 * Responses are passed to WXManager.handleResp, and those it does not claim are logged. Intents
 * the API cannot handle, or that throw, close the page at once.
 */
package com.lorvotra.xbhy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dcproxy.framework.util.DcLogUtil;
import com.lorvotra.basewx.WXManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页
 *
 * WeChat starts this page with its answer; the answer goes to WXManager (a sign-in hands its code to
 * the waiting WxLoginCallBack) and the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent rather than the one that created the
        // page.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXManager.getInstance(null).getApi(this);
        boolean handled = false;
        try {
            // A null API, a false result or an exception all leave handled false, so the page is
            // finished instead of staying open.
            handled = api != null && api.handleIntent(intent, this);
        } catch (Exception e) {
            DcLogUtil.e("wx entry: bad intent " + e);
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        DcLogUtil.d("wx entry: request " + req.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!WXManager.getInstance(null).handleResp(resp)) {
            DcLogUtil.d("wx entry: no request waits for answer type " + resp.getType());
        }
        finish();
    }
}
