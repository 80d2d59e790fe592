/*
 * Sets a 32-bit RGBA window format, then inflates the color picker layout; its click and touch
 * handlers take no action.
 */
package com.github.elberia.colorpickerview.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.elberia.colorpickerview.R;
import com.github.elberia.colorpickerview.view.ColorPickerView;

public class ColorPickActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    private ColorPickerView mColorPickBar;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private CheckBox mCbLight;
    private ImageView mIvPickColor;
    private Bitmap mBitmap;
    /**
     * Opaque red in ARGB: alpha FF, red FF, green and blue 00.
     */
    private int mCurrentColor = 0xFFFF0000;


    private void initView() {
    }

    private void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the window surface uses 8 bits for each of red, green, blue
        // and alpha.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.colorpickerview__dialog_color_picker);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        }
        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
