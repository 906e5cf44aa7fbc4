/*
 * Starts its own server, since it does not extend ServerTest, and never marks the guides as seen.
 * It opens the launcher activity and prints each screen's visible text, then follows the chain:
 * whenever a screen finishes itself during setup, the activity it started is opened next. The loop
 * ends at the first screen that stays open. Everything is printed to standard output.
 */
package com.eltaro.app.JS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** The README's start: the server stand-in, then the launcher as a user starts the app (mvn test -Dtest=StartScreen). */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StandInServer server = TestServer.start();
        System.out.println("server stand-in on https://127.0.0.1:" + server.getPort());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            print(screen.getWindow().getDecorView());
            // A finishing screen that started nothing also yields null, which ends the loop.
            intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
        }
        server.stop();
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; every other text is printed on its own line, indented two
        // spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
