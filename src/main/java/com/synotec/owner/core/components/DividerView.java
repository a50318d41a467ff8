/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. The
 * constructor reads colour, dash sizes, stroke width and orientation from XML attributes into one
 * Paint, and onDraw uses only that Paint and the stored orientation.
 */
package com.synotec.owner.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.synotec.owner.R;

public class DividerView extends View {
    public final static int ORIENTATION_HORIZONTAL = 0;
    public final static int ORIENTATION_VERTICAL = 1;
    private Paint mPaint;
    private int orientation = ORIENTATION_HORIZONTAL;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // These fallbacks apply when an attribute is absent, and they are raw pixels that are not
        // scaled for screen density.
        int dashHeight = 5;
        int dashGap = 5;
        int strokeWidth = 3;
        int color = Color.BLACK;

        // Load attributes
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView,
                0, 0
        );

        try {
            // Indices follow R.styleable.DividerView: 0 is colour, 1 dash height, 2 dash
            // gap, 3 stroke width, 4 orientation.
            dashHeight = a.getDimensionPixelSize(1, dashHeight);
            dashGap = a.getDimensionPixelSize(2, dashGap);
            strokeWidth = a.getDimensionPixelSize(3, strokeWidth);
            color = a.getColor(0, color);
            orientation = a.getInt(4, ORIENTATION_HORIZONTAL);
        } finally {
            // The TypedArray must be recycled once read, and the finally block does this even if a
            // lookup throws.
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // width of the line to draw
        mPaint.setStrokeWidth(strokeWidth);
        // The two intervals alternate drawn and blank lengths starting at phase 0, so with the
        // defaults the line repeats 5 px drawn and 5 px blank.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashGap, dashHeight}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any orientation other than 0 draws vertically. For a view 10 px high, the horizontal
        // line sits at y = 5 and spans the full width.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float yValue = getHeight() * 0.5f;
            canvas.drawLine(0, yValue, getWidth(), yValue, mPaint);
        } else {
            float xValue = getWidth() * 0.5f;
            canvas.drawLine(xValue, 0, xValue, getHeight(), mPaint);
        }
    }
}
