package com.eltaro.app.JS;

import org.junit.After;
import org.junit.Before;

import stub.server.StandInServer;

/** A test against a fresh server stand-in with its seed data, on a free port of this machine. */
public abstract class ServerTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
