/*
 * Shows a subclass-built layout as a full-screen overlay window added straight to the
 * WindowManager, loads an ad into it, and fades it out when dismissed. show() runs the subclass
 * hooks onCreate and initAdInterval, starts the ad load, and posts the window add to the UI
 * thread. dismiss() closes the ad loader, then forceRemove() fades alpha from 1 to 0 over 500 ms
 * and removes the window when the fade ends. The static mIsVisible flag is shared by every
 * instance and records whether a popup is up.
 */
package base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import base.ad.MagicAdListener;
import base.ad.MagicAdLoader;
import base.async.Async;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ExternalActivePopupView extends LinearLayout
{
    private Context mContext;
    private View inflate;

    /**
     * Static, so one flag covers all popups: show sets it true, and forceRemove or a failed window
     * add sets it false.
     */
    public static AtomicBoolean mIsVisible = new AtomicBoolean();
    private final long mCreateTime;
    private boolean mDead;

    /**
     * Assigned by subclasses, normally in initAdInterval; null means no ad is loaded, and dismiss
     * closes and clears it.
     */
    protected MagicAdLoader mAdLoader;

    public ExternalActivePopupView(Context context){
        super(context);

        mContext = context;
        mCreateTime = System.currentTimeMillis();
    }

    /**
     * Inflating with a null root means the layout's own root layout_ attributes are not applied;
     * the inflated tree is then appended as this view's child.
     */
    protected void setContentView(int layout) {
        inflate = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);
        addView(inflate);
    }

    /**
     * initAdInterval runs first because that is where a subclass can create mAdLoader; the
     * listener is attached before loading so a click on the ad reaches it.
     */
    private void initAd() {
        initAdInterval();

        if (mAdLoader != null) {
            mAdLoader.setAdListener(mMagicAdListner);
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdLoader.startLoadAd(true);
                }
            });
        }
    }

    protected abstract void initAdInterval();

    /**
     * Only a click has an effect: it closes the ad and fades the popup away; load success and load
     * errors are ignored.
     */
    protected MagicAdListener mMagicAdListner = new MagicAdListener() {
        @Override
        public void onAdClicked(String key) {
            dismiss();
        }

        @Override
        public void onAdLoaded(String key) {

        }

        @Override
        public void onAdLoadError(boolean type) {

        }
    };


    protected abstract void onCreate();

    /**
     * Order matters: the subclass builds content and the ad before the view is placed in the
     * window. Any exception thrown on the calling thread is caught and ignored.
     */
    public void show(){
        try{
            onCreate();
            initAd();

            // A view that still has a parent cannot be added to a window, so any previous parent
            // is dropped first.
            if (getParent() != null) {
                ((ViewGroup)getParent()).removeView(this);
            }

            // forceRemove leaves alpha at 0 after a fade, so a reshown popup must be made opaque
            // again.
            setAlpha(1f);
            final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            final Display defaultDisplay = windowManager.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // Window size is the default display's pixel size, e.g. metrics of 1080 by 1920 give a
            // 1080 by 1920 overlay.
            defaultDisplay.getMetrics(displayMetrics);
            // full-screen overlay window covering the whole display
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    displayMetrics.widthPixels, displayMetrics.heightPixels,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // The add is posted to the UI thread. If it fails, the error is printed and mIsVisible
            // is cleared again.
            Async.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.addView(ExternalActivePopupView.this, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIsVisible.set(false);
                    }
                }
            });

            // Set on the calling thread before the posted add runs; the posted catch block may
            // clear it again later.
            mIsVisible.set(true);
        }catch(Exception e){

        }
    }

    protected void dismiss(){

        if (mAdLoader != null) {
            mAdLoader.close();
            mAdLoader = null;
        }

        forceRemove();
    }

    /**
     * The click listener is cleared first so taps during the fade do nothing. mIsVisible turns
     * false at once, not when the 500 ms linear fade finishes.
     */
    protected void forceRemove() {
        setOnClickListener(null);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setAlpha((float)valueAnimator.getAnimatedValue());
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                // The window is removed only after the fade ends, and only if the view is still
                // attached; removal errors are ignored.
                final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                 if (getParent() != null) {
                     try {
                         windowManager.removeViewImmediate(ExternalActivePopupView.this);
                     } catch (Exception e) {

                     }
                }
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();

        mIsVisible.set(false);
    }


    /**
     * The Class argument only fixes the return type; the cast is unchecked, so a wrong type
     * surfaces as a ClassCastException where the caller uses the result.
     */
    protected <T> T findViewById(Class<T> clazz, int id) {
        return (T) this.findViewById(id);
    }

    /**
     * Throws NullPointerException if no view with this id exists in the hierarchy.
     */
    protected void bindClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }
}
