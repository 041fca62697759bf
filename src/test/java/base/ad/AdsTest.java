/*
 * Drives MagicAdLoader and InterstitialManager under Robolectric and checks the outcome through
 * the listener callbacks and the views placed in the ad container. The loader helper records every
 * allLoadFailed flag in mErrors, and installFacebook decides whether the package manager reports
 * the app as installed.
 */
package base.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import base.money.chargingmonitor.BatteryRemainActivity;
import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.R;

/**
 * Ad loading falls through the networks and keeps its throttle.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final Host host = new Host();

    private final List<Boolean> mErrors = new ArrayList<>();
    private ViewGroup mAdRoot;

    /**
     * Inflates the splash layout only to get a real ad root for the style controller. mAdRoot is
     * kept so tests can count the banners put into it.
     */
    private MagicAdLoader loader(String placement) {
        View screen = LayoutInflater.from(Host.app()).inflate(R.layout.layout_splash, null);
        mAdRoot = screen.findViewById(R.id.layout_ad_root);
        return new MagicAdLoader(Host.app(), placement, new BaseMagicAdStyleController(Host.app(), true, mAdRoot))
                .setAdListener(new MagicAdListener() {
                    @Override
                    public void onAdLoaded(String adType) {
                    }

                    @Override
                    public void onAdLoadError(boolean allLoadFailed) {
                        // Records every error report in order, so a test can tell intermediate
                        // failures from the final one by the flag.
                        mErrors.add(allLoadFailed);
                    }

                    @Override
                    public void onAdClicked(String adType) {
                    }
                });
    }

    private static void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Registering the package with the shadow package manager makes it appear installed for
        // the rest of the test.
        shadowOf(Host.app().getPackageManager()).installPackage(facebook);
    }

    @Test
    public void eachNetworkWithoutFillFallsThroughToTheNext() {
        installFacebook();
        loader("MAIN").startLoadAd(true);
        Host.idle();
        // With the app installed, one error arrives with false before the final true, so another
        // network was tried after the first one failed.
        assertEquals(List.of(false, true), mErrors);
    }

    @Test
    public void facebookIsSkippedWithoutAFacebookApp() {
        loader("MAIN").startLoadAd(true);
        Host.idle();
        // Without that package, a single final report arrives, so the network that needs it is not
        // attempted.
        assertEquals(List.of(true), mErrors);
    }

    @Test
    public void throttleRefusesANewCycleUntilTheLastOneFailedAndRetriesKeepOneBanner() {
        MagicAdLoader loader = loader("MAIN");
        loader.startLoadAd(true);
        // The second start, made while the first cycle is still running, adds no report of its
        // own.
        loader.startLoadAd(true);
        Host.idle();
        assertEquals(List.of(true), mErrors);

        loader.startLoadAd(true);
        Host.idle();
        // After the failed cycle a new start is accepted. Two cycles leave one view in the banner
        // container, not one per attempt.
        assertEquals(List.of(true, true), mErrors);
        assertEquals(1, ((ViewGroup) mAdRoot.findViewById(R.id.layout_admob_container)).getChildCount());
    }

    @Test
    public void activityScreensLoadTheirAd() {
        BatteryRemainActivity screen = Robolectric.buildActivity(BatteryRemainActivity.class).setup().get();
        Host.idle();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.layout_admob_container)).getChildCount());
    }

    @Test
    public void interstitialTriesItsNetworksAndHasNothingToShow() {
        installFacebook();
        List<String> results = new ArrayList<>();
        InterstitialManager.getInstance().loadAd(Host.app(), "S_INT_QUIT", new InterstitialManager.InterstitialLoadCallback() {
            @Override
            public void onAdLoadedSuccess() {
                results.add("loaded");
            }

            @Override
            public void onAdLoadedError() {
                results.add("error");
            }
        });
        Host.idle();
        // A single error and canShow returning false mean a failed interstitial load leaves
        // nothing to show for that placement.
        assertEquals(List.of("error"), results);
        assertFalse(InterstitialManager.getInstance().canShow("S_INT_QUIT"));
    }
}
