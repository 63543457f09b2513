/*
 * Draws freehand strokes as one Path, using a black, round-capped pen five pixels wide on white,
 * optionally over a bitmap stretched to fill the view. onTouchEvent extends the path and sets
 * isViewDraw, which callers read to learn whether a stroke was made. clear resets the path, the
 * bitmap and the flag together and redraws.
 */
package com.norvoto.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvoto.delegates.ISignatureTouchDelegate;

/**
 * A white pad that draws the user's strokes, or shows a signature given as a bitmap scaled to the
 * view. Only the start and end of each stroke are reported to the delegate.
 */
public class SignatureView extends View {
    /**
     * One anti-aliased paint serves every stroke, because all strokes live in the single path.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ISignatureTouchDelegate delegate;
    private Bitmap signature;
    private boolean isViewDraw;

    public SignatureView(Context context, AttributeSet attrs, ISignatureTouchDelegate delegate) {
        super(context, attrs);
        this.delegate = delegate;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows the given signature; the size given may be 0 before layout, so the bitmap is scaled
     * to the view's size when drawn.
     */
    public SignatureView(Context context, AttributeSet attrs, Bitmap signature, int width, int height) {
        // This passes a null delegate, so a view built this way reports no touches; onTouchEvent
        // checks for null before each call.
        this(context, attrs, (ISignatureTouchDelegate) null);
        this.signature = signature;
    }

    public void setIsViewDraw(boolean isViewDraw) {
        this.isViewDraw = isViewDraw;
    }

    /**
     * True once the user has drawn on the pad.
     */
    public boolean isViewDraw() {
        return isViewDraw;
    }

    public void clear() {
        path.reset();
        signature = null;
        isViewDraw = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signature != null) {
            // A null source rect takes the whole bitmap and the destination is the view's current
            // size, so a 100x50 bitmap in a 300x150 view is drawn three times larger. The path is
            // drawn afterwards, on top of it.
            canvas.drawBitmap(signature, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo begins a new stroke without joining it to the previous one, so separate
                // strokes stay apart.
                path.moveTo(event.getX(), event.getY());
                if (delegate != null) {
                    delegate.touchStart(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                isViewDraw = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                // A bare tap reaches ACTION_UP with no move and still sets the flag, because
                // lineTo runs here too.
                isViewDraw = true;
                if (delegate != null) {
                    delegate.touchEnd(event);
                }
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
