/*
 * Drives the order screens against a running server, one scenario per test. Each test first adds
 * orders straight into the server's state through Orders.order, then opens the screens the way the
 * app opens them and drives them with clicks, key events, broadcasts and alarms. setUp calls
 * Orders.login before anything else, so shared statics and the local user row start out the same
 * in every test. Time is moved forward by shrinking OrderDetailActivity.TIME and firing the next
 * scheduled alarm, which starts TimerService, and then by idling the main looper. Every read or
 * write of server.state() holds that object's lock, the same lock Orders takes.
 */
package com.eltaro.app.JS.order;

import static com.eltaro.app.JS.order.Orders.UID;
import static com.eltaro.app.JS.order.Orders.get;
import static com.eltaro.app.JS.order.Orders.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.CommunicationActivity;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.EvaluationActivity;
import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.activtiy.OrderMessageActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.fragment.OrderDetailFragment;
import com.eltaro.app.JS.fragment.PieTimeFragment;
import com.eltaro.app.JS.service.TimerService;
import com.eltaro.app.JS.view.PieOrderView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest extends ServerTest {

    /**
     * Shadow of the application's AlarmManager, taken again in every setUp so that tick can fire
     * whatever alarm the service screen has scheduled.
     */
    private ShadowAlarmManager alarms;
    /**
     * Hour of day at the moment the test object is built. An order from hour to hour+2 is
     * therefore current, so starting it should bring up neither the early dialog nor the late one.
     */
    private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built, because it resets the static flags the detail
        // screen reads.
        Orders.login();
        alarms = shadowOf((AlarmManager) BaseApplication.app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Adds an order owned by UID on the given day, from the start hour to the end hour, already in
     * the PAID state, and returns its id.
     */
    private long paid(long day, int start, int end) {
        return Orders.order(server, UID, day, start, end, State.PAID);
    }

    /** Opened as OrderMessageActivity opens an order. */
    private OrderDetailActivity detail(long id) throws Exception {
        State.Order o = get(server, id);
        // The intent puts o.shours under startTime and o.duration under endTime. It also puts both
        // values and the id, as strings, in the times list.
        Intent intent = new Intent().putExtra("oid", id).putExtra("startTime", o.shours).putExtra("endTime", o.duration)
                .putStringArrayListExtra("times", new ArrayList<>(List.of(o.shours + "", o.duration + "", id + "")));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The method returns only after the start button is enabled, so callers can click it
        // straight away.
        TestServer.await(() -> detail.findViewById(R.id.btn_start_server).isEnabled());
        return detail;
    }

    private static String dialog(int id) {
        // Reads a view in the newest dialog through Orders.text, which casts the view to TextView;
        // the id must name a text view.
        return text(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** Minutes pass; the alarm starts TimerService. */
    private void tick(int minutes) {
        // Moving the static reference time back by minutes*60000 ms makes that many minutes look
        // elapsed; for 60 that is 3,600,000 ms.
        OrderDetailActivity.TIME -= minutes * 60000L;
        // Only the next scheduled alarm fires, so each tick handles exactly one alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Robolectric only records the service start the alarm asks for. Building TimerService
        // from that recorded intent and calling startCommand is what actually runs it.
        Robolectric.buildService(TimerService.class, shadowOf(BaseApplication.app).getNextStartedService())
                .create().startCommand(0, 1);
        // Idling for 0 ms runs what is already posted to the main looper, so updates from the
        // service reach the screen before the assertions.
        Orders.later(0);
    }

    @Test
    public void paidOrderFromTheInboxStartsAndTheTimerCompletesIt() throws Exception {
        // The order is created as ACCEPTED and only then paid, so the server has a payment to
        // report to the app.
        long id = Orders.order(server, UID, State.day(0), hour, hour + 2, State.ACCEPTED);
        assertTrue(server.payOrder(id));
        // getMessage pulls the new messages into the local database, which the following await
        // polls until it is non-empty.
        BaseApplication.app.getMessage();
        UserDao dao = new UserDao(BaseApplication.app);
        TestServer.await(() -> !dao.findMsgInfo(UID).isEmpty());
        ListView rows = Robolectric.buildActivity(OrderMessageActivity.class).setup().get().findViewById(R.id.lv_sys_msg);
        // Clicks every inbox row whose oid matches this order, passing the row position as both
        // position and id.
        for (int i = 0; i < dao.findMsgInfo(UID).size(); i++) {
            if (dao.findMsgInfo(UID).get(i).oid.equals(id + "")) rows.performItemClick(null, i, i);
        }
        // peek leaves the intent in place so that Orders.opened can take it and build the detail
        // screen.
        TestServer.await(() -> shadowOf(BaseApplication.app).peekNextStartedActivity() != null);
        OrderDetailActivity detail = Orders.opened(OrderDetailActivity.class);
        TestServer.await(() -> "王女士".equals(text(detail.findViewById(R.id.tv_username_diy))));
        detail.findViewById(R.id.tv_address).performClick();
        // Tapping the address starts a map intent whose data string carries the order's
        // coordinates.
        assertTrue(shadowOf(BaseApplication.app).getNextStartedActivity().getDataString().contains("latlng:23.1,113.27|"));

        detail.findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> detail.findViewById(R.id.after_startbtn).getVisibility() == View.VISIBLE);
        // Starting the service plays a sound. The media info that login installs lets the player
        // reach STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(OrderDetailActivity.player).getState());
        // A started time above zero shows that the server recorded the start.
        assertTrue(get(server, id).started > 0);
        // Two 60-minute ticks cover the two-hour order, and the second one completes it.
        tick(60);
        assertEquals("61min", text(detail.findViewById(R.id.tv_progress_time)));
        tick(60);
        // Completion both finishes the screen and opens EvaluationActivity for the same order id.
        TestServer.await(() -> get(server, id).state == State.DONE && detail.isFinishing());
        assertEquals(id, Orders.opened(EvaluationActivity.class).getIntent().getLongExtra("oid", 0));
        // Once the order completes, no alarm stays scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void startCodesLateEarlyAndTooEarly() throws Exception {
        // Yesterday's order from 10 to 12 is already past its end, which is the late case.
        long late = paid(State.day(-1), 10, 12);
        OrderDetailActivity lateDetail = detail(late);
        lateDetail.findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("已经超过了服务时间", dialog(R.id.tv_dialog_title));
        // The late dialog records this order in BaseApplication.lazy_order.
        assertEquals(late, BaseApplication.lazy_order);
        // away and back before the customer unlocks it, as BaseApplication passes on
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(lateDetail);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(lateDetail);
        // After this broadcast and a looper run, the screen counts the order as being served.
        BaseApplication.app.sendBroadcast(new Intent(OrderDetailActivity.orderdetail_ACTION));
        Orders.later(0);
        assertTrue(OrderDetailActivity.isWorking);

        long early = paid(State.day(0), 10, 11);
        synchronized (server.state()) {
            // it starts in 30 minutes
            server.state().order(early).orderdate = System.currentTimeMillis() / 1000 + 1800 - 10 * 3600;
        }
        // Clearing the dialog record lets the await below see only the early dialog.
        ShadowDialog.reset();
        detail(early).findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("未到服务时间", dialog(R.id.tv_dialog_title));
        // The early dialog records its order in BaseApplication.advance_order, just as the late
        // one used lazy_order.
        assertEquals(early, BaseApplication.advance_order);

        // Tomorrow's order is more than an hour ahead. It gets only a toast, and the server's
        // started time stays 0.
        long tomorrow = paid(State.day(1), 10, 12);
        detail(tomorrow).findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> "不能服务提前超过一个小时的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, get(server, tomorrow).started);
    }

    @Test
    public void endEarlyAndCancel() throws Exception {
        long now = paid(State.day(0), hour, hour + 2);
        OrderDetailActivity serving = detail(now);
        serving.findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> OrderDetailActivity.isWorking);
        // Back is sent as a down event and an up event. While the order is being served, this
        // brings up a confirmation instead of closing the screen.
        serving.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        serving.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("正在服务，需要结束吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(serving.isFinishing());
        serving.findViewById(R.id.btn_end_server).performClick();
        // The positive button confirms the end: the order becomes DONE, the screen finishes and
        // evaluation opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> get(server, now).state == State.DONE && serving.isFinishing());
        assertEquals(now, Orders.opened(EvaluationActivity.class).getIntent().getLongExtra("oid", 0));

        long later = paid(State.day(1), 10, 12);
        OrderDetailActivity cancelling = detail(later);
        // The reject handler is called directly with a null view, as a button handler would be
        // called.
        cancelling.onReject(null);
        assertEquals("您需要取消该服务吗？", dialog(R.id.tv_dialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.await(cancelling::isFinishing);
        assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
        // Cancelling sets the order to REFUSED and stores a fixed reason message with it.
        assertEquals(State.REFUSED, get(server, later).state);
        assertEquals("技师临时有事,不能服务", get(server, later).msg);
    }

    @Test
    public void paidExtraTimeJoinsThePieAndIsCompletedAndBilled() throws Exception {
        long id = paid(State.day(0), 10, 12);
        synchronized (server.state()) {
            // it ends in 10 minutes
            server.state().order(id).orderdate = System.currentTimeMillis() / 1000 + 600 - 12 * 3600;
        }
        OrderDetailActivity detail = detail(id);
        PieOrderView pie = detail.findViewById(R.id.pie_view_order_detail);
        detail.findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> OrderDetailActivity.isWorking);
        // Asks for one extra hour on order id and returns the id of the new extra order.
        long extra = server.askMoreTime(id, 1);
        synchronized (server.state()) {
            // right after it
            server.state().order(extra).orderdate = server.state().order(id).orderdate;
        }
        // Fetching messages brings the extra-time request, which shows a dialog; confirming it
        // makes the extra order ACCEPTED.
        BaseApplication.app.getMessage();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("客户请求加钟", dialog(R.id.tv_dialog_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> get(server, extra).state == State.ACCEPTED);

        assertTrue(server.payOrder(extra));
        BaseApplication.app.getMessage();
        // Once the extra order is paid, the pie on the detail screen gains one added entry with
        // start hour 12 and end hour 13.
        TestServer.await(() -> pie.addOrderMapList.size() == 1);
        assertEquals(12, pie.addOrderMapList.get(0).get("startTime"));
        assertEquals(13, pie.addOrderMapList.get(0).get("endTime"));
        assertEquals("加钟订单支付成功,可以继续服务", dialog(R.id.tv_dialog_message));

        detail.findViewById(R.id.btn_end_server).performClick();
        // Ending the main order completes it, but the paid extra hour keeps counting down.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the extra hour counts down a minute a sleep on an AsyncTask thread; a list loads meanwhile
        Thread[] countdown = new Thread[1];
        // A one-element array holds the thread because the lambda can only assign through an
        // effectively final reference. The search picks the first AsyncTask thread whose stack
        // mentions OrderDetailActivity.
        TestServer.await(() -> (countdown[0] = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName()
                .startsWith("AsyncTask") && Arrays.toString(t.getStackTrace()).contains("OrderDetailActivity")).findFirst().orElse(null)) != null);
        assertEquals(State.DONE, get(server, id).state);
        ListView list = Robolectric.buildActivity(DiyOrderActivity.class).setup().get().findViewById(R.id.swipe_list_view);
        TestServer.await(() -> list.getAdapter() != null);
        // each interrupt ends a minute's sleep
        TestServer.await(() -> {
            // The await polls this repeatedly. Every poll interrupts the thread once, until the
            // screen finishes, so the hour of one-minute sleeps passes at once.
            countdown[0].interrupt();
            return detail.isFinishing();
        });
        assertEquals(State.DONE, get(server, extra).state);
        synchronized (server.state()) {
            // The servant's newest bill belongs to the extra order.
            assertEquals(extra, server.state().servant(UID).bills.get(server.state().servant(UID).bills.size() - 1).orderId);
        }
    }

    private static View host(FragmentActivity host, Fragment f) {
        // replace swaps the fragment into the activity's content frame, dropping the one shown
        // before.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
        // Runs the commit now, so getView below already returns the fragment's view.
        host.getSupportFragmentManager().executePendingTransactions();
        return f.getView();
    }

    @Test
    public void pieAndOrderFragments() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PieTimeFragment pieFragment = new PieTimeFragment();
        PieOrderView pie = host(host, pieFragment).findViewById(R.id.pie_view);
        // Waits until the pie holds the day's two orders from the server.
        TestServer.await(() -> pie.mList.size() == 2);
        Orders.later(100);
        // Draws into a bitmap the size of the view before the tap is dispatched.
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
        // a tap on the ring at 19 o'clock: order 1002 (18-20)
        double d = pie.centerRadius * 0.92, a = Math.toRadians(19 * 15);
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (float) (pie.getWidth() / 2 + d * Math.sin(a)), (float) (pie.getHeight() / 2 - d * Math.cos(a)), 0));
        OrderDetailActivity detail = Orders.opened(OrderDetailActivity.class);
        assertEquals(1002, detail.getIntent().getLongExtra("oid", 0));
        assertEquals(2, ((PieOrderView) detail.findViewById(R.id.pie_view_order_detail)).mList.size());
        // its view made again: the stopped refresh thread ends, the day's orders are asked for again
        Thread refresh = pieFragment.mThread;
        host.getSupportFragmentManager().beginTransaction().detach(pieFragment).commit();
        host.getSupportFragmentManager().beginTransaction().attach(pieFragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Waits at most one second; after that the old thread must have ended.
        refresh.join(1000);
        assertFalse(refresh.isAlive());

        long id = paid(State.day(0), hour, hour + 2);
        OrderDetailFragment order = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("startTime", hour);
        args.putInt("endTime", hour + 2);
        args.putLong("oid", id);
        order.setArguments(args);
        View v = host(host, order);
        TestServer.await(() -> "王女士".equals(text(v.findViewById(R.id.tv_username_diy))));
        // The feedback button opens chat for this order, with the customer 20001 as the recipient.
        v.findViewById(R.id.btn_order_feekback).performClick();
        Intent chat = shadowOf(BaseApplication.app).getNextStartedActivity();
        assertEquals(id, chat.getLongExtra("Oid", 0));
        assertEquals("20001", chat.getStringExtra("Sendid"));

        v.findViewById(R.id.btn_start_server).performClick();
        TestServer.await(() -> v.findViewById(R.id.after_startbtn).getVisibility() == View.VISIBLE);
        ProgressBar bar = v.findViewById(R.id.pb_progressbar);
        // A two-hour order gives a maximum of 120, one step per minute.
        assertEquals(120, bar.getMax());
        v.findViewById(R.id.btn_end_server).performClick();
        // The negative button keeps the order being served.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // More than a second of real time passes and the main looper then runs, yet the progress
        // must still read 0.
        Thread.sleep(1100);
        Orders.later(10);
        assertEquals(View.VISIBLE, v.findViewById(R.id.after_startbtn).getVisibility());
        assertEquals(0, bar.getProgress()); // not a minute served yet
        v.findViewById(R.id.btn_end_server).performClick();
        // This time the positive button ends the order on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> get(server, id).state == State.DONE);
        // The evaluation button passes the order id and the customer's id to the next screen.
        v.findViewById(R.id.btn_evaluation).performClick();
        Intent eva = shadowOf(BaseApplication.app).getNextStartedActivity();
        assertEquals(id, eva.getLongExtra("oid", 0));
        assertEquals("20001", eva.getStringExtra("userId"));
    }

    @Test
    public void chatWithTheCustomerFromTheInbox() throws Exception {
        // Sends a customer chat message on order 1002.
        server.sendChat(1002, "我在小区门口");
        BaseApplication.app.getMessage();
        UserDao dao = new UserDao(BaseApplication.app);
        // Exactly one local row for order 1002 shows that the message was stored once.
        TestServer.await(() -> dao.findMsgInfo(UID, "1002").size() == 1);
        OrderMessageActivity box = Robolectric.buildActivity(OrderMessageActivity.class).setup().get();
        ListView inbox = box.findViewById(R.id.lv_sys_msg);
        List<ChatMessage> rows = dao.findMsgInfo(UID);
        for (int i = 0; i < rows.size(); i++) {
            // Rows with msgType 1 are chat messages; clicking one opens CommunicationActivity.
            if (rows.get(i).msgType == 1) inbox.performItemClick(null, i, i);
        }
        CommunicationActivity chat = Orders.opened(CommunicationActivity.class);
        // all_lly turns visible once the chat has loaded.
        TestServer.await(() -> chat.findViewById(R.id.all_lly).getVisibility() == View.VISIBLE);
        assertEquals("1002", text(chat.findViewById(R.id.order_num_tv)));
        ListView talk = chat.findViewById(R.id.lv_chat);
        assertEquals(1, talk.getAdapter().getCount());

        ((EditText) chat.findViewById(R.id.input_et)).setText("好的，十分钟到");
        // sendMeg is called as a button handler with a null view.
        chat.sendMeg(null);
        TestServer.await(() -> talk.getAdapter().getCount() == 2);
        synchronized (server.state()) {
            State.Chat sent = server.state().chats.get(server.state().chats.size() - 1);
            // Joining sender, recipient and text into one string checks all three at once: from
            // UID to 20001.
            assertEquals(UID + ">20001:好的，十分钟到", sent.from + ">" + sent.to + ":" + sent.text);
        }
        // From here on, the 29109 handler throws, so the next send fails and an error page loads
        // in the WebView.
        server.on(29109, body -> {
            throw new IOException("down");
        });
        ((EditText) chat.findViewById(R.id.input_et)).setText("到了");
        chat.sendMeg(null);
        TestServer.await(() -> "发送消息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf((WebView) chat.findViewById(R.id.loading)).getLastLoadDataWithBaseURL().data.contains("网络出现异常"));
        // baidu opens a map intent carrying the order's coordinates.
        chat.baidu(null);
        assertTrue(shadowOf(BaseApplication.app).getNextStartedActivity().getDataString().contains("latlng:23.1,113.27|"));
        // Destroying both screens must unregister them from EventBus.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(chat);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(box);
        assertFalse(EventBus.getDefault().isRegistered(chat) || EventBus.getDefault().isRegistered(box));
    }
}
