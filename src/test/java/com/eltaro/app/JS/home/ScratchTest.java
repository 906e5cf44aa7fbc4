package com.eltaro.app.JS.home;

import static org.robolectric.Shadows.shadowOf;

import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.LoginInfoDao;
import com.eltaro.app.JS.dao.UserDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void main() throws Exception {
        synchronized (server.state()) {
            BaseApplication.servantInfo = server.state().servantInfo(server.state().servant("10008"));
        }
        new UserDao(BaseApplication.app).add("10008", "李芳", 5, "13800000008", "广州市海珠区江南大道中100号", "");
        new LoginInfoDao(BaseApplication.app).add("13800000008", "123456");
        BaseApplication.UID = "10008";
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> false);
    }
}
