/*
 * Common contract for the interstitial managers: load by id with a result callback, test and show
 * a cached ad, and name the network by its tag.
 */
package base.ad;

import android.content.Context;

import base.ad.InterstitialManager.InterstitialLoadCallback;
import base.ad.InterstitialManager.InterstitialShowCallback;

public interface InterstitialAd {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms, one hour, the longest a loaded ad stays showable.
     */
    long INTERSTITIAL_AD_MAX_CACHE_TIME = 60L * 60L * 1000L;

    void loadAd(Context context, String advertisementId, InterstitialLoadCallback callback);

    boolean canShow(String advertisementId);

    void showAd(String advertisementId, InterstitialShowCallback callBack);

    boolean hasValidOrLoadingAd(String advertisementId);

    String getType();
}
