/*
 * Loads, caches and shows Google Mobile Ads interstitials keyed by ad unit id. loadAd caches a
 * container at once, and the listener either stamps its load time or drops it. canShow accepts an
 * ad only while it is loaded and at most one hour old, and showAd plays it and drops it from the
 * cache. Show callbacks sit in a second map keyed by the ad object's hash code, so listener events
 * can find the caller's callback.
 */
package base.ad;

import android.content.Context;

import base.ad.InterstitialManager.InterstitialLoadCallback;
import base.ad.InterstitialManager.InterstitialShowCallback;
import base.async.Async;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.concurrent.ConcurrentHashMap;

public class AdmobInterstitialManager implements InterstitialAd {

    private static final String TAG = "interstitial_admob";
    /**
     * Holds at most one container per ad unit id; a new loadAd for the same id replaces the entry.
     */
    private ConcurrentHashMap<String, InterstitialAdContainer> mCacheAds = new ConcurrentHashMap<>();
    /**
     * Entries are added in showAd and removed when the ad closes or when its show call throws.
     */
    private ConcurrentHashMap<Integer, InterstitialShowCallback> mAdCallback = new ConcurrentHashMap<>();

    @Override
    public void loadAd(Context context, String advertisementId, InterstitialLoadCallback callback) {
        final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(context);
        ad.setAdUnitId(advertisementId);
        final InterstitialAdContainer container = new InterstitialAdContainer(ad);
        // Stored before loading starts, so hasValidOrLoadingAd can report the ad as loading.
        mCacheAds.put(advertisementId, container);
        ad.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // The two-argument remove drops the entry only if it still maps to this container,
                // so a newer load for the same id is kept.
                mCacheAds.remove(advertisementId, container);
                if (mAdCallback.containsKey(ad.hashCode())) {
                    mAdCallback.get(ad.hashCode()).onAdClosed();
                    mAdCallback.remove(ad.hashCode());
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This timestamp starts the one-hour window that canShow checks.
                container.mCacheTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onAdLoadedSuccess();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mCacheAds.remove(advertisementId, container);
                if (callback != null) {
                    callback.onAdLoadedError();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mAdCallback.containsKey(ad.hashCode())) {
                    mAdCallback.get(ad.hashCode()).onAdShow();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (mAdCallback.containsKey(ad.hashCode())) {
                    mAdCallback.get(ad.hashCode()).onAdClicked();
                }
            }
        });

        if (!ad.isLoading() && !ad.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                ad.loadAd(adRequest);
            } catch (Exception e) {
                // ignore me
            }
        }
    }

    @Override
    public boolean canShow(String advertisementId) {
        InterstitialAdContainer container = mCacheAds.get(advertisementId);
        return container != null && container.mAd != null && container.mAd.isLoaded() &&
                System.currentTimeMillis() - container.mCacheTime <= INTERSTITIAL_AD_MAX_CACHE_TIME;
    }

    @Override
    public void showAd(String advertisementId, InterstitialShowCallback callback) {
        final InterstitialAdContainer container = mCacheAds.get(advertisementId);
        com.google.android.gms.ads.InterstitialAd mAd = container.mAd;
        if (mAd != null && mAd.isLoaded()) {
            if (callback != null) {
                mAdCallback.put(mAd.hashCode(), callback);
            }
            // If show throws, the stored callback is taken out and its onAdClosed is posted to the
            // UI thread, so the caller still gets a close even though no ad appeared.
            try {
                mAd.show();
            } catch (Exception e) {
                if (mAdCallback.containsKey(mAd.hashCode())) {
                    final InterstitialShowCallback callbackFinal = mAdCallback.remove(mAd.hashCode());
                    Async.scheduleTaskOnUiThread(0L, new Runnable() {
                        @Override
                        public void run() {
                            callbackFinal.onAdClosed();
                        }
                    });
                }
            }
            // Removed after any show attempt, successful or not, so one cached ad is never shown
            // twice.
            mCacheAds.remove(advertisementId, container);
        }
    }

    @Override
    public boolean hasValidOrLoadingAd(String advertisementId) {
        if (canShow(advertisementId)) {
            return true;
        }
        InterstitialAdContainer container = mCacheAds.get(advertisementId);
        // An expired ad is loaded but not loading, so it yields false here.
        return container != null && container.mAd.isLoading();
    }

    @Override
    public String getType() {
        return AdvertisementSwitcher.AD_ADMOB_INTERSTITIAL;
    }

    private static class InterstitialAdContainer {
        long mCacheTime;
        com.google.android.gms.ads.InterstitialAd mAd;

        public InterstitialAdContainer(com.google.android.gms.ads.InterstitialAd ad) {
            mAd = ad;
        }
    }
}
