/*
 * Walks a servant's registration from the login screen's link through the form, the SMS code, the
 * completion screen and steps 1 to 4, and ends at ExamineActivity. Every value typed along the way
 * is then checked in the server's state. Other tests cover a server refusal on step 2, step 3 with
 * its only work entry deleted, and refusal of a taken name and of a wrong SMS code. Screens are
 * chained with open(), which checks each started intent before building the next activity from it.
 */
package com.eltaro.app.JS.account;

import static com.eltaro.app.JS.account.LoginTest.assertStarts;
import static com.eltaro.app.JS.account.LoginTest.awaitToast;
import static com.eltaro.app.JS.account.LoginTest.started;
import static com.eltaro.app.JS.account.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.Phone;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.CompleteInfoActiviity;
import com.eltaro.app.JS.activtiy.ExamineActivity;
import com.eltaro.app.JS.activtiy.LoginActivity;
import com.eltaro.app.JS.activtiy.ProtocolActivity;
import com.eltaro.app.JS.activtiy.RegisterMainActivity;
import com.eltaro.app.JS.activtiy.RegisterStep1Activity;
import com.eltaro.app.JS.activtiy.RegisterStep2Activity;
import com.eltaro.app.JS.activtiy.RegisterStep3Activity;
import com.eltaro.app.JS.activtiy.RegisterStep4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

import stub.server.StandInServer;
import stub.server.State;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {

    private static final String PHONE = "13912345678";

    /**
     * Asserts the intent targets c before building, so a wrong navigation fails here rather than
     * as a cast or layout error later; building from the intent itself carries its extras into the
     * new activity.
     */
    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        assertStarts(c, intent);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the form from LoginActivity's link, types name, passwords and phone, and asks for the SMS code. */
    private RegisterMainActivity form(String name) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls the link's click handler directly; the null view argument is not used by the test.
        login.register(null);
        RegisterMainActivity a = open(RegisterMainActivity.class, shadowOf(login).getNextStartedActivity());
        // Focus is placed on the username and later moved to the phone field;
        // takenNameAndWrongSmsCodeAreRefused expects the name hint to appear after this method
        // returns.
        a.findViewById(R.id.username).requestFocus();
        text(a, R.id.username, name);
        text(a, R.id.password, "abc123");
        text(a, R.id.confirm_pwd, "abc123");
        a.findViewById(R.id.tel_num).requestFocus();
        text(a, R.id.tel_num, PHONE);
        a.findViewById(R.id.code).performClick();
        // Returns only once the code request has succeeded, so callers can read the server's
        // lastSmsCode for PHONE.
        awaitToast("验证码发送成功");
        return a;
    }

    /** The phone already holds another account (10008): every step reaches the new one. */
    @Test
    public void registerThroughAllSteps() throws Exception {
        started(LoginTest.login(LoginTest.PHONE, "123456"));
        RegisterMainActivity main = form("xiaowang");
        // Only the intent for the protocol screen is checked; it is never built, so main stays the
        // current activity.
        main.protocol(null);
        assertStarts(ProtocolActivity.class, shadowOf(main).getNextStartedActivity());
        // Types the code the server actually issued for PHONE.
        text(main, R.id.smscode, server.lastSmsCode(PHONE));
        main.findViewById(R.id.register_bt).performClick();
        CompleteInfoActiviity done = open(CompleteInfoActiviity.class, started(main));
        done.complete(null);
        RegisterStep1Activity s1 = open(RegisterStep1Activity.class, started(done));
        s1.next(null);

        RegisterStep2Activity s2 = open(RegisterStep2Activity.class, started(s1));
        text(s2, R.id.address, "广州市天河区体育西路1号");
        ((Spinner) s2.findViewById(R.id.age)).setSelection(4);
        text(s2, R.id.info, "手法专业");
        s2.findViewById(R.id.add_lbl).performClick();
        s2.findViewById(R.id.submit).performClick();

        RegisterStep3Activity s3 = open(RegisterStep3Activity.class, started(s2));
        // External storage is reported as mounted and media content is installed before the
        // certificate photos are taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.install("media");
        s3.addCerts(null);
        // addCerts appends a second certificate row, so index 1 of ly_cert is the added row and
        // index 0 the original.
        ViewGroup added = (ViewGroup) ((ViewGroup) s3.findViewById(R.id.ly_cert)).getChildAt(1);
        photo(s3, s3.findViewById(R.id.iv_certificate_one));
        ImageView addedImage = added.findViewById(R.id.iv_certificate_one);
        // Photographing the original row leaves the added row's placeholder drawable in place, so
        // the photo lands only in the clicked row.
        assertEquals(R.drawable.pic_certificate_one, shadowOf(addedImage.getDrawable()).getCreatedFromResId());
        String key;
        synchronized (server.state()) {
            // This is the key of the first, and only, upload so far; the final certs list must
            // hold just this one URL.
            key = server.state().uploads.keySet().iterator().next();
        }
        photo(s3, addedImage);
        // The added row is photographed and uploaded, then deleted, so its upload must not appear
        // in s.certs.
        added.findViewById(R.id.iv_cert_del).performClick();
        text(s3, R.id.work_exp_time, "2015年3月7日");
        text(s3, R.id.work_place, "广州某足浴中心");
        text(s3, R.id.work_position, "技师");
        ((Spinner) s3.findViewById(R.id.work_age)).setSelection(3);
        s3.onComfirmWorkExp(null);

        RegisterStep4Activity s4 = open(RegisterStep4Activity.class, started(s3));
        ((Spinner) s4.findViewById(R.id.sp_bank)).setSelection(2);
        text(s4, R.id.tv_bank_card, "6222020200112233446");
        s4.onComfirm(null);
        assertStarts(ExamineActivity.class, started(s4));

        synchronized (server.state()) {
            State.Servant s = server.state().servantByPhone(PHONE);
            assertEquals("xiaowang", s.name);
            assertEquals("abc123", s.pwd);
            assertEquals("广州市天河区体育西路1号", s.address);
            assertEquals(Arrays.asList("手法专业"), s.tags);
            assertEquals(80, s.age);
            assertEquals("广州某足浴中心", s.works.get(0).getWorkname());
            assertEquals(3, s.workage);
            assertEquals(Arrays.asList("http://uploads.example/" + key), s.certs);
            assertEquals("工商银行", s.bank);
            assertEquals("6222020200112233446", s.bankcard);
            // A finished registration leaves the servant waiting in State.REVIEW.
            assertEquals(State.REVIEW, s.state);
            assertEquals("广州市海珠区江南大道中100号", server.state().servant("10008").address);
        }
    }

    /**
     * Plays the camera app: clicks the image, reads the output Uri from the camera intent, writes
     * a 40x30 PNG to that path and returns RESULT_OK. It then waits for the upload toast, so every
     * photo also reaches the server's uploads.
     */
    private static void photo(Activity a, View image) throws Exception {
        image.performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        awaitToast("证书上传成功");
    }

    @Test
    public void step2ShowsTheServersRefusal() throws Exception {
        // Logging in as this account must land directly on step 2, which open() asserts.
        RegisterStep2Activity s2 = open(RegisterStep2Activity.class, started(LoginTest.login("13800000003", "123456")));
        // The server's answer to request 24143 is replaced with code 4; the screen must show the
        // refusal toast and start nothing.
        server.on(24143, body -> StandInServer.code(24143, 4));
        text(s2, R.id.address, "广州市天河区体育西路1号");
        ((Spinner) s2.findViewById(R.id.age)).setSelection(4);
        s2.findViewById(R.id.submit).performClick();
        awaitToast("非法操作");
        assertNull(shadowOf(s2).getNextStartedActivity());
    }

    @Test
    public void step3WithEveryEntryDeletedGoesOn() throws Exception {
        // This account's login lands directly on step 3.
        RegisterStep3Activity s3 = open(RegisterStep3Activity.class, started(LoginTest.login("13800000002", "123456")));
        // The view tagged "0" in the first work entry deletes it; confirming with no entries must
        // still lead to step 4.
        s3.findViewById(R.id.work_exp1).findViewWithTag("0").performClick();
        s3.onComfirmWorkExp(null);
        assertStarts(RegisterStep4Activity.class, shadowOf(s3).getNextStartedActivity());
    }

    @Test
    public void takenNameAndWrongSmsCodeAreRefused() throws Exception {
        // The name is already taken on the server, so after form() the hint line reports it.
        RegisterMainActivity a = form("陈静");
        TextView hint = (TextView) a.findViewById(R.id.ts);
        TestServer.await(() -> "用户名已存在".equals(hint.getText().toString()));
        text(a, R.id.smscode, server.lastSmsCode(PHONE));
        a.findViewById(R.id.register_bt).performClick();
        // Read without waiting: the refusal for a duplicate name is expected as soon as the button
        // is clicked.
        assertEquals("用户名重复", ShadowToast.getTextOfLatestToast());

        text(a, R.id.username, "xiaoli");
        // Picks whichever of two codes differs from the issued one, so the code is always wrong.
        text(a, R.id.smscode, "123456".equals(server.lastSmsCode(PHONE)) ? "654321" : "123456");
        a.findViewById(R.id.register_bt).performClick();
        awaitToast("短信验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
        synchronized (server.state()) {
            // Neither refusal may create a servant for PHONE.
            assertNull(server.state().servantByPhone(PHONE));
        }
    }
}
