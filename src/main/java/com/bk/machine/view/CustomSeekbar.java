/*
 * Draws evenly spaced points on a grey line with a label under each, the point at mProgress larger
 * and blue. A touch at any x picks the section whose equal-width slice holds it and redraws at
 * once, but the ResponseOnTouch listener hears the index only when the finger lifts. initData sets
 * the sections and setProgress marks one from code.
 */
package com.bk.machine.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bk.machine.impl.ResponseOnTouch;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar cut into labelled sections, one a label; a touch marks the nearest section and reports it.
 */
public class CustomSeekbar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mSections = new ArrayList<>();
    private int mProgress;
    private ResponseOnTouch mResponseOnTouch;

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initData(ArrayList<String> sections) {
        mSections = sections;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        mResponseOnTouch = responseOnTouch;
    }

    /** The x of section i's point: the points are spread evenly, half a step from each end. */
    private float sectionX(int i) {
        // With 4 sections on a 400px view the points fall at 50, 150, 250 and 350.
        return getWidth() * (i + 0.5f) / mSections.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 3f;
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(4);
        // The line runs from the first point to the last, not edge to edge.
        canvas.drawLine(sectionX(0), y, sectionX(mSections.size() - 1), y, mPaint);
        for (int i = 0; i < mSections.size(); i++) {
            mPaint.setColor(i == mProgress ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            canvas.drawCircle(sectionX(i), y, i == mProgress ? 14 : 8, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(mSections.get(i), sectionX(i), getHeight() - mPaint.descent(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no sections there is nothing to pick, so the gesture is declined.
        if (mSections.isEmpty()) {
            return false;
        }
        // Each section owns width/size pixels, so with 4 sections on 400px x=120 gives 1; the
        // clamp keeps drags past either edge on the end sections.
        int section = (int) (event.getX() * mSections.size() / getWidth());
        setProgress(Math.max(0, Math.min(mSections.size() - 1, section)));
        // Moves only shift the mark; the listener is told once per gesture, on the lift.
        if (event.getAction() == MotionEvent.ACTION_UP && mResponseOnTouch != null) {
            mResponseOnTouch.onTouchResponse(mProgress);
        }
        return true;
    }
}
