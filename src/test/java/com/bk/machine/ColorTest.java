/*
 * Tests the LED colour ring, its brightness bar and on/off switch, the volume-section dialog and
 * the picker screens of the colour library. Each LED test connects through the inherited harness
 * and opens the LED screen. It then touches the ring at computed points and checks three things:
 * the centre image, the values saved through SharePerfenceUtil, and the last command the stub
 * speaker logged. The tests that read drawn pixels run in native graphics mode, because only there
 * does drawing into a Bitmap give real colours.
 */
package com.bk.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bk.machine.util.SharePerfenceUtil;
import com.bk.machine.view.SeekBarDialog;
import com.github.elberia.colorpickerview.ui.ColorPickActivity;
import com.github.elberia.colorpickerview.ui.FrontColorSelectActivity;
import com.github.elberia.colorpickerview.view.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

public class ColorTest extends AppHarness {

    /**
     * Sends a down and an up event at the same point, then drains the main looper so work posted
     * by the touch handlers has run before any assertion.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The middle of sector i of the ring (eight sectors of 45 degrees from the top). */
    private float[] sectorPoint(int i) {
        View ring = view(R.id.circle_view);
        double angle = Math.toRadians(45 * i + 22.5);
        float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2f - 25;
        return new float[] { ring.getWidth() / 2f + (float) (radius * Math.sin(angle)),
                ring.getHeight() / 2f - (float) (radius * Math.cos(angle)) };
    }

    private void touchSector(int i) {
        float[] point = sectorPoint(i);
        touch(view(R.id.circle_view), point[0], point[1]);
    }

    /**
     * Returns the resource id the centre image's drawable was created from, so tests can compare
     * it with R.drawable constants.
     */
    private int centreImage() {
        return shadowOf(((ImageView) view(R.id.iv_select_color)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Passes 0 as the default. The assertions compare the result with boxed Integer values, so the
     * stored type must be int.
     */
    private Object saved(String key) {
        return SharePerfenceUtil.getParam(activity, key, 0);
    }

    private void openLed() {
        click(R.id.iv_led);
    }

    @Test
    public void ledSectorsBarAndSwitch() {
        connect();
        openLed();
        ColorPickerView bar = view(R.id.sb_color);
        touchSector(1);
        assertEquals(R.drawable.ic_color_one, centreImage());
        assertEquals(Color.GREEN, saved("color"));
        assertEquals(1, saved("position"));
        assertEquals(Color.GREEN, bar.getColor());
        // The first argument is 255 for green here. It is 65280 (0xff00) for blue below.
        assertEquals("command 4 0x83 255 80", last(speaker()));

        touchSector(3);
        assertEquals(R.drawable.ic_color_three, centreImage());
        assertEquals(Color.BLUE, saved("color"));
        assertEquals(3, saved("position"));
        assertEquals("command 4 0x83 65280 80", last(speaker()));

        // A touch at mid-width sets alpha 128. The expected value fits 65280 × 128 / 255 = 32768.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertEquals(128, saved("alpha"));
        assertEquals("command 4 0x83 32768 80", last(speaker()));

        // Turning the switch off sends 0. Turning it back on re-sends the dimmed value, not full
        // strength.
        click(R.id.cb_switch);
        assertEquals("command 4 0x83 0 80", last(speaker()));
        click(R.id.cb_switch);
        assertEquals("command 4 0x83 32768 80", last(speaker()));

        // Leaving the LED screen and opening it again restores the saved sector and re-sends the
        // last command.
        click(R.id.iv_back);
        openLed();
        assertEquals(R.drawable.ic_color_three, centreImage());
        assertEquals("command 4 0x83 32768 80", last(speaker()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourfulSectorHidesTheBarAndIsRestored() {
        connect();
        openLed();
        // First checks that the computed point really lies on this sector's drawn colour, so the
        // touch that follows cannot land on a neighbour.
        float[] point = sectorPoint(6);
        assertEquals(0xffCC0000, pixel(view(R.id.circle_view), point[0], point[1]));
        touchSector(6);
        // For this sector the second argument is 82 instead of 80, and both the bar and the light
        // row are hidden.
        assertEquals("command 4 0x83 16711680 82", last(speaker()));
        assertEquals(View.GONE, view(R.id.sb_color).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_light).getVisibility());
        assertEquals(R.drawable.ic_color_six, centreImage());

        click(R.id.iv_back);
        openLed();
        assertEquals(View.GONE, view(R.id.sb_color).getVisibility());
        assertEquals(R.drawable.ic_color_six, centreImage());
        // Color.RED appended to a string gives its signed decimal value, -65536, not the 16711680
        // sent on the touch.
        assertEquals("command 4 0x83 " + Color.RED + " 82", last(speaker()));
    }

    @Test
    public void offSwitchIgnoresSectors() {
        connect();
        openLed();
        // With the switch off, the sector touch stores no colour, so "color" stays at its default
        // 0 and no new command follows the off command.
        click(R.id.cb_switch);
        touchSector(2);
        assertEquals(0, saved("color"));
        assertEquals("command 4 0x83 0 80", last(speaker()));
    }

    @Test
    public void volumeSectionDialogSendsTheTouchedSection() {
        List<Object> got = new ArrayList<>();
        // Collects each message's obj on the main looper. The harness's idle() calls therefore
        // deliver the dialog's messages before the assertion.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.obj);
            }
        };
        SeekBarDialog dialog = new SeekBarDialog(activity, R.style.MyDialog, handler);
        dialog.show();
        idle();
        View bar = dialog.findViewById(R.id.myCustomSeekBar);
        touch(bar, bar.getWidth() * 5 / 6f, bar.getHeight() / 2f);
        touch(bar, 1, bar.getHeight() / 2f);
        // A touch five-sixths across is expected to report section 2, and one a pixel from the
        // left edge section 0.
        assertEquals(List.of(2, 0), got);
    }

    /**
     * The casts truncate the coordinates. Pixel values are only meaningful under native graphics
     * mode.
     */
    private static int pixel(View view, float x, float y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) x, (int) y);
    }

    private static int panelColour(View panel) {
        // The integer halves are taken before conversion to float, so odd sizes round down.
        return pixel(panel, panel.getWidth() / 2, panel.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourScreensStartFromTheSavedColourAndFollowThePicker() {
        // commit() writes synchronously, so the picker reads green when its activity is created on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("color_3", Color.GREEN).commit();
        FrontColorSelectActivity front = Robolectric.setupActivity(FrontColorSelectActivity.class);
        ColorPickerView picker = (ColorPickerView) front.findViewById(
                com.github.elberia.colorpickerview.R.id.colorpickerview__color_picker_view);
        View panel = front.findViewById(com.github.elberia.colorpickerview.R.id.colorpickerview__color_panel_new);
        assertEquals(Color.GREEN, picker.getColor());
        assertEquals(Color.GREEN, panelColour(panel));
        // The test expects the top-left corner of the picker to give pure red, and the new-colour
        // panel to follow it.
        touch(picker, 0, 0);
        assertEquals(Color.RED, picker.getColor());
        assertEquals(Color.RED, panelColour(panel));

        ColorPickActivity pick = Robolectric.setupActivity(ColorPickActivity.class);
        assertNotNull(pick.findViewById(com.github.elberia.colorpickerview.R.id.colorpickerview__color_picker_view));
    }
}
