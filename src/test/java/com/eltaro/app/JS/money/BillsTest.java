/*
 * Robolectric tests that check the bill screens against the stub server's bills and withdrawals.
 * Each test first seeds the shared server state while holding its lock and computes the count it
 * expects from that same state. It then builds the activity and polls until the list shows exactly
 * that many rows. `bills()` both adds a bill and counts, so expected totals also include bills the
 * state already held. `setUp` logs in before each test, so the screens load data for servant
 * 10008.
 */
package com.eltaro.app.JS.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.BillActivity;
import com.eltaro.app.JS.activtiy.BillNewActivity;
import com.eltaro.app.JS.activtiy.GetCashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import msg.protobuf.data.Data;
import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class BillsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
    }

    /** Bills of the servant in [from, to) seconds, after adding one at the given time. */
    private int bills(long add, long from, long to) {
        // Holding the state's lock stops the server thread from changing the servant's bills
        // between the add and the count.
        synchronized (server.state()) {
            State.Servant s = server.state().servant("10008");
            server.state().addBill(s, add, 88, 1001);
            int n = 0;
            for (State.Bill b : s.bills) {
                // The range is half-open, so a bill stamped exactly at `to` is not counted.
                if (b.time >= from && b.time < to) n++;
            }
            return n;
        }
    }

    private static long seconds(int year, int month) {
        Calendar c = Calendar.getInstance();
        // `clear()` zeroes the time fields, so the result is midnight on the first of the month.
        // The month is zero-based, and month 12 rolls over to January of the following year.
        c.clear();
        c.set(year, month, 1);
        // Bill times on the server are in seconds, so milliseconds are divided by 1000.
        return c.getTimeInMillis() / 1000;
    }

    private static int count(ListView list) {
        // Returns -1 while the list or its adapter is missing, so an await keeps polling instead
        // of throwing, and -1 never matches a real count.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static void within(ListView list, long from, long to) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            long t = ((Data.bills_info) list.getAdapter().getItem(i)).getBilldate();
            assertTrue(t >= from && t < to);
        }
    }

    @Test
    public void billTabsAndWithdrawalRecord() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Adds a bill one hour into next year and counts over the empty range 0..0, so this only
        // seeds a bill that the year tab must leave out.
        bills(seconds(year + 1, 0) + 3600, 0, 0);
        // Adds a bill dated now and counts every bill in the current year, including any the state
        // already held.
        int expected = bills(System.currentTimeMillis() / 1000, seconds(year, 0), seconds(year + 1, 0));
        int records;
        synchronized (server.state()) {
            State.Withdrawal failed = new State.Withdrawal();
            failed.state = 2;
            // The extra withdrawal has state 2 and is appended last; `records` is read inside the
            // same lock.
            server.state().servant("10008").withdrawals.add(failed);
            records = server.state().servant("10008").withdrawals.size();
        }
        BillNewActivity bills = Robolectric.buildActivity(BillNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillNewActivity.class)).setup().get();
        TestServer.await(() -> count(bills.findViewById(R.id.lv_week_bill)) == expected);
        within(bills.findViewById(R.id.lv_week_bill), seconds(year, 0), seconds(year + 1, 0));

        bills.withDrawals(null);
        TestServer.await(() -> count(bills.findViewById(R.id.lv_cash_his)) == records);
        assertEquals(View.VISIBLE, bills.findViewById(R.id.right_bar_bill).getVisibility());
        // the failed record's row reused for the older, successful one
        ListView cash = bills.findViewById(R.id.lv_cash_his);
        // Row 1 is rendered with row 0's view as its convertView. This checks that the adapter
        // rewrites the state text when a view is recycled, instead of keeping the previous
        // record's text.
        View row = cash.getAdapter().getView(1, cash.getAdapter().getView(0, null, cash), cash);
        assertEquals("提现成功", ((TextView) row.findViewById(R.id.tv_state_1)).getText().toString());

        GetCashActivity getCash = Robolectric.buildActivity(GetCashActivity.class).setup().get();
        // The record button on GetCashActivity starts BillNewActivity. Building the activity from
        // that intent checks that it opens on the withdrawal side.
        getCash.record(null);
        BillNewActivity record = Robolectric.buildActivity(BillNewActivity.class,
                shadowOf(getCash).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, record.findViewById(R.id.right_bar_bill).getVisibility());
        TestServer.await(() -> count(record.findViewById(R.id.lv_cash_his)) == records);
    }

    @Test
    public void monthBillActivity() throws Exception {
        String y = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.bill_year)[0];
        // The first `bill_year` entry is a year followed by one suffix character; dropping that
        // character leaves the digits.
        int year = Integer.parseInt(y.substring(0, y.length() - 1));
        int month = Calendar.getInstance().get(Calendar.MONTH);
        long from = seconds(year, month);
        // In December, `month + 1` is 12, which Calendar rolls over to January of the next year.
        long to = seconds(year, month + 1);
        // Seeds a bill one hour after the month ends, which must not appear in the list.
        bills(to + 3600, from, to);
        // Seeds a bill one hour into the month, then counts every bill in the month.
        int expected = bills(from + 3600, from, to);
        BillActivity shown = Robolectric.buildActivity(BillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BillActivity.class)).setup().get();
        ListView list = shown.findViewById(R.id.lv_bill_his);
        TestServer.await(() -> count(list) == expected);
        within(list, from, to);
    }
}
