/*
 * Static helpers the tests share. start runs a StandInServer and publishes its address in the
 * eltaro.server system property. login fills and submits LoginActivity's form. await pumps the
 * main looper so that queued callbacks run on the test thread.
 */
package com.eltaro.app.JS;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.eltaro.app.JS.activtiy.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stub.server.StandInServer;

/** Starts a fresh server stand-in for a test and points the app at it; waits for async replies. */
public final class TestServer {

    private TestServer() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        // Port 0 lets the system pick a free port; getPort then reports the port that was bound.
        server.start(0);
        System.setProperty("eltaro.server", "127.0.0.1:" + server.getPort());
        return server;
    }

    /** Logs in through LoginActivity as a user does; returns the screen it routed to. */
    public static String login(String phone, String pwd) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        // Peeking waits without consuming; getNextStartedActivity then consumes the intent, so
        // later peeks see only newer ones.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms. Each pass idles the main looper, checks the condition, then
        // sleeps 20 ms so background threads can deliver replies.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // After the deadline the condition is checked once more, and the test fails with "timed
        // out" if it still does not hold.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
