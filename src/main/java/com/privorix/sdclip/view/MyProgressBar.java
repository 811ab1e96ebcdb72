/*
 * A progress bar that paints its own layout: a title at one quarter of the height, a rounded track
 * across the width starting at the vertical middle, a filled segment as long as the fraction, and
 * below them the percentage on the left and "current/total" on the right. initData sets the title,
 * fraction and formatted sizes and requests a redraw; onSizeChanged records the size used for text
 * placement.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.privorix.sdclip.R;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.UIUtil;

/**
 * 自定义磁盘剩余值百分比progressBar
 */

public class MyProgressBar extends ProgressBar {
    private Paint mProgressUnderLinePaint;//进度下标线画笔
    private Paint mProgressOverLinePaint;//进度上标线画笔
    private Paint mPaint;//画笔
    private int mViewWidth;//宽
    private int mViewHeight;//高
    String title = "";//需要显示的标题
    /**
     * Current value divided by total, set by initData and used both for the fill length and for
     * the percentage text.
     */
    private float mPress;//百分比
    private String mCurrent = "0";//当前值
    private String mTotal = "0";//总容量
    /**
     * Thickness of both the track and the fill, fixed at 7dp.
     */
    private int mLineHeight;//线高
    private DrawFilter mDrawFilter;
    private int mVerticalTextOffset;//上下字高

    /**
     * All setup happens here; the other two constructors delegate to it.
     */
    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        //进度线高度
        mLineHeight = UIUtil.dip2px(context, 7);

        //清除抗锯齿标志，设置抖动标志
        mDrawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG);

        //上下字体偏移量
        mVerticalTextOffset = UIUtil.dip2px(getContext(), 5);

    }

        public MyProgressBar(Context context) {
            this(context, null);
        }

        public MyProgressBar(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();

        mPaint.setAntiAlias(true);//防锯齿
        mPaint.setColor(Color.WHITE);
        //文字大小
        mPaint.setTextSize(getResources().getDimension(R.dimen.common_text_size));

        mProgressUnderLinePaint = new Paint();
        mProgressUnderLinePaint.setColor(getResources().getColor(R.color.classification_disk_underline_color));
        mProgressUnderLinePaint.setAntiAlias(true);
        mProgressUnderLinePaint.setStyle(Paint.Style.FILL);

        mProgressOverLinePaint = new Paint();
        mProgressOverLinePaint.setColor(getResources().getColor(R.color.classification_disk_overline_color));
        mProgressOverLinePaint.setAntiAlias(true);
        mProgressOverLinePaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);

        //新建一个图层，新图层会盖住底下图层内容
        int saveCount = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null, Canvas.ALL_SAVE_FLAG);

        RectF rect = new RectF();
        //绘制title
        canvas.drawText(title, 0, mViewHeight / 4, mPaint);

        //底部进度线区域
        rect.left = 0;
        // The track spans the measured width, from half the height down by one line height.
        rect.right = getMeasuredWidth();
        rect.top = (getHeight()) / 2;
        rect.bottom = (getHeight()) / 2 + mLineHeight;

        //绘制底部进度线
        canvas.drawRoundRect(rect, 5, 10, mProgressUnderLinePaint);

        //绘制按比例百分比进度线
        rect.left = 0;
        // The fill shares the track's vertical band; for example, a width of 300 and mPress 0.25
        // put its right edge at 75.
        rect.right = getMeasuredWidth() * mPress;
        rect.top = (getHeight()) / 2;
        rect.bottom = (getHeight()) / 2 + mLineHeight;

        canvas.drawRoundRect(rect, 5, 10, mProgressOverLinePaint);

        // The percentage is truncated, not rounded: 0.257 shows as 25%.
        canvas.drawText((int) (mPress * 100) + "%", 0, mViewHeight / 4 * 3, mPaint);
        //绘制最右边的当前值/总值
        canvas.drawText(mCurrent + "/" + mTotal, mViewWidth - UIUtil.getTextWidth(mPaint, mCurrent + "/" + mTotal), mViewHeight / 4 * 3, mPaint);
        //恢复图层
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
    }

    /***
     * 外部接口提供设置值
     * @param titleStr      标题
     * @param currentValue  当前值
     * @param totalValue    总值
     */
    public void initData(String titleStr, long currentValue, long totalValue) {
        title = titleStr;

        // The division is done in double before narrowing; for example, 3 of 12 gives 0.25.
        mPress = (float) (currentValue * 1.0 / totalValue);
        mCurrent = FileUtil.convertStorage(currentValue);
        mTotal = FileUtil.convertStorage(totalValue);

        // The values above are plain fields, and the redraw is posted so callers off the UI thread
        // can use this.
        postInvalidate();//非UI线程更新UI
    }
}
