/*
 * Loads and shows interstitial ads for a placement by walking a priority list of ad networks from
 * AdvertisementSwitcher, mapping the placement to each network's own ad id first. Loading tries
 * one network at a time and moves to the next entry only when the previous one reports an error.
 * It reports success as soon as one network has a valid or loading ad. Showing, and the canShow
 * check, walk the same order and use the first network whose ad is ready. Both network managers
 * live in one shared instance, so their state persists across every caller.
 */
package base.ad;

import android.content.Context;

import java.util.List;

public class InterstitialManager {

    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static InterstitialManager sInstance;
    /**
     * One manager per network; the priority entries choose which one each step uses.
     */
    private InterstitialAd mFacebook = new FacebookInterstitialManager();
    private InterstitialAd mAdmob = new AdmobInterstitialManager();
    private static final String TAG = "interstitial";

    /**
     * The null check runs inside the lock, so concurrent first calls still create only one
     * instance and every later call returns it.
     */
    public static InterstitialManager getInstance() {
        synchronized (InterstitialManager.class) {
            if (sInstance == null) {
                sInstance = new InterstitialManager();
            }
        }
        return sInstance;
    }

    private InterstitialManager() {

    }

    /**
     * 这里是加载广告，先按照优先级读取配置，然后进行加载广告，如果有一个广告加载成功，就可以直接返回
     */
    public void loadAd(Context ctx, String placement) {
        // Starts the same chain with no caller callback, so its outcome goes unreported.
        loadAd(ctx, placement, null);
    }

    public void loadAd(final Context context, String placementId,
                       InterstitialLoadCallback callback) {
        // Any exception from reading the priority or starting the chain is caught and dropped, and
        // the callback is then never invoked.
        try {
            List<String> adPriority = AdvertisementSwitcher
                    .getAdPriority(placementId);
            _loadAd(context, placementId, callback, adPriority);
        } catch (Exception e) {
        }
    }

    private void _loadAd(final Context context, final String placementId,
                         final InterstitialLoadCallback loadCallback, final List<String> adPriority) {

        // A null or empty list ends the chain silently, so a caller only hears onAdLoadedError
        // from the error handlers below, after the last entry has failed.
        if (adPriority == null || adPriority.isEmpty()) return;

        // 获取优先级
        String cur = adPriority.remove(0);
        // 根据具体的广告类型进行加载
        switch (cur) {
            // The head entry was just removed from adPriority, so each recursive step consumes one
            // entry of the same list; with [facebook, admob], a Facebook error recurses with
            // [admob]. A cached or still-loading ad counts as success at once.
            case AdvertisementSwitcher.AD_FACEBOOK_INTERSTITIAL:
                // 先检查缓存
                if (mFacebook.hasValidOrLoadingAd(getFacebookRealAdvertisementId(placementId))) {
                    if (loadCallback != null) {
                        loadCallback.onAdLoadedSuccess();
                    }
                    return;
                }
                // The anonymous callback captures the same adPriority list, so a retry continues
                // from whatever entries are still left in it.
                mFacebook.loadAd(context, getFacebookRealAdvertisementId(placementId),
                        new InterstitialLoadCallback() {

                            @Override
                            public void onAdLoadedError() {
                                // 如果发生错误，但是广告列表已经空了
                                // 如果广告列表还有，就需要继续递归加载
                                if (adPriority.isEmpty()) {
                                    if (loadCallback != null) {
                                        loadCallback.onAdLoadedError();
                                    }
                                } else {
                                    _loadAd(context, placementId, loadCallback, adPriority);
                                }
                            }

                            @Override
                            public void onAdLoadedSuccess() {
                                if (loadCallback != null) {
                                    loadCallback.onAdLoadedSuccess();
                                }
                            }

                        });
                break;
            case AdvertisementSwitcher.AD_ADMOB_INTERSTITIAL:
                // Same steps as the Facebook branch, checked against the AdMob id mapped for this
                // placement.
                if (mAdmob.hasValidOrLoadingAd(getAdmobRealAdvertisementId(placementId))) {
                    if (loadCallback != null) {
                        loadCallback.onAdLoadedSuccess();
                    }
                    return;
                }
                mAdmob.loadAd(context, getAdmobRealAdvertisementId(placementId),
                        new InterstitialLoadCallback() {
                            @Override
                            public void onAdLoadedError() {
                                if (adPriority.isEmpty()) {
                                    if (loadCallback != null) {
                                        loadCallback.onAdLoadedError();
                                    }
                                } else {
                                    _loadAd(context, placementId, loadCallback, adPriority);
                                }
                            }

                            @Override
                            public void onAdLoadedSuccess() {
                                if (loadCallback != null) {
                                    loadCallback.onAdLoadedSuccess();
                                }
                            }

                        });
                break;
            // An unrecognised entry ends the chain without trying later entries and without
            // calling the callback.
            default:
                break;
        }
    }

    /**
     * Returns true for the first network, in priority order, that can show an ad for its mapped
     * id. Entries of other types leave ad null and are skipped.
     */
    public boolean canShow(String placementId) {
        List<String> adPriority = AdvertisementSwitcher.getAdPriority(placementId);
        // 这里遍历所有的广告
        for (String cur : adPriority) {
            InterstitialAd ad = null;
            String realId = null;
            // 根据优先级顺序分别检查
            switch (cur) {
                case AdvertisementSwitcher.AD_FACEBOOK_INTERSTITIAL:
                    ad = mFacebook;
                    realId = getFacebookRealAdvertisementId(placementId);
                    break;
                case AdvertisementSwitcher.AD_ADMOB_INTERSTITIAL:
                    ad = mAdmob;
                    realId = getAdmobRealAdvertisementId(placementId);
                    break;
            }
            if (ad != null && ad.canShow(realId)) {   // 对于每一个广告都可以进行检测，如果有一个显示通过就会返回
                return true;
            }
        }
        return false;
    }

    /**
     * 这里是展示广告，遍历已有的广告，在有广告缓存的情况下就进行显示
     */
    public void showAd(final String placementId, boolean justLoad,
                       final InterstitialShowCallback callback) {
        // Uses the same order as canShow, but shows only the first ready network and then returns,
        // so one call shows at most one ad. Nothing happens if no network is ready.
        List<String> adPriority = AdvertisementSwitcher.getAdPriority(placementId);
        // 这里遍历所有的广告
        for (String cur : adPriority) {
            InterstitialAd ad = null;
            String realId = null;
            // 根据优先级顺序分别检查
            switch (cur) {
                case AdvertisementSwitcher.AD_FACEBOOK_INTERSTITIAL:
                    ad = mFacebook;
                    realId = getFacebookRealAdvertisementId(placementId);
                    break;
                case AdvertisementSwitcher.AD_ADMOB_INTERSTITIAL:
                    ad = mAdmob;
                    realId = getAdmobRealAdvertisementId(placementId);
                    break;
            }


            if (ad != null && ad.canShow(realId)) {
                // The wrapper forwards each event and tolerates a null caller callback.
                ad.showAd(realId, new InterstitialShowCallback() {

                    @Override
                    public void onAdShow() {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (callback != null) {
                            callback.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }
                });
                return;
            }
        }
    }


    /**
     * Unlike loadAd, this ignores the priority list and checks both networks, Facebook first.
     */
    public boolean hasValidOrLoadingAd(String placementId) {
        String admobRealAdvertisementId = getAdmobRealAdvertisementId(placementId);
        String facebookRealAdvertisementId = getFacebookRealAdvertisementId(placementId);
        return mFacebook.hasValidOrLoadingAd(facebookRealAdvertisementId)
                || mAdmob.hasValidOrLoadingAd(admobRealAdvertisementId);
    }

    /**
     * Looks up the Facebook-specific ad id mapped to this placement.
     */
    private String getFacebookRealAdvertisementId(String placementId) {
        return AdvertisementSwitcher.sFacebookInterstitialAdvertiseIdMapper
                .get(placementId);
    }


    private String getAdmobRealAdvertisementId(String placementId) {
        return AdvertisementSwitcher.sAdmobInterstitialAdvertiseIdMapper
                .get(placementId);
    }

    /**
     * Outcome of loadAd: success as soon as any network has, or gets, an ad; error only after the
     * last remaining entry fails.
     */
    public static interface InterstitialLoadCallback {
        void onAdLoadedSuccess();

        void onAdLoadedError();
    }

    /**
     * Forwarded from whichever network's ad was shown.
     */
    public static interface InterstitialShowCallback {
        void onAdShow();

        void onAdClosed();

        void onAdClicked();
    }


}
