package com.bk.machine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bk.machine.ui.BrowserActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Starts BrowserActivity under Robolectric and works its screens as a person would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected BrowserActivity activity;
    private ActivityController<BrowserActivity> controller;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Turns the phone: the activity is made again, as Android does on a rotation. */
    protected void rotate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    /** The app was killed in the background and is opened again: its screens come back, its connection does not. */
    protected void restore() {
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(BrowserActivity.class).setup(state);
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Gives the phone two paired devices and connects to the second from the power icon. */
    protected void connect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
                adapter.getRemoteDevice("00:11:22:33:44:55"), adapter.getRemoteDevice("00:11:22:33:44:66"))));
        click(R.id.iv_pow);
        ListView devices = view(R.id.lv_device);
        devices.performItemClick(null, 1, 1);
        idle();
    }

    /** Clicks OK in the dialog that is showing. */
    protected static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        idle();
    }

    /** What the speaker got: "command TYPE 0xCMD ARG1 ARG2", "mode M", "alarm INDEX H:M". */
    protected static List<String> speaker() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BluzManager")) {
            if (item.type == Log.INFO) {
                sent.add(item.msg);
            }
        }
        return sent;
    }

    protected static String last(List<String> list) {
        return list.get(list.size() - 1);
    }
}
