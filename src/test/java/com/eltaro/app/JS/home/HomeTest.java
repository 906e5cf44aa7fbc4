/*
 * Exercises the home screen, its side menu, location uploads and the notice lists for servant
 * 10008. setUp logs in by writing the same stores LoginActivity writes, gives the shadow media
 * player a duration for any source, and zeroes the static message counters. Tests change server
 * data under its lock, then poll the UI with TestServer.await, because server answers arrive
 * asynchronously. The location tests drive BaseApplication's static coordinates and timer
 * directly.
 */
package com.eltaro.app.JS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.AboutActivity;
import com.eltaro.app.JS.activtiy.BillNewActivity;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.FeedBackActivity;
import com.eltaro.app.JS.activtiy.HelpActivity;
import com.eltaro.app.JS.activtiy.HistoryActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.MyRewordActivity;
import com.eltaro.app.JS.activtiy.NotifyActivity;
import com.eltaro.app.JS.activtiy.OrderMessageActivity;
import com.eltaro.app.JS.activtiy.PersonalMainActivity;
import com.eltaro.app.JS.activtiy.PlanDefWorkTimeActivity;
import com.eltaro.app.JS.activtiy.RewordOppActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.baidu.LocationActivity;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.fragment.ShouYeFragment;
import com.eltaro.app.JS.view.BadgeView;
import com.eltaro.app.JS.view.PieOrderView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import stub.server.StandInServer;
import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTest {

    /** Stores servant 10008 as logged in, the way LoginActivity does. */
    static void login(StandInServer server) {
        State.Servant s;
        synchronized (server.state()) {
            s = server.state().servant("10008");
            BaseApplication.servantInfo = server.state().servantInfo(s);
        }
        new UserDao(BaseApplication.app).add(s.id, s.name, s.workage, s.phone, s.address, s.selfdesc);
        new LoginInfoDao(BaseApplication.app).add(s.phone, s.pwd);
        BaseApplication.UID = s.id;
    }

    @Before
    public void setUp() throws Exception {
        // Gives every data source a 1000 ms duration, so the order sounds the app plays are known
        // to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        login(server);
        // These counters are static and would otherwise carry values from an earlier test into the
        // dot checks.
        BaseApplication.msgSize_msg = BaseApplication.msgSize_order = ShouYeFragment.seenMsgCount = ShouYeFragment.seenOrderCount = 0;
    }

    /**
     * Not locked itself; every caller reads it inside synchronized (server.state()).
     */
    private State.Servant servant() {
        return server.state().servant("10008");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Consumes the next started intent, so successive calls see successive screens.
     */
    private static Class<?> next(MainActivity main) throws Exception {
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void homeShowsDaysOrdersDotsAndMenu() throws Exception {
        long tomorrow = State.day(1);
        synchronized (server.state()) {
            server.state().addOrder(server.state().customer(), "10008", tomorrow, 14, 16, State.PAID);
            servant().bills.clear();
            server.state().addBill(servant(), System.currentTimeMillis() / 1000, 140.8f, 1002);
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        PieOrderView pie = main.findViewById(R.id.pie_view);
        TestServer.await(() -> pie.mList.size() == 1);
        // The first day shown holds one order starting at 18; the order added above belongs to
        // tomorrow and is not part of it.
        assertEquals(18, pie.mList.get(0).get("startTime"));

        LinearLayout days = main.findViewById(R.id.date_selects);
        // The day strip starts with the child whose label is 1. The child at
        // ShouYeFragment.getDate() must be tomorrow: after the click the pie shows the 14 o'clock
        // order and tv_date shows tomorrow's date string.
        assertEquals("1", text(days.getChildAt(0)));
        days.getChildAt(ShouYeFragment.getDate()).performClick();
        TestServer.await(() -> pie.mList.size() == 1 && pie.mList.get(0).get("startTime").equals(14));
        assertEquals(ServentUtil.getDateString(tomorrow), text(main.findViewById(R.id.tv_date)));

        server.bookOrder("10008", tomorrow, 10, 12);
        server.sendChat(1001, "你好");
        View msgDot = main.findViewById(R.id.iv_feedback_message_dot);
        // Booking and chatting change nothing on screen until the app polls, which the next line
        // triggers.
        assertEquals(View.INVISIBLE, msgDot.getVisibility());
        BaseApplication.app.getMessage();
        TestServer.await(() -> msgDot.getVisibility() == View.VISIBLE);
        // Pausing and resuming the activity is what brings up the order dot.
        c.pause().resume();
        TestServer.await(() -> main.findViewById(R.id.iv_diy_order_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.textView2).performClick();
        assertEquals(DiyOrderActivity.class, next(main));
        main.findViewById(R.id.textView1).performClick();
        assertEquals(OrderMessageActivity.class, next(main));
        // Opening the message screen clears the message dot.
        assertEquals(View.INVISIBLE, msgDot.getVisibility());

        main.onMenu(main.findViewById(R.id.iv_title_user_icon));
        // Advances the main looper 100 ms so the menu's posted opening work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_frame_left_sliding).getVisibility());
        assertEquals("李芳", text(main.findViewById(R.id.tv_username)));
        ListView menu = main.findViewById(R.id.lv_left_menu);
        // Each menu position must open the screen at the same index here; reordering the menu
        // means reordering this array.
        Class<?>[] screens = {HistoryActivity.class, PlanDefWorkTimeActivity.class, BillNewActivity.class,
                HelpActivity.class, RewordOppActivity.class, MyRewordActivity.class, NotifyActivity.class,
                PersonalMainActivity.class, AboutActivity.class, FeedBackActivity.class};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(menu).performItemClick(i);
            assertEquals(screens[i], next(main));
        }
        TextView bills = menu.getChildAt(2).findViewById(android.R.id.text1);
        // The badge is the sibling after the text view in the same row.
        BadgeView badge = (BadgeView) ((ViewGroup) bills.getParent()).getChildAt(1);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void recreatedHomeShowsPaidOrderAndOrderDotAfterReadMessage() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The fragment from the first instance is kept so the test can check it left the EventBus
        // after recreation.
        Object before = c.get().getSupportFragmentManager().findFragmentById(R.id.frame_content);
        MainActivity main = c.recreate().get();
        assertFalse(EventBus.getDefault().isRegistered(before));
        PieOrderView pie = main.findViewById(R.id.pie_view);
        TestServer.await(() -> pie.mList.size() == 1);

        // A request for more time shows the message dot; opening the message screen then lets the
        // later order be counted on its own, as msgSize_order 1.
        server.askMoreTime(1002, 1);
        BaseApplication.app.getMessage();
        TestServer.await(() -> main.findViewById(R.id.iv_feedback_message_dot).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.textView1).performClick();
        server.bookOrder("10008", State.day(1), 10, 12);
        BaseApplication.app.getMessage();
        TestServer.await(() -> BaseApplication.msgSize_order == 1);
        c.pause().resume();
        TestServer.await(() -> main.findViewById(R.id.iv_diy_order_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void locationTimerUploadsFromMainScreenUntilLogOut() throws Exception {
        // Set before MainActivity starts, so the location timer's upload must carry this longitude
        // into the servant's lot.
        BaseApplication.lonlat.Longi = 113.3;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> {
            synchronized (server.state()) {
                return servant().lot == 113.3;
            }
        });
        main.getSupportFragmentManager().findFragmentById(R.id.id_frame_left_sliding).getView()
                .findViewById(R.id.exit).performClick();
        TestServer.await(main::isFinishing);
        // After logging out, a new longitude must not reach the server.
        BaseApplication.lonlat.Longi = 114.0;
        // Gives the timer time to tick again if it were still running; lot must still hold 113.3.
        Thread.sleep(2500);
        synchronized (server.state()) {
            assertEquals(113.3, servant().lot, 0);
        }
    }

    @Test
    public void locationFixIsUploadedAndSetByHand() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setLocality("广州");
        address.setAddressLine(0, "广州市天河区体育西路1号");
        // The geocoder returns this address for any lookup, so the uploaded area is its first
        // address line.
        shadowOf(SDKInitializer.geocoder).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        // The shadow location manager delivers the fix to the app's listeners, which copy the
        // latitude into BaseApplication.lonlat.
        shadowOf((LocationManager) BaseApplication.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestServer.await(() -> BaseApplication.lonlat.Lati == 23.13);
        // Starting the timer uploads the fix; the server must get the longitude as lot and the
        // geocoded line as area.
        BaseApplication.startTimer();
        TestServer.await(() -> {
            synchronized (server.state()) {
                return servant().lot == 113.32 && servant().area.equals("广州市天河区体育西路1号");
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onLocation(null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), open.getComponent().getClassName());
        // The timer is stopped before the manual edit so a timer upload cannot overwrite the
        // values typed below.
        BaseApplication.stopTimer();
        LocationActivity loc = Robolectric.buildActivity(LocationActivity.class, open).setup().get();
        // The screen opens prefilled with the last fix's longitude.
        assertEquals("113.32", ((EditText) loc.findViewById(R.id.edt_lon)).getText().toString());
        ((EditText) loc.findViewById(R.id.edt_lon)).setText("113.25");
        ((EditText) loc.findViewById(R.id.edt_lat)).setText("23.08");
        ((EditText) loc.findViewById(R.id.edt_address)).setText("广州市海珠区江南大道中100号");
        loc.onSure(null);
        assertEquals("位置已提交", ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> {
            synchronized (server.state()) {
                // As asserted, the servant's lot holds the longitude and lon the latitude.
                return servant().lot == 113.25 && servant().lon == 23.08 && servant().area.equals("广州市海珠区江南大道中100号");
            }
        });
    }

    @Test
    public void noticesListActivitiesAndSystemNotices() throws Exception {
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        ListView acts = notify.findViewById(R.id.lv_act_notify);
        // The server holds two activity notices; the adapter is set only when the answer arrives,
        // hence the await.
        TestServer.await(() -> acts.getAdapter() != null && acts.getAdapter().getCount() == 2);
        View first = acts.getAdapter().getView(0, null, acts);
        assertEquals("新技师专享", text(first.findViewById(R.id.tv_act_title)));

        notify.onSys(null);
        // The system list view exists only after onSys switches tabs and inflates it, so it is
        // looked up after waiting.
        TestServer.await(() -> notify.findViewById(R.id.lv_sys_notify) != null);
        ListView sys = notify.findViewById(R.id.lv_sys_notify);
        TestServer.await(() -> sys.getAdapter() != null);
        assertEquals(1, sys.getAdapter().getCount());
        assertEquals("系统将于今晚零点维护一小时",
                text(sys.getAdapter().getView(0, null, sys).findViewById(R.id.tv_sys_notify_content)));
    }
}
