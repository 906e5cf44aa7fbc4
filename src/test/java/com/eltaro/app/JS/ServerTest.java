/*
 * Base for tests that need the server. Before each test it starts a new StandInServer through
 * TestServer.start and marks the first-run and home guides as seen; after each test it stops the
 * server and clears shared app state. JUnit runs subclass @Before methods after startServer, so
 * they can undo its setup.
 */
package com.eltaro.app.JS;

import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.VersionDao;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.server.StandInServer;

/** A test against a fresh server stand-in with its seed data, on a free port of this machine. */
public abstract class ServerTest {

    /**
     * Kept so tests can read server.state() under that object's lock.
     */
    protected StandInServer server;

    /** Also: the app as installed and used, past its first-run and home guides (AppStartTest clears them). */
    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        VersionDao guides = new VersionDao(RuntimeEnvironment.getApplication());
        guides.firstIn();
        guides.homeGuideIn();
    }

    /** Also drops the Picasso BaseApplication set up, so the next test's app can set up its own, and stops the location timer a main screen started. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        BaseApplication.stopTimer();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The instance is read before the field is cleared, so the old Picasso can still be shut
        // down.
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        picasso.shutdown();
    }
}
