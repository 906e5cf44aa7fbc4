/*
 * Robolectric tests of app start-up against the server that ServerTest starts. They cover the
 * launcher's routing on the first and later runs, a home-screen guide shown only once, that every
 * manifest activity can be created with a shared set of extras, and an upgrade from a version-8
 * database. JUnit runs ServerTest's @Before first, so freshInstall runs after the guides were
 * marked as seen and resets them for every test here.
 */
package com.eltaro.app.JS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.eltaro.app.JS.activtiy.GuideActivity;
import com.eltaro.app.JS.activtiy.IndexGuideActivity;
import com.eltaro.app.JS.activtiy.LoginActivity;
import com.eltaro.app.JS.activtiy.MainActivity;
import com.eltaro.app.JS.activtiy.PersonalMainActivity;
import com.eltaro.app.JS.dao.DBOpenHelper;
import com.eltaro.app.JS.dao.VersionDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import msg.protobuf.data.Op;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The activity class is loaded by reflection from the intent's component, so any intent
        // the app started can be opened; setup drives the activity through create, start and
        // resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent launcher() {
        // The launcher activity is resolved through the package manager rather than named, so the
        // test follows the manifest; exactly one launcher entry is required.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        return main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    /** A fresh install: no guide seen yet. */
    @Before
    public void freshInstall() {
        new VersionDao(RuntimeEnvironment.getApplication()).deleteFirstIn();
    }

    @Test
    public void launcherShowsGuideOnFirstRunThenLogin() throws Exception {
        // The same launcher intent is opened twice with no reset in between: the first run must go
        // to GuideActivity, the second to LoginActivity.
        Activity first = open(launcher());
        assertEquals(GuideActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Activity again = open(launcher());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeGuideShowsOnFirstEntryToHomeOnly() throws Exception {
        // Logs in through the login screen first, so the home screen opens with a session.
        TestServer.login("13800000008", "123456");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the activity that MainActivity started, then checks that pressing tv_i_know
        // finishes it.
        Activity guide = open(shadowOf(home).getNextStartedActivity());
        assertEquals(IndexGuideActivity.class, guide.getClass());
        guide.findViewById(R.id.tv_i_know).performClick();
        assertTrue(guide.isFinishing());

        // A second home screen starts nothing, which shows the dismissed guide was remembered.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void everyActivityOpens() throws Exception {
        // Login has to route to MainActivity, so that screens needing a session have one.
        assertEquals(MainActivity.class.getName(), TestServer.login("13800000008", "123456"));
        ArrayList<Op.sc_order_user> robList = new ArrayList<>();
        robList.add(Op.sc_order_user.getDefaultInstance());
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // Every activity gets the same extras. timestamp is in seconds and orderTime in
            // milliseconds, and an activity ignores the keys it does not read.
            Intent intent = new Intent().setClassName(info.packageName, info.name)
                    .putExtra("timestamp", System.currentTimeMillis() / 1000)
                    .putExtra("amount", 150f)
                    .putExtra("tel", "13800000008")
                    .putExtra("authCode", "1234")
                    .putExtra("orderInfo", Op.sc_order_info.getDefaultInstance())
                    .putExtra("Oid", 1001L)
                    .putExtra("Sendid", "20001")
                    .putExtra("orderTime", System.currentTimeMillis())
                    .putExtra("userId", "20001")
                    .putExtra("oid", 1001L)
                    .putExtra("robList", robList)
                    .putExtra("choice", "1");
            // The activity's name is the failure message, so a failure names the screen that did
            // not open.
            assertNotNull(info.name, open(intent));
            // With an always-true condition, await only idles the main looper once, draining what
            // the screen posted before the next screen opens.
            TestServer.await(() -> true);
        }
    }

    /** The app installed over one with database version 8: its wallet copy is stored again. */
    @Test
    public void upgradeFromDatabaseVersion8() throws Exception {
        // Opening the helper creates the current schema; the drops and setVersion(8) turn it back
        // into a version-8 database, so the app's next open goes through SQLiteOpenHelper's
        // upgrade.
        SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("drop table bank_info");
        db.execSQL("drop table order_notify");
        db.execSQL("alter table messageinfo drop column have_looked");
        db.execSQL("alter table order_state drop column fid");
        db.setVersion(8);
        // The database is closed so that the app's own helper reopens the file during login.
        db.close();
        assertEquals(MainActivity.class.getName(), TestServer.login("13800000008", "123456"));
        PersonalMainActivity wallet = Robolectric.buildActivity(PersonalMainActivity.class).setup().get();
        // The balance arrives asynchronously, so the test waits until tv_setup_balance shows the
        // server's value of 320.5.
        TestServer.await(() -> "320.5".equals(((TextView) wallet.findViewById(R.id.tv_setup_balance)).getText().toString()));
    }
}
