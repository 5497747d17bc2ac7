package com.lorvotra.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcHttpApi;
import com.lorvotra.hallui.mine.login.LorvoTra_PhoneLoginActivity_v2;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;
import com.prilelor.other.DoubleClickHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by the job tests: the stand-in server started once, its state reseeded before each test,
 * and helpers that run the paused main looper while background replies arrive.
 */
public abstract class AppTestSupport {

    /** The screens the test opened, oldest first; all are closed when it ends. */
    protected static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @Before
    public void startServer() {
        StubServer.ensureStarted();
        StubServer.reset();
        forgetClickGuards();
    }

    /**
     * The app's static click guards keep times of the previous test's clock, which starts over in
     * each test (a new process would start them afresh).
     */
    private static void forgetClickGuards() {
        try {
            Field last = AppUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
            Field first = DoubleClickHelper.class.getDeclaredField("sHasFirst");
            first.setAccessible(true);
            first.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** Closes every screen still open, newest first. */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        OPEN.clear();
    }

    /** Opens a screen as the system would, after destroying the screens that have finished. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            if (OPEN.get(i).get().isFinishing()) {
                try {
                    OPEN.remove(i).pause().stop().destroy();
                } catch (RuntimeException ignored) {
                    // the app destroyed it already
                }
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        OPEN.add(c);
        return c.setup().get();
    }

    /**
     * Waits until no request is in flight, so that no reply posts into the next test's main looper
     * (Robolectric drops what is still queued when this test ends).
     */
    @After
    public void waitForRepliesInFlight() {
        repliesArrived();
    }

    /** Waits until no request is in flight; their replies are then queued on the main looper. */
    public static void repliesArrived() {
        try {
            ThreadPoolExecutor executor = requestThreads();
            long end = System.currentTimeMillis() + 15000;
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps every request the app sends from now on waiting until the returned gate is opened. */
    public static CountDownLatch holdRequests() {
        CountDownLatch gate = new CountDownLatch(1);
        ThreadPoolExecutor executor = requestThreads();
        for (int i = 0; i < executor.getCorePoolSize(); i++) {
            executor.execute(() -> {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        return gate;
    }

    private static ThreadPoolExecutor requestThreads() {
        try {
            Field field = DcHttpApi.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its delayed tasks, by advancing the clock) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
    }

    /** Lets posted work run for a while, then the replies of requests still in flight. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        repliesArrived();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of data item index (the list's header row comes first), laid out on a tall screen. */
    public static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(index + 1);
    }

    /** The code the server sent to phone for type, once the app has had the reply too, so that its toast cannot land after the next step's. */
    public static String sentCode(String phone, String type) {
        waitUntil("code sent", () -> StubServer.lastCode(phone, type) != null);
        repliesArrived();
        shadowOf(Looper.getMainLooper()).idle();
        return StubServer.lastCode(phone, type);
    }

    /** Logs in on the phone login screen the app started, with tester01's phone and the code the server sent. */
    public static void phoneLogIn(Intent login) {
        LorvoTra_PhoneLoginActivity_v2 phone = Robolectric.buildActivity(LorvoTra_PhoneLoginActivity_v2.class, login).setup().get();
        ((EditText) phone.findViewById(R.id.lorvotra_phone_number_edit)).setText("13800000000");
        phone.findViewById(R.id.lorvotra_phone_login_getcode_btn).performClick();
        ((EditText) phone.findViewById(R.id.lorvotra_phone_code_edit)).setText(sentCode("13800000000", "phoneLogin"));
        phone.findViewById(R.id.lorvotra_iv_agree).performClick();
        pastFastClick();
        phone.findViewById(R.id.lorvotra_login_btn).performClick();
        waitUntil("logged in", () -> LorvoTraUtils.getInstance().isLogin);
    }

    /** Every text shown in the tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    public static String lastToast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static Intent nextStartedAnywhere() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Fails when a request of this test carried a password in its URL, where logs keep it. */
    public static void assertNoPasswordInAUrl() {
        for (String query : StubServer.queries()) {
            if (query.contains("password=")) {
                fail("password in a URL: " + query);
            }
        }
    }

    /** Moves the clock past the app's fast-click guards. */
    public static void pastFastClick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
