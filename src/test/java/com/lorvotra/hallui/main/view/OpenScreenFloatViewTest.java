/*
 * Shows the floating view over a plain Activity registered with JyslSDK. It finds the view as the
 * newest one added to the shadow window manager and clicks it through the accessibility action. It
 * does this twice, once after each call to show, and expects every click to start
 * LorvoTra_WebGameActivity3. The second click goes to the same view object that was found after
 * the first show.
 */
package com.lorvotra.hallui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dcproxy.openapi.JyslSDK;
import com.lorvotra.hallui.main.LorvoTra_WebGameActivity3;
import com.lorvotra.testing.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating image: a click, as TalkBack gives it, opens the web game page, and so does one after it is shown again. */
@RunWith(RobolectricTestRunner.class)
public class OpenScreenFloatViewTest extends AppTestSupport {

    private OpenScreenFloatView floatView;

    @After
    public void removeFloat() {
        // Tears down the float view so it does not stay attached after the test.
        floatView.onDestroy();
    }

    @Test
    public void shownAgainAfterATapItOpensThePageAgain() {
        Activity host = open(Activity.class, null);
        // JyslSDK is given the host activity before the float view is created.
        JyslSDK.getInstance().setActivity(host);
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        floatView = OpenScreenFloatView.getInstance(host);

        floatView.show();
        // Idling the main looper runs work posted by show, so the view is attached before the
        // window manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        View image = windows.getViews().get(windows.getViews().size() - 1);
        // performAccessibilityAction returns true only when the click action was handled.
        assertTrue(image.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), nextStarted(host).getComponent().getClassName());

        floatView.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The click after the second show must again start the web game screen.
        assertTrue(image.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
        assertEquals(LorvoTra_WebGameActivity3.class.getName(), nextStarted(host).getComponent().getClassName());
    }
}
