/*
 * Sends real GET requests through BaseHttpUtils and checks how a reply reaches a
 * DcHttp.HttpCallback: which callbacks fire, in what order, with what data and on which thread. A
 * Recorder notes each callback, and get blocks until onComplete has been noted. The single test
 * covers a signed login that succeeds, a list request answered with an array, a login refused for
 * a wrong password, and a request to a host that fails at the network level.
 */
package com.dcproxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framework rule every job's data rests on: the reply envelope. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends AppTestSupport {

    /** Records what a request hands its callback, in order, and on which thread. */
    static class Recorder implements DcHttp.HttpCallback {
        /**
         * Callback names in arrival order; a message call is stored as "message:" followed by its
         * text.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Starts true and is ANDed on every call, so a single callback off the main looper turns
         * it false for good.
         */
        boolean onMain = true;
        Object data;

        private void note(String call) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            calls.add(call);
        }

        @Override public void onSuccess(JSONObject d) { data = d; note("object"); }
        @Override public void onSuccess(JSONArray d) { data = d; note("array"); }
        @Override public void onFail(JSONObject json) { data = json; note("fail"); }
        @Override public void onMessage(String msg) { note("message:" + msg); }
        @Override public void onComplete() { note("complete"); }
    }

    private static Recorder get(String url, Map<String, String> params) {
        Recorder r = new Recorder();
        new BaseHttpUtils().doGet(url, params, 1, r);
        // Waiting for "complete" means every callback fired before onComplete is already in calls
        // when get returns.
        waitUntil("reply from " + url, () -> r.calls.contains("complete"));
        return r;
    }

    private static SortedMap<String, String> signedLogin(String user, String password) {
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("username", user);
        map.put("password", password);
        // The sign is computed over the entries already in the map, so it is added after every
        // field it covers.
        map.put("sign", DcHttp.createSign("UTF-8", map));
        return map;
    }

    @Test
    public void envelopeDeliversObjectArrayFailureAndNetworkErrorOnMainThread() {
        Recorder ok = get(DcHttp.SDK_LOGIN, signedLogin("tester01", "123456"));
        assertEquals(List.of("object", "complete"), ok.calls);
        assertEquals("10001", ((JSONObject) ok.data).optString("user_id"));
        assertTrue(ok.onMain);

        Recorder list = get(URLUtils.LorvoTra_Banner, new HashMap<>());
        assertEquals(List.of("array", "complete"), list.calls);
        assertTrue(((JSONArray) list.data).length() > 0);

        // A refused login must give exactly three calls: fail first, then a non-empty message,
        // then complete.
        Recorder refused = get(DcHttp.SDK_LOGIN, signedLogin("tester01", "wrong-password"));
        assertEquals(3, refused.calls.size());
        assertEquals("fail", refused.calls.get(0));
        assertTrue(refused.calls.get(1).startsWith("message:") && refused.calls.get(1).length() > "message:".length());
        assertEquals("complete", refused.calls.get(2));

        // A transport failure reaches the caller as a JSON object with state -2, and complete
        // still comes last on the main thread.
        Recorder offline = get("https://offline.lorvotra.example/sdk/?ct=init&ac=config", new HashMap<>());
        assertEquals(-2, ((JSONObject) offline.data).optInt("state"));
        assertEquals("complete", offline.calls.get(offline.calls.size() - 1));
        assertTrue(offline.onMain);
    }
}
