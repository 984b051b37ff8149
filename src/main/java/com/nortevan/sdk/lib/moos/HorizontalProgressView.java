/*
 * Draws a rounded grey track and, over it, a rounded red fill whose width is the stored percentage
 * of the view width; setProgress clamps the value and redraws.
 */
package com.nortevan.sdk.lib.moos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar: a grey track filled from the left by setProgress (0-100).
 */
public class HorizontalProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress;

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setColor(Color.parseColor("#D24A58"));
    }

    public void setProgress(float progress) {
        // Clamped to the range 0 to 100, so -5 becomes 0 and 130 becomes 100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, mTrackPaint);
        // At progress 40 in a 300 px wide view, the fill ends at x 120.
        canvas.drawRoundRect(0, 0, getWidth() * mProgress / 100, getHeight(), radius, radius, mProgressPaint);
    }
}
