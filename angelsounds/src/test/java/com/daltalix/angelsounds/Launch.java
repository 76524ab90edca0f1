/*
 * Runs the app from its launcher entry against a local ApiServer, through every screen it opens by
 * itself. Setting the server_url preference first sends all requests to that server. The loop
 * builds each started activity with Robolectric, then advances the main looper until another start
 * appears or the wait runs out. The last activity built is the one reported. Its visible texts are
 * printed by a recursive walk, and the decor view is drawn into a bitmap.
 */
package com.daltalix.angelsounds;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalix.angelsounds.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import server.ApiServer;

/**
 * Starts the app as its launcher icon would, against the server replacement, follows the screens it
 * opens past the splash, prints the one that shows and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        ApiServer server = ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Set before the first screen is built, so even the splash's requests reach the local
        // server.
        PrefUtil.putString(app, "server_url", server.url());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The splash waits 2 s (and the server's answer for a saved user); each screen started is started here.
        for (int i = 0; i < 50 && intent != null; i++, intent = shadowOf(app).getNextStartedActivity()) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started: " + activity.getClass().getName());
            // Each round sleeps 20 ms of real time for the server threads and moves the looper 100
            // ms. Fifty rounds give 5 s of looper time, beyond the 2 s splash.
            for (int wait = 0; wait < 50 && shadowOf(app).peekNextStartedActivity() == null; wait++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(screen);
        // The qualifiers give a 360 × 640 dp screen at xhdpi, which is 720 × 1280 px. Native
        // graphics mode makes the drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static void print(View view) {
        // A hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so empty inputs still show in the
            // output.
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
