/*
 * Stands a ProgressBar upright by swapping width and height while measuring and sizing, then
 * rotating the canvas before the normal drawing, so the horizontal fill runs bottom to top.
 */
package com.mellelix.co.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal-style ProgressBar drawn upright, filling from the bottom: the player's volume /
 * brightness level beside the swipe label.
 */
public class VerticalProgressBar extends ProgressBar {

    public VerticalProgressBar(Context context) {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped so the superclass measures a flat bar, and the result is swapped
        // back for the upright view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree rotation the drawing would sit above the view; shifting by -height
        // along the rotated x axis brings it back into bounds.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }
}
