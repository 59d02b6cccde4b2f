// Stand-in for the VerticalSeekBar library's vertical slider view.
package com.lukelorusso.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VerticalSeekBar extends View {
    private int maxValue = 100;
    private int progress = 0;
    private Function1<? super Integer, Unit> onReleaseListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The library's own XML attributes are not read here, unlike the library, which sets its look
     * and values from them; the track stays gray and the fill white.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.GRAY);
        fillPaint.setColor(Color.WHITE);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setProgress(progress);
    }

    /** Sets the value shown, kept within 0 and the maximum; the release listener is not called. */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(maxValue, value));
        invalidate();
    }

    /** The listener receives the value (an Integer) when the finger leaves the slider. */
    public void setOnReleaseListener(Function1<? super Integer, Unit> listener) {
        onReleaseListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The bottom of the slider is 0 and the top is the maximum.
        int span = getHeight() - getPaddingTop() - getPaddingBottom();
        if (span > 0) {
            float fromBottom = getHeight() - getPaddingBottom() - event.getY();
            setProgress(Math.round(fromBottom / span * maxValue));
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onReleaseListener != null) {
            onReleaseListener.invoke(progress);
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, top, right, bottom, trackPaint);
        float level = maxValue > 0 ? (float) progress / maxValue : 0f;
        canvas.drawRect(left, bottom - (bottom - top) * level, right, bottom, fillPaint);
    }
}
