/*
 * Draws a filled circle and, clipped to it, a sine-shaped fill whose top sits at a height set by
 * press. setPress stores the value and asks for a redraw. onDraw works out everything else from
 * the view's size on each pass.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.privorix.sdclip.R;

/**
 * A circle filled with a wave up to the level set by setPress, from 0 (empty) to 1 (full).
 */
public class WaveView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the clip circle and then for the wave, and reset before each use, so drawing
     * allocates no new path.
     */
    private final Path path = new Path();
    private float press;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(getResources().getColor(R.color.wave_circle_color));
        wavePaint.setColor(getResources().getColor(R.color.wave_color));
    }

    /**
     * Not clamped: outside 0 to 1 the level lies beyond the circle, and the clip shows it empty or
     * full.
     */
    public void setPress(float press) {
        this.press = press;
        invalidate();
    }

    public float getPress() {
        return press;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The circle fits the shorter side and is centred.
        float radius = Math.min(w, h) / 2;
        canvas.drawCircle(w / 2, h / 2, radius, circlePaint);
        path.reset();
        path.addCircle(w / 2, h / 2, radius, Path.Direction.CW);
        // save and restore keep the circular clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(path);
        // press 0 puts the level at the circle's bottom and 1 at its top. With h 200, radius 100
        // and press 0.25, the level is 100 + 100 - 50, which gives 150.
        float level = h / 2 + radius - 2 * radius * press;
        path.reset();
        path.moveTo(0, level);
        for (int x = 0; x <= w; x += 4) {
            // One full sine period spans the width, with an amplitude of one twelfth of the
            // radius, sampled every 4 px.
            path.lineTo(x, level + (float) Math.sin(x * 2 * Math.PI / w) * radius / 12);
        }
        // Closes the shape down to the view's bottom, so everything under the wave line is filled.
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
    }
}
