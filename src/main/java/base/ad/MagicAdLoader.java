/*
 * Loads a native or banner ad for one placement into views supplied by a MagicAdStyleController,
 * trying the placement's networks in priority order. startLoadAd picks the next entry and starts a
 * Facebook native or AdMob banner load. The network listeners then call responseLoadSuccess or
 * responseLoadError, and an error moves on to the next entry until the list runs out. A success
 * records the loaded type, shows its container, hides the other one and notifies the
 * MagicAdListener. New rounds starting from the first entry are throttled by a minimum interval,
 * and close stops all loading and makes late callbacks be ignored.
 */
package base.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.async.Async;
import base.util.CommonUtil;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.raltanor.flashlight.caller.screen.show.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicAdLoader {
    private MagicAdListener mAdListener;
    private String LOG_TAG = "Advertisement";
    private String mPlacementKey;
    private boolean mIsLoading;

    /**
     * Bit flags for the networks whose views are already set up, so each init method does its
     * setup once per loader.
     */
    private int mAdInitedStatus;

    private static final int INITED_FACEBOOK = 0x01;
    private static final int INITED_ADMOB_BANNER = 0x02;

    private Map<String, String> mIdMap = new HashMap<>();
    private List<String> mAdPriority = new ArrayList<>();

    /**
     * Index into mAdPriority of the last chosen entry; -1 makes the next pick start at the first
     * entry.
     */
    private int mCurrentAdLoadIndex = -1;
    /**
     * Type of the ad currently shown; it changes only on a successful load.
     */
    private String mCurrentShowAdType = "";

    // facebook
    private LinearLayout mLayoutFacebookContainer;
    private LinearLayout mLayoutFacebookStyle;
    private NativeAd mNativeAd;
    private AdChoicesView mAdChoicesView;

    // admob
    private FrameLayout mLayoutAdmobContainer;
    private AdView mAdmobView;

    private Context mContext;

    // current loading ad
    private String mCurrentLoadingAdType = "";

    // 广告样式控制器
    private MagicAdStyleController mAdStyleController;

    // 广告加载时间间隔
    private long mRefreshAdIntervalMin = 60 * 1000;
    /**
     * Start of the last round begun with resetIndex true. It is moved back by the interval, which
     * defaults to 60,000 ms, after the last entry fails or on a click, so the next reset round is
     * not throttled.
     */
    private long mLastStartLoadTime;

    /**
     * Set by close and checked by canLoadAd and by every network callback.
     */
    private boolean mDidClosed;

    public MagicAdLoader(final Context context, final String placementKey,
                         final MagicAdStyleController styleController) {
        mContext = context;
        mPlacementKey = placementKey;
        // The entries are copied into this loader's own map and list, so later changes to the
        // switcher's configuration do not affect it.
        mIdMap.putAll(AdvertisementSwitcher.getAdvertisementIdMap(mPlacementKey));
        mAdPriority.addAll(AdvertisementSwitcher.getAdPriority(mPlacementKey));

        LOG_TAG += "-" + placementKey;
        mAdStyleController = styleController;
    }

    public MagicAdLoader setAdListener(MagicAdListener listener) {
        mAdListener = listener;
        return this;
    }

    public MagicAdLoader setLoadInterval(long intervalInMillis) {
        mRefreshAdIntervalMin = intervalInMillis;
        return this;
    }

    // 销毁广告
    public void close() {
        // After this, canLoadAd returns false and network callbacks return early; the context is
        // dropped along with both ad objects.
        mDidClosed = true;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mAdmobView != null) {
            mAdmobView.destroy();
            mAdmobView = null;
        }
        mContext = null;
    }

    /**
     * 开始加载广告
     *
     * @param resetIndex 是否重置当前加载的index
     */
    public void startLoadAd(boolean resetIndex) {
        // Only reset rounds are throttled: with a 60,000 ms interval and a last start 45,000 ms
        // ago, this returns. Continuation calls with false always proceed.
        if (resetIndex && System.currentTimeMillis() - mLastStartLoadTime < mRefreshAdIntervalMin) {
            return;
        }

        // 测试下是否能够加载
        if (!canLoadAd()) {
            return;
        }

        // 重置广告index
        if (resetIndex) {
            mCurrentAdLoadIndex = -1;
        }

        // Past the end of the list this is an empty string, which matches neither branch below, so
        // the round stops.
        mCurrentLoadingAdType = getAndUpdateAdIndex();
        if (resetIndex) {
            mLastStartLoadTime = System.currentTimeMillis();
        }

        if (mCurrentLoadingAdType.equalsIgnoreCase(AdvertisementSwitcher.AD_FACEBOOK_NATIVE)) {
            boolean loaded = loadFacebook();
            if (!loaded) {
                // The load could not start, because there was no id or it threw, so the next entry
                // is tried on the UI thread in a scheduled task rather than by a direct call.
                Async.scheduleTaskOnUiThread(0L, new Runnable() {
                    @Override
                    public void run() {
                        startLoadAd(false);
                    }
                });
            }
        } else if (mCurrentLoadingAdType.equalsIgnoreCase(AdvertisementSwitcher.AD_ADMOB_BANNER)) {
            boolean loaded = loadAdmobBanner();
            if (!loaded) {
                Async.scheduleTaskOnUiThread(0L, new Runnable() {
                    @Override
                    public void run() {
                        startLoadAd(false);
                    }
                });
            }
        }
    }

    private boolean canLoadAd() {
        // An empty list also keeps getAndUpdateAdIndex from taking a modulo by zero.
        if (mAdPriority.isEmpty() || mDidClosed) {
            return false;
        }
        return true;
    }

    private String getAndUpdateAdIndex() {
        // Trace with priority [facebook native, admob banner] and Facebook disabled: -1 becomes 0,
        // which is Facebook, so it skips to 1 and returns the AdMob banner. The next call goes to
        // 2, which maps to Facebook, skips to 3, and since 3 >= 2 it returns "".
        mCurrentAdLoadIndex++;

        // 如果是facebook并且是不能展示facebook广告，就跳过
        if (mAdPriority.get(mCurrentAdLoadIndex % mAdPriority.size()).equals(AdvertisementSwitcher.AD_FACEBOOK_NATIVE)
                && !AdvertisementSwitcher.isFacebookEnable(mContext)) {
            mCurrentAdLoadIndex++;
        }

        return mCurrentAdLoadIndex >= mAdPriority.size() ? "" : mAdPriority.get(mCurrentAdLoadIndex % mAdPriority.size());
    }

    private boolean checkIsValidThirdLoadedCallback(String adType) {
        // A callback counts only if its type matches the load in flight. Because success and error
        // both clear mCurrentLoadingAdType, duplicate or late callbacks do nothing.
        if (TextUtils.isEmpty(mCurrentLoadingAdType) || !mCurrentLoadingAdType.equalsIgnoreCase(adType)) {
            return false;
        } else {
            return true;
        }
    }

    private void responseLoadSuccess() {
        // The shown type is recorded before updateAdVisibility runs, so the matching container
        // becomes visible.
        mCurrentShowAdType = mCurrentLoadingAdType;
        mCurrentLoadingAdType = "";
        updateAdVisibility();
        if (mAdListener != null) {
            mAdListener.onAdLoaded(mCurrentShowAdType);
        }
    }

    private void responseLoadError(String msg) {
        boolean isLastAd = false;
        // The last entry has been reached, or passed when a Facebook skip pushed the index on;
        // with two entries, an index of 1 gives true.
        if (mCurrentAdLoadIndex >= mAdPriority.size() - 1) {
            isLastAd = true;
        }
        if (mAdListener != null) {
            mAdListener.onAdLoadError(isLastAd);
        }
        mCurrentLoadingAdType = "";
        if (isLastAd) {
            // Backdating the start time lets the next startLoadAd(true) pass the throttle at once.
            mLastStartLoadTime = System.currentTimeMillis() - mRefreshAdIntervalMin;
        }
        // Moves on to the next entry; after the last one getAndUpdateAdIndex returns "" and
        // loading stops.
        startLoadAd(false);
    }

    private void responseAdClicked() {
        if (mAdListener != null) {
            mAdListener.onAdClicked(mCurrentShowAdType);
        }
        // A click also backdates the start time, so the next reset round loads right away.
        mLastStartLoadTime = System.currentTimeMillis() - mRefreshAdIntervalMin;
    }

    private void updateAdVisibility() {
        if (mLayoutFacebookContainer != null) {
            mLayoutFacebookContainer.setVisibility(AdvertisementSwitcher.isFacebookAd(mCurrentShowAdType) ? View.VISIBLE : View.GONE);
        }
        if (mLayoutAdmobContainer != null) {
            mLayoutAdmobContainer.setVisibility(AdvertisementSwitcher.isAdmobAd(mCurrentShowAdType) ? View.VISIBLE : View.GONE);
        }
    }

    private void initFacebook() {
        if (CommonUtil.typeMatch(mAdInitedStatus, INITED_FACEBOOK)) {
            return;
        }
        // If this throws, the bit stays unset and setup is retried on the next Facebook load.
        try {
            mLayoutFacebookContainer = mAdStyleController.getFbContainerView();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayoutFacebookStyle = (LinearLayout) inflater.inflate(mAdStyleController.getFbStyleLayoutId(), null);
            mAdInitedStatus = CommonUtil.setBit(mAdInitedStatus, INITED_FACEBOOK);
        } catch (Exception ex) {
        }

    }

    private boolean loadFacebook() {
        initFacebook();
        // Returning false makes startLoadAd schedule the next entry.
        if (!mIdMap.containsKey(AdvertisementSwitcher.AD_FACEBOOK_NATIVE)) {
            return false;
        }
        try {
            // Each attempt creates a new NativeAd and replaces the field; onAdLoaded compares
            // against the field.
            mNativeAd = new NativeAd(mContext, mIdMap.get(AdvertisementSwitcher.AD_FACEBOOK_NATIVE));
            mNativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (mDidClosed || !checkIsValidThirdLoadedCallback(AdvertisementSwitcher.AD_FACEBOOK_NATIVE)) {
                        return;
                    }
                    responseLoadError(adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (mDidClosed || !checkIsValidThirdLoadedCallback(AdvertisementSwitcher.AD_FACEBOOK_NATIVE)) {
                        return;
                    }
                    // Ignores a load from any NativeAd other than the most recent one.
                    if (mNativeAd == null || mNativeAd != ad) {
                        return;
                    }
                    if (mAdStyleController.isBannerStyle()) {
                        inflateFacebookBannerAd(mNativeAd, mLayoutFacebookStyle);
                    } else {
                        inflateFacebookAd(mNativeAd, mLayoutFacebookStyle);
                    }
                    responseLoadSuccess();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (mDidClosed) {
                        return;
                    }
                    responseAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            mNativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
            mIsLoading = true;

        } catch (Throwable e) {
            // Any Throwable from the SDK is treated as a failure to start, and the next entry is
            // tried.
            return false;
        }
        return true;
    }


    private void initAdmobBanner() {
        if (CommonUtil.typeMatch(mAdInitedStatus, INITED_ADMOB_BANNER)) {
            return;
        }

        mLayoutAdmobContainer = mAdStyleController.getAdmobContainerView();
        mAdmobView = new AdView(mContext);
        // The style controller supplies pixels, while AdSize takes dp, hence the px2Dp conversion.
        int width = CommonUtil.px2Dp(mContext, mAdStyleController.getAdmobWidth());
        int height = CommonUtil.px2Dp(mContext, mAdStyleController.getAdmobHeight());
        AdSize adSize = new AdSize(width, height);
        mAdmobView.setAdSize(adSize);
        // The ad unit id is set once; the same AdView is reused for every later banner load.
        mAdmobView.setAdUnitId(mIdMap.get(AdvertisementSwitcher.AD_ADMOB_BANNER));
        mAdmobView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (mDidClosed || !checkIsValidThirdLoadedCallback(AdvertisementSwitcher.AD_ADMOB_BANNER)) {
                    return;
                }
                responseLoadError("" + errorCode);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // An opened banner is handled as a click.
            @Override
            public void onAdOpened() {
                if (mDidClosed) {
                    return;
                }
                responseAdClicked();
            }

            @Override
            public void onAdLoaded() {
                if (mDidClosed || !checkIsValidThirdLoadedCallback(AdvertisementSwitcher.AD_ADMOB_BANNER)) {
                    return;
                }
                responseLoadSuccess();
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The banner is added to its container only once; later only the container's visibility
        // changes.
        mLayoutAdmobContainer.addView(mAdmobView, layoutParams);

        mAdInitedStatus = CommonUtil.setBit(mAdInitedStatus, INITED_ADMOB_BANNER);
    }

    private boolean loadAdmobBanner() {
        initAdmobBanner();
        if (!mIdMap.containsKey(AdvertisementSwitcher.AD_ADMOB_BANNER)) {
            return false;
        }
        // Each load builds a fresh request for the reused AdView.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("6D9D30C06023859367A0CF9D17577855").build();

        try {
            mAdmobView.loadAd(adRequest);
            mIsLoading = true;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Banner style: the whole view is clickable, the AdChoices icon is 20 dp at bottom-left, and
     * the height comes from the controller.
     */
    private void inflateFacebookBannerAd(NativeAd ad, View adView) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout layout_fb_image = (FrameLayout) adView.findViewById(R.id.layout_fb_image);

        nativeAdCallToAction.setText(ad.getAdCallToAction());

        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());

        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

        nativeAdMedia.setNativeAd(ad);

        ad.registerViewForInteraction(adView);

        // The AdChoicesView is created only for the first ad that loads in this loader; later ads
        // keep the existing view.
        if (mAdChoicesView == null) {
            mAdChoicesView = new AdChoicesView(mContext, ad, true);
            FrameLayout.LayoutParams layoutParamsId = new FrameLayout.LayoutParams(CommonUtil.dp2Px(mContext, 20), CommonUtil.dp2Px(mContext, 20));
            layoutParamsId.gravity = Gravity.LEFT | Gravity.BOTTOM;
            layout_fb_image.addView(mAdChoicesView, layoutParamsId);
        }

        // The container holds only the style view, so clearing it first avoids adding the same
        // view twice.
        mLayoutFacebookContainer.removeAllViews();
        mLayoutFacebookContainer.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mAdStyleController.getFbBannerHeight()));
    }

    private void inflateFacebookAd(NativeAd ad, View adView) {
        if (mDidClosed) {
            return;
        }
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout layout_fb_image = (FrameLayout) adView.findViewById(R.id.layout_fb_image);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());
        // 可点击区域位掩码：1图标 2标题 4描述 8封面 16按钮 32整个广告
        int clickZone = mAdStyleController.getFBClickableZone();
        // Views are collected per bit set in clickZone; with only the title and button bits set,
        // just those two views become clickable.
        ArrayList<View> viewList = new ArrayList<>();
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_SMALL_ICON)) {
            viewList.add(nativeAdIcon);
        }
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_TITLE)) {
            viewList.add(nativeAdTitle);
        }
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_CONTENT)) {
            viewList.add(nativeAdBody);
        }
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_BIG_IMG)) {
            viewList.add(nativeAdMedia);
            viewList.add(layout_fb_image);
        }
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_BUTTON)) {
            viewList.add(nativeAdCallToAction);
        }
        if (CommonUtil.typeMatch(clickZone, AdControlConstant.AD_CLICK_ZONE_BACKGROUND)) {
            viewList.add(adView.findViewById(R.id.ll_adview));
        }
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

        // Resize the image view
        NativeAd.Image image = ad.getAdCoverImage();
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int apparentWidth = CommonUtil.getScreenWidth(mContext);
        // The cover's aspect ratio is scaled to the screen width: a 1200x628 cover on a
        // 1080-px-wide screen gives 0.9 × 628, which is 565.
        int targetHeight = (int) (((double) apparentWidth / imageWidth) * imageHeight);
        // It is capped at a third of the screen height, 640 on a 1920-px screen, then 2 dp is
        // subtracted; the example above becomes 565 minus 2 dp in pixels.
        targetHeight = Math.min(targetHeight, CommonUtil.getScreenHeight(mContext) / 3) - CommonUtil.dp2Px(mContext, 2);
        FrameLayout.LayoutParams layoutParamsMedia = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, targetHeight);
        nativeAdMedia.setLayoutParams(layoutParamsMedia);

        nativeAdMedia.setNativeAd(ad);

        // The ad flag and the AdChoices icon are both hidden when the controller turns the flag
        // off.
        if (mAdStyleController != null && !mAdStyleController.didShowAdFlag()) {
            adView.findViewById(R.id.iv_ad_flag).setVisibility(View.GONE);
        }
        // Only the views collected above respond to taps; a clickZone of 0 registers an empty
        // list.
        ad.registerViewForInteraction(adView, viewList);

        if (mAdChoicesView == null) {
            mAdChoicesView = new AdChoicesView(mContext, ad, true);
            FrameLayout.LayoutParams layoutParamsId = new FrameLayout.LayoutParams(
                    CommonUtil.dp2Px(mContext, 24), CommonUtil.dp2Px(mContext, 24));
            layoutParamsId.gravity = Gravity.RIGHT | Gravity.TOP;
            layout_fb_image.addView(mAdChoicesView, layoutParamsId);
        }

        if (mAdStyleController != null && !mAdStyleController.didShowAdFlag()) {
            mAdChoicesView.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams adViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutFacebookContainer.removeAllViews();
        mLayoutFacebookContainer
                .addView(adView, adViewParams);
    }

}
