/*
 * Checks how an install referrer broadcast becomes a stored channel, sub-channel and Facebook-user
 * flag, and how HttpUtil.getChannel reads the channel back. Each referrer goes through the app's
 * receiver as an INSTALL_REFERRER broadcast. Results are read from LocalStorageManager and from
 * what the app logs under its tags in Robolectric's ShadowLog.
 */
package base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

import base.util.HttpUtil;
import com.raltanor.flashlight.caller.screen.show.Host;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

/**
 * The install referrer sets the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallChannelTest {
    @Rule
    public final Host host = new Host();

    private static void install(String referrer) throws Exception {
        // The Play Store's install referrer action; the referrer string travels in the referrer
        // extra.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.putExtra("referrer", referrer);
        Host.app().sendBroadcast(intent);
        Host.idle();
    }

    private static String stored(String key) {
        // A null default tells a key that was never written apart from one stored as empty.
        return LocalStorageManager.getString(key, null);
    }

    @Test
    public void adReferrerMakesAFacebookUserAndReachesAnalyticsAndConversion() throws Exception {
        assertFalse(Host.app().isFacebookUser());
        // Encoded, the space becomes + and the separators become percent escapes; the receiver
        // stores the decoded form and logs the raw one.
        String referrer = URLEncoder.encode("utm_source=fb&utm_medium=paid social", "UTF-8");
        install(referrer);
        assertEquals("facebook", stored("channel"));
        // The space in the sub-channel becomes an underscore.
        assertEquals("paid_social", stored("sub_ch"));
        assertEquals("facebook", stored("from"));
        assertEquals("utm_source=fb&utm_medium=paid social", stored("referrer"));
        assertTrue(Host.app().isFacebookUser());
        assertEquals("facebook", HttpUtil.getChannel());
        assertEquals(referrer, ShadowLog.getLogsForTag("InstallReceiver").get(0).msg);

        // Flurry events are logged asynchronously, so both checks poll. The second expects the
        // 36-character decoded referrer in the pieces utm_source, =fb&utm_me, dium=paid and
        // social, keyed key0 to key3, so key1 shows as key1==fb&utm_me.
        Host.waitFor(() -> ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("install refferer 2") && log.msg.contains("channel=facebook")));
        // the referrer in 10-character pieces, the last one shorter
        Host.waitFor(() -> ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("install refferer {") && log.msg.contains("key0=utm_source,")
                        && log.msg.contains("key1==fb&utm_me,") && log.msg.contains("key3=social")));
    }

    @Test
    public void channelRules() throws Exception {
        // An explicit channel is taken as is, and its sub_ch is decoded with the space turned into
        // an underscore.
        install("channel=partner&sub_ch=spring%20sale");
        assertEquals("partner", stored("channel"));
        assertEquals("spring_sale", stored("sub_ch"));

        // A gclid gives the channel magic_adw, and campaignid becomes the sub-channel.
        install("gclid=1&campaignid=77&network=g");
        assertEquals("magic_adw", stored("channel"));
        assertEquals("77", stored("sub_ch"));

        // The organic Play Store source maps to gp_new with an empty sub-channel.
        install("utm_source=google-play&utm_medium=organic");
        assertEquals("gp_new", stored("channel"));
        assertEquals("", stored("sub_ch"));

        // Anything unmatched is other_ads and does not make a Facebook user.
        install("plain");
        assertEquals("other_ads", stored("channel"));
        assertFalse(Host.app().isFacebookUser());
    }

    @Test
    public void brokenReferrerChangesNothing() throws Exception {
        // %zz is not a valid percent escape, so decoding fails and the receiver stores and logs
        // nothing.
        install("utm_source=fb&utm_medium=%zz");
        assertEquals(null, stored("channel"));
        assertTrue(ShadowLog.getLogsForTag("InstallReceiver").isEmpty());
        assertFalse(Host.app().isFacebookUser());
    }

    @Test
    public void channelIsReadBackStoredFirstThenFromThenTheManifest() {
        // With nothing stored, the channel falls back to a built-in default.
        assertEquals("googleplay", HttpUtil.getChannel());
        LocalStorageManager.setString("from", "gp_new");
        assertEquals("gp_new", HttpUtil.getChannel());
        LocalStorageManager.setString("channel", "partner");
        assertEquals("partner", HttpUtil.getChannel());
    }
}
