/*
 * Draws a storage gauge in layers: a background bitmap, a wave bitmap squeezed into the bottom
 * "used" fraction of the view and blended with SRC_ATOP so it only shows where the background is
 * opaque, an outline bitmap on top, and centred text for remaining and total size.
 * initBitmapAndDiskInfo picks the background and outline for the storage type, derives the fill
 * fraction and the strings from a DiskInfo, and requests a redraw. startAnimation runs a
 * background thread that cycles the fill and posts redraws until stopAnimation clears the flag.
 * After that, the same thread moves the fill to the real fraction. onSizeChanged creates the
 * rectangles that onDraw reuses on every frame.
 */
package com.privorix.sdclip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.privorix.sdclip.R;
import com.privorix.sdclip.bean.DiskInfo;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.UIUtil;

/**
 * 自定义磁盘使用信息View
 */
public class CustomDiskInfoView extends View {
    private Paint mPaint;//画笔
    private Paint mTextPaint;

    private int mTotalWidth;
    private int mTotalHeight;

    private Bitmap bitmapFull;//磁盘将满时的图片
    private Bitmap bitmapFree;//剩余空闲磁盘
    private Bitmap bitmapOverLine;//上层描边
    private Bitmap bitmapBg;//背景

    private Rect mDestRect;//绘制区域
    private Rect mMaskDestRect;//遮罩区域
    private Rect mSrcRect;//截取区域

    private PaintFlagsDrawFilter mDrawFilter;
    private Xfermode mPorterDuffXfermode;//图片混合模式
    /**
     * Volatile because stopAnimation writes it on the caller's thread while the animation thread
     * reads it in its loop condition.
     */
    private volatile boolean isStart;//标志是否已经启动了
    private int centerX;
    private int centerY;
    private int mNumTextOffset;//数字偏移,让数字中心点与屏幕中心点对齐
    private int mVerticalOffset;//文字上下偏移
    public static final int TYPE_SD = 0;//SD卡
    public static final int TYPE_PHONE = 1;//手机内存
    public static final int TYPE_OTG = 2;//外挂

    //绘制百分比
    private float press = 0f;//绘图中使用百分比
    /**
     * press is what onDraw actually draws and what the animation thread moves; mPress keeps the
     * real used fraction from DiskInfo, so the thread has a target to settle on once stopped.
     */
    private float mPress = 0f;//真实空间百分比
    private String residueSizeStr = "";//剩余空间字符串
    private String residueSizeStrPre = "";//前面描述
    private String totalSizeStr = "";//总共占用字符串

    public CustomDiskInfoView(Context context) {
        super(context);
        init();
    }

    public CustomDiskInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomDiskInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initPaint();
        initBitmap();

        //清除抗锯齿标志，设置抖动标志
        mDrawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.DITHER_FLAG);
        //只在目标图像上绘制源图像
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        // Loaded here so the prefix exists before any data arrives; initBitmapAndDiskInfo replaces
        // or clears it.
        residueSizeStrPre = getResources().getString(R.string.act_main_residue);
    }

    /**
     * The OTG background and outline serve as defaults until initBitmapAndDiskInfo picks a type;
     * the green and red wave bitmaps loaded here are never replaced later.
     */
    private void initBitmap() {
        bitmapFree = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_clean_wave_green_2))).getBitmap();
        bitmapFull = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_clean_wave_red_2))).getBitmap();
        bitmapOverLine = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_otg_line))).getBitmap();
        bitmapBg = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_otg_bg))).getBitmap();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//防锯齿
        mPaint.setDither(true);//抗抖动

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setDither(true);
        mTextPaint.setColor(getResources().getColor(R.color.common_body_font_color));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.custom_disk_view_text_size));
    }

    /**
     * 设置当前disk使用情况
     */
    public void initBitmapAndDiskInfo(int type, DiskInfo diskInfo) {
        // An unrecognised type falls to default and keeps whichever background and outline were
        // set last.
        switch (type) {
            case TYPE_SD:
                bitmapOverLine = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_sd_line))).getBitmap();
                bitmapBg = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_sd_bg))).getBitmap();
                break;
            case TYPE_PHONE:
                bitmapOverLine = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_phone_line))).getBitmap();
                bitmapBg = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_phone_bg))).getBitmap();
                break;
            case TYPE_OTG:
                bitmapOverLine = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_otg_line))).getBitmap();
                bitmapBg = ((BitmapDrawable) (getResources().getDrawable(R.drawable.act_main_right_otg_bg))).getBitmap();
                break;
            default:

                break;
        }

        // With a null diskInfo the size fields keep their previous values (0 before any data), and
        // the text below is rebuilt from them.
        if (diskInfo != null) {
            totalSize = diskInfo.getTotalSize();
            residueSize = diskInfo.getResidueSize();
            usedSize = diskInfo.getUsedSize();

            // The guard avoids dividing by zero; for example 30 used of 100 total gives 0.3, while
            // a total of 0 gives an empty fill.
            if (totalSize <= 0) {
                mPress = 0f;
                press = 0f;
            } else {
                mPress = usedSize * 1f / totalSize;
                press = usedSize * 1f / totalSize;
            }
        }


        //重新绘制文字
        if (totalSize <= 0) {
            // With no capacity, only the "no card" message is shown; the prefix is emptied and
            // both offsets are zeroed so the message sits centred.
            residueSizeStr = getResources().getString(R.string.act_main_no_sd);
            residueSizeStrPre = "";
            mNumTextOffset = 0;
            mVerticalOffset = 0;
        } else {
            residueSizeStrPre = getResources().getString(R.string.act_main_residue);
            residueSizeStr = FileUtil.convertStorage(residueSize);
            totalSizeStr = getResources().getString(R.string.act_main_all) + FileUtil.convertStorage(totalSize);

            mNumTextOffset = UIUtil.dip2px(getContext(), 11);
            mVerticalOffset = UIUtil.dip2px(getContext(), 10);
        }


        // postInvalidate rather than invalidate, so this may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Raw byte counts from the last DiskInfo; they stay 0 until data is given.
     */
    long totalSize = 0;//总共大小
    long residueSize = 0;//剩余空间
    long usedSize = 0;//已用空间


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);

        //新建一个图层，新图层会盖住底下图层内容
        int saveCount = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null, Canvas.ALL_SAVE_FLAG);

        //设置SrcRect截取区间，根据Rect的坐标，进行创建图片边界
        mSrcRect.set(0, (int) (mTotalHeight - (mTotalHeight * press)), mTotalWidth, mTotalHeight);

        //绘制一个背景
        canvas.drawBitmap(bitmapBg, null, mDestRect, mPaint);

        //设置混合模式
        mPaint.setXfermode(mPorterDuffXfermode);
        // When idle, a fill above 70% uses the red wave (for example 0.75 gives red, 0.7 gives
        // green); while animating, the green wave is always used.
        if (!isStart) {
            //绘制非动画中的图片，超过70%时使用将满图片
            if (press > 0.7) {
                // mMaskDestRect is the source region of the wave bitmap and mSrcRect is the
                // destination on the view, so the wave is stretched into the bottom band. For
                // example, with a height of 200 and press 0.3, the band runs from row 140 to row
                // 200.
                canvas.drawBitmap(bitmapFull, mMaskDestRect, mSrcRect, mPaint);
            } else {
                canvas.drawBitmap(bitmapFree, mMaskDestRect, mSrcRect, mPaint);
            }
        } else {
            //绘制动画中的图片
            canvas.drawBitmap(bitmapFree, mMaskDestRect, mSrcRect, mPaint);
        }

        //清除混合模式
        mPaint.setXfermode(null);

        //绘制描边
        canvas.drawBitmap(bitmapOverLine, null, mDestRect, mPaint);

        //绘制剩余空间
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.custom_disk_view_num_text_size));
        //获取文字宽度
        int residueSizeStrWidth = UIUtil.getTextWidth(mTextPaint, residueSizeStr);
        // The number is centred on the view and then shifted right by mNumTextOffset, using its
        // width at the larger number size.
        canvas.drawText(residueSizeStr,
                centerX - residueSizeStrWidth / 2 + mNumTextOffset,
                centerY - mVerticalOffset,
                mTextPaint);
        // The smaller size is restored before measuring the prefix and the total line; the prefix
        // ends exactly where the number begins.
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.custom_disk_view_text_size));
        //绘制前面描述
        canvas.drawText(residueSizeStrPre,
                centerX - residueSizeStrWidth / 2 - UIUtil.getTextWidth(mTextPaint, residueSizeStrPre) + mNumTextOffset,
                centerY - mVerticalOffset,
                mTextPaint);
        //绘制总空间大小
        canvas.drawText(totalSizeStr,
                centerX - UIUtil.getTextWidth(mTextPaint, totalSizeStr) / 2,
                centerY + mVerticalOffset,
                mTextPaint);
        //恢复图层
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalWidth = w;
        mTotalHeight = h;
        centerX = mTotalWidth / 2;
        centerY = mTotalHeight / 2;
        // The source rectangle takes the left half of the green wave's width at its full height,
        // and it is also used for the red wave.
        int width = bitmapFree.getWidth();
        int height = bitmapFree.getHeight();
        // Background and outline are stretched over the whole view.
        mDestRect = new Rect(0, 0, mTotalWidth, mTotalHeight);
        mSrcRect = new Rect();
        mMaskDestRect = new Rect(0, 0, width / 2, height);//用于存放遮罩区域
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        isStart = true;
        // Restarting from zero makes the wave climb from an empty fill.
        press = 0f;
        new Thread() {
            @Override
            public void run() {
                while (isStart) {
                    // Adding 0.02 every 50 ms wraps to empty after about 50 steps, so roughly
                    // every 2.5 seconds.
                    press += 0.02;
                    if (press > 1) {//重置进度
                        press = 0f;
                    }
                    SystemClock.sleep(50);
                    // Redraws are posted because this runs off the UI thread.
                    postInvalidate();
                }
                //停止动画
                if (!isStart) {
                    // After the stop, no usage data leaves the fill empty. Otherwise press climbs
                    // in 0.01 steps until it reaches mPress.
                    if (mPress <= 0f) {//无数据时直接设置为0
                        press = 0f;
                    } else {
                        //开始动画结束后，将百分比进行同步
                        while (press < mPress) {
                            // Math.min lands press exactly on mPress instead of overshooting; at
                            // 0.01 per 500 ms, going from 0.4 to 0.7 takes 30 steps, about 15
                            // seconds.
                            press = Math.min(press + 0.01f, mPress);
                            try {
                                // This is Thread.sleep on the animation thread; an interruption is
                                // only logged and the climb continues.
                                sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            postInvalidate();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 结束动画
     */
    public void stopAnimation() {
        // The animation thread notices the change at its next loop check, after at most one 50 ms
        // sleep.
        isStart = false;
    }
}
