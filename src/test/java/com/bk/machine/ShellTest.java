/*
 * Tests the home screen and its navigation: title and icons, the start of the listener service,
 * and the toasts shown while disconnected. It also covers the Bluetooth device list with discovery
 * and connection, the back button, and the about screen. The tests read BrowserActivity's public
 * fields and getter directly, and they use Robolectric shadows to see started intents, toasts and
 * drawable resource ids.
 */
package com.bk.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bk.machine.fragment.ConnectionFragment;
import com.bk.machine.fragment.MainFragment;
import com.bk.machine.service.ListenerService;
import com.bk.machine.ui.AboutMeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppHarness {

    /**
     * Reads which drawable resource the power icon shows. It is the normal icon before a
     * connection and the pressed one after.
     */
    private int powerIcon() {
        ImageView power = view(R.id.iv_pow);
        return shadowOf(power.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTitleIconsAndStartsTheListener() {
        assertEquals(activity.getString(R.string.app_name), activity.mTvMainInfo.getText().toString());
        assertEquals(R.drawable.ic_power_nomal, powerIcon());
        assertEquals(View.GONE, activity.mIvBack.getVisibility());
        // Starting the activity records a start request for ListenerService. The request only
        // records the intent; the service is not created.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ListenerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void withoutConnectionAlarmMusicAndFrogOnlyToast() {
        for (int id : new int[] { R.id.iv_alarm, R.id.iv_music, R.id.iv_color }) {
            // Clearing the toasts before each click means an earlier toast cannot satisfy this
            // iteration's check.
            ShadowToast.reset();
            click(id);
            assertEquals(activity.getString(R.string.non_connect), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainFragment);
        }
    }

    @Test
    public void connectListsSearchesAndConnects() {
        assertNull(activity.getmBluzManager());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        click(R.id.iv_pow);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof ConnectionFragment);
        click(R.id.iv_refresh);
        assertTrue(adapter.isDiscovering());
        // No bonded devices are set yet, so the single list row must come from this found-device
        // broadcast.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:77")));
        idle();
        ListView devices = view(R.id.lv_device);
        assertEquals(1, devices.getAdapter().getCount());
        // Pops back to the home screen first, because connect() starts by clicking the power icon
        // there.
        activity.getSupportFragmentManager().popBackStack();
        idle();

        connect();
        assertNotNull(activity.getmBluzManager());
        assertTrue(activity.isConnect);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainFragment);
        assertEquals(R.drawable.ic_power_press, powerIcon());
        click(R.id.iv_alarm);
        // Once connected, the alarm icon opens the fragment tagged "alarm" instead of showing the
        // toast.
        assertEquals("alarm", activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getTag());
    }

    @Test
    public void backGoesOneStep() {
        click(R.id.iv_led);
        assertEquals(activity.getString(R.string.led_set), activity.mTvMainInfo.getText().toString());
        click(R.id.iv_back);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainFragment);
        assertEquals(activity.getString(R.string.app_name), activity.mTvMainInfo.getText().toString());
        assertFalse(activity.mIvBack.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aboutShowsNameAndVersion() {
        click(R.id.iv_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutMeActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the about activity from the recorded intent, since Robolectric only records the
        // start.
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
