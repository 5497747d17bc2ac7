/*
 * Checks WeChat sign-in end to end under Robolectric. Each test starts logged out, waits for the
 * init config, and taps the login screen's login_type_1 button. It then hands a successful
 * SendAuth response straight to WXEntryActivity and waits until the stub server's login reaches
 * DcUserModel and LorvoTraUtils.
 */
package com.lorvotra.xbhy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dcproxy.framework.util.AppUtil;
import com.lorvotra.hallui.mine.MineFragment2Test;
import com.lorvotra.hallui.mine.login.LorvoTra_LoginActivity;
import com.lorvotra.minedata.DcUserModel;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.utils.LorvoTraUtils;
import com.lorvotra.xbhy.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AppTestSupport {

    /**
     * JUnit runs this after the superclass's startServer. A login left in these static fields by
     * an earlier test in the same process would otherwise make isLogin true before the tap.
     */
    @Before
    public void loggedOut() {
        AppUtil.root_SDK_PATH = null;
        LorvoTraUtils.getInstance().isLogin = false;
        LorvoTraUtils.getInstance().LorvoTra_isInit = false;
        DcUserModel.setLoginUserInfo(null);
    }

    /**
     * The WeChat button asks WeChat for a code; WeChat's answer reaches WXEntryActivity, which hands the
     * code to the waiting callback, and ThirdLoginManager logs the WeChat account in on the SDK server.
     */
    @Test
    public void authAnswerCodeLogsInThroughSdkServer() {
        MineFragment2Test.openMineV2();
        // The login screen needs the init config, which arrives on a request thread; waitUntil
        // runs the paused looper until its reply sets the flag.
        waitUntil("init config", () -> LorvoTraUtils.getInstance().LorvoTra_isInit);
        LorvoTra_LoginActivity login = Robolectric.buildActivity(LorvoTra_LoginActivity.class).setup().get();
        // Moves the clock 1100 ms on, so the fast-click guard does not drop the tap below.
        pastFastClick();
        login.findViewById(R.id.login_type_1).performClick();
        // The tap alone must not log in; the login waits for the code.
        assertTrue(!LorvoTraUtils.getInstance().isLogin);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks a successful answer; the code is any value the stub server accepts.
        resp.errCode = 0;
        resp.code = "wxauth-7f3a9c21";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        // The SDK server's reply comes back on a request thread, so the looper runs until the user
        // is stored.
        waitUntil("login", () -> DcUserModel.getLoginUserInfo() != null);

        String name = LorvoTraUtils.getInstance().LorvoTra_UserName;
        assertTrue(name, name.startsWith("wx_"));
        assertTrue(LorvoTraUtils.getInstance().isLogin);
        // Compared as strings, because the server's record may hold the id as a number.
        assertEquals(String.valueOf(StubServer.user(name).get("user_id")), DcUserModel.getLoginUserInfo().getUserId());
        assertEquals(name, AppUtil.getUserData().getUserName());
    }
}
