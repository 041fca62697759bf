/*
 * Draws liquid filled to a percentage by stacking a Wave view above a Solid view in a vertical
 * layout. The constructor reads colours and wave sizing from styled attributes, configures the
 * Wave, shares its two paints with the Solid and applies the starting progress. Progress is turned
 * into a top margin on the Wave, height × (1 − progress/100), so higher progress pushes the wave
 * up and leaves more Solid below. BarAnimation moves that margin from the previous to the new
 * progress frame by frame, and the current progress survives instance-state save and restore.
 */
package base.view.wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.raltanor.flashlight.caller.screen.show.R;

public class WaveView extends LinearLayout {
    private final int DEFAULT_ABOVE_WAVE_COLOR = 0;
    private final int DEFAULT_BLOW_WAVE_COLOR = 0;
    private final int DEFAULT_PROGRESS = 0;
    // ani
    private BarAnimation mBarAnimation;
    /**
     * mCurrentProgress is capped at 100 with no lower bound; mLastProgress is where an animation
     * starts.
     */
    private int mCurrentProgress, mLastProgress = 0;
    /**
     * the progress used to compute the 'top' that is pass to Wave.java,indicate
     * how many 'progress' it leaves from top of WaveSpace
     */
    private float mProgressAni;
    private int mProgressDelta = 0;
    public static final int LARGE = 1;
    public static final int MIDDLE = 2;
    public static final int LITTLE = 3;
    /**
     * Pixels from this view's top to the Wave's top, applied as the Wave's top margin.
     */
    private int mWaveToTop;
    // attr
    private int mAboveWaveColor;
    private int mBlowWaveColor;
    private int mWaveMultiple;// the wave length ratio
    private int mWaveHz;// how many wave cycles will be drawn
    private int mWaveHeight;
    private float mBelowWaveHeightFactor;
    /**
     * here Wave presents the drawn part above the liquid, which also the src
     * bitmap to be transferred it shaped as the water wave
     */
    private Wave mWave;

    /**
     * the bitmap the fills below the wave,which will not change as the wave
     * moves
     */
    private Solid mSolid;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Missing attributes fall back to colour 0, progress 0, MIDDLE height, LARGE length,
        // MIDDLE frequency and a below-wave factor of 0.4.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.WaveView, R.attr.waveViewStyle, 0);
        mAboveWaveColor = a.getColor(R.styleable.WaveView_above_wave_color,
                DEFAULT_ABOVE_WAVE_COLOR);
        mBlowWaveColor = a.getColor(R.styleable.WaveView_blow_wave_color,
                DEFAULT_BLOW_WAVE_COLOR);
        mCurrentProgress = a.getInt(R.styleable.WaveView_progress,
                DEFAULT_PROGRESS);
        mWaveHeight = a.getInt(R.styleable.WaveView_wave_height, MIDDLE);
        mWaveMultiple = a.getInt(R.styleable.WaveView_wave_length, LARGE);
        mWaveHz = a.getInt(R.styleable.WaveView_wave_hz, MIDDLE);
        mBelowWaveHeightFactor = a.getFloat(
                R.styleable.WaveView_below_wave_height_factor, 0.4f);
        a.recycle();

        mWave = new Wave(context, null);
        mWave.initializeWaveSize(mWaveMultiple, mWaveHeight, mWaveHz, mBelowWaveHeightFactor);
        mWave.setAboveWaveColor(mAboveWaveColor);
        mWave.setBlowWaveColor(mBlowWaveColor);
        mWave.initializePainters();
        mWave.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mSolid = new Solid(context, null);
        // The Solid receives the Wave's paint objects so both parts draw in matching colours.
        mSolid.setAboveWavePaint(mWave.getAboveWavePaint());
        mSolid.setBlowWavePaint(mWave.getBlowWavePaint());
        addView(mWave);
        addView(mSolid);

        // During construction getHeight() is 0, so the margin computed here is 0; it is recomputed
        // once the window gains focus.
        setProgress(mCurrentProgress);

        // ani
        mBarAnimation = new BarAnimation();
        mBarAnimation.setDuration(1000);
    }

    /**
     * Unlike the below-colour setter, this one hands the paint to the Solid again and redraws it.
     */
    public void setmAboveWaveColor(int mAboveWaveColor) {
        this.mAboveWaveColor = mAboveWaveColor;
        mWave.setAboveWaveColor(mAboveWaveColor);
        mSolid.setAboveWavePaint(mWave.getAboveWavePaint());
        mSolid.invalidate();

    }

    public void setmBlowWaveColor(int mBlowWaveColor) {
        this.mBlowWaveColor = mBlowWaveColor;
        mWave.setBlowWaveColor(mBlowWaveColor);
    }

    public void setmWaveHz(int mWaveHz) {
        this.mWaveHz = mWaveHz;
        mWave.setmWaveHz(mWaveHz);
    }

    public void setmWaveHeight(int mWaveHeight) {
        this.mWaveHeight = mWaveHeight;
        mWave.setmWaveHeight(mWaveHeight);
    }

    public void setmWaveLenght(int mWaveLenght) {
        this.mWaveMultiple = mWaveLenght;
        mWave.setmWaveMultiple(mWaveMultiple);
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    /**
     * make the mProgress effect visually
     * @param progress
     */
    public void setProgress(int progress) {
        // Delta and mProgressAni use the raw value while mCurrentProgress is capped, e.g. current
        // 30 and progress 150 give delta 120, mCurrentProgress 100 and mProgressAni 150.
        mProgressDelta = progress - mCurrentProgress;
        mLastProgress = mCurrentProgress;
        mCurrentProgress = progress <= 100 ? progress : 100;
        mProgressAni = progress;
        computeWaveToTop();
    }

    /**
     * Same bookkeeping as setProgress but the margin is not recomputed, so the wave stays put
     * until startCustomAnimation or a focus change applies it.
     */
    public void setProgressAnim(int progress) {
        mProgressDelta = progress - mCurrentProgress;
        mLastProgress = mCurrentProgress;
        mCurrentProgress = progress <= 100 ? progress : 100;
        mProgressAni = progress;
    }

    public void onVisibleChanged(int visibility) {
        mWave.onVisibleChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Rebuilds the margin from the current height, which is 0 until the view has been laid
        // out.
        if (hasWindowFocus)
            computeWaveToTop();
    }

    private void computeWaveToTop() {
        // mProgressAni is a float, so the division is not truncated; e.g. height 400 and progress
        // 25 give 400 × 0.75 = 300 px from the top.
        mWaveToTop = (int) (getHeight() * (1 - mProgressAni / 100));
        ViewGroup.LayoutParams lp = mWave.getLayoutParams();
        // The margin is set only when the Wave already has layout params, which LinearLayout
        // supplies on addView; setLayoutParams then requests a new layout.
        if (null != lp)
            ((LayoutParams) lp).topMargin = mWaveToTop;
        mWave.setLayoutParams(lp);
    }

    /**
     * Carries only the current progress in the parcel alongside the superclass state.
     */
    private static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.mCurrentProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgress(ss.progress);
    }

    public class BarAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // With no change there is nothing to move. Otherwise, e.g. last 30, delta 50 and
            // interpolatedTime 0.5 give 55; the final frame snaps to the capped mCurrentProgress.
            if (mProgressDelta != 0) {
                if (interpolatedTime < 1.0f) {
                    mProgressAni = mLastProgress + mProgressDelta
                            * interpolatedTime;
                } else {
                    mProgressAni = mCurrentProgress;
                }
                computeWaveToTop();
            }
        }

    }

    /**
     * Overrides the 1000 ms default set in the constructor.
     */
    public void setAnimationDuration(long duration) {
        mBarAnimation.setDuration(duration);
    }

    /**
     * Animates from mLastProgress to mCurrentProgress, so call setProgress or setProgressAnim
     * first.
     */
    public void startCustomAnimation() {
        startAnimation(mBarAnimation);
    }
}
