/*
 * Gives the account-form tests a shared start and a few steps. Before each test the session and
 * its related flags are wiped, so every test begins logged out. logIn fills the account login
 * screen and blocks until the session exists; next opens whatever screen an activity just started.
 * text and setText read and fill views by id, and subclasses call logIn while a hall's Mine page
 * is open, then reopen that page.
 */
package com.lorvotra.hallui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

/** Shared by the account-form tests: a logged-out start, the Mine pages of both halls, login through the app's account screen. */
public abstract class MineSteps extends AppTestSupport {

    @Before
    public void loggedOut() {
        // Clears the session user, the login and bind-phone flags, the ID-check counter,
        // auto-login and any sticky EventBus events, so nothing from an earlier test carries over.
        DcUserModel.setLoginUserInfo(null);
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().bindPhone_check = false;
        LorvoTraUtils.idno_checks = 0;
        AccountCache.setCanAutoLogin(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Logs in on the app's account screen (while a hall's Mine page listens). */
    protected static void logIn(String user, String password) {
        Activity login = open(LorvoTra_AccountLoginActivity_v2.class, null);
        setText(login, R.id.lorvotra_login_username_edit, user);
        setText(login, R.id.lorvotra_login_password_edit, password);
        ((CheckBox) login.findViewById(R.id.lorvotra_iv_agree)).setChecked(true);
        login.findViewById(R.id.lorvotra_login_btn).performClick();
        // Waits for both the flag and the user model, because callers go on to read either one.
        waitUntil("logged in", () -> LorvoTraUtils.getInstance().isLogin && DcUserModel.getLoginUserInfo() != null);
        pastFastClick();
    }

    /** Opens the screen the given one started. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) {
        Intent intent = nextStarted(from);
        try {
            // The started class is opened with the intent that started it, so its extras reach the
            // new screen; a class that cannot be loaded fails the test as an AssertionError.
            Activity a = open((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
            settle(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The view is cast to TextView, so this also reads buttons, such as the countdown and task
     * buttons other tests check.
     */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
