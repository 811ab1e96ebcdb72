/*
 * A ListView that always measures itself with an AT_MOST height so large that it reports the full
 * height of all its rows, letting an enclosing scroll container scroll the whole list.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 解决ScrollView下ListView显示不全问题
 */

public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //heightMeasureSpec Integer.MAX_VALUE>>2  通过位运算获取最大值 此处为536870911
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                MeasureSpec.AT_MOST);
        // The huge size still fits inside MeasureSpec's size bits, so the AT_MOST mode is
        // preserved; super.onMeasure then replaces this provisional dimension with the summed row
        // height.
        setMeasuredDimension(widthMeasureSpec,measureSpec);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}
