/*
 * Robolectric tests of default working hours as servant 10008. PlanDefWorkTimeActivity draws the
 * server's default range in its SelectTimeView and saves a new one set with the hour wheels.
 * PlanDefWorkTimeNewActivity lists the default and deletes it by swipe. Both screens' effects are
 * checked against defStart and defEnd on the server. The swipe, wheel and clock-advancing wait
 * helpers come from DayScheduleTest.
 */
package com.eltaro.app.JS.worktime;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.PlanDefWorkTimeActivity;
import com.eltaro.app.JS.activtiy.PlanDefWorkTimeNewActivity;
import com.eltaro.app.JS.view.SelectTimeView;
import com.eltaro.app.JS.view.WheelView;
import com.fortysevendeg.swipelistview.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import stub.server.State;

/** Default hours: PlanDefWorkTimeActivity saves them, PlanDefWorkTimeNewActivity lists and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class DefaultHoursTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
    }

    @Test
    public void defaultHoursShownSavedListedAndDeletedBySwipe() throws Exception {
        PlanDefWorkTimeActivity def = Robolectric.buildActivity(PlanDefWorkTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanDefWorkTimeActivity.class)).setup().get();
        // The view's own list, kept by reference, so later waits see it change after each load.
        List<Map<String, Integer>> drawn = ((SelectTimeView) def.findViewById(R.id.select_time_view)).getTimeMapList();
        TestServer.await(() -> drawn.size() == 1);
        // Each drawn range is a map with startTime and endTime keys. The loaded default is 10 to
        // 22.
        assertEquals(10, (int) drawn.get(0).get("startTime"));
        assertEquals(22, (int) drawn.get(0).get("endTime"));

        DayScheduleTest.spin((WheelView) def.findViewById(R.id.wv_start_time), 2);
        DayScheduleTest.spin((WheelView) def.findViewById(R.id.wv_end_time), -4);
        // Called directly as a click handler, with a null View. After the save, the view must
        // redraw a single range of 9 to 18.
        def.saveTime(null);
        // The Integer from the map is unboxed for == 9, so a missing key would throw here rather
        // than fail the assert.
        TestServer.await(() -> drawn.size() == 1 && drawn.get(0).get("startTime") == 9);
        assertEquals("设置默认时间成功", ShadowToast.getTextOfLatestToast());
        assertEquals(18, (int) drawn.get(0).get("endTime"));
        synchronized (server.state()) {
            State.Servant s = server.state().servant("10008");
            assertEquals(9, s.defStart);
            assertEquals(18, s.defEnd);
        }

        PlanDefWorkTimeNewActivity periods = Robolectric.buildActivity(PlanDefWorkTimeNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanDefWorkTimeNewActivity.class)).setup().get();
        SwipeListView list = (SwipeListView) periods.findViewById(R.id.swipe_lv_def_worktime);
        TestServer.await(() -> list.getChildCount() == 1);
        assertEquals("9:00-18:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_work_time)).getText().toString());
        // Deleting the only default must end in the "no default" toast, an empty list, and defEnd
        // reset to 0 on the server.
        DayScheduleTest.swipeDelete(list, 0);
        DayScheduleTest.later(() -> "暂无默认工作时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        synchronized (server.state()) {
            assertEquals(0, server.state().servant("10008").defEnd);
        }
    }

    @Test
    public void aFailedLoadHidesTheLoaderAndSaysSo() throws Exception {
        // Requests routed to 0xc494 fail. The loader must still be hidden and a connection error
        // toast shown.
        server.on(0xc494, body -> {
            throw new IOException("down");
        });
        PlanDefWorkTimeActivity def = Robolectric.buildActivity(PlanDefWorkTimeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlanDefWorkTimeActivity.class)).setup().get();
        TestServer.await(() -> def.findViewById(R.id.pb_deftimeload).getVisibility() == View.GONE);
        assertEquals("服务器连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
