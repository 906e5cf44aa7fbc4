/*
 * Robolectric tests that log in and then drive the servant's profile hub, bank card screens,
 * feedback, help and about screens. Each test checks what the screens show and what the server's
 * shared state recorded. A screen is reached either through a row of the home screen's left menu
 * (menu) or through a direct Intent. Either way, open() first checks where the Intent points and
 * then builds it into a resumed activity. Server state is read or changed only while holding the
 * lock of server.state(), because the app's requests may be served while the test polls the UI
 * with TestServer.await.
 */
package com.eltaro.app.JS.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.AboutActivity;
import com.eltaro.app.JS.activtiy.FeedBackActivity;
import com.eltaro.app.JS.activtiy.FeedbackFinishActivity;
import com.eltaro.app.JS.activtiy.HelpActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.Personal2PayActivity;
import com.eltaro.app.JS.activtiy.Personal2PayEditActivity;
import com.eltaro.app.JS.activtiy.PersonalMainActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.UserDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.State;

/** The profile hub, way of payment, feedback, help and about, as a logged-in servant reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each screen starts with a logged-in session for this account.
        TestServer.login("13800000008", "123456");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A wrong menu row or a wrong navigation fails here, before a screen of another class is
        // built. An implicit Intent, or a null one from getNextStartedActivity, throws a
        // NullPointerException instead, which also fails the test.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views and their first requests exist on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private State.Servant servant() {
        // Returns the servant's live record in the shared state, so callers must hold the state's
        // lock while reading or writing it.
        return server.state().servant("10008");
    }

    /** Opens the left menu of the home screen and taps a row; the screen it opens. */
    private Intent menu(int position) {
        // A fresh home screen is built on every call, so each menu tap starts from a newly created
        // menu.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.toggle();
        // Runs the work that toggle() posted to the main looper, so the menu list is ready before
        // the click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_left_menu);
        shadowOf(list).performItemClick(position);
        // Consumes the started Intent. It is null if the row started nothing, and open() then
        // fails on it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void hubShowsProfileAndWalletAndRefreshesOnBroadcast() throws Exception {
        PersonalMainActivity hub = open(PersonalMainActivity.class, menu(7));
        // The balance arrives asynchronously, so the test waits for the server's value before
        // checking the other views.
        TestServer.await(() -> text(hub, R.id.tv_setup_balance).equals("320.5"));
        assertEquals(R.drawable.pic_setup_touxiang, drawable(hub, R.id.head_img));
        assertEquals("李芳", text(hub, R.id.name_tv));
        assertEquals(R.drawable.icon_girl, drawable(hub, R.id.sex_img));
        for (int id : new int[] {R.id.tabs1, R.id.tabs2, R.id.tabs3, R.id.tabs4, R.id.tabs5}) {
            assertEquals(R.drawable.set_up_icon_star, drawable(hub, id));
        }

        // Changes the balance under the lock. The broadcast, whose action is the hub's class name,
        // must make the hub fetch again and show 12.5.
        synchronized (server.state()) {
            servant().balance = 12.5f;
        }
        hub.sendBroadcast(new Intent("com.eltaro.app.JS.activtiy.PersonalMainActivity"));
        TestServer.await(() -> text(hub, R.id.tv_setup_balance).equals("12.5"));
    }

    @Test
    public void aFailedWalletFetchIsNotRepeatedWithoutACachedCard() throws Exception {
        // Counts the requests routed to 4474. Each one fails with an IOException.
        AtomicInteger asked = new AtomicInteger();
        server.on(4474, body -> {
            asked.incrementAndGet();
            throw new IOException("refused");
        });
        open(PersonalMainActivity.class, new Intent(BaseApplication.app, PersonalMainActivity.class));
        // Gives about 500 ms of real time (20 rounds of 25 ms), with the main looper drained each
        // round. Any retry would show up as a second call, and exactly one call must have been
        // made.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, asked.get());
    }

    private static int drawable(Activity a, int id) {
        // getCreatedFromResId is the resource id Robolectric recorded when the drawable was
        // loaded, so it can be compared with R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void payShowsBankAndCardAndSavesOnlyA19DigitCardWithABank() throws Exception {
        PersonalMainActivity hub = open(PersonalMainActivity.class, new Intent(BaseApplication.app, PersonalMainActivity.class));
        TestServer.await(() -> text(hub, R.id.tv_setup_balance).equals("320.5"));
        // Called directly as a click handler, with a null View.
        hub.pay(null);
        Personal2PayActivity pay = open(Personal2PayActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("工商银行", text(pay, R.id.bankName_tv));
        assertEquals("6222020200112233445", text(pay, R.id.bankCard_tv));

        pay.findViewById(R.id.edit).performClick();
        Personal2PayEditActivity edit = open(Personal2PayEditActivity.class, shadowOf(pay).getNextStartedActivity());
        EditText card = edit.findViewById(R.id.tv_bank_card);
        Spinner bank = edit.findViewById(R.id.sp_bank);
        assertEquals("6222020200112233445", card.getText().toString());
        assertEquals("工商银行", bank.getSelectedItem());

        // An 18-digit card is refused. A 19-digit card with spinner position 0 is refused for want
        // of a bank. Neither starts a screen.
        card.setText("621700000000000001");
        edit.findViewById(R.id.edit).performClick();
        assertEquals("请填写正确的银行卡号", ShadowToast.getTextOfLatestToast());
        card.setText("6217000000000000012");
        bank.setSelection(0);
        edit.findViewById(R.id.edit).performClick();
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Per the later assert, position 3 holds 建设银行. Only now does the save go through.
        // peekNextStartedActivity leaves the Intent queued, so getNextStartedActivity below still
        // gets it.
        bank.setSelection(3);
        edit.findViewById(R.id.edit).performClick();
        TestServer.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals("建设银行", servant().bank);
            assertEquals("6217000000000000012", servant().bankcard);
        }
        Personal2PayActivity shown = open(Personal2PayActivity.class, shadowOf(edit).getNextStartedActivity());
        assertEquals("建设银行", text(shown, R.id.bankName_tv));
        assertEquals("6217000000000000012", text(shown, R.id.bankCard_tv));
        // The saved card must also reach the local UserDao store, not just the server.
        assertEquals("6217000000000000012", new UserDao(BaseApplication.app).selectBankCard());
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void feedbackFromTheMenuIsSentAndThanked() throws Exception {
        FeedBackActivity feedback = open(FeedBackActivity.class, menu(9));
        // With no content, only a toast is shown and nothing is stored, as the single entry
        // checked below shows.
        feedback.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("希望增加夜间订单提醒");
        feedback.findViewById(R.id.btn_feedback).performClick();
        TestServer.await(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        open(FeedbackFinishActivity.class, shadowOf(feedback).getNextStartedActivity());
        // The feedback screen finishes itself after starting the thank-you screen.
        assertTrue(feedback.isFinishing());
        synchronized (server.state()) {
            assertEquals(1, server.state().feedback.size());
            assertEquals("10008", server.state().feedback.get(0).uid);
            assertEquals("希望增加夜间订单提醒", server.state().feedback.get(0).content);
        }
    }

    @Test
    public void helpShowsItsAssetPage() throws Exception {
        HelpActivity help = open(HelpActivity.class, menu(3));
        assertEquals("帮助", text(help, R.id.title));
        assertEquals("file:///android_asset/jishi_help.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        // read() gives -1 for an empty asset, so > 0 requires the asset to exist with a non-zero
        // first byte.
        assertTrue(help.getAssets().open("jishi_help.html").read() > 0);
    }

    @Test
    public void aboutShowsTheAppAndTheInstalledVersionAfterAnUpdate() throws Exception {
        assertEquals("1.0", BaseApplication.getVersion());
        // Robolectric's package info is changed after getVersion() already returned 1.0. About
        // must read the version when it opens, not reuse a value read earlier.
        shadowOf(BaseApplication.app.getPackageManager())
                .getInternalMutablePackageInfo(BaseApplication.app.getPackageName()).versionName = "1.1";
        AboutActivity about = open(AboutActivity.class, menu(8));
        assertEquals("技师端", text(about, R.id.tv_app_name));
        assertEquals("版本号:1.1", text(about, R.id.tv_version));
    }
}
