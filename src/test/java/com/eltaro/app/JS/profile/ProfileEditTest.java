/*
 * Drives the profile screens and the experience edit screens against the server, then checks both
 * the servant record on the server and the local UserDao. Tests preset the servant through
 * servant() under the state lock, log in with TestServer.login, open screens with
 * ProfileTest.open, type into fields and press the save view. Results are awaited with
 * TestServer.await, because saving, geocoding and uploading finish later. A certificate upload
 * goes through a camera intent whose output file photo writes, and urls reads the screen's private
 * list of slot addresses. The failure tests replace a server handler or redirect eltaro.server,
 * then check that nothing was saved.
 */
package com.eltaro.app.JS.profile;

import static com.eltaro.app.JS.profile.ProfileTest.open;
import static com.eltaro.app.JS.profile.ProfileTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.baidu.mapapi.SDKInitializer;
import com.eltaro.app.JS.ServerTest;
import com.eltaro.app.JS.Phone;
import com.eltaro.app.JS.R;
import com.eltaro.app.JS.TestServer;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.Personal1InfoActivity;
import com.eltaro.app.JS.activtiy.Personal1InfoEditActivity;
import com.eltaro.app.JS.activtiy.Personal3ExperActivity;
import com.eltaro.app.JS.activtiy.Personal3ExperEditActivity;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.ServentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stub.server.State;

/** Editing the profile (address, description, tags; experience and certificates) and saving it (3709). */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest extends ServerTest {

    /**
     * Takes no lock itself; every caller holds server.state()'s lock.
     */
    private State.Servant servant() {
        return server.state().servant("10008");
    }

    /**
     * The save action is on the view with id edit.
     */
    private static void save(Activity edit) {
        edit.findViewById(R.id.edit).performClick();
    }

    @Test
    public void emptyAddressSendsHomeToInfoEditWhichRefusesBlanksSavesGeocodedAndReturnsHome() throws Exception {
        synchronized (server.state()) {
            // With an empty address, the main screen shows a dialog that leads to the info edit
            // screen.
            servant().address = "";
        }
        Address place = new Address(Locale.CHINA);
        place.setLatitude(23.13);
        place.setLongitude(113.32);
        // The geocoder returns a single place at latitude 23.13 and longitude 113.32.
        shadowOf(SDKInitializer.geocoder).setFromLocation(Arrays.asList(place));
        TestServer.login("13800000008", "123456");

        MainActivity main = open(MainActivity.class, new Intent(BaseApplication.app, MainActivity.class));
        // The dialog's set button starts the edit screen with choice "main".
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        Intent toEdit = shadowOf(main).getNextStartedActivity();
        assertEquals("main", toEdit.getStringExtra("choice"));
        Personal1InfoEditActivity edit = open(Personal1InfoEditActivity.class, toEdit);
        EditText address = edit.findViewById(R.id.address);
        EditText selfdesc = edit.findViewById(R.id.selfdesc);
        assertEquals("", address.getText().toString());
        assertEquals("专业足疗五年", selfdesc.getText().toString());
        // The tag fields start filled with the saved tags.
        assertEquals("准时", text(edit, R.id.tag_2));

        // The address is checked before the description, so the description error appears only
        // after an address is entered.
        save(edit);
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        address.setText("广州市天河区体育西路1号");
        // A single space is rejected, so a blank description counts as empty.
        selfdesc.setText(" ");
        save(edit);
        assertEquals("个人简介不能为空", ShadowToast.getTextOfLatestToast());
        // Neither rejected save starts any screen.
        assertNull(shadowOf(edit).getNextStartedActivity());

        selfdesc.setText("足疗推拿八年");
        // add_lbl adds a third tag field, tag_3.
        edit.findViewById(R.id.add_lbl).performClick();
        ((EditText) edit.findViewById(R.id.tag_3)).setText("耐心");
        save(edit);
        TestServer.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            assertEquals("广州市天河区体育西路1号", servant().address);
            assertEquals("足疗推拿八年", servant().selfdesc);
            assertEquals(Arrays.asList("手法专业", "准时", "耐心"), servant().tags);
            // Saving the info screen leaves the one experience row unchanged.
            assertEquals(1, servant().works.size());
        }
        // The coordinates arrive later. lot receives 113.32, the longitude, and lon receives
        // 23.13, the latitude.
        TestServer.await(() -> {
            synchronized (server.state()) {
                return servant().lot == 113.32 && servant().lon == 23.13;
            }
        });

        // Because the choice was "main", the save returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("广州市天河区体育西路1号", new UserDao(BaseApplication.app).find().address);
        // The local tag table also ends up with three tags.
        assertEquals(3, new UserDao(BaseApplication.app).selectLbl().size());
    }

    @Test
    public void experienceRowsAndAnUploadedCertificateAreSavedAndTheCertificateShows() throws Exception {
        TestServer.login("13800000008", "123456");
        Personal3ExperActivity shown = open(Personal3ExperActivity.class, new Intent(BaseApplication.app, Personal3ExperActivity.class));
        assertEquals("5年", text(shown, R.id.wrok_age_tv));
        assertEquals(1, ((ListView) shown.findViewById(R.id.listview)).getAdapter().getCount());
        // no_book is visible because the servant has no certificates.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.no_book).getVisibility());

        shown.findViewById(R.id.edit).performClick();
        Personal3ExperEditActivity edit = open(Personal3ExperEditActivity.class, shadowOf(shown).getNextStartedActivity());
        edit.findViewById(R.id.add_ex).performClick();
        ViewGroup rows = edit.findViewById(R.id.ex_lly);
        // Child 1 of ex_lly is the row just added. Its first child holds the date, company and
        // post fields in that order.
        ViewGroup row = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        row.getChildAt(0).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(2015, 2, 7);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback, which fills in the date field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015-3-7", ((EditText) row.getChildAt(0)).getText().toString());
        ((EditText) row.getChildAt(1)).setText("广州某养生馆");
        ((EditText) row.getChildAt(2)).setText("店长");
        ((Spinner) edit.findViewById(R.id.work_age)).setSelection(6);

        Intent camera = photo(edit);
        // Returning RESULT_OK for the camera intent starts the upload of the written photo.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        GridView grid = edit.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image1).performClick(); // another slot, while the upload runs
        // Drops the activity that tap started, so the later peek sees only the one the save
        // starts.
        shadowOf(edit).getNextStartedActivity();
        // Slot 0 gets the server's image address once its upload ends, while slot 1 keeps the
        // literal "url".
        TestServer.await(() -> urls(edit).get(0).startsWith("http://images.example/"));
        assertEquals("url", urls(edit).get(1));

        save(edit);
        // A successful save starts the experience screen again.
        TestServer.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        Personal3ExperActivity after = open(Personal3ExperActivity.class, shadowOf(edit).getNextStartedActivity());
        GridView certs = after.findViewById(R.id.gridview);
        ImageView picture = certs.getAdapter().getView(0, null, certs).findViewById(R.id.image1);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso hands on its results in 200 ms batches
            return picture.getDrawable() instanceof BitmapDrawable; // not the pic_user shape it shows without a picture
        });
        String cert = urls(edit).get(0);
        synchronized (server.state()) {
            assertEquals(6, servant().workage);
            assertEquals(2, servant().works.size());
            // Row 1 is the new one, and its date is stored as the timestamp getTimeStamp gives for
            // the same string.
            assertEquals(ServentUtil.getTimeStamp("2015-3-7"), servant().works.get(1).getWorktime());
            assertEquals("广州某养生馆", servant().works.get(1).getWorkname());
            assertEquals("店长", servant().works.get(1).getPost());
            assertEquals(Arrays.asList(cert), servant().certs);
            // The server keeps the uploaded bytes under the file name that follows the last '/' of
            // the address.
            assertTrue(server.state().uploads.get(cert.substring(cert.lastIndexOf('/') + 1)).length > 0);
            // Saving experience leaves the tags unchanged.
            assertEquals(Arrays.asList("手法专业", "准时"), servant().tags);
        }
        assertEquals(Arrays.asList(cert), new UserDao(BaseApplication.app).findCart());
        assertEquals(2, new UserDao(BaseApplication.app).findEx().size());
    }

    @Test
    public void tenExperienceRowsAreSavedAsTyped() throws Exception {
        TestServer.login("13800000008", "123456");
        Personal3ExperEditActivity edit = open(Personal3ExperEditActivity.class, new Intent(BaseApplication.app, Personal3ExperEditActivity.class));
        ViewGroup rows = edit.findViewById(R.id.ex_lly);
        // Nine clicks plus the one row already there make ten. Row i is child i and is dated
        // 2015-3-i.
        for (int i = 1; i < 10; i++) {
            edit.findViewById(R.id.add_ex).performClick();
            ViewGroup row = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            ((EditText) row.getChildAt(0)).setText("2015-3-" + i);
            ((EditText) row.getChildAt(1)).setText("养生馆" + i);
            ((EditText) row.getChildAt(2)).setText("技师");
        }
        save(edit);
        TestServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.state()) {
            assertEquals(10, servant().works.size());
            // Index 9 holds 2015-3-9, so the rows are saved in the order they were typed.
            assertEquals(ServentUtil.getTimeStamp("2015-3-9"), servant().works.get(9).getWorktime());
        }
    }

    /** Adds a certificate slot, taps its first picture and lets the camera write a photo; returns the camera's intent. */
    private static Intent photo(Personal3ExperEditActivity edit) throws Exception {
        // Reports external storage as mounted before the picture is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Phone.install(MediaStore.AUTHORITY);
        edit.findViewById(R.id.add).performClick();
        GridView grid = edit.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image1).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivity();
        // Writes a 400×300 PNG at the camera's EXTRA_OUTPUT path, so a real file exists when the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return camera;
    }

    @Test
    public void aFailedCertificateUploadLeavesTheSlotWithoutAddress() throws Exception {
        TestServer.login("13800000008", "123456");
        Personal3ExperEditActivity edit = open(Personal3ExperEditActivity.class, new Intent(BaseApplication.app, Personal3ExperEditActivity.class));
        Intent camera = photo(edit);
        // Port 1 on loopback cannot be reached. The property is set back to the server's port once
        // the failure toast appears.
        System.setProperty("eltaro.server", "127.0.0.1:1"); // the upload store can't be reached
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        TestServer.await(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("eltaro.server", "127.0.0.1:" + server.getPort());
        // The failed upload leaves slot 0 holding the literal "url".
        assertEquals("url", urls(edit).get(0));
    }

    @Test
    public void unsetAddressAndDescriptionAreNotSavedAsThePlaceholder() throws Exception {
        synchronized (server.state()) {
            // The literal string "null" is treated as empty, so the address and the description
            // each fail validation.
            servant().address = "null";
            servant().selfdesc = "null";
        }
        TestServer.login("13800000008", "123456");
        Personal1InfoEditActivity edit = open(Personal1InfoEditActivity.class, new Intent(BaseApplication.app, Personal1InfoEditActivity.class));
        save(edit);
        assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.address)).setText("广州市天河区体育西路1号");
        save(edit);
        assertEquals("个人简介不能为空", ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static List<String> urls(Personal3ExperEditActivity edit) {
        try {
            // Reads the private urls field. A reflection failure becomes an AssertionError, so the
            // test fails.
            java.lang.reflect.Field f = Personal3ExperEditActivity.class.getDeclaredField("urls");
            f.setAccessible(true);
            return (List<String>) f.get(edit);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSaveTheServerAnswersWithAnErrorLeavesTheProfileAsItWas() throws Exception {
        TestServer.login("13800000008", "123456");
        // Request 3709 now fails on the server, so the save is answered with an error.
        server.on(3709, body -> {
            throw new IOException("refused");
        });
        Personal1InfoActivity info = open(Personal1InfoActivity.class, new Intent(BaseApplication.app, Personal1InfoActivity.class));
        info.findViewById(R.id.edit).performClick();
        Personal1InfoEditActivity edit = open(Personal1InfoEditActivity.class, shadowOf(info).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.address)).setText("广州市白云区机场路2号");
        ((EditText) edit.findViewById(R.id.selfdesc)).setText("新的简介");
        ((EditText) edit.findViewById(R.id.tag_1)).setText("新标签");
        save(edit);
        TestServer.await(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));

        // No screen is started after the failed save.
        assertNull(shadowOf(edit).getNextStartedActivity());
        UserDao dao = new UserDao(BaseApplication.app);
        // The local record and the server both keep the old address, description and tags.
        assertEquals("广州市海珠区江南大道中100号", dao.find().address);
        assertEquals("专业足疗五年", dao.find().selfdesc);
        assertArrayEquals(new Object[] {"手法专业", "准时"}, dao.selectLbl().toArray());
        synchronized (server.state()) {
            assertEquals("广州市海珠区江南大道中100号", servant().address);
            assertEquals("专业足疗五年", servant().selfdesc);
            assertEquals(Arrays.asList("手法专业", "准时"), servant().tags);
        }
    }
}
