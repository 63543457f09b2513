/*
 * Stand-in for com.appyvet.materialrangebar.RangeBar (no registry serves it): a bar of integer
 * ticks from tickStart to tickEnd with a left and a right pin (one pin, the right, in seek-bar
 * use). The pins move by touch or by the setters, and each move calls the listener with the pin
 * indexes and values.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a track, a highlighted span between the pin indexes and circular pins, and clamps pin
 * indexes to 0..tickEnd-tickStart after every setter or touch.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean isRangeBar;
    private int tickStart = 0;
    private int tickEnd = 5;
    private int leftIndex = 0;
    private int rightIndex = 5;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The flag comes from an un-namespaced "rangeBar" attribute, whereas the library reads its
        // own styled attributes.
        isRangeBar = attrs == null || attrs.getAttributeBooleanValue(null, "rangeBar", true);
        setMinimumHeight(48);
    }

    public void setTickStart(float tickStart) {
        this.tickStart = (int) tickStart;
        clampPins();
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = (int) tickEnd;
        clampPins();
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        leftIndex = (int) leftPinValue - tickStart;
        rightIndex = (int) rightPinValue - tickStart;
        // Out-of-range pin values are clamped here, whereas the library throws
        // IllegalArgumentException for values outside tickStart..tickEnd.
        clampPins();
        notifyListener();
    }

    public void setSeekPinByValue(float value) {
        leftIndex = 0;
        rightIndex = (int) value - tickStart;
        clampPins();
        notifyListener();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private int tickCount() {
        return Math.max(tickEnd - tickStart, 0);
    }

    private void clampPins() {
        rightIndex = Math.max(0, Math.min(rightIndex, tickCount()));
        leftIndex = isRangeBar ? Math.max(0, Math.min(leftIndex, rightIndex)) : 0;
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(tickStart + leftIndex), String.valueOf(tickStart + rightIndex));
        }
    }

    private float xOf(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (tickCount() == 0 ? 0 : width * index / tickCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float width = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(), 1);
            int index = Math.round((event.getX() - getPaddingLeft()) / width * tickCount());
            index = Math.max(0, Math.min(index, tickCount()));
            if (isRangeBar && Math.abs(index - leftIndex) < Math.abs(index - rightIndex)) {
                leftIndex = index;
            } else {
                rightIndex = index;
            }
            clampPins();
            notifyListener();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(6f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount()), y, paint);
        paint.setColor(Color.rgb(0, 121, 191));
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint);
        if (isRangeBar) {
            canvas.drawCircle(xOf(leftIndex), y, 16f, paint);
        }
        canvas.drawCircle(xOf(rightIndex), y, 16f, paint);
    }
}
