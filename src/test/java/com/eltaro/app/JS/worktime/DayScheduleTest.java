/*
 * Robolectric tests of the day schedule screen and the add-range screen. They run as servant 10008
 * against a test server whose per-day ranges live in dayHours. dayHours is keyed by
 * State.day(offset), where a missing entry means default hours and an empty list means a rest day.
 * Helpers open the screen, tap a day in its month strip, swipe a row open to delete it, and spin
 * hour wheels with synthetic touch events. Every check waits for the asynchronous load to end,
 * shown by the loading view being GONE. later() also advances the looper clock, so delayed reloads
 * fire. Tests seed or inspect server state under its lock and make chosen request handlers throw
 * to test failures.
 */
package com.eltaro.app.JS.worktime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.AddWorkTimeActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.PlanWorkTimeNewActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.fragment.ShouYeFragment;
import com.eltaro.app.JS.view.WheelView;
import com.fortysevendeg.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StandInServer;
import stub.server.State;

/** PlanWorkTimeNewActivity and AddWorkTimeActivity against the server stand-in, as servant 10008. */
@RunWith(RobolectricTestRunner.class)
public class DayScheduleTest extends ServerTest {

    /**
     * Kept so a test can pause and stop the screen and later restart it, as when returning from
     * another screen.
     */
    private ActivityController<PlanWorkTimeNewActivity> ctl;
    private PlanWorkTimeNewActivity day;
    private SwipeListView list;

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
    }

    /** Opens the screen as the home screen's centre does and waits for today's load. */
    private void open() throws Exception {
        // Passes ServentUtil.getTimesmorning() as the mTimeStamp extra.
        open(new Intent(RuntimeEnvironment.getApplication(), PlanWorkTimeNewActivity.class)
                .putExtra("mTimeStamp", ServentUtil.getTimesmorning()));
    }

    private void open(Intent intent) throws Exception {
        ctl = Robolectric.buildActivity(PlanWorkTimeNewActivity.class, intent).setup();
        day = ctl.get();
        list = (SwipeListView) day.findViewById(R.id.swipe_lv_worktime);
        // The adapter and the default hours text are both set only once the first load has come
        // back, so together they mark the screen as ready.
        TestServer.await(() -> list.getAdapter() != null && !text(R.id.tv_def_worktime).isEmpty());
    }

    /** Taps the strip's cell of today + offset and waits for that day's list. */
    private void tapDay(int offset, int rows) throws Exception {
        LinearLayout strip = (LinearLayout) day.findViewById(R.id.date_selects);
        // The strip has a cell for each day of this month, then next month's. Index = day of month
        // − 1 + offset. On the 30th of a 30-day month, offset 1 gives index 30, the "1" cell of
        // next month.
        strip.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1 + offset).performClick();
        // Waits for both the loading view to go and the row count to match. Checking only the
        // count could pass on the previous day's list.
        TestServer.await(() -> loaded() && list.getAdapter().getCount() == rows);
    }

    private boolean loaded() {
        return day.findViewById(R.id.plan_time_loading).getVisibility() == View.GONE;
    }

    private String text(int id) {
        return ((TextView) day.findViewById(id)).getText().toString();
    }

    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_work_time)).getText().toString();
    }

    private static List<State.Range> hours(StandInServer server, int offset) {
        // Null when the server keeps no ranges for that day, and an empty list for a rest day.
        // Callers hold the state's lock.
        return server.state().servant("10008").dayHours.get(State.day(offset));
    }

    static void touch(View v, int action, float x, float y) {
        // Uses one timestamp for both the down time and the event time, with no meta state. The
        // event is recycled once dispatched.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags a row leftwards open and taps the delete button it uncovers. */
    static void swipeDelete(SwipeListView list, int i) throws Exception {
        // The row must be laid out before its bounds are read.
        TestServer.await(() -> list.getChildCount() > i);
        View r = list.getChildAt(i);
        // Starts 10 px from the right edge, at the row's vertical middle. It moves 50 px left to
        // begin the swipe, then to x = 5, and lifts there.
        float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 50, y);
        touch(list, MotionEvent.ACTION_MOVE, 5, y);
        touch(list, MotionEvent.ACTION_UP, 5, y);
        // The front layer must sit a full row width to the left, within 0.5 px, before the delete
        // button it uncovers can be tapped.
        assertEquals(-r.getWidth(), r.findViewWithTag("front").getTranslationX(), 0.5f);
        r.findViewById(R.id.btn_delete_work_time).performClick();
    }

    /** Waits while the clock runs on, for replies and the screens' delayed reloads. */
    static void later(BooleanSupplier condition) throws Exception {
        TestServer.await(() -> {
            // Each poll moves the main looper clock on by 200 ms, so work posted with a delay
            // runs. Plain await does not advance the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Scrolls a wheel by whole rows (positive: to later hours) and lets go. */
    static void spin(WheelView w, int rows) {
        // A row is taken as a fifth of the wheel's height. Dragging up by rows × h moves toward
        // later hours, and negative rows drag down.
        float h = w.getHeight() / 5f, x = w.getWidth() / 2f, y = w.getHeight() / 2f;
        touch(w, MotionEvent.ACTION_DOWN, x, y);
        touch(w, MotionEvent.ACTION_MOVE, x, y - rows * h);
        touch(w, MotionEvent.ACTION_UP, x, y - rows * h);
    }

    @Test
    public void dayScheduleShowsMonthStripRangesDefaultsAndPullReloads() throws Exception {
        open();
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout strip = (LinearLayout) day.findViewById(R.id.date_selects);
        // The strip holds 2 × days + 1 children. Child days − 1 reads the month's last day, and
        // child days reads "1".
        assertEquals(2 * days + 1, strip.getChildCount());
        assertEquals(String.valueOf(days), ((TextView) strip.getChildAt(days - 1)).getText().toString());
        assertEquals("1", ((TextView) strip.getChildAt(days)).getText().toString());
        TestServer.await(() -> list.getChildCount() == 1);
        assertEquals("10:00-22:00", row(0));
        assertEquals("10:00-22:00", text(R.id.tv_def_worktime));

        synchronized (server.state()) {
            // A 6–8 range is added ahead of the seeded one. It can only appear through a reload,
            // which the downward pull from y 10 to 400 must start.
            hours(server, 0).add(0, new State.Range(6, 8));
        }
        touch(list, MotionEvent.ACTION_DOWN, 10, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10, 60);
        touch(list, MotionEvent.ACTION_UP, 10, 400);
        later(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // Hours are shown without a leading zero.
        assertEquals("6:00-8:00", row(0));
    }

    @Test
    public void addRangeFromTheAddButtonIsThereOnReturn() throws Exception {
        open();
        day.findViewById(R.id.btn_add_work_time).performClick();
        // Lets 400 ms pass so a start posted with a delay has happened before the next Intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(day).getNextStartedActivity();
        assertEquals(AddWorkTimeActivity.class.getName(), next.getComponent().getClassName());
        // Stops the day screen as leaving it would, so that restart().resume() below acts as a
        // return.
        ctl.pause().stop();

        AddWorkTimeActivity add = Robolectric.buildActivity(AddWorkTimeActivity.class, next).setup().get();
        // Spins the start wheel back two rows and the end wheel back thirteen. The saved range
        // must be 6–9.
        spin((WheelView) add.findViewById(R.id.wv_add_start_time), -2);
        spin((WheelView) add.findViewById(R.id.wv_add_end_time), -13);
        add.saveWorkTime(null);
        TestServer.await(add::isFinishing);
        assertEquals("设置工作时间成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals(6, hours(server, 0).get(0).start);
            assertEquals(9, hours(server, 0).get(0).end);
        }

        ctl.restart().resume();
        // After the return, the new range must show as an extra row, first in the list.
        later(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        assertEquals("6:00-9:00", row(0));
    }

    @Test
    public void startNotBeforeEndIsRefused() throws Exception {
        // The add screen is opened directly for two days ahead, without the day screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddWorkTimeActivity.class)
                .putExtra("timestamp", State.day(2));
        AddWorkTimeActivity add = Robolectric.buildActivity(AddWorkTimeActivity.class, intent).setup().get();
        // Moving the start fifteen rows later puts it at or after the end, so the save is refused.
        // The screen stays open, and the day keeps no entry on the server.
        spin((WheelView) add.findViewById(R.id.wv_add_start_time), 15);
        add.saveWorkTime(null);
        assertEquals("起始时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        synchronized (server.state()) {
            assertEquals(null, hours(server, 2));
        }
    }

    @Test
    public void deleteRangeBySwipe() throws Exception {
        open();
        // Tomorrow is expected with two ranges. The second one, 18:00–22:00, is the one deleted by
        // swipe.
        tapDay(1, 2);
        TestServer.await(() -> list.getChildCount() == 2);
        assertEquals("18:00-22:00", row(1));
        swipeDelete(list, 1);
        later(() -> loaded() && list.getChildCount() == 1);
        assertEquals("10:00-13:00", row(0));
        synchronized (server.state()) {
            assertEquals(1, hours(server, 1).size());
            assertEquals(10, hours(server, 1).get(0).start);
        }
    }

    @Test
    public void restToggleSetsAndUnsetsTheRestDay() throws Exception {
        open();
        // Day + 2 has no entry and so lists no rows. Turning rest on stores an empty list on the
        // server and hides the list.
        tapDay(2, 0);
        ToggleButton toggle = (ToggleButton) day.findViewById(R.id.toggle_worktime);
        assertTrue(toggle.isEnabled());
        toggle.performClick();
        TestServer.await(this::loaded);
        assertEquals("请技师注意,现已设置为全休，将不能收到订单。", ShadowToast.getTextOfLatestToast());
        assertEquals("当天为全天休息", text(R.id.tv_def_worktime));
        assertEquals(View.GONE, list.getVisibility());
        synchronized (server.state()) {
            assertTrue(hours(server, 2).isEmpty());
        }

        // Turning rest off must remove the day's entry altogether (null, not an empty list), so
        // default hours show again.
        toggle.performClick();
        later(() -> loaded() && list.getVisibility() == View.VISIBLE);
        assertFalse(toggle.isChecked());
        synchronized (server.state()) {
            assertEquals(null, hours(server, 2));
        }
        assertEquals("10:00-22:00", text(R.id.tv_def_worktime));
    }

    @Test
    public void failedRequestsLeaveTheDayAsTheServerHasIt() throws Exception {
        open();
        tapDay(2, 0);
        // From here on, requests routed to 12662 fail. The toggle must spring back to off, and the
        // default hours stay shown.
        server.on(12662, body -> {
            throw new IOException("down");
        });
        ToggleButton toggle = (ToggleButton) day.findViewById(R.id.toggle_worktime);
        toggle.performClick();
        TestServer.await(this::loaded);
        assertFalse(toggle.isChecked());
        assertEquals("10:00-22:00", text(R.id.tv_def_worktime));

        tapDay(1, 2);
        // With requests routed to 10609 failing, the delete leaves both rows in place after the
        // reload.
        server.on(10609, body -> {
            throw new IOException("down");
        });
        swipeDelete(list, 1);
        later(() -> loaded() && list.getAdapter().getCount() == 2);
        // With requests routed to 15296 failing, tapping a day must still end its loading with an
        // empty list, or tapDay times out.
        server.on(15296, body -> {
            throw new IOException("down");
        });
        tapDay(2, 0);
    }

    @Test
    public void restDayShowsAsRestWithEmptyList() throws Exception {
        synchronized (server.state()) {
            // Seeds day + 2 as a rest day, an empty list, before the screen loads.
            server.state().servant("10008").dayHours.put(State.day(2), new ArrayList<>());
        }
        open();
        tapDay(2, 0);
        ToggleButton toggle = (ToggleButton) day.findViewById(R.id.toggle_worktime);
        TestServer.await(() -> toggle.isChecked() && loaded());
        assertEquals("当天为全天休息", text(R.id.tv_def_worktime));
        // On a rest day the add button is INVISIBLE, not GONE, so the layout keeps its place.
        assertEquals(View.INVISIBLE, day.findViewById(R.id.btn_add_work_time).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
        synchronized (server.state()) {
            assertTrue(hours(server, 2).isEmpty());
        }
    }

    @Test
    public void movingFromRestDayToWorkingAndRestDaySendsNothing() throws Exception {
        synchronized (server.state()) {
            server.state().servant("10008").dayHours.put(State.day(2), new ArrayList<>());
            server.state().servant("10008").dayHours.put(State.day(3), new ArrayList<>());
        }
        open();
        ToggleButton toggle = (ToggleButton) day.findViewById(R.id.toggle_worktime);
        tapDay(2, 0);
        assertTrue(toggle.isChecked());
        tapDay(1, 2);
        assertFalse(toggle.isChecked());
        assertEquals("10:00-22:00", text(R.id.tv_def_worktime));
        assertEquals(View.VISIBLE, day.findViewById(R.id.btn_add_work_time).getVisibility());
        tapDay(3, 0);
        assertTrue(toggle.isChecked());
        assertEquals("当天为全天休息", text(R.id.tv_def_worktime));
        assertFalse(ShadowToast.showedToast("请技师注意,现已设置为全休，将不能收到订单。"));
        synchronized (server.state()) {
            assertTrue(hours(server, 2).isEmpty());
            assertTrue(hours(server, 3).isEmpty());
            assertEquals(2, hours(server, 1).size());
        }
    }

    @Test
    public void opensOnTheDayChosenAtHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.date_selects)).getChildAt(ShouYeFragment.getDate()).performClick();
        main.findViewById(R.id.iv_user_icon_order_detail).performClick();
        BaseApplication.stopTimer();
        open(shadowOf(main).getNextStartedActivity());
        // State.day gives seconds, hence the × 1000 for Date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(State.day(1) * 1000)), text(R.id.tv_date));
        TestServer.await(() -> list.getChildCount() == 2);
        assertEquals("10:00-13:00", row(0));
        LinearLayout strip = (LinearLayout) day.findViewById(R.id.date_selects);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Only the chosen day's cell, today + 1, has white text. Today's cell must differ.
        assertEquals(Color.WHITE, ((TextView) strip.getChildAt(today + 1)).getCurrentTextColor());
        assertTrue(Color.WHITE != ((TextView) strip.getChildAt(today)).getCurrentTextColor());
    }
}
