/*
 * Animates a TextView's text from one number to another over one second, showing one decimal.
 */
package com.privorix.sdclip.view.countview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up to a number.
 */
public class CountView extends TextView {
    private ValueAnimator animator;

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumberWithAnimation(float from, float to) {
        if (animator != null) {
            // Stops a running count first, so two animators don't write the text in turn.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps a dot as the decimal separator, e.g. 12.34 shows as 12.3.
                setText(String.format(Locale.US, "%.1f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
