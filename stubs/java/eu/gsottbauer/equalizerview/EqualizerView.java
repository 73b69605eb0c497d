// Stand-in for the EqualizerView library (no registry serves it): three bars that rise and fall while
// animateBars is on and rest at a low level after stopBars.
package eu.gsottbauer.equalizerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EqualizerView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int frame;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bar colour is fixed and layout attributes are not read, whereas the library takes its
        // bar colour and animation length from them.
        paint.setColor(Color.rgb(255, 64, 129));
    }

    public void animateBars() {
        animating = true;
        invalidate();
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            // Each bar follows its own phase, so the heights differ from bar to bar while animating.
            float level = animating ? 0.2f + 0.8f * Math.abs((float) Math.sin((frame + i * 3) / 4.0)) : 0.2f;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (animating) {
            frame++;
            postInvalidateDelayed(80);
        }
    }
}
