/*
 * Login and logout through the real screens against the server's seeded accounts. The static
 * helpers fill in and submit LoginActivity, wait for the next started activity or a toast, and
 * compare component names. One test checks everything a successful login stores locally, then
 * routing by account state. Another checks that a wrong password and an unknown phone are refused.
 * The last checks that logout cancels the service alarms, clears the token locally and on the
 * server, and sends a new start to login.
 */
package com.eltaro.app.JS.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.ExaminePassActivity;
import com.eltaro.app.JS.activtiy.LoginActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.RegisterStep1Activity;
import com.eltaro.app.JS.activtiy.RegisterStep2Activity;
import com.eltaro.app.JS.activtiy.RegisterStep3Activity;
import com.eltaro.app.JS.activtiy.RegisterStep4Activity;
import com.eltaro.app.JS.activtiy.WelcomeActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.TokenDao;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.service.AutoAcceptOrderService;
import com.eltaro.app.JS.service.PollingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    /**
     * The account used for successful logins; its servant is read from server state under id
     * 10008.
     */
    static final String PHONE = "13800000008";

    /** Fills LoginActivity's form and presses 登录. */
    static LoginActivity login(String phone, String pwd) {
        // The click only sends the request, so this returns before any reply; callers wait with
        // started or awaitToast.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        text(a, R.id.edt_login_user_name, phone);
        text(a, R.id.edt_login_password, pwd);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Waits for the activity to start another one; its intent. */
    static Intent started(Activity a) throws InterruptedException {
        // Consumes the started intent, so each call sees the next new start.
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarts(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static void awaitToast(String text) throws InterruptedException {
        // The toast appears only after the asynchronous reply, so the test waits for the latest
        // toast to have this text.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresTheServantAndRoutesByAccountState() throws Exception {
        LoginActivity a = login(PHONE, "123456");
        assertStarts(MainActivity.class, started(a));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token;
        // The token is read under the state object's lock, the same lock the logout test holds
        // when it reads state.
        synchronized (server.state()) {
            token = server.state().servant("10008").token;
        }
        // The token the server holds must equal both the one TokenDao stored and
        // BaseApplication.TOKEN.
        assertEquals(token, new TokenDao(a).getToken());
        assertEquals(token, BaseApplication.TOKEN);
        assertEquals("10008", BaseApplication.UID);
        UserDao dao = new UserDao(a);
        User u = dao.find();
        assertEquals("李芳", u.userName);
        assertEquals(PHONE, u.phone);
        assertEquals("6222020200112233445", dao.selectBankCard());
        assertEquals(2, dao.selectLbl().size());
        assertEquals("广州某足浴中心", dao.findEx().get(0).address);
        assertEquals("123456", new LoginInfoDao(a).findLoginInfo().get("password"));

        // Each row holds a phone suffix, the expected screen and the expected isRejected extra;
        // every suffix completes a seeded account in a different state, and only 11 expects
        // isRejected true.
        Object[][] routes = {{"00", RegisterStep1Activity.class, false}, {"02", RegisterStep3Activity.class, false},
                {"03", RegisterStep2Activity.class, false}, {"04", ExaminePassActivity.class, false},
                {"07", RegisterStep4Activity.class, false}, {"11", RegisterStep2Activity.class, true}};
        for (Object[] r : routes) {
            Intent next = started(login("138000000" + r[0], "123456"));
            assertStarts((Class<?>) r[1], next);
            // With default false, a missing extra also passes the rows that expect false.
            assertEquals(r[2], next.getBooleanExtra("isRejected", false));
        }
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        LoginActivity a = login(PHONE, "654321");
        awaitToast("密码错误");
        // A wrong password also shows the inline tip on the form, and no screen is started.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_password_wrong_tip).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        LoginActivity b = login("13899999999", "123456");
        awaitToast("没有注册该账号");
        // An unknown phone gets a different toast from a wrong password.
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void logoutFromLeftMenu() throws Exception {
        started(login(PHONE, "123456"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity schedules alarms for both services; the same check runs again
        // after logout.
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        assertTrue(alarm(alarms, PollingService.class) && alarm(alarms, AutoAcceptOrderService.class));
        // The exit button lives in the view of the left sliding menu fragment.
        main.getSupportFragmentManager().findFragmentById(R.id.id_frame_left_sliding).getView()
                .findViewById(R.id.exit).performClick();
        assertStarts(LoginActivity.class, started(main));
        assertTrue(main.isFinishing());
        assertFalse(alarm(alarms, PollingService.class) || alarm(alarms, AutoAcceptOrderService.class));
        // Logout clears the token both in BaseApplication and on the server.
        assertEquals("", BaseApplication.TOKEN);
        synchronized (server.state()) {
            assertEquals("", server.state().servant("10008").token);
        }
        // A new WelcomeActivity routes straight to login, showing that no session survived.
        WelcomeActivity start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertStarts(LoginActivity.class, shadowOf(start).getNextStartedActivity());
    }

    /**
     * Walks the scheduled alarms and matches the service class against the component of each
     * PendingIntent's saved intent.
     */
    private static boolean alarm(ShadowAlarmManager alarms, Class<?> service) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (service.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
