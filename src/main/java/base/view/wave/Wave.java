/*
 * Draws two filled sine curves and moves them by advancing a shared phase on each frame.
 * initializeWaveSize turns size indices into a wavelength as a fraction of the width, a phase step
 * per frame and a height in pixels. initializePainters must run before anything shows, since
 * onDraw returns while the above paint is null. onVisibleChanged starts or stops a 16 ms frame
 * loop posted on the view, and detaching stops it. The paints are handed out through getters, so
 * another view can fill the area beneath with the same colours.
 */
package base.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The top of WaveView's liquid: two sine curves, the above one over the below one, that move
 * sideways while the view is visible. Sizes are WaveView.LARGE, MIDDLE or LITTLE.
 */
public class Wave extends View {
    // indexed by WaveView.LARGE (1), MIDDLE (2) and LITTLE (3)
    private static final int[] WAVE_HEIGHT_DP = {0, 16, 8, 5};
    /**
     * Wavelength as a fraction of the view width; LARGE makes one wave 1.5 widths long.
     */
    private static final float[] WAVE_LENGTH_OF_WIDTH = {0, 1.5f, 1f, 0.5f};
    /**
     * Radians added to the phase per frame; at 16 ms frames MIDDLE's 0.09 is about 5.6 radians a
     * second.
     */
    private static final float[] WAVE_PHASE_STEP = {0, 0.13f, 0.09f, 0.05f};
    private static final long FRAME_MS = 16;

    private int mAboveWaveColor;
    private int mBlowWaveColor;
    private Paint mAboveWavePaint;
    private Paint mBlowWavePaint;
    private final Path mAboveWavePath = new Path();
    private final Path mBlowWavePath = new Path();

    private float mWaveMultiple;
    private int mWaveHeight;
    private float mWaveHz;
    /**
     * The lower curve's amplitude as a share of mWaveHeight.
     */
    private float mBelowWaveHeightFactor;
    private float mPhase;
    private boolean mRunning;

    /**
     * Runs on the UI thread through post and reposts itself only while mRunning, so clearing the
     * flag ends the loop after at most one more frame.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mPhase += mWaveHz;
            invalidate();
            if (mRunning) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public Wave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int arguments are indices into the tables above; an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void initializeWaveSize(int waveMultiple, int waveHeight, int waveHz, float belowWaveHeightFactor) {
        mWaveMultiple = WAVE_LENGTH_OF_WIDTH[waveMultiple];
        mWaveHz = WAVE_PHASE_STEP[waveHz];
        mBelowWaveHeightFactor = belowWaveHeightFactor;
        // The layout params must be set before setmWaveHeight, which writes their height and needs
        // them non-null.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        setmWaveHeight(waveHeight);
    }

    /**
     * The paints take the colours set so far; colours set later are pushed into them by the colour
     * setters.
     */
    public void initializePainters() {
        mAboveWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAboveWavePaint.setColor(mAboveWaveColor);
        mAboveWavePaint.setStyle(Paint.Style.FILL);
        mBlowWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBlowWavePaint.setColor(mBlowWaveColor);
        mBlowWavePaint.setStyle(Paint.Style.FILL);
    }

    public void setAboveWaveColor(int aboveWaveColor) {
        mAboveWaveColor = aboveWaveColor;
        if (mAboveWavePaint != null) {
            mAboveWavePaint.setColor(aboveWaveColor);
        }
    }

    public void setBlowWaveColor(int blowWaveColor) {
        mBlowWaveColor = blowWaveColor;
        if (mBlowWavePaint != null) {
            mBlowWavePaint.setColor(blowWaveColor);
        }
    }

    public Paint getAboveWavePaint() {
        return mAboveWavePaint;
    }

    public Paint getBlowWavePaint() {
        return mBlowWavePaint;
    }

    public void setmWaveHz(int waveHz) {
        mWaveHz = WAVE_PHASE_STEP[waveHz];
    }

    public void setmWaveHeight(int waveHeight) {
        // Example: MIDDLE at density 2 gives 8 x 2 = 16 px. The view is twice that tall, so both
        // crest and trough fit.
        mWaveHeight = (int) (WAVE_HEIGHT_DP[waveHeight] * getResources().getDisplayMetrics().density);
        getLayoutParams().height = mWaveHeight * 2;
        requestLayout();
    }

    public void setmWaveMultiple(int waveMultiple) {
        mWaveMultiple = WAVE_LENGTH_OF_WIDTH[waveMultiple];
    }

    /**
     * The wave moves while visible and stands still otherwise.
     */
    public void onVisibleChanged(int visibility) {
        boolean run = visibility == View.VISIBLE;
        // A repeated call with the same visibility does nothing, so frames are never posted twice.
        if (run == mRunning) {
            return;
        }
        mRunning = run;
        // Clearing any pending frame first leaves at most one frame queued on restart.
        removeCallbacks(mFrame);
        if (run) {
            post(mFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRunning = false;
        removeCallbacks(mFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || mAboveWavePaint == null) {
            return;
        }
        float waveLength = width * mWaveMultiple;
        // The lower curve is shifted by a quarter period so the two do not line up. It is drawn
        // first, so the upper one paints over it.
        buildWave(mBlowWavePath, width, height, waveLength, mWaveHeight * mBelowWaveHeightFactor, mPhase + (float) Math.PI / 2);
        buildWave(mAboveWavePath, width, height, waveLength, mWaveHeight, mPhase);
        canvas.drawPath(mBlowWavePath, mBlowWavePaint);
        canvas.drawPath(mAboveWavePath, mAboveWavePaint);
    }

    private void buildWave(Path path, int width, int height, float waveLength, float amplitude, float phase) {
        path.reset();
        // Each path starts at the bottom-left, follows the curve in 4 px steps and closes along
        // the bottom, so the fill covers everything under the curve.
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / waveLength + phase;
            // The curve is centred on mWaveHeight, so a full-height curve spans 0 to 2 x
            // mWaveHeight, the view's height.
            path.lineTo(x, (float) (mWaveHeight - amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
    }
}
