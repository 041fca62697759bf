/*
 * Paints its whole area with the below-wave paint and then the above-wave paint, so the colours
 * stack like the wave's two overlapping curves. The paints come in through the setters and may be
 * absent; each absent one is skipped.
 */
package base.view.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The liquid below WaveView's wave: it fills the rest of the view with the wave's colours.
 */
public class Solid extends View {

    private Paint mAboveWavePaint;
    private Paint mBlowWavePaint;

    public Solid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero height with weight 1 lets it take all the height left over in a vertical
        // LinearLayout.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAboveWavePaint(Paint aboveWavePaint) {
        mAboveWavePaint = aboveWavePaint;
    }

    public void setBlowWavePaint(Paint blowWavePaint) {
        mBlowWavePaint = blowWavePaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlowWavePaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mBlowWavePaint);
        }
        if (mAboveWavePaint != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mAboveWavePaint);
        }
    }
}
