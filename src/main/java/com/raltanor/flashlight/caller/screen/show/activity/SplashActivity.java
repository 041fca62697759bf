/*
 * Shows a splash screen that races an ad load against an eight-second progress animation, then
 * hands off to MainActivity. onCreate starts the ad load and the animator together. The ad
 * listener only sets the flags mAdLoaded and mAdCliced, and the animator's update callback checks
 * mAdLoaded on each frame to decide when to fill the bar and switch to the ad view. Several paths
 * can end the screen: every ad source failing, the animator ending without an ad, the close
 * button, returning after an ad click, or a short home-key press. All of them funnel through
 * startMainActivity.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import base.activity.BaseActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdListener;
import base.ad.MagicAdLoader;
import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnHomeKeyPressed;
import base.util.ActivityUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;

public class SplashActivity extends BaseActivity {

    /**
     * The animator's duration is also set from this value, so the progress bar reaches 100 at the
     * moment the wait for an ad gives up.
     */
    private final static long MAX_AD_LOAD_TIME = 8000;//最久加载8s
    private MagicAdLoader mMagicAdLoader;
    private ValueAnimator mAnimatorInitializing;
    /**
     * Written by the ad listener and read by the animator's update and end callbacks; once true,
     * the end callback no longer opens MainActivity.
     */
    private boolean mAdLoaded;
    /**
     * Set when the user taps the ad, so that onResume can move on once they return to this screen.
     */
    private boolean mAdCliced;

    @Override
    protected void onFinish(boolean success) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_splash);

        loadAd();
        enterLoadingStatus();
        // Registration lets onEventMainThread receive home-key events while the splash is up;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hand-off happens only after an ad click, and the flag is cleared afterwards so a
        // later resume of this instance does not repeat it.
        if (mAdCliced) {
            startMainActivity();
            mAdCliced = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering and cancelling stop late events and progress updates; ValueAnimator.cancel
        // also runs the end listener, which can reach startMainActivity if no ad had loaded.
        EventBus.getDefault().unregister(this);
        if (mAnimatorInitializing != null) {
            mAnimatorInitializing.cancel();
        }
        if (mMagicAdLoader != null) {
            mMagicAdLoader.close();
            mMagicAdLoader = null;
        }
    }

    /**
     * Back is swallowed, so the splash can only be left through one of the hand-off paths.
     */
    @Override
    public void onBackPressed() {
        //DO NOTHING
    }

    public void onEventMainThread(OnHomeKeyPressed ev) {
        // A short home press schedules the hand-off one second later; a long press is ignored.
        if (!ev.longPress) {
            Async.scheduleTaskOnUiThread(1000, new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            });
        }
    }

    /**
     * Supplies the splash ad layout and puts the ad into layout_ad_root; it must be created after
     * setContentView, because its constructor looks that view up.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {

        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (LinearLayout) findViewById(R.id.layout_ad_root));
        }

        @Override
        public int getFbStyleLayoutId() {
            return R.layout.layout_fb_splash;
        }

        @Override
        public int getFBClickableZone() {
            // For users the application flags this way the zone is Integer.MAX_VALUE instead of
            // the base class value.
            if (ApplicationEx.getInstance().isFacebookUser()) {
                return Integer.MAX_VALUE;
            } else {
                return super.getFBClickableZone();
            }
        }
    }

    private void loadAd() {
        // The loader and its listener are created once and reused, but every call starts a new
        // load.
        if (mMagicAdLoader == null) {
            mMagicAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_SPLASH, new MyAdStyleController());
            mMagicAdLoader.setAdListener(new MagicAdListener() {
                @Override
                public void onAdLoaded(String adName) {
                    mAdLoaded = true;
                }

                @Override
                public void onAdLoadError(boolean allErrored) {
                    // The splash gives up early only when every source has failed; a single
                    // failure leaves the animator running toward its end.
                    if (allErrored) {
                        startMainActivity();
                    }
                }

                @Override
                public void onAdClicked(String adName) {
                    mAdCliced = true;
                }
            });
        }
        mMagicAdLoader.startLoadAd(true);
    }

    private void enterLoadingStatus() {
        findViewById(R.id.layout_loading_view).setVisibility(View.VISIBLE);
        // Progress runs from 0 to 100 over MAX_AD_LOAD_TIME, which is about one point every 80 ms.
        mAnimatorInitializing = ValueAnimator.ofInt(0, 100);
        mAnimatorInitializing.setDuration(MAX_AD_LOAD_TIME);
        mAnimatorInitializing.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Cancelling here also fires the end listener, but because mAdLoaded is already
                // true that listener does nothing, and the ad view appears 500 ms later.
                if (mAdLoaded) {//当广告加载好后立刻拉满，然后延时进入广告页
                    ProgressBar progressBar = findViewById(ProgressBar.class, R.id.pb_download);
                    progressBar.setProgress(100);
                    if (mAnimatorInitializing != null) {
                        mAnimatorInitializing.cancel();
                    }
                    Async.scheduleTaskOnUiThread(500, new Runnable() {
                        @Override
                        public void run() {
                            enterAdStatus();
                        }
                    });
                } else {
                    Integer value = (Integer) animation.getAnimatedValue();
                    ProgressBar progressBar = findViewById(ProgressBar.class, R.id.pb_download);
                    progressBar.setProgress(value);
                }
            }
        });
        mAnimatorInitializing.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!mAdLoaded) {//到最久加载8s了 如果广告还没加载好直接进入MainActivity
                    startMainActivity();
                }
            }
        });
        mAnimatorInitializing.start();
    }

    private void enterAdStatus() {
        // The 500 ms delay can outlive the activity, for example after a home-press hand-off has
        // already finished it.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.layout_loading_view).setVisibility(View.INVISIBLE);
        // Hiding the loading view uncovers the rest of the layout, and from this point the close
        // button is the way out.
        findViewById(R.id.iv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });

    }

    private void startMainActivity() {
        // The first caller finishes the activity and any later caller returns here, so
        // MainActivity is started once even if several exit paths fire.
        if (isFinishing()) {
            return;
        }
        Intent i = ActivityUtil.createActivityStartIntent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
