/*
 * Shared helpers for the order tests. They set up the logged-in servant, write orders to the
 * server's state and read them back under its lock, read view text, run the main looper and open
 * the screen the app started last.
 */
package com.eltaro.app.JS.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eltaro.app.JS.activtiy.OrderDetailActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.UserDao;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import stub.server.StandInServer;
import stub.server.State;

/** The logged-in servant, orders at the stand-in, screens the app opens. */
final class Orders {

    /**
     * Servant id used for the login, for order ownership and for the local user row.
     */
    static final String UID = "10008";

    /** Keeps servant 10008's login as LoginActivity does; a fresh process's statics; sounds play. */
    static void login() {
        // These statics keep their values between tests in one JVM, so they are reset on every
        // login.
        BaseApplication.add_time_order = 0;
        OrderDetailActivity.isWorking = false;
        // Every media source reports a 1000 ms length and no preparation delay, so the players can
        // be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        BaseApplication.UID = UID;
        new UserDao(BaseApplication.app).add(UID, "李芳", 5, "13800000008", "广州市海珠区江南大道中100号", "专业足疗五年");
    }

    /** An order of rid (open to grab when "") on the day of {@code day}. */
    static long order(StandInServer server, String rid, long day, int start, int end, int state) {
        // Holds the state's lock while adding, so the add does not overlap the server's own use of
        // the state.
        synchronized (server.state()) {
            return server.state().addOrder(server.state().customer(), rid, day, start, end, state).id;
        }
    }

    static State.Order get(StandInServer server, long id) {
        synchronized (server.state()) {
            return server.state().order(id);
        }
    }

    static String text(android.view.View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    /** Runs the main looper over the next ms milliseconds. */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screen the app started last, opened with the intent it was given. */
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(BaseApplication.app).getNextStartedActivity();
        // Checking the class name first means that if the wrong screen opened, the test fails with
        // both names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
