/*
 * Drives the play button of the hall's home list through each of its branches: a web game that
 * needs login first, an H5 page that asks to log in, an APK download that is paused, resumed and
 * installed, and the mobile-data, offline and already-installed cases. Before each test it clears
 * the per-process download tasks and states, sticky events, login fields, the SDK path and
 * recorded dialogs and toasts, and sets a Wi-Fi connection. Helpers find a game's row by the exact
 * text it shows, read the text a progress button actually draws, and take the next started
 * activity from a screen or else from anywhere.
 */
package com.lorvotra.hallui.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.view.progressbutton.DownloadProgressButton;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity2;
import com.lorvotra.hallui.mine.MineFragment2;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.DownloaderDB;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.utils.download.DownloadManager;
import com.lorvotra.utils.download.Downloader;
import com.lorvotra.xbhy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The play button of the home list (HomePortraitAdapter): web games, APK downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PlayFromListTest extends AppTestSupport {

    @After
    public void noStickyEvents() {
        // EventBus hands sticky events to every later subscriber, so events left from one test
        // would reach screens built in the next.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Before
    public void loggedOutOnWifi() throws Exception {
        // Download tasks and their state are kept per process; each test starts with none.
        Field tasks = DownloadManager.class.getDeclaredField("sDownloaders");
        // The map sits in a private static field, so it is reached by reflection, read with
        // get(null) and cleared in place.
        tasks.setAccessible(true);
        ((Map<?, ?>) tasks.get(null)).clear();
        // The state map can still be null in a fresh process, hence the check before clearing.
        if (LorvoTraUtils.getInstance().getMapDownloadState() != null) {
            LorvoTraUtils.getInstance().getMapDownloadState().clear();
        }
        EventBus.getDefault().removeAllStickyEvents();
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_Token = "";
        LorvoTraUtils.getInstance().LorvoTra_Uid = "";
        AppUtil.root_SDK_PATH = null;
        // Clearing dialogs and toasts means getLatestDialog and lastToast only see what this test
        // itself produced.
        ShadowDialog.reset();
        ShadowToast.reset();
        network(ConnectivityManager.TYPE_WIFI);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, so getActiveNetworkInfo returns null;
        // otherwise a connected network of that type is set, such as TYPE_WIFI or TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private LorvoTra_Activity2 openHall(ActivityController<LorvoTra_Activity2> controller) {
        // Added to OPEN before setup, so the controller is listed even if setup throws.
        OPEN.add(controller);
        LorvoTra_Activity2 hall = controller.setup().get();
        RecyclerView list = hall.findViewById(R.id.home_recyclerview);
        // Ready once the list has an adapter and the hall shows the text "热门游戏", which appears
        // when the list's data has been bound.
        waitUntil("home list", () -> list.getAdapter() != null && shows(hall, "热门游戏"));
        return hall;
    }

    private LorvoTra_Activity2 openHall() {
        return openHall(Robolectric.buildActivity(LorvoTra_Activity2.class));
    }

    /** The row of the vertical list showing this game. */
    private static View row(Activity hall, String game) {
        // find returns the first TextView, depth first, whose whole text equals the game name; a
        // null result fails with the name as message.
        View v = find(hall.findViewById(R.id.home_recyclerview), game);
        assertNotNull(game, v);
        // Climbs from the matching text to the RecyclerView's direct child, which is the row
        // holding that game's buttons.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View root, String text) {
        // Only a whole-text match counts; a TextView with more or other text is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Children are searched in index order, so with duplicate texts the first one found wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView button(Activity hall, String game) {
        return row(hall, game).findViewById(R.id.lorvotra_homepage_list_item_btn);
    }

    private static View progressFrame(Activity hall, String game) {
        return row(hall, game).findViewById(R.id.lorvotra_update_down_btn);
    }

    private static DownloadProgressButton progress(Activity hall, String game) {
        // The progress button is taken to be the frame's first child; the cast fails if another
        // view takes that place.
        return (DownloadProgressButton) ((ViewGroup) progressFrame(hall, game)).getChildAt(0);
    }

    /** The text the view draws. */
    private static String shownText(View view) {
        StringBuilder shown = new StringBuilder();
        // Draws onto a Canvas that keeps only drawText calls; each call replaces the buffer, so
        // the result is the last string drawn, such as "45%" while downloading or "继续" when
        // paused.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.setLength(0);
                shown.append(text);
            }
        });
        return shown.toString();
    }

    private static Intent started(Activity from) {
        Intent i = nextStarted(from);
        // An intent started from another context is not recorded on this activity's shadow, so the
        // lookup falls back to nextStartedAnywhere.
        return i != null ? i : nextStartedAnywhere();
    }

    /** Logged out: toast, the hall turns to Mine and opens login; after login the game opens with the account. */
    @Test
    public void webGameAsksLoginThenOpensWithAccount() {
        ActivityController<LorvoTra_Activity2> controller = Robolectric.buildActivity(LorvoTra_Activity2.class);
        LorvoTra_Activity2 hall = openHall(controller);
        button(hall, "萌宠乐园").performClick();
        assertEquals("您还未登录，请先登录", lastToast());
        Intent toMine = started(hall);
        // The hall is asked to show the Mine tab; only after the intent is fed back through
        // newIntent does it go on to start the login screen.
        assertEquals(MineFragment2.class, toMine.getSerializableExtra("index"));
        controller.newIntent(toMine);
        waitUntil("login screen", () -> shadowOf(hall).peekNextStartedActivity() != null);
        Intent login = started(hall);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));

        // Each login screen is built by hand from its intent, as Robolectric does not launch
        // started activities itself.
        Activity phone = Robolectric.buildActivity(asActivity(login), login).setup().get();
        phone.findViewById(R.id.lorvotra_account_login).performClick();
        Intent account = started(phone);
        Activity form = Robolectric.buildActivity(asActivity(account), account).setup().get();
        ((TextView) form.findViewById(R.id.lorvotra_login_username_edit)).setText("player02");
        ((TextView) form.findViewById(R.id.lorvotra_login_password_edit)).setText("abcdef");
        // The agreement is ticked first, and pastFastClick separates that click from the login
        // press.
        form.findViewById(R.id.lorvotra_iv_agree).performClick();
        pastFastClick();
        form.findViewById(R.id.lorvotra_login_btn).performClick();
        // Waits until the next activity started from the hall is the web game screen itself, not
        // just any screen.
        waitUntil("game opened after login", () -> shadowOf(hall).peekNextStartedActivity() != null
                && LorvoTra_WebGameActivity2.class.getName().equals(shadowOf(hall).peekNextStartedActivity().getComponent().getClassName()));
        Intent game = started(hall);
        assertEquals("萌宠乐园", game.getStringExtra("gamename"));
        LorvoTra_WebGameActivity2 web = Robolectric.buildActivity(LorvoTra_WebGameActivity2.class, game).setup().get();
        // The shadow keeps the last url given to loadUrl; it must be an https link for game 103
        // carrying the token and uid of the account just logged in, with mixed content blocked.
        String loaded = shadowOf((android.webkit.WebView) web.findViewById(R.id.full_web_webview)).getLastLoadedUrl();
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) web.findViewById(R.id.full_web_webview)).getSettings().getMixedContentMode());
        assertTrue(loaded, loaded.startsWith("https://static.lorvotra.example/h5/103/index.html"));
        assertTrue(loaded, loaded.contains("sdk_token=" + LorvoTraUtils.getInstance().LorvoTra_Token) && loaded.contains("plat_uid=10002"));
    }

    /** The H5 page's toLogin() closes it and leads to the login screen. */
    @Test
    public void h5PageToLoginOpensLogin() {
        ActivityController<LorvoTra_Activity2> controller = Robolectric.buildActivity(LorvoTra_Activity2.class);
        LorvoTra_Activity2 hall = openHall(controller);
        Intent intent = new Intent(hall, LorvoTra_WebGameActivity2.class).putExtra("gamename", "萌宠乐园")
                .putExtra("h5link", "https://static.lorvotra.example/h5/103/index.html");
        LorvoTra_WebGameActivity2 web = Robolectric.buildActivity(LorvoTra_WebGameActivity2.class, intent).setup().get();
        // The inner class is created on the web activity, and its toLogin is called straight from
        // the test.
        web.new webplugin().toLogin();
        assertTrue(web.isFinishing());
        Intent toMine = started(hall);
        assertEquals(MineFragment2.class, toMine.getSerializableExtra("index"));
        controller.newIntent(toMine);
        waitUntil("login screen", () -> shadowOf(hall).peekNextStartedActivity() != null);
        assertTrue(started(hall).getComponent().getClassName().contains("Login"));
    }

    /** Wi-Fi: download with percent, pause ("继续"), resume to the whole file, install; the record survives. */
    @Test
    public void apkDownloadPausesResumesAndInstalls() throws Exception {
        LorvoTra_Activity2 hall = openHall();
        Downloader downloader = DownloadManager.getDownloader("101");
        // The listener holds the download thread at its first progress report with bytes until
        // release is counted down, so the test sees the downloading state and presses pause while
        // the file is still incomplete.
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        downloader.addListener(new Downloader.DownloadListener() {
            @Override
            public void onStateChanged(Downloader d, int state) {
            }

            @Override
            public void onProgress(Downloader d, long done, long total) {
                // Only the first report with bytes blocks; later reports pass straight through
                // once reached is at zero.
                if (done > 0 && reached.getCount() > 0) {
                    reached.countDown();
                    try {
                        // The 10-second cap frees the download thread even if release is never
                        // counted down.
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Keeps the interrupt visible to the download thread's own code.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        assertEquals("下载", button(hall, "星海远征").getText().toString());
        button(hall, "星海远征").performClick();
        waitUntil("downloading", () -> reached.getCount() == 0 && progressFrame(hall, "星海远征").isShown()
                && shownText(progress(hall, "星海远征")).endsWith("%"));

        // Pause is pressed while the thread is held and released right after, so the pause lands
        // mid-file.
        progressFrame(hall, "星海远征").performClick();
        release.countDown();
        waitUntil("paused", () -> "继续".equals(shownText(progress(hall, "星海远征"))));
        File file = new File(downloader.getFilePath(), downloader.getFileName());
        // Part of the file was written, but less than its full 300 KiB.
        assertTrue(file.length() > 0 && file.length() < 300 * 1024);

        progressFrame(hall, "星海远征").performClick();
        waitUntil("install", () -> "安装".equals(button(hall, "星海远征").getText().toString()) && button(hall, "星海远征").isShown());
        // The finished file must equal, byte for byte, what the same url serves when fetched
        // directly.
        assertArrayEquals(fetch("https://static.lorvotra.example/apk/101.apk"), Files.readAllBytes(file.toPath()));
        // Exactly one stored record for task 101, marked done with the full 300 KiB, is what lets
        // a new hall show the install label.
        List<Downloader> records = new DownloaderDB().loadDownLoaderByTaskId("101");
        assertEquals(1, records.size());
        assertTrue(records.get(0).isDownDone());
        assertEquals(300 * 1024, records.get(0).getDownloadLength());

        // A second hall instance reads the state afresh; its click must send an ACTION_VIEW intent
        // typed as an Android package archive.
        LorvoTra_Activity2 again = openHall();
        assertEquals("安装", button(again, "星海远征").getText().toString());
        button(again, "星海远征").performClick();
        Intent install = started(again);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** Mobile data asks first; offline only a toast; an installed game opens. */
    @Test
    public void networkAndInstalledBranches() {
        // Registering a launchable activity for this package makes the app see the game as
        // installed.
        ComponentName main = new ComponentName("com.lorvotra.game.g108", "com.lorvotra.game.g108.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // On mobile data the download must wait for the user to confirm it in a dialog.
        network(ConnectivityManager.TYPE_MOBILE);
        LorvoTra_Activity2 hall = openHall();

        button(hall, "竹林剑影").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您目前处于移动网络，继续下载将产生流量费用，是否继续下载"));
        // The dialog button is found by its text, and pressing it starts the download.
        find(ask.getWindow().getDecorView(), "继续下载").performClick();
        waitUntil("downloaded", () -> "安装".equals(button(hall, "竹林剑影").getText().toString()));

        // With no network the click only toasts, and task 105 must be neither downloading nor
        // done.
        network(-1);
        button(hall, "疾风赛车").performClick();
        assertEquals("网络错误", lastToast());
        Downloader notStarted = DownloadManager.getDownloader("105");
        assertTrue(notStarted.getState() != Downloader.STATE_DOWNLOADING && !notStarted.isDownDone());

        // The installed game shows a play label, and a click launches the package registered
        // above.
        assertEquals("开始玩", button(hall, "三国点将").getText().toString());
        button(hall, "三国点将").performClick();
        assertEquals("com.lorvotra.game.g108", started(hall).getComponent().getPackageName());
    }

    private static byte[] fetch(String url) throws Exception {
        // Fetches the served bytes directly so the downloaded file can be compared with them.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // InputStream.transferTo requires Java 9 or later.
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> asActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so callers need not declare the checked
            // exception.
            throw new AssertionError(e);
        }
    }
}
