/*
 * Reads a color saved under "color_3" in the default shared preferences, shows it in a color
 * picker and mirrors every picker change into a panel view. onCreate sets the window format,
 * inflates the layout, then calls init, which finds both views, registers this activity as the
 * change listener and only then sets the initial color. Nothing here writes the preference back.
 */
package com.github.elberia.colorpickerview.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.elberia.colorpickerview.R;
import com.github.elberia.colorpickerview.view.ColorPanelView;
import com.github.elberia.colorpickerview.view.ColorPickerView;

public class FrontColorSelectActivity extends Activity implements ColorPickerView.OnColorChangedListener, View.OnClickListener {

    private ColorPickerView mColorPickerView;
    private ColorPanelView mNewColorPanelView;

    private ImageView mIvRight;
    private TextView mTvRight;
    private LinearLayout mLLBack;
    private TextView mTvMainInfo;

    private void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.activity_color_picker);
        initView();
        init();
    }


    private void init() {
        // Falls back to the opaque ARGB value 0xFF0913EB when no int is stored under "color_3".
        int mInitialColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("color_3", 0xFF0913EB);
        mColorPickerView = (ColorPickerView) findViewById(R.id.colorpickerview__color_picker_view);
        mNewColorPanelView = (ColorPanelView) findViewById(R.id.colorpickerview__color_panel_new);
        // Registered before setColor, so the panel can follow any change the picker reports from
        // then on.
        mColorPickerView.setOnColorChangedListener(this);
        mColorPickerView.setColor(mInitialColor, true);
    }


    @Override
    public void onColorChanged(int newColor) {
        // The panel takes the picker's current getColor rather than the newColor argument.
        mNewColorPanelView.setColor(mColorPickerView.getColor());
    }

    @Override
    public void onClick(View v) {
    }

}
