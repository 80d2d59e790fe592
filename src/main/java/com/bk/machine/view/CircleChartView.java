/*
 * Draws a ring of coloured arcs and maps touches back to them. setNumbers gives each sector's
 * sweep in degrees; onDraw lays them clockwise from -90, the top, and sectorAt walks the same
 * running sums from the top, so drawing and hit-testing agree. A lifted touch on a sector passes
 * its ColorPickFragment colour and index to the listener, while validateCircleChart only outlines
 * a sector in black.
 */
package com.bk.machine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bk.machine.fragment.ColorPickFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring of sectors, sector i as large as numbers[i] degrees and drawn in
 * ColorPickFragment.colors[i], clockwise from the top. A touch on the ring reports the sector's
 * colour and index.
 */
public class CircleChartView extends View {

    public interface IListenerColor {
        void listenerColor(int color, int num);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private List<Double> mNumbers = new ArrayList<>();
    private IListenerColor mIListener;
    /**
     * -1, or any index past the list, outlines nothing.
     */
    private int mChosen = -1;

    public CircleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setNumbers(List<Double> numbers) {
        mNumbers = numbers;
        invalidate();
    }

    public void setmIListener(IListenerColor listener) {
        mIListener = listener;
    }

    /** Marks sector num as the chosen one. */
    public void validateCircleChart(int num) {
        mChosen = num;
        invalidate();
    }

    private float outerRadius() {
        // Half the smaller side less an 8px margin keeps the stroke inside the view; a 400x300
        // view gives 142.
        return Math.min(getWidth(), getHeight()) / 2f - 8;
    }

    private float ringWidth() {
        // The ring is a third of the outer radius thick, about 47.3 for 142.
        return outerRadius() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawArc strokes centred on the oval, so the oval sits half a ring width inside the outer
        // radius.
        float radius = outerRadius() - ringWidth() / 2;
        mOval.set(getWidth() / 2f - radius, getHeight() / 2f - radius,
                getWidth() / 2f + radius, getHeight() / 2f + radius);
        float start = -90;
        for (int i = 0; i < mNumbers.size(); i++) {
            float sweep = mNumbers.get(i).floatValue();
            mPaint.setStrokeWidth(ringWidth());
            // Colours are looked up by sector index, so the list must be no longer than colors.
            mPaint.setColor(ColorPickFragment.colors[i]);
            canvas.drawArc(mOval, start, sweep, false, mPaint);
            if (i == mChosen) {
                mPaint.setStrokeWidth(4);
                mPaint.setColor(Color.BLACK);
                // The outline is the same arc again with a thin black stroke over the coloured
                // one.
                canvas.drawArc(mOval, start, sweep, false, mPaint);
            }
            start += sweep;
        }
    }

    /** The sector under (x, y), or -1 off the ring. */
    private int sectorAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        // Beyond the outer radius or inside the hole counts as off the ring.
        if (distance > outerRadius() || distance < outerRadius() - ringWidth()) {
            return -1;
        }
        // atan2 is measured from the positive x-axis and turns clockwise on screen since y grows
        // down; +90 moves zero to the top and +360 then %360 keeps it in 0..360, so a point
        // straight left gives 180+90=270.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        double end = 0;
        for (int i = 0; i < mNumbers.size(); i++) {
            end += mNumbers.get(i);
            if (angle < end) {
                return i;
            }
        }
        // When the sweeps add up to less than 360, angles past the last sector hit nothing.
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view gets the whole gesture, but only the lift picks a
        // sector.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int sector = sectorAt(event.getX(), event.getY());
        if (sector >= 0 && mIListener != null) {
            mIListener.listenerColor(ColorPickFragment.colors[sector], sector);
        }
        return true;
    }
}
