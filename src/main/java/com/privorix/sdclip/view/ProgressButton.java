/*
 * Draws a rounded, outlined button that fills from the left in proportion to an integer progress
 * value and shows a label chosen from that value. setProgress stores the value and schedules a
 * redraw. onSizeChanged caches the view size, its centre and the outline rectangle. onDraw reads
 * all of these, so it relies on onSizeChanged having run first. Values 0 and 100 and the negative
 * codes select fixed labels and colours. Any other value is shown as a percentage.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.UIUtil;

public class ProgressButton extends View {
    private static final String TAG = ProgressButton.class.getSimpleName();

    /**
     * 0 is the idle state. 100 is the completed state and is also the divisor that turns progress
     * into a fraction of the width.
     */
    private static final int NORMAL = 0;
    private static final int COMPLETE = 100;

    private static final int LOADING = 1;


    /**
     * Negative values are state codes rather than percentages; each has its own label in onDraw.
     */
    private static final int START = -1;
    private static final int PAUSE = -3;
    private static final int ERROR = -2;

    /**
     * Outline stroke width in pixels. It is also the inset of the fill rectangle from each edge of
     * the view.
     */
    private static final int BUTTON_STROKE = 2;


    private static final int NORMAL_COLOR = Color.GREEN;
    private static final int ERROR_COLOR = Color.RED;
    private static final int LOADING_COLOR = Color.BLACK;

    /**
     * Either a percentage from 0 to 100 or one of the negative state codes above; setProgress does
     * no range check.
     */
    private int progress;

    private int mTextSize;
    private Paint mPaint;
    private Paint mTextPaint;
    private Paint mProgressPaint;

    private PaintFlagsDrawFilter mDrawFilter;

    private int mTotalWidth;
    private int mTotalHeight;
    private int mCentreX;
    private int mCentreY;

    private RectF buttonRect, progressRect;

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts a 14sp text size to pixels through UIUtil; both the label paint and the fill
        // paint use it.
        mTextSize = UIUtil.sp2px(getContext(), 14);

        mPaint = new Paint();
        mPaint.setStrokeWidth(BUTTON_STROKE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);

        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setTextSize(mTextSize);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);

        // The fill colour is set once here and stays green in every state; only the outline and
        // label colours change in onDraw.
        mProgressPaint.setColor(NORMAL_COLOR);


        // The filter clears the anti-alias flag and sets the dither flag on every paint used while
        // it is applied to the canvas.
        mDrawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(mDrawFilter);

        // Draws into an offscreen layer the size of the view, which restoreToCount(id) at the end
        // composites back.
        int id = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Mlog.e(TAG, TAG + "  -- > progress = " + progress);
        // Rebuilt on every draw from the current progress. For example, a width of 200 and
        // progress 40 give a right edge of 200 * 0.4 - 2 = 78, so the fill spans 2..78
        // horizontally and 2..height-2 vertically.
        progressRect = new RectF(BUTTON_STROKE, BUTTON_STROKE, mTotalWidth * (progress * 1.0F / COMPLETE) - BUTTON_STROKE, mTotalHeight - BUTTON_STROKE);

        String txt;

        // Selects the label text and the outline and label colour. Values 2..99 and any other
        // unlisted value fall to default, which shows the number with a percent sign, the same as
        // the 1 case.
        switch (progress) {
            case START: //开始
                mPaint.setColor(LOADING_COLOR);
                mTextPaint.setColor(LOADING_COLOR);
                txt = "开始";
                break;
            case NORMAL: //抽奖
                mPaint.setColor(NORMAL_COLOR);
                mTextPaint.setColor(NORMAL_COLOR);
                txt = "抽奖+1";
                break;
            case LOADING:// 进度条
                txt = progress + "%";
                mPaint.setColor(LOADING_COLOR);
                mTextPaint.setColor(LOADING_COLOR);
                break;
            case COMPLETE:// 完成
                txt = "安装+1";
                mPaint.setColor(LOADING_COLOR);
                mTextPaint.setColor(LOADING_COLOR);
                break;
            case ERROR://错误
                txt = "重试";
                mPaint.setColor(ERROR_COLOR);
                mTextPaint.setColor(ERROR_COLOR);
                break;
            case PAUSE:// 暂停
                txt = "暂停";
                mPaint.setColor(LOADING_COLOR);
                mTextPaint.setColor(LOADING_COLOR);
                break;
            default:
                txt = progress + "%";
                mPaint.setColor(LOADING_COLOR);
                mTextPaint.setColor(LOADING_COLOR);
                break;

        }

        // The fill is drawn before the outline so the outline stays visible over it. Both use a
        // 10px corner radius.
        canvas.drawRoundRect(progressRect, 10, 10, mProgressPaint);
        canvas.drawRoundRect(buttonRect, 10, 10, mPaint);

        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // The line height is the font's descent minus its ascent, rounded up, plus 2. For example,
        // an ascent of -13 and a descent of 4 give 17 + 2 = 19.
        int textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

        // Centres the label horizontally by subtracting half its measured width. The baseline sits
        // a third of the line height below the centre, using integer division, so a height of 19
        // gives an offset of 6.
        canvas.drawText(txt, mCentreX - UIUtil.getTextWidth(mTextPaint, txt) / 2, mCentreY + textHeight / 3, mTextPaint);

        canvas.restoreToCount(id);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw, which uses these instead of querying the view size on each frame.
        mTotalWidth = w;
        mTotalHeight = h;
        mCentreX = mTotalWidth / 2;
        mCentreY = mTotalHeight / 2;

        buttonRect = new RectF(0, 0, mTotalWidth, mTotalHeight);
        // A placeholder only; onDraw replaces it with a rectangle computed from the current
        // progress.
        progressRect = new RectF();
    }

    /**
     * postInvalidate allows this to be called from a non-UI thread; the redraw then happens on the
     * UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }


}
