/*
 * Stand-in for the speaker and the maker's SDK (com.actions.ibluz.manager), which is not served
 * and drives a device that is not here. It keeps what the app hands it and logs every command
 * under the tag "BluzManager", so a run can read what the speaker would have got. It answers the
 * frog-status query with the state the last frog open or close command set.
 */
package com.actions.ibluz.manager;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BluzManager {
    private static final String TAG = "BluzManager";
    private static final int FROG_KEY = buildKey(4, 0x82);
    private static final int FROG_QUERY_KEY = buildKey(3, 0x84);

    private final Map<Integer, BluzManagerData.AlarmEntry> mAlarms = new TreeMap<Integer, BluzManagerData.AlarmEntry>();
    private BluzManagerData.OnCustomCommandListener mCustomCommandListener;
    private BluzManagerData.OnGlobalUIChangedListener mGlobalListener;
    private int mFrogState;

    public BluzManager(BluetoothDevice device) {
        Log.i(TAG, "connect " + device.getAddress());
    }

    public static int buildKey(int type, int cmd) {
        return type << 16 | cmd;
    }

    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        Log.i(TAG, "command " + (key >> 16) + " 0x" + Integer.toHexString(key & 0xffff) + " " + arg1 + " " + arg2);
        if (key == FROG_KEY && (arg1 == 2 || arg1 == 3)) {
            mFrogState = arg1 == 2 ? 1 : 0;
        } else if (key == FROG_QUERY_KEY && mCustomCommandListener != null) {
            mCustomCommandListener.onReady(key, mFrogState, 0, null);
        }
    }

    public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
        mCustomCommandListener = listener;
    }

    public void setMode(int mode) {
        Log.i(TAG, "mode " + mode);
    }

    public void setSystemTime() {
        Log.i(TAG, "time " + System.currentTimeMillis());
    }

    public IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener) {
        if (listener != null) {
            listener.onReady();
        }
        return new IAlarmManager() {
            @Override
            public void set(BluzManagerData.AlarmEntry entry) {
                Log.i(TAG, "alarm " + entry.index + " " + entry.hour + ":" + entry.minute);
                BluzManagerData.AlarmEntry copy = new BluzManagerData.AlarmEntry();
                copy.index = entry.index;
                copy.title = entry.title;
                copy.hour = entry.hour;
                copy.minute = entry.minute;
                copy.repeat = entry.repeat.clone();
                copy.state = entry.state;
                copy.ringType = entry.ringType;
                copy.ringId = entry.ringId;
                mAlarms.put(copy.index, copy);
            }

            @Override
            public List<BluzManagerData.AlarmEntry> getList() {
                return new ArrayList<BluzManagerData.AlarmEntry>(mAlarms.values());
            }

            @Override
            public void setOnAlarmUIChangedListener(BluzManagerData.OnAlarmUIChangedListener listener) {
            }
        };
    }

    public IGlobalManager getGlobalManager() {
        return new IGlobalManager() {
            @Override
            public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
                mGlobalListener = listener;
            }
        };
    }
}
