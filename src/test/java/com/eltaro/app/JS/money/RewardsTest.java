/*
 * Tests MyRewordActivity. The referral tab's list is sized by the servant's referrals, and the
 * work tab's list holds the current month's bills. Stepping to the next month empties the work
 * list, the rule screen opens with its title, and MonthRewordFragment labels four week rows. The
 * expected counts are read from server state under its lock before the activity is built.
 */
package com.eltaro.app.JS.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.MyRewordActivity;
import com.eltaro.app.JS.activtiy.RuleActivity;
import com.eltaro.app.JS.fragment.MonthRewordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
    }

    private static int count(View list) {
        // -1 while the view or its adapter is missing, so await keeps polling.
        return list == null || ((ListView) list).getAdapter() == null ? -1 : ((ListView) list).getAdapter().getCount();
    }

    @Test
    public void invitationAndWorkRewards() throws Exception {
        int referrals;
        int month = 0;
        Calendar now = Calendar.getInstance();
        synchronized (server.state()) {
            State.Servant s = server.state().servant("10008");
            // A bill dated now guarantees the current month has at least one bill.
            server.state().addBill(s, now.getTimeInMillis() / 1000, 88, 1001);
            referrals = s.referrals.size();
            Calendar c = Calendar.getInstance();
            for (State.Bill b : s.bills) {
                // Bill times are in seconds, so they are multiplied by 1000 for Calendar. Both
                // year and month must match the current ones.
                c.setTimeInMillis(b.time * 1000);
                if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                    month++;
                }
            }
        }
        // `month` is changed in the loop, so the lambda reads a copy held in an effectively final
        // variable.
        int bills = month;
        MyRewordActivity reword = Robolectric.buildActivity(MyRewordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyRewordActivity.class)).setup().get();
        // The referral tab is shown first, with `left_bar` marking it.
        TestServer.await(() -> count(reword.findViewById(R.id.lv_my_reword)) == referrals);
        assertEquals(View.VISIBLE, reword.findViewById(R.id.left_bar).getVisibility());

        reword.findViewById(R.id.tv_work_reword).performClick();
        TestServer.await(() -> count(reword.findViewById(R.id.lv_work_reword)) == bills);
        assertEquals(View.VISIBLE, reword.findViewById(R.id.right_bar).getVisibility());
        // `iv_next` moves to the following month, which has no bills, so the list empties and
        // `view_noOrder` appears.
        reword.findViewById(R.id.iv_next).performClick();
        TestServer.await(() -> count(reword.findViewById(R.id.lv_work_reword)) == 0);
        assertEquals(View.VISIBLE, reword.findViewById(R.id.view_noOrder).getVisibility());

        reword.onRule(null);
        Intent rule = shadowOf(reword).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
        RuleActivity ruleActivity = Robolectric.buildActivity(RuleActivity.class, rule).setup().get();
        assertEquals("工作奖励规则", ((TextView) ruleActivity.findViewById(R.id.title)).getText().toString());

        reword.getSupportFragmentManager().beginTransaction().replace(R.id.frame_tab_reword, new MonthRewordFragment())
                .commit();
        // Idling the main looper runs the committed transaction, so the fragment's views exist
        // before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        int[] weeks = {R.id.layout_first_week, R.id.layout_second_week, R.id.layout_thirst_week, R.id.layout_fourth_week};
        for (int i = 0; i < weeks.length; i++) {
            // Each week layout includes its own `tv_week`, so each lookup is scoped to its layout;
            // the expected labels are 1 to 4.
            TextView week = reword.findViewById(weeks[i]).findViewById(R.id.tv_week);
            assertEquals(String.valueOf(i + 1), week.getText().toString());
        }
    }
}
