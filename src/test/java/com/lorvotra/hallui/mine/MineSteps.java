package com.lorvotra.hallui.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dcproxy.framework.util.AccountCache;
import com.lorvotra.hallui.mine.login.LorvoTra_AccountLoginActivity_v2;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.main.LorvoTra_Activity2;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the account-form tests: a logged-out start, the Mine pages of both halls, login through the app's account screen. */
public abstract class MineSteps extends AppTestSupport {

    @Before
    public void loggedOut() {
        DcUserModel.setLoginUserInfo(null);
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().bindPhone_check = false;
        LorvoTraUtils.idno_checks = 0;
        AccountCache.setCanAutoLogin(false);
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected static LorvoTra_Activity openV1Mine() {
        LorvoTra_Activity hall = Robolectric.buildActivity(LorvoTra_Activity.class).setup().get();
        hall.findViewById(3).performClick(); // the tab adapter renumbers the four tabs 0-3
        settle(300);
        return hall;
    }

    protected static LorvoTra_Activity2 openV2Mine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorvoTra_Activity2.class);
        intent.putExtra("index", MineFragment2.class);
        LorvoTra_Activity2 hall = Robolectric.buildActivity(LorvoTra_Activity2.class, intent).setup().get();
        settle(300);
        return hall;
    }

    /** Logs in on the app's account screen (while a hall's Mine page listens). */
    protected static void logIn(String user, String password) {
        Activity login = Robolectric.buildActivity(LorvoTra_AccountLoginActivity_v2.class).setup().get();
        setText(login, R.id.lorvotra_login_username_edit, user);
        setText(login, R.id.lorvotra_login_password_edit, password);
        ((CheckBox) login.findViewById(R.id.lorvotra_iv_agree)).setChecked(true);
        login.findViewById(R.id.lorvotra_login_btn).performClick();
        waitUntil("logged in", () -> LorvoTraUtils.getInstance().isLogin && DcUserModel.getLoginUserInfo() != null);
        pastFastClick();
    }

    /** Opens the screen the given one started. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) {
        Intent intent = nextStarted(from);
        try {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            settle(300);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
