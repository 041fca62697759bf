/*
 * Loads, caches and shows Facebook ads SDK interstitials keyed by placement id. A container is
 * cached at load and stamped with the time on success. canShow accepts it only while it is loaded
 * and at most one hour old. Show callbacks live in a map keyed by the ad object's hash code.
 * Unlike the Google manager here, failed or dismissed ads are destroyed as they leave the cache.
 */
package base.ad;

import android.content.Context;

import base.ad.InterstitialManager.InterstitialLoadCallback;
import base.ad.InterstitialManager.InterstitialShowCallback;
import base.async.Async;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.ConcurrentHashMap;

public class FacebookInterstitialManager implements InterstitialAd {

    private static final String LOG_TAG = "interstitial_fb";
    private ConcurrentHashMap<String, InterstitialAdContainer> mCachedAds = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, InterstitialShowCallback> mShowCallBack = new ConcurrentHashMap<>();

    @Override
    public void loadAd(Context context, final String advertisementId, final InterstitialLoadCallback loadCallback) {
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(context, advertisementId);
        final InterstitialAdContainer adContainer = new InterstitialAdContainer(ad);
        // Cached before loading, so hasValidOrLoadingAd counts the pending ad as loading.
        mCachedAds.put(advertisementId, adContainer);
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Callbacks are found by the hash code of the listener's Ad argument, which must
                // match the key that showAd stores from the ad object.
                if (mShowCallBack.containsKey(ad.hashCode())) {
                    mShowCallBack.get(ad.hashCode()).onAdShow();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal removes and destroys the ad before notifying the caller, finishing
                // what showAd left open when it removed the ad without destroying it.
                removeFromCache(advertisementId, adContainer, true);
                if (mShowCallBack.containsKey(ad.hashCode())) {
                    mShowCallBack.get(ad.hashCode()).onAdClosed();
                    mShowCallBack.remove(ad.hashCode());
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                removeFromCache(advertisementId, adContainer, true);
                if (loadCallback != null) {
                    loadCallback.onAdLoadedError();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.mCacheTime = System.currentTimeMillis();
                // Put again so that the loaded container is the cached one for this id, even if a
                // later loadAd had replaced it.
                mCachedAds.put(advertisementId, adContainer);
                if (loadCallback != null) {
                    loadCallback.onAdLoadedSuccess();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mShowCallBack.containsKey(ad.hashCode())) {
                    mShowCallBack.get(ad.hashCode()).onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        try {
            ad.loadAd();
        } catch (Exception e) {
            // A synchronous load failure drops the container, as onError does, and is reported on
            // the UI thread, like the listener's async errors.
            removeFromCache(advertisementId, adContainer, true);
            Async.scheduleTaskOnUiThread(0L, new Runnable() {
                @Override
                public void run() {
                    if (loadCallback != null) {
                        loadCallback.onAdLoadedError();
                    }
                }
            });
        }
    }

    @Override
    public boolean canShow(String advertisementId) {
        InterstitialAdContainer adContainer = mCachedAds.get(advertisementId);
        // Uses the same one-hour limit as the Google manager, taken from
        // INTERSTITIAL_AD_MAX_CACHE_TIME.
        return adContainer != null && adContainer.mAd != null && adContainer.mAd.isAdLoaded()
                && (System.currentTimeMillis() - adContainer.mCacheTime) <= INTERSTITIAL_AD_MAX_CACHE_TIME;
    }

    @Override
    public void showAd(String advertisementId, InterstitialShowCallback callback) {
        final InterstitialAdContainer cacheAdContainer = mCachedAds.get(advertisementId);
        com.facebook.ads.InterstitialAd mAd = cacheAdContainer.mAd;
        if (mAd != null) {
            if (callback != null) {
                mShowCallBack.put(mAd.hashCode(), callback);
            }
            try {
                mAd.show();
            } catch (Exception e) {
                if (mShowCallBack.containsKey(mAd.hashCode())) {
                    final InterstitialShowCallback callbackFinal = mShowCallBack.remove(mAd.hashCode());
                    Async.scheduleTaskOnUiThread(0L, new Runnable() {
                        @Override
                        public void run() {
                            callbackFinal.onAdClosed();
                        }
                    });
                }
            }
            // Removed without destroy, which leaves the ad object alive for its dismissal
            // callback, where it is destroyed.
            removeFromCache(advertisementId, cacheAdContainer, false);
        }
    }

    @Override
    public boolean hasValidOrLoadingAd(String advertisementId) {
        if (canShow(advertisementId)) {
            return true;
        }
        InterstitialAdContainer adContainer = mCachedAds.get(advertisementId);
        // Any cached container not yet loaded counts as loading, while a loaded but expired ad
        // returns false. For example, an ad loaded 61 minutes ago fails canShow and has isAdLoaded
        // true, so the result is false.
        return adContainer != null && !adContainer.mAd.isAdLoaded();
    }

    private void removeFromCache(String advertisementId, InterstitialAdContainer oldContainer, boolean destroy) {
        mCachedAds.remove(advertisementId, oldContainer);
        // The two-argument remove skips an entry that now maps to another container, but the given
        // ad is still destroyed when asked.
        if (oldContainer.mAd != null && destroy) {
            try {
                oldContainer.mAd.destroy();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public String getType() {
        return AdvertisementSwitcher.AD_FACEBOOK_INTERSTITIAL;
    }

    private static class InterstitialAdContainer {
        long mCacheTime;
        com.facebook.ads.InterstitialAd mAd;

        public InterstitialAdContainer(com.facebook.ads.InterstitialAd ad) {
            mAd = ad;
        }
    }
}
