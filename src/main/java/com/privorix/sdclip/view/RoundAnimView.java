/*
 * Draws a full ring fitted into the largest centred square of the view. Its stroke uses a sweep
 * gradient that rises from transparent to opaque white over the first ninth of the circle, then
 * drops back to transparent. onSizeChanged builds both the ring rectangle and the gradient. onDraw
 * only strokes the arc with that gradient paint.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RoundAnimView extends View {
    private RectF mCircleRect;
    private float mRoundWidth;
    private Paint ringPaint;
    private Paint sweepPaint;

    public RoundAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCircleRect = new RectF();
        // 10dp converted to pixels for the current display. It is used both as the stroke width
        // and, halved, as the inset of the ring rectangle.
        mRoundWidth = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                        getResources().getDisplayMetrics());
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(mRoundWidth);
        ringPaint.setColor(0xff58f900);

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(mRoundWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mCircleRect, 0, 360, false, sweepPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fits a square into the view. For example, w=300 and h=200 give a side of 200 and the
        // rectangle (50, 0, 250, 200).
        int width = Math.min(w, h);

        mCircleRect.set((w - width) / 2, (h - width) / 2, (w + width) / 2,
                (h + width) / 2);
        // Insets by half the stroke because a stroke is centred on its path; without this, the
        // outer half of the ring would fall outside the square.
        mCircleRect.inset(mRoundWidth / 2, mRoundWidth / 2);

        int head = 0xffffffff;
        int shadow = 0x00ffffff;
        // 1/9 of the full turn is 40 degrees. The gradient goes from the transparent colour at 0
        // to white at 40 degrees, then jumps straight back to transparent at the same position. It
        // stays transparent up to 360 degrees.
        float start = 1 / 9f;
        Shader shader = new SweepGradient(mCircleRect.centerX(),
                mCircleRect.centerY(),

                new int[]{shadow, head, shadow, shadow},

                new float[]{0, start, start, 1});

        sweepPaint.setShader(shader);

    }
}
