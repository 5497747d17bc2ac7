/*
 * Robolectric tests that open the v2 hall with the welfare fragment as its start page and drive
 * that page's WebView through Robolectric's shadow hooks. Each test starts logged out: the @Before
 * resets the shared LorvoTraUtils singleton and clears sticky EventBus events. openWelfare builds
 * the hall and waits for the fragment to resume before any view is looked up. Assertions read the
 * query parameters of the last loaded URL, the texts of the status panel, and the shadow's reload
 * and goBack counters, which add up over a test, so the order of steps matters. The @After pauses,
 * stops and destroys the hall so no activity carries over into the next test.
 */
package com.lorvotra.hallui.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import com.dcproxy.framework.util.DcDeviceUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.AppUtil;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.hallui.mine.set.LorvoTra_SettingsActivity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The v2 hall's welfare page (page 2): its web view, refresh, error state, JS bridge and back key. */
@RunWith(RobolectricTestRunner.class)
public class DemoCentreFragment2Test extends AppTestSupport {

    /**
     * Set only by openWelfare, so it stays null in a test that never opens the hall, which
     * closeHall checks before tearing down.
     */
    private ActivityController<LorvoTra_Activity2> controller;
    private LorvoTra_Activity2 hall;
    private DemoCentreFragment2 page;
    private WebView web;

    @Before
    public void loggedOut() {
        // Sticky events left by earlier tests would otherwise reach the newly registered page and
        // could trigger an extra load that skews the reload counts.
        EventBus.getDefault().removeAllStickyEvents();
        AppUtil.root_SDK_PATH = null; // saved accounts of earlier tests stay out of reach
        // The singleton outlives each test in the same process, so its login flag, user data,
        // token and uid are cleared; the URL test relies on this when it expects empty sdk_token
        // and plat_uid.
        LorvoTraUtils u = LorvoTraUtils.getInstance();
        u.isLogin = false;
        u.setUserData(null);
        u.LorvoTra_Token = "";
        u.LorvoTra_Uid = "";
    }

    @After
    public void closeHall() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the v2 hall on its welfare page, as LorvoTra_Activity2.start(ctx, DemoCentreFragment2.class) does. */
    private void openWelfare() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("lorvotrahall://hall2"));
        // The extra carries the Class object itself, which is Serializable; the toLogin test reads
        // the same "index" key back as a Class.
        intent.putExtra("index", DemoCentreFragment2.class);
        controller = Robolectric.buildActivity(LorvoTra_Activity2.class, intent).setup();
        hall = controller.get();
        // setup() can return before the fragment transaction has run, so the test polls until the
        // welfare fragment is resumed; only then do its view and web view exist.
        waitUntil("welfare page", () -> hall.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DemoCentreFragment2 && f.isResumed()));
        page = (DemoCentreFragment2) hall.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DemoCentreFragment2).findFirst().get();
        // Cached for the whole test; shadowWeb and query both read through it.
        web = page.getView().findViewById(R.id.lorvotra_welfare_webview);
    }

    private ShadowWebView shadowWeb() {
        return shadowOf(web);
    }

    private String query(String name) {
        // getQueryParameter returns null for a parameter that is missing, so assertEquals against
        // an empty string tells a present but empty value from an absent one.
        return Uri.parse(shadowWeb().getLastLoadedUrl()).getQueryParameter(name);
    }

    private String panelText() {
        // Joins every text gathered from the status layout with spaces, so a contains check
        // matches text in any of its children.
        return String.join(" ", texts(page.getView().findViewById(R.id.lorvotra_welfare_status_layotu)));
    }

    /** The page loads the activity URL with its five parameters; pull and the error state's retry reload. */
    @Test
    public void loadsActivityUrlAndReloadsOnPullAndRetry() {
        openWelfare();
        String url = shadowWeb().getLastLoadedUrl();
        // A prefix check leaves the order of the query parameters free; the parameters themselves
        // are checked one by one below.
        assertTrue(url, url.startsWith("https://hd.activity-host.example/hd/activity/xbhz/?"));
        assertEquals("", query("sdk_token"));
        // String.valueOf turns the config value into a string the same way the expected parameter
        // would be written, so a non-string value still compares equal.
        assertEquals(String.valueOf(PlatformConfig.getInstance().getData("JYSL_GAMEID", "")), query("game_id"));
        assertEquals(String.valueOf(PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "")), query("game_pkg"));
        assertEquals("", query("plat_uid"));
        assertEquals(DcDeviceUtil.getImei(), query("device"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" kongke_fante"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // Calling the client's callback directly stands in for a finished load; after it the panel
        // must no longer show the loading text.
        shadowWeb().getWebViewClient().onPageFinished(web, url);
        assertFalse(panelText().contains("加载"));
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.sl_browser_refresh);
        refresh.autoRefresh();
        // autoRefresh fires the refresh listener after posted work runs, so the test polls until
        // the reload count is 1.
        waitUntil("pull reload", () -> shadowWeb().getReloadInvocations() == 1);

        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP; the same callback a failing page load would
        // trigger.
        shadowWeb().getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        waitUntil("error state", () -> panelText().contains("加载失败，点击重试"));
        clickPanel();
        // The count is 2 because it includes the earlier pull reload plus the one from tapping
        // retry.
        assertEquals(2, shadowWeb().getReloadInvocations());
    }

    private void clickPanel() {
        android.view.ViewGroup status = page.getView().findViewById(R.id.lorvotra_welfare_status_layotu);
        // Takes the last child of the status layout as the retry target, so this depends on the
        // child order of that layout.
        status.getChildAt(status.getChildCount() - 1).performClick();
    }

    /** The webplugin bridge shows/closes the refresh and the toolbar, and toLogin turns the hall to Mine, which opens login. */
    @Test
    public void jsBridgeDrivesRefreshToolbarAndLogin() {
        openWelfare();
        // webplugin is an inner class and needs the page as its outer instance; calling its
        // methods directly skips the JavaScript side.
        DemoCentreFragment2.webplugin bridge = page.new webplugin();
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.sl_browser_refresh);
        View toolbar = page.getView().findViewById(R.id.lorvotra_demo_toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());

        bridge.showRefresh();
        // The pause lets any UI work the bridge call posted run before the state is checked.
        settle(200);
        // autoRefresh returns false when no new refresh starts, which here shows that a refresh is
        // already running; after closeRefresh it returns true again.
        assertFalse(refresh.autoRefresh());
        bridge.closeRefresh();
        settle(200);
        assertTrue(refresh.autoRefresh());
        // That second autoRefresh is the first one that actually reloads, so the count reaches 1.
        waitUntil("pull reload", () -> shadowWeb().getReloadInvocations() == 1);
        bridge.showToolbar();
        settle(200);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The method is called by the name the bridge declares.
        bridge.claseToolbar();
        settle(200);
        assertEquals(View.GONE, toolbar.getVisibility());
        bridge.showToolbar();
        settle(200);
        // The title bar's back button hides the toolbar as well, just as closing it from the
        // bridge does.
        page.getView().findViewById(R.id.lorvotra_title_left_callback).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());

        bridge.toLogin();
        // toLogin starts a fresh hall intent rather than a login screen directly; its "index"
        // extra names MineFragment2.
        Intent toMine = nextStarted(hall);
        assertEquals(MineFragment2.class, toMine.getSerializableExtra("index"));
        // Delivers that intent to the running hall instead of building a second one, so the hall
        // switches to Mine in place.
        controller.newIntent(toMine);
        // While logged out, Mine opens the phone login screen by itself; the test waits until a
        // start is queued.
        waitUntil("Mine login", () -> shadowOf(hall).peekNextStartedActivity() != null);
        assertEquals(LorvoTra_PhoneLoginActivity_v2.class.getName(),
                nextStarted(hall).getComponent().getClassName());
    }

    /** After a login, and again after a logout, the page reloads with the new token and uid. */
    @Test
    public void reloadsWithNewTokenAfterLoginAndLogout() {
        openWelfare();
        // Login runs in its own activity and the welfare page is never called directly, so the
        // test waits for the page's next load to carry a token.
        LorvoTra_AccountLoginActivity_v2 login = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        ((EditText) login.findViewById(R.id.lorvotra_login_username_edit)).setText("tester01");
        ((EditText) login.findViewById(R.id.lorvotra_login_password_edit)).setText("123456");
        // The agreement box is ticked before the login button is pressed.
        login.findViewById(R.id.lorvotra_iv_agree).performClick();
        login.findViewById(R.id.lorvotra_login_btn).performClick();
        waitUntil("reload with token", () -> !query("sdk_token").isEmpty());
        assertEquals(LorvoTraUtils.getInstance().getUserData().getSdkToken(), query("sdk_token"));
        // The uid expected here is the one the stub server gives this account.
        assertEquals("10001", query("plat_uid"));

        LorvoTra_SettingsActivity settings = Robolectric.buildActivity(LorvoTra_SettingsActivity.class).setup().get();
        settings.findViewById(R.id.lorvotra_exit_game).performClick();
        // Confirms the logout dialog; the page should then load again with an empty token and uid.
        ShadowDialog.getLatestDialog().findViewById(R.id.plu_sure).performClick();
        waitUntil("reload without token", () -> query("sdk_token").isEmpty());
        assertEquals("", query("plat_uid"));
    }

    /** Back on the welfare page: the web view goes back while it can, otherwise the hall's exit runs. */
    @Test
    public void backKeyGoesBackInPageThenExitsHall() {
        openWelfare();
        // Showing the toolbar first lets the test check that a back press inside the page also
        // hides it.
        page.new webplugin().showToolbar();
        settle(100);
        // With history available, back is used by the web view and must not reach the hall's exit
        // logic.
        shadowWeb().setCanGoBack(true);
        pressBack();
        assertEquals(1, shadowWeb().getGoBackInvocations());
        assertEquals(View.GONE, page.getView().findViewById(R.id.lorvotra_demo_toolbar).getVisibility());
        // No toast has been shown yet, so the exit prompt did not appear.
        assertEquals("", lastToast());

        shadowWeb().setCanGoBack(false);
        pressBack();
        // With no history left, the first back only shows the exit prompt; the second one exits.
        assertEquals("再按一次退出游戏大厅", lastToast());
        pressBack();
        // Either outcome counts as leaving, since the hall may move its task to the back or
        // finish.
        assertTrue(shadowOf(hall).isTaskMovedToBack() || hall.isFinishing());
    }

    private void pressBack() {
        // Both the down and the up events are sent, as a real key press would send them, so
        // handling on either edge is covered.
        hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(100);
    }
}
