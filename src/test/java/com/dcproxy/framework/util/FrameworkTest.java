package com.dcproxy.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.lorvotra.hallui.base.BaseHttpUtils;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.URLUtils;
import com.lorvotra.xbhy.R;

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
import org.robolectric.RuntimeEnvironment;

/** The framework rules every job's data rests on: the reply envelope, the sign, the saved accounts, settings and resources. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends AppTestSupport {

    /** Records what a request hands its callback, in order, and on which thread. */
    static class Recorder implements DcHttp.HttpCallback {
        final List<String> calls = new ArrayList<>();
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
        waitUntil("reply from " + url, () -> r.calls.contains("complete"));
        return r;
    }

    private static SortedMap<String, String> signedLogin(String user, String password) {
        SortedMap<String, String> map = DcHttp.mapParam();
        map.put("username", user);
        map.put("password", password);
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

        Recorder refused = get(DcHttp.SDK_LOGIN, signedLogin("tester01", "wrong-password"));
        assertEquals(3, refused.calls.size());
        assertEquals("fail", refused.calls.get(0));
        assertTrue(refused.calls.get(1).startsWith("message:") && refused.calls.get(1).length() > "message:".length());
        assertEquals("complete", refused.calls.get(2));

        Recorder offline = get("https://offline.lorvotra.example/sdk/?ct=init&ac=config", new HashMap<>());
        assertEquals(-2, ((JSONObject) offline.data).optInt("state"));
        assertEquals("complete", offline.calls.get(offline.calls.size() - 1));
        assertTrue(offline.onMain);
    }

    @Test
    public void serverRefusesAParameterChangedAfterSigning() {
        SortedMap<String, String> map = signedLogin("tester01", "123456");
        map.put("time", String.valueOf(Long.parseLong(map.get("time")) + 1));
        Recorder r = get(DcHttp.SDK_LOGIN, map);
        assertEquals("fail", r.calls.get(0));
        assertTrue(r.calls.get(1).contains("签名"));
    }

    @Test
    public void savedAccountsListLastUsedFirstAndDelete() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtil.createFirstFolder(context);
        UserData a = new UserData("1", "alpha01", "alpha01", "pw1", "t1", "s1", "1000", true, "", "", "0", "1");
        UserData b = new UserData("2", "bravo02", "bravo02", "pw2", "t2", "s2", "2000", true, "", "", "0", "1");
        AppUtil.saveDatatoFile(a);
        AppUtil.saveDatatoFile(b);
        List<UserData> users = AppUtil.getFilterUserData(AppUtil.getAllUserData(context));
        assertEquals("bravo02", users.get(0).getUserName());
        assertEquals(2, users.size());

        UserData aAgain = new UserData("1", "alpha01", "alpha01", "pw1", "t1", "s1", "3000", true, "", "", "0", "1");
        AppUtil.saveDatatoFile(aAgain);
        users = AppUtil.getFilterUserData(AppUtil.getAllUserData(context));
        assertEquals("alpha01", users.get(0).getUserName());
        assertEquals("alpha01", AppUtil.getUserData().getUserName());

        AppUtil.deleteDataFile(aAgain);
        users = AppUtil.getFilterUserData(AppUtil.getAllUserData(context));
        assertEquals(1, users.size());
        assertEquals("bravo02", users.get(0).getUserName());
    }

    @Test
    public void settingsAndResourcesAreFoundByName() {
        assertEquals("1", PlatformConfig.getInstance().getData("JYSL_GAMEID", ""));
        assertEquals("com.lorvotra.xbhy", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
        assertEquals("fallback", PlatformConfig.getInstance().getData("NO_SUCH_KEY", "fallback"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.layout.lorvotra_guide_act, ResourcesUtil.getLayoutId(context, "lorvotra_guide_act"));
        assertEquals(R.id.sures, ResourcesUtil.getViewID(context, "sures"));
    }
}
