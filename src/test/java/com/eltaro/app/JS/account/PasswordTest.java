/*
 * Drives two password flows through Robolectric-built screens against the server provided by
 * ServerTest. The first flow recovers a forgotten password with an SMS code read from a faked
 * inbox. The second changes the password from the profile screen, first with a wrong old password
 * and then with the right one. Each test ends by logging in with the new password and expecting
 * MainActivity, which shows the server now holds it.
 */
package com.eltaro.app.JS.account;

import static com.eltaro.app.JS.account.LoginTest.PHONE;
import static com.eltaro.app.JS.account.LoginTest.assertStarts;
import static com.eltaro.app.JS.account.LoginTest.awaitToast;
import static com.eltaro.app.JS.account.LoginTest.login;
import static com.eltaro.app.JS.account.LoginTest.started;
import static com.eltaro.app.JS.account.LoginTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.Phone;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.ChangePasswordActivity;
import com.eltaro.app.JS.activtiy.ForgetPasswordActivity;
import com.eltaro.app.JS.activtiy.LoginActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.Personal4PwdActivity;
import com.eltaro.app.JS.dao.LoginInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends ServerTest {

    @Test
    public void forgotPasswordBySmsCode() throws Exception {
        // The returned Phone is kept so that a message row can be added to its rows later, once
        // the server has issued a code.
        Phone phone = Phone.install("sms");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPwd).performClick();
        // The screen is built from the intent the forget-password link started, so any extras
        // LoginActivity put there reach it.
        ActivityController<ForgetPasswordActivity> forgetScreen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        ForgetPasswordActivity forget = forgetScreen.get();
        text(forget, R.id.phone, PHONE);
        forget.findViewById(R.id.getAuthCode).performClick();
        // The code is read only after the request has finished, because lastSmsCode reflects what
        // the server issued for PHONE.
        awaitToast("成功");
        String sms = server.lastSmsCode(PHONE);
        phone.rows.add(new Object[] {"【技师端】您的验证码为" + sms + "，两分钟内有效。"});
        // Nothing reads the new row until the inbox URI is notified; without this the code field
        // is never filled and the await times out.
        forget.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Polls rather than asserts, because the code field fills from the observer callback, not
        // synchronously with the notification.
        TestServer.await(() -> sms.equals(((TextView) forget.findViewById(R.id.code)).getText().toString()));
        forget.findViewById(R.id.subfmit).performClick();
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertStarts(ChangePasswordActivity.class, next);
        // Destroying first lets the next line check that no content observer remains on the SMS
        // URI after the screen is gone.
        forgetScreen.destroy();
        assertTrue(shadowOf(forget.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());

        // Built from the started intent so whatever the forget screen passed along reaches the
        // change screen.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        text(change, R.id.newPwd, "abc12345");
        text(change, R.id.confPwd, "abc12345");
        change.findViewById(R.id.sumbit).performClick();
        // A successful change sends the user back to login, and the final login proves the server
        // accepted abc12345.
        assertStarts(LoginActivity.class, started(change));
        assertStarts(MainActivity.class, started(login(PHONE, "abc12345")));
    }

    @Test
    public void changePasswordFromProfile() throws Exception {
        // Logging in first gives the profile screen a current account to change.
        started(login(PHONE, "123456"));
        Personal4PwdActivity a = Robolectric.buildActivity(Personal4PwdActivity.class).setup().get();
        // Wrong old password: the server's refusal toast must appear and no screen may start.
        text(a, R.id.pwd, "000000");
        text(a, R.id.password, "654321");
        text(a, R.id.confirm_pwd, "654321");
        a.findViewById(R.id.edit).performClick();
        awaitToast("密码错误");
        assertNull(shadowOf(a).getNextStartedActivity());

        // Only the old-password field is corrected; the new and confirm fields keep 654321 from
        // the first attempt.
        text(a, R.id.pwd, "123456");
        a.findViewById(R.id.edit).performClick();
        assertStarts(LoginActivity.class, started(a));
        // After a successful change the stored login info is cleared, so the saved credentials
        // cannot be reused.
        assertTrue(new LoginInfoDao(a).findLoginInfo().isEmpty());
        // The server's state is changed from its own thread, so it is read under the same lock the
        // server uses.
        synchronized (server.state()) {
            assertEquals("654321", server.state().servant("10008").pwd);
        }
        assertStarts(MainActivity.class, started(login(PHONE, "654321")));
    }
}
