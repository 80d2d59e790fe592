/*
 * Keeps the colour as HSV plus a separate alpha and draws two touch zones from them: a hue and
 * saturation area above a gap, and the bar at the bottom. A touch that starts in the area moves
 * hue and saturation for the whole gesture; one that starts lower sets alpha from x. getColor
 * joins HSV and alpha, and the listener gets it on each handled touch event and, when asked, on
 * setColor. The value part changes only through setColor.
 */
package com.github.elberia.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker: an area with the hue across and the saturation down, and under it a
 * brightness bar that sets the colour's alpha. A view no taller than the bar shows the bar alone.
 * In type 1 (the lamp's colourful mode) touches change nothing.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue in degrees, then saturation and value; touches change only the first two.
     */
    private final float[] mHSV = { 0f, 1f, 1f };
    private int mAlpha = 0xff;
    private int mType;
    private int mSliderTrackerColor = Color.RED;
    /**
     * Bar height and gap are 32dp and 8dp in pixels; the gap is also the marker's radius and the
     * tracker's width.
     */
    private final float mBarHeight;
    private final float mGap;
    /**
     * Chosen on ACTION_DOWN and kept for the gesture, so a drag from the area into the bar still
     * moves the hue.
     */
    private boolean mTrackingArea;
    private OnColorChangedListener mListener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBarHeight = 32 * density;
        mGap = 8 * density;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setColor(int color, boolean callback) {
        mAlpha = Color.alpha(color);
        // colorToHSV overwrites mHSV in place.
        Color.colorToHSV(color, mHSV);
        invalidate();
        if (callback && mListener != null) {
            mListener.onColorChanged(getColor());
        }
    }

    public int getColor() {
        return Color.HSVToColor(mAlpha, mHSV);
    }

    public void setmType(int type) {
        mType = type;
    }

    public void setmSliderTrackerColor(int color) {
        mSliderTrackerColor = color;
        invalidate();
    }

    public void setmAlpha(int alpha) {
        mAlpha = alpha;
        invalidate();
    }

    private float areaBottom() {
        // Never negative, so a view of 40dp or less has no area at all.
        return Math.max(0, getHeight() - mBarHeight - mGap);
    }

    private float barTop() {
        // A view shorter than the bar gives all of its height to the bar.
        return getHeight() - Math.min(getHeight(), mBarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float areaBottom = areaBottom();
        mPaint.setStyle(Paint.Style.FILL);
        if (areaBottom > 0) {
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                // Seven stops 60 degrees apart start and end at red, so the strip spans the whole
                // hue circle.
                hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
            }
            mPaint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, areaBottom, mPaint);
            // The white overlay grows downward, so saturation reads 1 at the top and 0 at the
            // bottom, as the touch mapping expects.
            mPaint.setShader(new LinearGradient(0, 0, 0, areaBottom, 0x00ffffff, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, areaBottom, mPaint);
            mPaint.setShader(null);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            // The marker sits at the hue's x and the saturation's y.
            canvas.drawCircle(mHSV[0] / 360f * width, (1 - mHSV[1]) * areaBottom, mGap, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        float barTop = barTop();
        // The bar fades from transparent to the colour at full alpha, so a tracker's x matches the
        // alpha a touch there sets.
        int opaque = getColor() | 0xff000000;
        mPaint.setShader(new LinearGradient(0, 0, width, 0, opaque & 0x00ffffff, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(0, barTop, width, getHeight(), mPaint);
        mPaint.setShader(null);
        mPaint.setColor(mSliderTrackerColor);
        float x = mAlpha / 255f * width;
        canvas.drawRect(x - mGap / 2, barTop, x + mGap / 2, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mType == 1) {
            // Consumed without change, so type 1 keeps its colour.
            return true;
        }
        // Clamping x keeps hue within 0..360 and alpha within 0..255.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTrackingArea = event.getY() < areaBottom();
        }
        if (mTrackingArea) {
            // % 360 turns the right edge, 360 degrees, back to 0.
            mHSV[0] = x / getWidth() * 360f % 360f;
            // The area's top gives saturation 1 and its bottom 0; y a quarter of the way down
            // gives 0.75.
            mHSV[1] = 1 - Math.max(0, Math.min(areaBottom(), event.getY())) / areaBottom();
        } else {
            // x at half the width gives 127.5, rounded to 128.
            mAlpha = Math.round(x / getWidth() * 255);
        }
        invalidate();
        if (mListener != null) {
            mListener.onColorChanged(getColor());
        }
        return true;
    }
}
