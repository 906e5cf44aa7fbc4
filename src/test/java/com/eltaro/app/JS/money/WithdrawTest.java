/*
 * Tests the withdrawal flow. The user goes from the personal screen to GetCashActivity, enters an
 * amount, and confirms on Apply4CashActivity; the test then checks the server's balance and
 * withdrawal records. It also checks that amounts under 100 and a missing bank card are refused on
 * each screen. `servant` is the server state's record for 10008, read after login and checked
 * under the state's lock.
 */
package com.eltaro.app.JS.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.Apply4CashActivity;
import com.eltaro.app.JS.activtiy.GetCashActivity;
import com.eltaro.app.JS.activtiy.PersonalMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends ServerTest {

    private State.Servant servant;

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
        servant = server.state().servant("10008");
    }

    private static String shown(float balance) {
        // Rounds to two decimals and formats the result as a double. For example, 158.4f × 100
        // rounds to 15840, which gives "158.4".
        return Math.round(balance * 100) / 100.0 + "";
    }

    /** PersonalMainActivity from the left menu, once it shows the balance the server keeps. */
    private PersonalMainActivity personal() throws InterruptedException {
        PersonalMainActivity p = Robolectric.buildActivity(PersonalMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalMainActivity.class)).setup().get();
        String balance;
        synchronized (server.state()) {
            // The expected text is computed under the lock, then compared on every poll until the
            // screen shows it.
            balance = shown(servant.balance);
        }
        TextView tv = p.findViewById(R.id.tv_setup_balance);
        TestServer.await(() -> balance.equals(tv.getText().toString()));
        return p;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent that `from` started, checks that it targets `type`, and builds that
        // activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static GetCashActivity type(GetCashActivity getCash, String amount) {
        ((EditText) getCash.findViewById(R.id.edt_cash_count)).setText(amount);
        // Returns the same activity, so the caller can read the intent that `onSure` started, or
        // check that none was started.
        getCash.onSure(null);
        return getCash;
    }

    @Test
    public void withdraw() throws Exception {
        // The balance is set before the personal screen loads, so both screens show 158.4.
        float before = servant.balance = 158.4f;
        int records = servant.withdrawals.size();
        PersonalMainActivity personal = personal();
        personal.getCash(null);
        GetCashActivity getCash = next(personal, GetCashActivity.class);
        assertEquals("158.4", ((TextView) getCash.findViewById(R.id.tv_balance)).getText().toString());
        Apply4CashActivity apply = next(type(getCash, "150"), Apply4CashActivity.class);
        // The entered 150 is shown as "150.0", a float value.
        assertEquals("150.0", ((TextView) apply.findViewById(R.id.tv_cash_count)).getText().toString());

        apply.onComfirmCash(null);
        TestServer.await(() -> "提现请求已提交".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            // The server deducted 150 and appended one record of 150 at the end of the list.
            assertEquals(before - 150, servant.balance, 0.001);
            assertEquals(records + 1, servant.withdrawals.size());
            assertEquals(150, servant.withdrawals.get(records).money, 0.001);
        }
        TextView balance = personal.findViewById(R.id.tv_setup_balance);
        // The personal screen refreshes to the lower balance; the expected text uses the same
        // rounding.
        TestServer.await(() -> shown(before - 150).equals(balance.getText().toString()));
    }

    @Test
    public void underHundredAndNoBankCardRefused() throws Exception {
        int records = servant.withdrawals.size();
        personal();
        // 99.5 is under 100: a toast is shown and no next screen is started.
        GetCashActivity getCash = type(Robolectric.buildActivity(GetCashActivity.class).setup().get(), "99.5");
        assertEquals("少于100不能提现 ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(getCash).getNextStartedActivity());
        Apply4CashActivity apply = Robolectric.buildActivity(Apply4CashActivity.class,
                new Intent().putExtra("amount", 50f)).setup().get();
        apply.onComfirmCash(null);
        assertEquals("提现不能少于100", ShadowToast.getTextOfLatestToast());

        synchronized (server.state()) {
            // An empty bank card makes all three screens refuse, each in its own way.
            servant.bankcard = "";
        }
        personal().getCash(null);
        TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text);
        // From the personal screen, `getCash` opens a dialog instead of starting GetCashActivity.
        assertEquals("支付方式未填写，\n请填写支付方式 ", text.getText().toString());
        type(Robolectric.buildActivity(GetCashActivity.class).setup().get(), "150");
        assertEquals("银行卡为空", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(Apply4CashActivity.class, new Intent().putExtra("amount", 150f)).setup().get()
                .onComfirmCash(null);
        assertEquals("支付方式未填写完善，请填写", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            // None of the refusals created a withdrawal record.
            assertEquals(records, servant.withdrawals.size());
        }
    }
}
