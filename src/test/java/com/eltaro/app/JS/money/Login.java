package com.eltaro.app.JS.money;

import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;

import java.util.concurrent.atomic.AtomicReference;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

/** Logs the seeded servant in at the server stand-in and keeps the login as LoginActivity does. */
final class Login {

    static final String UID = "10008";

    private Login() {
    }

    static void servant() throws Exception {
        byte[] body = Op.cs_rq_login.newBuilder().setPbdata(Data.login_info.newBuilder()
                .setPhone("13800000008").setPwd("123456")).build().toByteArray();
        final AtomicReference<ProBuf> reply = new AtomicReference<>();
        HttpUtil.request("https://203.0.113.10:8080/reg", "post", ProtoBufUtil.byteMerger(20789, body),
                new HttpUtil.CallBack() {
                    @Override
                    public void callback(ProBuf proBuf) {
                        reply.set(proBuf);
                    }

                    @Override
                    public void err(ProBuf proBuf) {
                        reply.set(proBuf);
                    }
                });
        TestServer.await(() -> reply.get() != null);
        Op.sc_loginrst op = (Op.sc_loginrst) reply.get().getObj();
        Data.servant_info info = op.getSinfo().getSrinfo();
        BaseApplication.servantInfo = op.getSinfo();
        BaseApplication.UID = info.getId();
        User user = new User();
        user.uid = info.getId();
        user.userName = info.getName();
        user.gender = info.getGender();
        user.score = info.getScore();
        user.volume = info.getVolume();
        BaseApplication.user = user;
        UserDao dao = new UserDao(BaseApplication.app);
        dao.add(info.getId(), info.getName(), info.getWorkage(), info.getPhone(), info.getAddress(), info.getSelfdesc());
        dao.addBankCard(op.getSinfo().getBankcard());
    }
}
