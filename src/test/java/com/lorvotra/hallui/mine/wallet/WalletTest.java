/*
 * Robolectric tests of the wallet screen reached from the v1 Mine row: withdrawals against
 * StubServer, the withdraw-record list, and the wallet record screen with its income and withdraw
 * tabs. openWallet logs tester01 in once per test and keeps the hall, so a second call reopens the
 * wallet from the same logged-in hall. It returns only after the balance and score texts are
 * filled. Clicks that follow other clicks go through tap to get past the click guard. holdRequests
 * and seeded money_log entries let tests control when the server answers and what it returns.
 */
package com.lorvotra.hallui.mine.wallet;

import static com.lorvotra.hallui.mine.MineFragmentTest.findWeb;
import static com.lorvotra.hallui.mine.MineFragmentTest.follow;
import static com.lorvotra.hallui.mine.MineFragmentTest.logIn;
import static com.lorvotra.hallui.mine.MineFragmentTest.openMineV1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvotra.hallui.mine.MineFragmentTest;
import com.lorvotra.main.LorvoTra_Activity;
import com.lorvotra.stub.server.StubServer;
import com.lorvotra.testing.AppTestSupport;
import com.lorvotra.xbhy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Wallet (v1 Mine row), withdraw records and the wallet record screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

    /**
     * Null at the start of every test, because JUnit creates a new instance for each test method.
     * The first openWallet call logs in and fills it.
     */
    private LorvoTra_Activity hall;

    @Before
    public void loggedOut() {
        MineFragmentTest.resetSession();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private LorvoTra_WalletActivity openWallet() {
        if (hall == null) {
            hall = openMineV1();
            logIn(hall.findViewById(R.id.lorvotra_gologin_tv), "tester01", "123456");
        }
        settle(1100); // the row guards read the wall clock
        hall.findViewById(R.id.rect6).performClick();
        LorvoTra_WalletActivity wallet = follow(LorvoTra_WalletActivity.class);
        repliesArrived(); // the layout shows 0.00 until the balance reply is in
        // The balance and the score are checked separately, since each text can be empty on its
        // own while replies are pending.
        waitUntil("balance", () -> !text(wallet.getWindow().getDecorView(), R.id.lorvotra_wallet_money_tv).isEmpty()
                && !text(wallet.getWindow().getDecorView(), R.id.lorvotra_wallet_jifen_tv).isEmpty());
        return wallet;
    }

    /**
     * Costs 1.1 s of settle per click, so consecutive taps never fall inside the guard window.
     */
    private static void tap(Activity a, int id) {
        settle(1100); // DoubleClickListener guard
        a.findViewById(id).performClick();
    }

    /** Balance and score; above the balance refused; 2 withdrawn; lower balance on reopening; rules; records. */
    @Test
    public void withdrawFromWallet() {
        LorvoTra_WalletActivity wallet = openWallet();
        View root = wallet.getWindow().getDecorView();
        // The stub gives a balance of 3.5 and a score of 120.
        assertEquals("3.5", text(root, R.id.lorvotra_wallet_money_tv));
        assertEquals("120", text(root, R.id.lorvotra_wallet_jifen_tv));
        assertTrue(shadowOf(findWeb(root)).getLastLoadedUrl().endsWith("/hall/rule-desc.html"));

        // The second amount is more than 3.5 and is refused with a local toast. The first amount,
        // 2.0, is withdrawn, leaving 3.5 − 2.0 = 1.5 when the wallet is reopened.
        tap(wallet, R.id.lorvotra_wallet_select_btn2);
        tap(wallet, R.id.lorvotra_wallet_getmoney_btn);
        assertEquals("您的余额不足！", lastToast());
        tap(wallet, R.id.lorvotra_wallet_select_btn1);
        tap(wallet, R.id.lorvotra_wallet_getmoney_btn);
        waitUntil("withdrawn", () -> lastToast().equals("提现成功"));
        wallet.finish();

        // Reopens from the same hall, so there is no second login.
        LorvoTra_WalletActivity again = openWallet();
        assertEquals("1.5", text(again.getWindow().getDecorView(), R.id.lorvotra_wallet_money_tv));
        again.findViewById(R.id.lorvotra_title_right_ll).performClick();
        follow(LorvoTra_MyRecordActivity.class);
    }

    /** An amount picked before the balance reply is in stays the one drawn selected, and is the one withdrawn. */
    @Test
    public void amountPickedBeforeTheBalanceArrivesStaysSelected() {
        // Logs tester01 in, so the wallet opened directly below has a session.
        openWallet().finish();
        // Replies are held, so the wallet is created and the second amount picked before the
        // balance reply is handled.
        CountDownLatch gate = holdRequests();
        LorvoTra_WalletActivity wallet;
        try {
            wallet = open(LorvoTra_WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), LorvoTra_WalletActivity.class));
            wallet.findViewById(R.id.lorvotra_wallet_select_btn2).performClick();
        } finally {
            gate.countDown();
        }
        View root = wallet.getWindow().getDecorView();
        waitUntil("balance", () -> text(root, R.id.lorvotra_wallet_money_tv).equals("3.5"));
        // After the reply, the first indicator must still be normal and the second pushed. The
        // withdraw then uses the second amount, which is more than 3.5 and so refused.
        assertEquals(R.drawable.lorvotra_wallet_select_normal, drawn(wallet, R.id.lorvotra_wallet_select_iv1));
        assertEquals(R.drawable.lorvotra_wallet_select_push, drawn(wallet, R.id.lorvotra_wallet_select_iv2));
        tap(wallet, R.id.lorvotra_wallet_getmoney_btn);
        assertEquals("您的余额不足！", lastToast());
    }

    /**
     * Returns the resource id that the ImageView's current drawable was created from.
     */
    private static int drawn(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The withdrawal's time, amount and code; copy puts the code on the clipboard. */
    @Test
    public void withdrawRecordCopiesCode() {
        LorvoTra_WalletActivity wallet = openWallet();
        // With no amount picked, the withdraw uses the default, and the record then shows 2.0.
        tap(wallet, R.id.lorvotra_wallet_getmoney_btn);
        waitUntil("withdrawn", () -> lastToast().equals("提现成功"));
        wallet.findViewById(R.id.lorvotra_title_right_ll).performClick();
        LorvoTra_MyRecordActivity records = follow(LorvoTra_MyRecordActivity.class);
        RecyclerView list = records.findViewById(R.id.wallet_recyclerview);
        waitUntil("records", () -> list.getAdapter().getItemCount() > 2);
        View first = row(list, 0);
        String code = text(first, R.id.lorvotra_record_list_code_tv);
        assertTrue(code, code.startsWith("TX"));
        assertEquals("2.0", text(first, R.id.lorvotra_record_list_money_tv));
        // The record's time must be the current date in yyyy/MM/dd.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(first, R.id.lorvotra_record_list_time_tv));

        settle(1100);
        first.findViewById(R.id.lorvotra_record_list_copy_tv).performClick();
        // Copy asks for confirmation first, and only the dialog's sure button puts the code on the
        // clipboard and shows the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_sure).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制兑换码成功", lastToast());
    }

    /**
     * Appends n income entries to tester01's money_log. Entry i is dated i days back and is worth
     * 0.5 × i, so entry 1 (0.5) comes first in the list.
     */
    @SuppressWarnings("unchecked")
    private static void seedIncome(int n) {
        List<Object> log = (List<Object>) StubServer.user("tester01").computeIfAbsent("money_log", k -> new java.util.ArrayList<>());
        for (int i = 1; i <= n; i++) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", 7000 + i);
            // i × 86,400,000 ms is i days before now.
            e.put("add_time", System.currentTimeMillis() - i * 86400000L);
            e.put("money", 0.5 * i);
            e.put("status", 2);
            e.put("type", 1);
            e.put("code", "");
            e.put("game_name", "星海远征");
            log.add(e);
        }
    }

    /** The exported record screen: reward money paged by 8, withdrawals on the second tab. */
    @Test
    public void walletRecordTabs() {
        LorvoTra_WalletActivity wallet = openWallet();
        tap(wallet, R.id.lorvotra_wallet_getmoney_btn);
        waitUntil("withdrawn", () -> lastToast().equals("提现成功"));
        // One withdrawal fills the withdraw tab. Nine income entries give a first page of 8 and
        // one more after scrolling.
        seedIncome(9);

        LorvoTra_WalletRecordActivity rec = open(LorvoTra_WalletRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LorvoTra_WalletRecordActivity.class));
        assertTrue(shows(rec, "钱包明细"));
        RecyclerView income = rec.fragments.get(0).getView().findViewById(R.id.record_recyclerview);
        // The adapter count is 2 more than the entries shown: 8 + 2 on the first page, and 9 + 2
        // after the scroll load.
        waitUntil("income page 1", () -> income.getAdapter().getItemCount() == 8 + 2);
        assertEquals("0.5", text(row(income, 0), R.id.lorvotra_record_list_money_tv));
        income.scrollBy(0, 100000);
        waitUntil("income page 2", () -> income.getAdapter().getItemCount() == 9 + 2);

        ((View) rec.findViewById(R.id.lorvotra_wallet_record_title_tv2).getParent()).performClick();
        // Gives the second tab's fragment time to load after the tab click.
        settle(500);
        RecyclerView out = rec.fragments.get(1).getView().findViewById(R.id.record_recyclerview);
        // One withdrawal plus the same 2 extra items, and its row shows 2.0 with the red-packet
        // withdrawal channel.
        waitUntil("withdrawals", () -> out.getAdapter().getItemCount() == 1 + 2);
        assertEquals("2.0", text(row(out, 0), R.id.lorvotra_record_list_money_tv));
        assertEquals("红包提现", text(row(out, 0), R.id.lorvotra_record_list_channel_tv));
    }
}
