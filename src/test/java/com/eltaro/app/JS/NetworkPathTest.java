/*
 * Drives HttpUtil.request and ProtoBufFactory directly, without any screen. A protobuf login
 * request is framed with ProtoBufUtil, sent, and decoded either into a login result or into a code
 * message. login blocks through TestServer.await until one of the callbacks stores a reply.
 * frameRules checks the header layout on its own.
 */
package com.eltaro.app.JS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.probuf.ProBufFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

@RunWith(RobolectricTestRunner.class)
public class NetworkPathTest extends ServerTest {

    private Object login(String phone, String pwd) throws Exception {
        byte[] body = Op.cs_rq_login.newBuilder()
                .setPbdata(Data.login_info.newBuilder().setPhone(phone).setPwd(pwd)).build().toByteArray();
        // Both callbacks write to this reference, so the caller reads whichever reply came; the
        // AtomicReference makes the write visible to the waiting thread.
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
        return reply.get().getObj();
    }

    @Test
    public void loginWithSeededServant() throws Exception {
        Object obj = login("13800000008", "123456");
        assertTrue(obj instanceof Op.sc_loginrst);
        assertEquals("李芳", ((Op.sc_loginrst) obj).getSinfo().getSrinfo().getName());

        // A wrong password decodes to sc_code instead of sc_loginrst; the test expects return code
        // 9.
        Object wrong = login("13800000008", "000000");
        assertTrue(wrong instanceof Op.sc_code);
        assertEquals(9, ((Op.sc_code) wrong).getReturncode().getReturncode());
    }

    @Test
    public void frameRules() {
        // Header bytes 203 and 220 plus the one body byte give length 3, and parsing them gives
        // back 52188.
        byte[] frame = ProtoBufUtil.byteMerger(52188, new byte[] {7});
        assertEquals(52188, new ProBufFactory().parseProtocolNO(frame));
        assertEquals(3, frame.length);
        // A single byte is too short for the two-byte header; the test expects the fixed value
        // -20001 for it.
        assertEquals(-20001, new ProBufFactory().parseProtocolNO(new byte[] {1}));
    }
}
