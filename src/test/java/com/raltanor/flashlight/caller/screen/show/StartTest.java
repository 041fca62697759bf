/*
 * Builds SplashActivity under the Host rule and checks both routes by which it hands over to
 * MainActivity. The first is after Host.idleFor(8100) with nothing extra installed. The second is
 * after a plain idle once com.facebook.katana is registered with the shadow package manager. Each
 * test reads the next started intent from the splash's shadow and requires the splash to be
 * finishing.
 */
package com.raltanor.flashlight.caller.screen.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.raltanor.flashlight.caller.screen.show.activity.MainActivity;
import com.raltanor.flashlight.caller.screen.show.activity.SplashActivity;

/**
 * The app starts as Android starts it and the splash hands over to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void splashOpensMainWhenItsBarEnds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idleFor(8100);
        // getNextStartedActivity gives null when nothing was started, so a missing hand-over fails
        // here with a NullPointerException rather than an assertion message.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensMainAtOnceWhenEveryAdSourceFailed() {
        // with a Facebook app the splash tries the Facebook ad, which gets no fill here
        shadowOf(Host.app().getPackageManager()).installPackage(packageInfo("com.facebook.katana"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only the package name is filled in, since the shadow package manager needs no more to list
     * the package.
     */
    static android.content.pm.PackageInfo packageInfo(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        return info;
    }
}
