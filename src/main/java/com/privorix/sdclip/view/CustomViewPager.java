/*
 * A ViewPager whose user scrolling is gated by one flag that is false by default, so the pager
 * stays on its page until setScrolled(true) is called.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制是否滑动的ViewPager
 */

public class CustomViewPager extends ViewPager {
    private boolean isScrolled;//标志viewPager是否可以滑动，默认false

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public void setScrolled(boolean isScrolled) {
        this.isScrolled = isScrolled;
    }

    public boolean isScrolled() {
        return isScrolled;
    }

    /**
     * 可以控制viewPage的滑动
     * @param x
     * @param y
     */
    @Override
    public void scrollTo(int x, int y) {
        // While disabled, scroll offset changes through scrollTo are dropped.
        if (isScrolled) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    //下面两个是屏蔽事件的
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here and in onInterceptTouchEvent means the pager neither consumes nor
        // intercepts touches, so they pass to its children or parent.
        if (isScrolled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isScrolled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }
}
