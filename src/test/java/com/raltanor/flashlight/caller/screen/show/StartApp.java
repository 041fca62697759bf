/*
 * Boots the app under Robolectric from SplashActivity through to MainActivity and saves a PNG of
 * each screen. Native graphics mode makes drawing produce real pixels, and the qualifiers give a
 * 360x640 dp screen at xhdpi, which is 720x1280 pixels.
 */
package com.raltanor.flashlight.caller.screen.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import com.raltanor.flashlight.caller.screen.show.activity.MainActivity;
import com.raltanor.flashlight.caller.screen.show.activity.SplashActivity;

/**
 * Starts the app here, doing the host's part only: Android creates ApplicationEx and launches
 * the LAUNCHER activity on a phone with one flash camera. Each screen it shows is written to
 * target/screen-*.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Rule
    public final Host host = new Host();

    @Test
    public void start() throws Exception {
        // The camera must exist before the splash starts, so the app finds a flash.
        Host.addCamera();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of fake time for the splash to draw, then 4.1 more until it has started the
        // next activity, which the shadow records instead of launching.
        Host.idleFor(4000);
        screenshot(splash, "target/screen-splash.png");
        Host.idleFor(4100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the splash's own intent, so it receives whatever extras the
        // splash put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idle();
        screenshot(main, "target/screen-main.png");
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out decor view's size, so drawing the decor into it captures
        // the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
