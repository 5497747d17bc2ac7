/*
 * Tests the v1 Mine page and holds the static helpers that the other Mine tests import.
 * resetSession clears the singleton login fields, the user model, auto-login and sticky EventBus
 * events. opened drains the whole start queue and keeps the last intent for a given class, and
 * follow builds that screen. logIn and logInFromOpenLogin go from phone login to account login and
 * wait for isLogin. The tests cover the header and the sign-in dot, a sticky login request from a
 * game that must be acted on only once, and the customer-service link.
 */
package com.lorvotra.hallui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.lorvotra.eventmodel.GameLinkEvent;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.hallui.mine.points.LorvoTra_RewardPointsActivity;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;


import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** v1 Mine page (tab 4 of the deep-linked hall): header, sign-in dot, customer service, sticky login. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends AppTestSupport {

    /** Logged out, no pending events, no subscribers left from an earlier test. */
    @Before
    public void loggedOut() {
        resetSession();
    }

    /**
     * Static so that MineFragment2Test can call it before its own tests. idno_checks is a static
     * field, reset to 0 along with the instance fields.
     */
    public static void resetSession() {
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        u.isLogin = false;
        u.LorvoTra_UserName = "";
        u.LorvoTra_Uid = "";
        u.LorvoTra_Token = "";
        u.bindPhone_check = false;
        LorvoTraUtils.idno_checks = 0;
        DcUserModel.setLoginUserInfo(null);
        AccountCache.setCanAutoLogin(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The last screen of this class started since the previous call (the start queue is drained). */
    public static Intent opened(Class<?> cls) {
        // Drains every queued start. Later matches overwrite earlier ones, so only the last match
        // is returned, and all other intents, matching or not, are lost to later callers. Intents
        // without a component are skipped. If nothing matched, the assertion fails with the
        // class's simple name.
        Intent found = null;
        for (Intent i; (i = nextStartedAnywhere()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        assertNotNull(cls.getSimpleName() + " was not opened", found);
        return found;
    }

    public static void drainStarts() {
        // Discards every queued start so that later checks see only the screens opened after this
        // point.
        while (nextStartedAnywhere() != null) {
            // drop
        }
    }

    public static <T extends Activity> T follow(Class<T> cls) {
        // Because this goes through opened, it also empties the start queue before building the
        // screen.
        return open(cls, opened(cls));
    }

    /** A Mine login entry leads to the phone login; the person switches to account login there. */
    public static void logIn(View entry, String user, String password) {
        entry.performClick();
        logInFromOpenLogin(user, password);
    }

    /** Continues on the phone login screen the app has just opened. */
    public static void logInFromOpenLogin(String user, String password) {
        LorvoTra_PhoneLoginActivity_v2 phone = follow(LorvoTra_PhoneLoginActivity_v2.class);
        // The phone login screen's lorvotra_account_login control switches to the account login
        // screen, which is built from the intent it started.
        phone.findViewById(R.id.lorvotra_account_login).performClick();
        LorvoTra_AccountLoginActivity_v2 account = follow(LorvoTra_AccountLoginActivity_v2.class);
        ((TextView) account.findViewById(R.id.lorvotra_login_username_edit)).setText(user);
        ((TextView) account.findViewById(R.id.lorvotra_login_password_edit)).setText(password);
        // The agreement control is pressed before login, and pastFastClick separates the two
        // presses.
        account.findViewById(R.id.lorvotra_iv_agree).performClick();
        pastFastClick();
        account.findViewById(R.id.lorvotra_login_btn).performClick();
        // Waits until the singleton reports the user as logged in, then settles so the screens can
        // react.
        waitUntil("login of " + user, () -> LorvoTraUtils.getInstance().isLogin);
        settle(300);
    }

    public static LorvoTra_Activity openHallV1() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall"));
        // setPackage limits resolution to this app. The assertion checks that the deep link still
        // maps to LorvoTra_Activity before the hall is opened.
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LorvoTra_Activity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        return open(LorvoTra_Activity.class, link);
    }

    /** Opens the deep-linked hall on its Mine tab (the tab holding the badge). */
    public static LorvoTra_Activity openMineV1() {
        LorvoTra_Activity hall = openHallV1();
        settle(500);
        ((View) hall.findViewById(R.id.mine_poin).getParent()).performClick();
        settle(500);
        return hall;
    }

    public static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** v1 Mine page and the sign-in dot: logged-out header, login, the user's labels, dot gone once sign-in opens. */
    @Test
    public void headerShowsUserAndSignInDotClearsWhenSignInOpens() {
        LorvoTra_Activity hall = openMineV1();
        assertTrue(shows(hall, "点击登录"));
        // While logged out, the header shows the unverified and unbound labels, and both the
        // sign-in dot and the tab badge are visible.
        assertTrue(shows(hall, "未认证") && shows(hall, "未绑定"));
        assertTrue(visible(hall, R.id.mine_signin_redpoin));
        assertTrue(visible(hall, R.id.mine_poin));

        logIn(hall.findViewById(R.id.lorvotra_gologin_tv), "tester01", "123456");
        waitUntil("header name", () -> shows(hall, "tester01"));
        assertTrue(shows(hall, "UID: 10001"));
        assertFalse(visible(hall, R.id.lorvotra_gologin_tv));
        assertEquals("未认证", ((TextView) hall.findViewById(R.id.lorvotra_mine_userauth_type_tv)).getText().toString());
        assertEquals("已绑定", ((TextView) hall.findViewById(R.id.lorvotra_mine_bind_type_tv)).getText().toString());

        // rect5 opens reward points. After that, both dots must be hidden, both here and on a
        // freshly opened hall, so the cleared state outlives this activity.
        hall.findViewById(R.id.rect5).performClick();
        opened(LorvoTra_RewardPointsActivity.class);
        assertFalse(visible(hall, R.id.mine_signin_redpoin));
        assertFalse(visible(hall, R.id.mine_poin));
        LorvoTra_Activity again = openMineV1();
        assertFalse(visible(again, R.id.mine_signin_redpoin));
        assertFalse(visible(again, R.id.mine_poin));
    }

    /** A game's login request opens login once; after login the game opens and a rebuilt Mine page stays put. */
    @Test
    public void stickyLoginRequestIsActedOnOnce() {
        LorvoTra_Activity hall = openHallV1();
        settle(500);
        // Removes the starts queued by opening the hall, so opened later sees only what the event
        // and the login started.
        drainStarts();
        String link = "https://static.lorvotra.example/h5/pet/index.html?gid=103";
        // A sticky GameLinkEvent with action "action_gametomine_ui" asks the hall to log in for
        // the game. The hall must show the logged-out header and open login.
        EventBus.getDefault().post(new GameLinkEvent("action_gametomine_ui", "萌宠乐园", link, 1));
        settle(300);
        assertTrue(shows(hall, "点击登录"));
        logInFromOpenLogin("tester01", "123456");
        Intent game = opened(LorvoTra_WebGameActivity2.class);
        assertEquals("萌宠乐园", game.getStringExtra("gamename"));
        // Since the link already has "?gid=103", the token is appended with "&sdk_token=", giving
        // the link followed by &sdk_token= and the token.
        assertEquals(link + "&sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token, game.getStringExtra("h5link"));

        // A freshly opened hall must show the user and must start no screen whose class name
        // contains "Login", so the sticky request is not acted on a second time.
        LorvoTra_Activity rebuilt = openMineV1();
        assertTrue(shows(rebuilt, "tester01"));
        for (Intent i; (i = nextStartedAnywhere()) != null; ) {
            assertFalse("login reopened", i.getComponent().getClassName().contains("Login"));
        }
    }

    /** The customer-service row opens the 客服中心 page on the user's kefu link. */
    @Test
    public void customerServiceRowOpensKefuPage() {
        LorvoTra_Activity hall = openMineV1();
        logIn(hall.findViewById(R.id.lorvotra_gologin_tv), "tester01", "123456");
        hall.findViewById(R.id.rect4).performClick();
        LorvoTra_WebGameActivity3 kefu = follow(LorvoTra_WebGameActivity3.class);
        assertEquals("客服中心", ((TextView) kefu.findViewById(R.id.lorvotra_title_tv)).getText().toString());
        WebView web = findWeb(kefu.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        // The link must begin with the kefu address, followed by user_id 10001 and the current
        // token.
        assertTrue(url, url.startsWith("https://sdk.lorvotra.example/sdk/?ct=kefu&ac=index&user_id=10001&sdk_token="
                + LorvoTraUtils.getInstance().LorvoTra_Token));
    }

    public static WebView findWeb(View v) {
        // Depth-first search that returns the first WebView in child order, or null when the tree
        // holds none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
