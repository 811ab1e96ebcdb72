/*
 * A ScrollView that adds up horizontal and vertical finger travel from the moment a touch goes
 * down. It declines to intercept while the horizontal total is larger, leaving sideways swipes to
 * child views such as a pager.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动多于纵向滑动时不拦截事件，交给子View处理
 */
public class MyScroolView extends ScrollView {

    private float xDistance,yDistance,xLast,yLast;
    public MyScroolView(final Context context) {
        super(context);
    }


    public MyScroolView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyScroolView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts both totals from zero at the touch-down point.
                xDistance = yDistance = 0f;
                xLast = event.getX();
                yLast = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();
                // Absolute deltas accumulate, so back-and-forth motion still counts; for example,
                // +5 then -5 in x adds 10 to xDistance.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if(xDistance > yDistance){
                    return false;
                }
        }
        // Touch-down, other actions and mostly vertical moves fall through to the normal
        // ScrollView interception.
        return super.onInterceptTouchEvent(event);
    }
}
