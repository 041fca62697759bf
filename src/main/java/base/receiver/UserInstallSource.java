/*
 * Handles the install-referrer broadcast: decodes the referrer query string, derives a channel and
 * sub-channel from its parameters, stores them with the raw referrer in local storage and
 * schedules Flurry logging two seconds later. The intent is then handed to the conversion-tracking
 * InstallReceiver, whatever its action. Every exception is swallowed, so a failure in one step,
 * such as a null action, silently skips all later steps, including that hand-off.
 */
package base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import base.async.Async;

import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.InstallReceiver;
import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UserInstallSource extends BroadcastReceiver {

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    private static final String LOG_TAG = "InstallRefererReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            if (intent.getAction().equals(INSTALL_ACTION)) {
                if (intent.hasExtra("referrer")) {
                    // Decoding happens before splitting, so %26 and %3D become separators and +
                    // becomes a space; UTF-8 is always supported, so the encoding exception does
                    // not arise.
                    final String referrer = URLDecoder.decode(
                            intent.getStringExtra("referrer"), "UTF-8");

                    Map<String, String> paramsMap = convertToMap(referrer);
                    // Kept when no rule below matches, e.g. for an unrecognized referrer.
                    String channel = "other_ads";
                    String subChannel = "";

                    // Rules are tried in order: an explicit channel wins, then any of the five
                    // campaign keys, then a utm_source and utm_medium pair.
                    if (paramsMap.containsKey("channel")) {

                        channel = paramsMap.get("channel");

                        if (paramsMap.containsKey("sub_ch")) {
                            subChannel = paramsMap.get("sub_ch");
                        }
                    } else if (paramsMap.containsKey("campaignid")
                            || paramsMap.containsKey("loc_physical_ms")
                            || paramsMap.containsKey("network")
                            || paramsMap.containsKey("conv")
                            || paramsMap.containsKey("pcampaignid")) {
                        channel = "magic_adw";
                        // Prefers campaignid, then pcampaignid, else unknown; a referrer with only
                        // network=x gives magic_adw with unknown.
                        subChannel = paramsMap.containsKey("campaignid") ? paramsMap
                                .get("campaignid") : paramsMap
                                .containsKey("pcampaignid") ? paramsMap
                                .get("pcampaignid") : "unknown";
                    } else if (paramsMap.containsKey("utm_source")
                            && paramsMap.containsKey("utm_medium")) {
                        // Both must match ignoring case; any other pair, e.g.
                        // utm_source=abc&utm_medium=cpc, is labelled facebook with sub-channel
                        // cpc.
                        if (paramsMap.get("utm_source").equalsIgnoreCase(
                                "google-play")
                                && paramsMap.get("utm_medium")
                                .equalsIgnoreCase("organic")) {
                            channel = "gp_new";
                            subChannel = "";
                        } else {
                            channel = "facebook";
                            subChannel = paramsMap.get("utm_medium");
                        }
                    }

                    final String finalChannel = channel;
                    // Spaces become underscores, e.g. spring sale gives spring_sale; the channel
                    // itself is stored unchanged.
                    final String finalSubChannel = subChannel.replaceAll(" ", "_");

                    LocalStorageManager.applyString("channel",
                            finalChannel);
                    LocalStorageManager.applyString("sub_ch",
                            finalSubChannel);
                    // from always receives the same value as channel.
                    LocalStorageManager.applyString("from", finalChannel);
                    LocalStorageManager.applyString("referrer", referrer);

                    // Only the facebook label triggers the identifier update.
                    if (finalChannel.equals("facebook")) {
                        ApplicationEx.getInstance().updateUserIdentifierInfo(true);
                    }

                    // Logging is handed to Async.schedule with a 2000 ms delay and uses the final
                    // channel values and referrer captured above.
                    Async.schedule(2000, new Runnable() {

                        @Override
                        public void run() {
                            FlurryAgent.onStartSession(ApplicationEx
                                    .getInstance());

                            // install refferer
                            try {
                                Map<String, String> articleParams = new HashMap<String, String>();
                                int length = referrer.length();
                                // The referrer goes in 10-character pieces: for 25 characters,
                                // key0 and key1 hold the first two tens and key2 the last five.
                                if (length > 10) {
                                    int i = 0;
                                    for (i = 0; i < length / 10; i++) {
                                        articleParams.put("key" + i,
                                                referrer.substring(i * 10, i * 10 + 10));
                                    }

                                    // After the loop i equals length/10, so the remainder goes
                                    // under the next key; exactly 20 characters adds nothing here.
                                    if (length - i * 10 > 0) {
                                        articleParams
                                                .put("key" + i, referrer
                                                        .substring(i * 10));
                                    }
                                }
                                // The whole referrer always goes under key as well, next to any
                                // pieces.
                                articleParams.put("key", referrer);
                                FlurryAgent.logEvent("install refferer", articleParams);
                            } catch (Exception e2) {
                            }

                            // install refferer with channel
                            Map<String, String> articleParams = new HashMap<String, String>();
                            articleParams.put("channel", finalChannel);
                            articleParams
                                    .put("subchannel", finalSubChannel);
                            FlurryAgent.logEvent("install refferer 2", articleParams);
                            FlurryAgent.onStartSession(ApplicationEx
                                    .getInstance());

                            Log.e("magic_art", "refferer: " + referrer);
                            Log.e("magic_art", "channel: " + finalChannel);
                            Log.e("magic_art", "subchannel: " + finalSubChannel);
                        }
                    });

                }
            }

            // Runs for any action, but only if nothing above threw.
            InstallReceiver installReceiver = new InstallReceiver();
            installReceiver.onReceive(context, intent);

        } catch (Exception e) {
        }

    }

    /**
     * Splits on & and then =, keeping only pairs with exactly one =: a=1&b&c=2=3 gives just a=1,
     * a= splits to one part and is dropped, and a repeated key keeps its last value.
     */
    private Map<String, String> convertToMap(String query) {
        Map<String, String> map = new HashMap<String, String>();

        String[] pairs = query.split("&");
        for (String p : pairs) {
            String[] v = p.split("=");
            if (v.length == 2) {
                map.put(v[0], v[1]);
            }
        }
        return map;
    }

}
