package com.lorvotra.hallui.gift;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcproxy.framework.util.DcHttp;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the gift tests share: screens opened and closed, the app's own login, rows, dialogs, other players. */
public abstract class GiftSteps extends AppTestSupport {

    private ProxySelector proxies;

    @Before
    public void loggedOut() {
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_Token = "";
        LorvoTraUtils.getInstance().setUserData(null);
        // Saved accounts live in a file the next test would find and log in with.
        for (com.dcproxy.framework.util.UserData u : com.dcproxy.framework.util.AppUtil.getAllUserData(RuntimeEnvironment.getApplication())) {
            com.dcproxy.framework.util.AppUtil.deleteDataFile(u);
        }
        ShadowDialog.reset();
    }

    @After
    public void backOnline() {
        online();
    }

    /** Opens the screen the given activity just started. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(cls.getName()));
        return open(cls, next);
    }

    /** The v1 hall as its deep link opens it. */
    protected LorvoTra_Activity openV1Hall() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        link.setClass(RuntimeEnvironment.getApplication(), LorvoTra_Activity.class);
        return open(LorvoTra_Activity.class, link);
    }

    /** Taps the v1 bottom tab that holds the given label. */
    protected static void v1Tab(Activity hall, int labelId) {
        View v = hall.findViewById(labelId);
        while (!(v instanceof FrameLayout && v.hasOnClickListeners())) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(300);
    }

    protected LorvoTra_Activity hall;

    protected View giftPage() {
        for (androidx.fragment.app.Fragment f : hall.getSupportFragmentManager().getFragments()) {
            if (f instanceof GiftFragment && f.isResumed()) {
                return f.getView();
            }
        }
        return null;
    }

    /** The v1 hall's gift tab (the hall opened first when none is). */
    protected com.github.jdsjlzx.recyclerview.LRecyclerView openGiftTab() {
        if (hall == null) {
            hall = openV1Hall();
        }
        v1Tab(hall, R.id.tabs_linear_2_tv);
        waitUntil("gift page", () -> giftPage() != null);
        return giftPage().findViewById(R.id.gift_recyclerview);
    }

    /** Logs in on the v1 Mine tab's account login, then comes back to the gift tab. */
    protected com.github.jdsjlzx.recyclerview.LRecyclerView loggedInGiftTab(String user, String password) {
        hall = openV1Hall();
        v1Tab(hall, R.id.tabs_linear_4_tv);
        logIn(user, password);
        return openGiftTab();
    }

    /** Logs in through the account login screen (typed name and password, the login button). */
    protected void logIn(String user, String password) {
        LorvoTra_AccountLoginActivity login = open(LorvoTra_AccountLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.lorvotra_login_username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.lorvotra_login_password_edit)).setText(password);
        login.findViewById(R.id.lorvotra_login_btn).performClick();
        waitUntil("logged in as " + user, () -> LorvoTraUtils.getInstance().isLogin
                && user.equals(LorvoTraUtils.getInstance().LorvoTra_UserName));
    }

    protected static void toast(String text) {
        waitUntil("toast " + text, () -> text.equals(lastToast()));
    }

    /**
     * The row view (scrolled into place) whose texts include the given text. A reload still in
     * flight would leave the rows without an adapter position, and a tap on them does nothing,
     * so its reply is laid out first.
     */
    protected static View row(RecyclerView list, String text) {
        repliesArrived();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    protected static void waitForRow(RecyclerView list, String text) {
        waitUntil("row " + text, () -> list.getAdapter() != null && row(list, text) != null);
    }

    /** The shown dialog whose texts include the given text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text))) {
                return d;
            }
        }
        return null;
    }

    protected static Dialog waitForDialog(String text) {
        waitUntil("dialog with " + text, () -> dialogWith(text) != null);
        return dialogWith(text);
    }

    /** Clicks the visible view showing exactly this text (or the nearest clickable parent). */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Cuts the app off the network: every connection goes to a proxy port that nothing serves. */
    protected void offline() {
        if (proxies == null) {
            proxies = ProxySelector.getDefault();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(System.getProperty("lorvotra.stub.ip", "127.0.0.1"), 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException ioe) {
            }
        });
    }

    protected void online() {
        if (proxies != null) {
            ProxySelector.setDefault(proxies);
            proxies = null;
        }
    }

    /** Another player: registers on the server and claims the gift there, off the app. */
    protected static void otherPlayerClaims(String username, long giftId) throws Exception {
        SortedMap<String, String> reg = DcHttp.mapParam();
        reg.put("username", username);
        reg.put("password", "pw" + username);
        reg.put("guest", "0");
        reg.put("sign", DcHttp.createSign("UTF-8", reg));
        JSONObject user = call("/sdk/?ct=user&ac=reg", reg).getJSONObject("data");
        SortedMap<String, String> claim = DcHttp.mapParam();
        claim.put("id", String.valueOf(giftId));
        claim.put("sdk_token", user.getString("sdk_token"));
        claim.put("sign", DcHttp.createSign("UTF-8", claim));
        assertTrue(call("/hall/?ct=game&ac=getCode", claim).getInt("state") == 1);
    }

    private static JSONObject call(String path, Map<String, String> params) throws Exception {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            q.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(DcHttp.SDK_BASE_HOST + path + q).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString(StandardCharsets.UTF_8));
        }
    }
}
