/*
 * Draws a countdown: a faint full ring, a white arc over it that starts at the top and sweeps
 * clockwise in proportion to progress/max, and the progress number in the centre. Both setters
 * call invalidate, so the next frame shows the new values. Everything is drawn inside the largest
 * square centred in the view.
 */
package com.quanevo.countdownanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The countdown ring: the arc shows progress out of max (the seconds left), and the number of
 * seconds is written in the centre.
 */
public class CountDownProgress extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CountDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels, so the ring is equally thick at any screen density.
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // White with alpha 0x55, about one third opaque, for the background track.
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke straddles the oval's edge, so insetting by half the stroke width keeps it
        // inside the view.
        float inset = ringPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // Example: a 200x100 view with a 4 px stroke gives size 100 and inset 2, so the oval runs
        // from (52,2) to (148,98).
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);

        canvas.drawOval(oval, ringPaint);
        // -90 degrees is twelve o'clock. With max 30 and progress 15 the sweep is 360f*15/30 = 180
        // degrees; the float factor comes first, so the division is not truncated to an integer.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);

        textPaint.setTextSize(size / 3);
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down and
        // centres the digits vertically, instead of sitting them on the middle line.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, baseline, textPaint);
    }
}
