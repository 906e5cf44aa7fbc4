/*
 * Tests inviting a friend by SMS and picking a contact, against the stub server. `setUp` installs
 * a fake contacts provider and a fake SMS service. `inviteBySms` follows one flow: the invite
 * screen gets its short link, a contact is picked, the SMS is sent, the sent PendingIntent reports
 * success, the confirmation screen opens, and then a second invite and the share buttons are
 * checked. `contactsGroupedByFirstLetter` checks that the picker sorts contacts and labels each
 * group with its first letter.
 */
package com.eltaro.app.JS.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.Phone;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.ComfirmActivity;
import com.eltaro.app.JS.activtiy.ContactActivity;
import com.eltaro.app.JS.activtiy.RewordOppActivity;
import com.eltaro.app.JS.bean.ContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class InviteTest extends ServerTest {

    /** The phone's contacts: name, number. */
    private static final String[][] CONTACTS = {{"张伟", "139 1234 5678"}, {"Amy", "13800001111"},
            {"李娜", "13700002222"}, {"王芳", "13600003333"}, {"刘洋", "13500004444"}};

    @Before
    public void setUp() throws Exception {
        TestServer.login("13800000008", "123456");
        // Rows added to the returned object become what queries to the contacts authority return.
        Phone contacts = Phone.install(ContactsContract.AUTHORITY);
        for (String[] row : CONTACTS) {
            contacts.rows.add(row);
        }
        // The phone's SMS service, which SmsManager asks for the subscription to send from.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    /**
     * Reads the private `shortUrl` field, which stays null until the activity receives its link
     * from the server. Reflection errors are rethrown as AssertionError so the test fails plainly.
     */
    private static String shortUrl(RewordOppActivity activity) {
        try {
            Field f = RewordOppActivity.class.getDeclaredField("shortUrl");
            f.setAccessible(true);
            return (String) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ContactActivity contacts(Intent intent) {
        return Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
    }

    @Test
    public void inviteBySms() throws Exception {
        RewordOppActivity invite = Robolectric.buildActivity(RewordOppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewordOppActivity.class)).setup().get();
        // The short link arrives asynchronously, so the test waits for it before using it.
        TestServer.await(() -> shortUrl(invite) != null);
        synchronized (server.state()) {
            Map<String, String> urls = server.state().shortUrls;
            // The server's map must resolve the short link to a page whose query ends in this
            // servant's id.
            assertEquals("http://www.footbath.example/phone_jishizhuce.html?q=" + "10008", urls.get(shortUrl(invite)));
        }

        invite.getContact(null);
        // The picker intent is kept both to build ContactActivity and to route its result back
        // later.
        Intent pick = shadowOf(invite).getNextStartedActivity();
        ContactActivity contacts = contacts(pick);
        StickyListHeadersListView list = contacts.findViewById(R.id.lv_contact);
        // After sorting, the last row is the contact whose number contains spaces.
        int zhang = list.getAdapter().getCount() - 1;
        // StickyListHeadersListView wraps a plain list, so the click goes to that wrapped list;
        // position and id are the same here.
        list.getWrappedList().performItemClick(null, zhang, zhang);
        assertEquals(3, shadowOf(contacts).getResultCode());
        // Robolectric does not pass results between activities built separately, so the picker's
        // result code 3 and its intent are handed back by hand.
        shadowOf(invite).receiveResult(pick, 3, shadowOf(contacts).getResultIntent());
        EditText number = invite.findViewById(R.id.edt_num);
        // The picked number appears with its spaces removed.
        assertEquals("13912345678", number.getText().toString());

        invite.comfirm(null);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13912345678", sms.getDestinationAddress());
        assertTrue(sms.getText().contains(shortUrl(invite)));
        // Firing the sent PendingIntent with RESULT_OK stands for a successful send, which leads
        // to the success toast and the confirmation screen.
        sms.getSentIntent().send(invite, Activity.RESULT_OK, null);
        TestServer.await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent confirm = shadowOf(invite).getNextStartedActivity();
        assertEquals(ComfirmActivity.class.getName(), confirm.getComponent().getClassName());

        // 继续推荐, then the next friend: one result, one confirmation.
        ComfirmActivity done = Robolectric.buildActivity(ComfirmActivity.class, confirm).setup().get();
        done.back(null);
        // `back` finishes the confirmation screen, and the invite button `enter_intro` must be
        // enabled again for the next invite.
        assertTrue(done.isFinishing());
        assertTrue(invite.findViewById(R.id.enter_intro).isEnabled());
        number.setText("13800001111");
        // The toast count before the second send, used as a baseline.
        int toasts = ShadowToast.shownToastCount();
        invite.comfirm(null);
        sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800001111", sms.getDestinationAddress());
        sms.getSentIntent().send(invite, Activity.RESULT_OK, null);
        TestServer.await(() -> ShadowToast.shownToastCount() == toasts + 2);
        // Idling the main looper flushes any posted work. The count must still be baseline + 2,
        // and the second null from `getNextStartedActivity` shows that only one confirmation was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(ComfirmActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(invite).getNextStartedActivity());

        invite.wechat(null);
        // No WeChat client exists under Robolectric, so both WeChat buttons report that it is not
        // installed.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        invite.friends(null);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        invite.weibo(null);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsGroupedByFirstLetter() {
        StickyListHeadersListView list = contacts(null).findViewById(R.id.lv_contact);
        StickyListHeadersAdapter adapter = list.getAdapter();
        // Expected sorted order and header letters; the second and third names share the header L.
        String[] names = {"Amy", "李娜", "刘洋", "王芳", "张伟"};
        String[] headers = {"A", "L", "L", "W", "Z"};
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((ContactBean) adapter.getItem(i)).getDesplayName());
            // A FrameLayout parent is passed so that the header view is inflated with layout
            // params.
            TextView header = (TextView) adapter.getHeaderView(i, null, new FrameLayout(list.getContext()));
            assertEquals(headers[i], header.getText().toString());
        }
        // The two L rows have equal header ids, so they sit under one sticky header, while W has a
        // different id.
        assertEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
        assertTrue(adapter.getHeaderId(2) != adapter.getHeaderId(3));
    }
}
