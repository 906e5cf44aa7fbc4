/*
 * Tests how the app fetches and handles server messages for servant 10008: PollingService ticks,
 * alarm scheduling and rescheduling on boot, and the branches for new, paid, chat and more-time
 * messages. Each message must produce its notification, sound, dialog, local DAO row or inbox
 * broadcast. poll() triggers one fetch and waits until the server's pending queue for 10008 is
 * empty, meaning the batch was acknowledged. Server state is read only under its lock.
 */
package com.eltaro.app.JS.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.CommunicationActivity;
import com.eltaro.app.JS.activtiy.DiyOrderActivity;
import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.ChatMessage;
import com.eltaro.app.JS.dao.OrderDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.PollingUtils;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.service.AutoAcceptOrderService;
import com.eltaro.app.JS.service.PollingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

    /**
     * POLL is the action for the polling alarm and INBOX the broadcast action the chat screen
     * listens for; both must equal the app's own strings.
     */
    private static final String POLL = "com.eltaroJs.service.PollingService";
    private static final String INBOX = "com.eltaro.app.JS.activtiy.CommunicationActivity.MyBroadcastReceiver";

    private BaseApplication app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = BaseApplication.app;
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The device plays the order sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HomeTest.login(server);
    }

    /**
     * Messages queued for 10008 and not yet acknowledged; zero means the last fetch was taken.
     */
    private int pending() {
        synchronized (server.state()) {
            return server.state().servant("10008").pending.size();
        }
    }

    private int orderState(long id) {
        synchronized (server.state()) {
            return server.state().order(id).state;
        }
    }

    /** One poll, waited for until the server has the batch acknowledged. */
    private void poll() throws Exception {
        // getMessage returns before the server call completes, so the queue is polled until it
        // drains.
        app.getMessage();
        TestServer.await(() -> pending() == 0);
    }

    @Test
    public void pollingServiceTicksWhileLoggedIn() throws Exception {
        // logged out: a tick asks nothing
        new UserDao(app).delete();
        // With the stored user deleted, a service tick must ask the server for nothing.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        Thread.sleep(300);
        TestServer.await(() -> true);
        // The queue for 10008 is not empty, so it would have drained had the tick polled.
        assertTrue(pending() > 0);

        HomeTest.login(server);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // A 5-second interval is scheduled as 5000 ms.
        PollingUtils.startPollingService(app, 5, PollingService.class, POLL);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5000, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm starts the service; that started intent is reused to build the service,
        // as the system would.
        Intent tick = shadowOf(app).getNextStartedService();
        assertEquals(PollingService.class.getName(), tick.getComponent().getClassName());
        long id = server.bookOrder("10008", State.day(2), 10, 12);
        Robolectric.buildService(PollingService.class, tick).create().startCommand(0, 1);
        TestServer.await(() -> pending() == 0);
        // The order booked before the tick is now stored locally.
        assertTrue(new OrderDao(app).isExists(id));

        PollingUtils.stopPollingService(app, PollingService.class, POLL);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The receiver registered for boot completion is looked up in the manifest and invoked
        // directly.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, boot);
        // Boot schedules two alarms: polling every 5000 ms and the other service every 420000 ms.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            String service = shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
            assertEquals(service.equals(PollingService.class.getName()) ? 5000 : 420000, a.getIntervalMs());
        }
    }

    @Test
    public void newOrderNotificationOpensItsDay() throws Exception {
        long day = State.day(3);
        long id = server.bookOrder("10008", day, 10, 12);
        poll();
        Notification n = shadowOf(nm).getNotification(2);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("新的订单"));
        assertTrue(OrderDetailActivity.player.isPlaying());
        assertTrue(new OrderDao(app).findNotAcceptOrders().stream().anyMatch(o -> o.orderId == id));

        DiyOrderActivity diy = Robolectric.buildActivity(DiyOrderActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(ServentUtil.getDateString(day), ((TextView) diy.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void autoAcceptTakesNewOrders() throws Exception {
        long id = server.bookOrder("10008", State.day(1), 14, 16);
        poll();
        Robolectric.buildService(AutoAcceptOrderService.class).create().startCommand(0, 1);
        // The service accepts every local unaccepted order, and the server's order ends ACCEPTED.
        TestServer.await(() -> new OrderDao(app).findNotAcceptOrders().isEmpty());
        assertEquals(State.ACCEPTED, orderState(id));
    }

    @Test
    public void chatNotificationsOpenTheirOwnChats() throws Exception {
        for (long id : new long[] {1001, 1002}) {
            server.sendChat(id, "在吗");
            poll();
            // Both chats use notification id 3, so the second replaces the first; each must still
            // carry its own order id as Oid.
            Intent open = shadowOf(shadowOf(nm).getNotification(3).contentIntent).getSavedIntent();
            assertEquals(id, open.getLongExtra("Oid", 0));
        }
    }

    @Test
    public void messageBranches() throws Exception {
        // paid (6), chat (msgtype 1) and a request for more time (18), in one batch
        assertTrue(server.payOrder(1003));
        server.sendChat(1001, "我快到了");
        long more = server.askMoreTime(1002, 1);
        poll();
        Notification paid = shadowOf(nm).getNotification(2);
        assertTrue(paid.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("付款"));
        assertTrue(OrderDetailActivity.player.isPlaying());
        assertTrue(new OrderDao(app).isExistsByDate((int) State.day(1), State.PAID));
        Notification chat = shadowOf(nm).getNotification(3);
        Intent open = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(CommunicationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1001L, open.getLongExtra("Oid", 0));
        List<ChatMessage> inbox = new UserDao(app).findMsgInfo("10008");
        assertTrue(inbox.stream().anyMatch(m -> m.msgType == 1 && "我快到了".equals(m.message)));
        // The chat also reaches the open chat screen through the INBOX broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> INBOX.equals(i.getAction())));

        // The more-time request shows a dialog; confirming it accepts that order on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> orderState(more) == State.ACCEPTED);
        TestServer.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("加钟订单已接受"));

        // A second request in a new batch is refused through the dialog's cancel button.
        long refused = server.askMoreTime(1002, 2);
        poll();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        TestServer.await(() -> orderState(refused) == State.REFUSED);
        TestServer.await(() -> "订单拒绝成功".equals(ShadowToast.getTextOfLatestToast()));

        // an empty batch sends no broadcast
        shadowOf(app).clearBroadcastIntents();
        // Set to -1 so that reaching 0 proves getMessage ran and stored the empty batch's count.
        BaseApplication.msgSize_msg = -1;
        app.getMessage();
        TestServer.await(() -> BaseApplication.msgSize_msg == 0);
        assertFalse(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> INBOX.equals(i.getAction())));
    }
}
