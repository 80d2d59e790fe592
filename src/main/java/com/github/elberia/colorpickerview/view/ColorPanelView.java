/*
 * Paints a solid swatch of the colour given to setColor inside a grey frame.
 */
package com.github.elberia.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A panel filled with one colour, framed in grey.
 */
public class ColorPanelView extends View {
    private final Paint mPaint = new Paint();
    private int mColor = Color.BLACK;

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        mPaint.setColor(mColor);
        // The colour goes 2px in from each edge over a full grey rectangle, leaving a 2px border,
        // and a translucent colour lets the grey show through.
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
    }
}
