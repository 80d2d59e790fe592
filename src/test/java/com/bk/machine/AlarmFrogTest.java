/*
 * Robolectric tests driving the alarm and frog screens through AppHarness helpers (connect, click,
 * dialogOk, rotate, restore), then checking the speaker's recorded lines, the alarm list its
 * manager reports and the saved settings. pickTime turns a time dialog's hour and minute wheels,
 * and alarm finds an entry by slot. The tests cover which slot an alarm lands in, what the frog
 * screen sends and saves, keeping state across a rotation and a restore, and turning away empty or
 * zero input.
 */
package com.bk.machine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;
import com.bk.machine.fragment.MainFragment;
import com.bk.machine.util.SharePerfenceUtil;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AlarmFrogTest extends AppHarness {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Opens the time dialog from row, turns its wheels to hour and minute and presses OK. */
    private void pickTime(int row, int hour, int minute) {
        // The wheels come from the latest dialog, so the row's click must open one first.
        click(row);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_hour)).setCurrentItem(hour);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_minute)).setCurrentItem(minute);
        dialogOk();
    }

    private AlarmEntry alarm(int index) {
        // Matches the entry's index field, not its list position; a missing slot fails the test.
        for (AlarmEntry entry : activity.getmBluzManager().getAlarmManager(null).getList()) {
            if (entry.index == index) {
                return entry;
            }
        }
        throw new AssertionError("no alarm " + index);
    }

    @Test
    public void alarmGoesToSlotFourOrThreeAndIsRestored() {
        connect();
        click(R.id.iv_alarm);
        // Opening the alarm screen sets the speaker to mode 8.
        assertTrue(speaker().contains("mode 8"));
        pickTime(R.id.rl_duration, 7, 30);
        assertEquals("07:30", text(R.id.tv_duration));
        AlarmEntry four = alarm(4);
        assertEquals(7, four.hour);
        assertEquals(30, four.minute);
        assertTrue(four.state);
        // An alarm set with the box unchecked goes to slot 4, switched on and repeating every day.
        assertArrayEquals(new boolean[] { true, true, true, true, true, true, true }, four.repeat);

        // With the box checked the next time goes to slot 3 and is saved as "08:05", enabled and
        // not repeating.
        click(R.id.cb_frog_set);
        pickTime(R.id.rl_duration, 8, 5);
        assertEquals(8, alarm(3).hour);
        assertEquals(5, alarm(3).minute);
        assertEquals("08:05", SharePerfenceUtil.getParam(activity, "set_alarm_time", ""));
        assertEquals(true, SharePerfenceUtil.getParam(activity, "set_alarm_enable", false));
        assertEquals(false, SharePerfenceUtil.getParam(activity, "set_alarm_repeat", true));

        // Going back and reopening must show the saved time and the checked box again.
        click(R.id.iv_back);
        click(R.id.iv_alarm);
        assertEquals("08:05", text(R.id.tv_duration));
        assertTrue(((CheckBox) view(R.id.cb_frog_set)).isChecked());
    }

    @Test
    public void alarmAndFrogScreensOutliveARotationAndARestart() {
        connect();
        click(R.id.iv_alarm);
        // The time dialog still reaches slot 4 after a rotation, which hands the connection on.
        rotate();
        pickTime(R.id.rl_duration, 7, 30);
        assertEquals(7, alarm(4).hour);
        // After restore the row finds no connection and only shows the non_connect toast.
        restore();
        click(R.id.rl_duration);
        assertEquals(activity.getString(R.string.non_connect), ShadowToast.getTextOfLatestToast());

        click(R.id.iv_back);
        connect();
        click(R.id.iv_color);
        click(R.id.cb_frog_set);
        restore();
        // After restore the frog box comes back checked and its settings panel shown, and
        // unchecking hides it.
        assertTrue(((CheckBox) view(R.id.cb_frog_set)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.ll_set).getVisibility());
        click(R.id.cb_frog_set);
        assertEquals(View.GONE, view(R.id.ll_set).getVisibility());
    }

    @Test
    public void frogSoundIsSetAndRestored() {
        connect();
        click(R.id.iv_color);
        assertFalse(((CheckBox) view(R.id.cb_frog_set)).isChecked());
        assertEquals(View.GONE, view(R.id.ll_set).getVisibility());
        click(R.id.cb_frog_set);
        // Checking the box sends a command and reveals the settings panel.
        assertEquals("command 4 0x82 2 60", last(speaker()));
        assertEquals(View.VISIBLE, view(R.id.ll_set).getVisibility());

        pickTime(R.id.rl_start_frog_time, 0, 10);
        pickTime(R.id.rl_duration, 1, 30);
        click(R.id.rl_speed);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_minute)).setCurrentItem(0);
        dialogOk();
        assertEquals("command 4 0x83 1 84", last(speaker()));
        assertEquals(activity.getString(R.string.gaosu), text(R.id.tv_speed));

        click(R.id.ll_ok);
        List<String> sent = speaker();
        // OK sends these two lines in order, 600 matching the 00:10 start in seconds and 5400 the
        // 01:30 duration, then returns to MainFragment.
        assertEquals(List.of("command 4 0x85 600 600", "command 4 0x82 1 5400"), sent.subList(sent.size() - 2, sent.size()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MainFragment);

        click(R.id.iv_color);
        assertEquals("00:10", text(R.id.tv_start_time));
        assertEquals("01:30", text(R.id.tv_duration));
        // Reopening shows the saved start, duration and speed, with the fen info label empty.
        assertEquals("", text(R.id.tv_fen_info));
        assertEquals(activity.getString(R.string.gaosu), text(R.id.tv_speed));
        assertTrue(((CheckBox) view(R.id.cb_frog_set)).isChecked());
        assertEquals(View.VISIBLE, view(R.id.ll_set).getVisibility());
    }

    @Test
    public void frogRejectsAZeroDurationAndEmptyFields() {
        connect();
        click(R.id.iv_color);
        click(R.id.cb_frog_set);
        // Counts the lines so far, so OK with the fields unset must add none.
        int before = speaker().size();
        click(R.id.ll_ok);
        assertEquals(before, speaker().size());

        pickTime(R.id.rl_start_frog_time, 0, 10);
        // A zero duration is refused with the set_data_valide toast and still sends nothing.
        pickTime(R.id.rl_duration, 0, 0);
        click(R.id.ll_ok);
        assertEquals(activity.getString(R.string.set_data_valide), ShadowToast.getTextOfLatestToast());
        assertEquals(before, speaker().size());
    }
}
