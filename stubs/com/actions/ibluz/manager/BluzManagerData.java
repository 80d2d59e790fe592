/*
 * Stand-in for the speaker maker's SDK (com.actions.ibluz.manager), which is not served: the
 * data and listener types the app uses. See BluzManager.
 */
package com.actions.ibluz.manager;

public class BluzManagerData {

    public static class AlarmEntry {
        public int index;
        public String title;
        public int hour;
        public int minute;
        public boolean[] repeat = new boolean[7];
        public boolean state;
        public int ringType;
        public int ringId;
    }

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnCustomCommandListener {
        void onReady(int what, int arg1, int arg2, byte[] obj);
    }

    public interface OnAlarmUIChangedListener {
        void onStateChanged(int state);
    }

    public interface OnGlobalUIChangedListener {
        void onVolumeChanged(int volume, boolean mute);

        void onModeChanged(int mode);

        void onEQChanged(int eq);

        void onBatteryChanged(int battery, boolean charging);
    }
}
