/*
 * Draws a circular download indicator. A light grey full ring is drawn first, then a yellow arc
 * starting at the top whose length is mProgress out of mMaxProgress. The percentage is centred
 * inside the ring, with up to two optional hint lines above and below it. The setters only store
 * state: the two progress setters schedule a redraw, but the hint and maximum setters do not, so
 * their values appear on the next redraw. onDraw reuses one Paint for every step and changes its
 * colour, stroke and style as it goes, so the order of those calls decides how each element looks.
 */
package com.zaldatra.bz.downLoad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 备注信息:下载进度
 */
public class KbWithWordsCircleProgressBar extends View {

    private static final String TAG = "KbWithWordsCircleProgressBar";

    private final Context mContext;
    /**
     * 画圆所在的距形区域
     */
    private final RectF mRectF;
    private final Paint mPaint;
    private final TextPaint mTextPaint;

    private final int mCircleLineStrokeWidth = 3;
    private final int mTxtStrokeWidth = 5;

    // 当前进度
    private int mProgress = 0;
    // 最大进度
    private int mMaxProgress = 100;

    //提示文本1
    private String mTxtHint1;
    //提示文本2
    private String mTxtHint2;


    public KbWithWordsCircleProgressBar(Context context, AttributeSet atts) {
        super(context, atts);
        mContext = context;
        mRectF = new RectF();
        mPaint = new Paint();
        mTextPaint = new TextPaint();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = getHeight();
        // Drawing is anchored at the top-left, so a non-square view is treated as a square of its
        // shorter side: a 200x120 view draws everything inside a 120x120 area.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        // 绘制圆圈，进度条背景
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // The oval is inset by one pixel on each side so that the ring's stroke, which is centred
        // on the oval edge, is not cut in half at the view bounds.
        mRectF.left = 1; // 左上角x
        mRectF.top = 1; // 左上角y
        mRectF.right = width - 1; // 右下角x
        mRectF.bottom = height - 1; // 右下角y

        // A start of -90 degrees is twelve o'clock, and positive sweeps run clockwise, so both
        // arcs begin at the top.
        canvas.drawArc(mRectF, -90, 360, false, mPaint);

        // 绘制进度
        mPaint.setColor(Color.parseColor("#ffda44"));
        // The float cast keeps the ratio from collapsing to 0 in integer division: with progress
        // 25 and max 100 the sweep is 0.25 * 360 = 90 degrees, a quarter ring.
        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);



        mPaint.setStrokeWidth(mTxtStrokeWidth);
        // The label uses the raw mProgress and not the ratio to mMaxProgress, so progress 100 with
        // max 200 still reads "100%".
        String text = mProgress + "%";
        // The text size is a quarter of the side, and the baseline sits half a text height below
        // the centre to roughly centre the digits: a side of 120 gives size 30 and baseline 75.
        int textHeight = height / 4;
        mPaint.setTextSize(textHeight);
        int textWidth = (int) mPaint.measureText(text, 0, text.length());
        // The arcs used STROKE, so the style switches to FILL for solid glyphs; the colour is
        // still the progress yellow.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + textHeight / 2, mPaint);

        //绘制一级提示文本
        if (!TextUtils.isEmpty(mTxtHint1)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            String text1 = mTxtHint1;
            int textHeight1 = height / 8;
            mPaint.setTextSize(textHeight1);
            // Only this block sets the grey, and the second hint does not set a colour, so the
            // second hint is grey when the first is shown and yellow otherwise.
            mPaint.setColor(Color.rgb(153, 153, 153));
            int textWidth1 = (int) mPaint.measureText(text1, 0, text1.length());
            mPaint.setStyle(Paint.Style.FILL);
            // Baseline at a quarter of the side plus half the hint size: a side of 120 gives 30 +
            // 7 = 37, above the percentage.
            canvas.drawText(text1, width / 2 - textWidth1 / 2, textHeight + textHeight1 / 2, mPaint);
        }

        //绘制二级提示文本
        if (!TextUtils.isEmpty(mTxtHint2)) {
            mPaint.setStrokeWidth(mTxtStrokeWidth);
            String text2 = mTxtHint2;
            int textHeight2 = height / 8;
            mPaint.setTextSize(textHeight2);
            int textWidthText2 = (int) mPaint.measureText(text2, 0, text2.length());
            mPaint.setStyle(Paint.Style.FILL);
            // Baseline at three quarters of the side plus half the hint size: a side of 120 gives
            // 90 + 7 = 97, below the percentage.
            canvas.drawText(text2, width / 2 - textWidthText2 / 2, height * 3 / 4 + textHeight2 / 2, mPaint);
        }


    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // Does not redraw, and the ring only uses the new maximum on the next invalidate.
        this.mMaxProgress = maxProgress;
    }



    /**
     * 设置进度，超过100时忽略
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The limit is the literal 100, not mMaxProgress, and negative values are accepted.
        if (progress <= 100) {
            this.mProgress = progress;
            invalidate();
        }
    }

    /**
     * 非UI线程刷新界面
     *
     * @param progress
     */
    public void setProgressNotInUiThread(int progress) {
        // No range check here; postInvalidate lets a background thread request the redraw.
        this.mProgress = progress;
        this.postInvalidate();
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        // No invalidate here, so the text appears on the next redraw, for example after a progress
        // update.
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }
}
