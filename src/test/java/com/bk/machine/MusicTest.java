/*
 * Tests the music screen against a fake phone: a media-store provider with two songs and
 * Robolectric's media player reporting their lengths. The before-step installs both, sets the
 * music volume to 10, connects and opens the music screen. Each test then clicks controls and
 * advances the main looper's clock with wait. After that it reads the time labels, the check
 * states and the speaker log. Some tests use the timer, the song list, preset sounds, a restored
 * activity and phone-call volume.
 */
package com.bk.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bk.machine.fragment.MusicFragment;
import com.bk.machine.service.ListenerService;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

public class MusicTest extends AppHarness {
    private AudioManager audio;

    /** The host's part: two songs in the media store, of 5 s and 7 s, that the player can open. */
    @Before
    public void songsOnThePhone() {
        // Registers under the authority "media", the one MediaStore URIs use, so the app's queries
        // on the audio table reach this provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String[] song : new String[][] { { "Song A", "/music/a.mp3" }, { "Song B", "/music/b.mp3" } }) {
                    // Each row has exactly two values, ordered title then path when TITLE is the
                    // first projected column and path then title otherwise. A projection of any
                    // other length makes MatrixCursor.addRow throw.
                    cursor.addRow(projection[0].equals(MediaStore.Audio.Media.TITLE) ? song : new String[] { song[1], song[0] });
                }
                return cursor;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Durations are in milliseconds, with no preparation delay. b.mp3 lasts 7000 and every
        // other source 5000, so the total-time label tells which song is loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new MediaInfo(source.equals(DataSource.toDataSource("/music/b.mp3")) ? 7000 : 5000, 0));
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 10 gives callsLowerTheMusicUntilTheyEnd a known level to return to.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        connect();
        click(R.id.iv_music);
    }

    /**
     * Advances the main looper's clock and runs every message due in that span, including the
     * player's progress and completion callbacks.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) view(id)).isChecked();
    }

    @Test
    public void playerPlaysPausesChangesSongsSeeksAndSetsVolume() {
        // Opening the music screen is expected to have sent mode 0 to the speaker.
        assertTrue(speaker().contains("mode 0"));
        click(R.id.cb_playAndPause);
        wait(2);
        assertEquals("00:02", text(R.id.list_music_txt_currTime));
        assertEquals("00:05", text(R.id.list_music_txt_totalTime));
        // The seek bar works in milliseconds: 2 s played gives progress 2000.
        assertEquals(2000, ((SeekBar) view(R.id.sb_music)).getProgress());
        assertTrue(checked(R.id.cb_playAndPause));

        click(R.id.cb_playAndPause);
        wait(2);
        assertEquals("00:02", text(R.id.list_music_txt_currTime));
        assertFalse(checked(R.id.cb_playAndPause));

        SeekBar bar = view(R.id.sb_music);
        bar.setProgress(0);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the registered
        // listener directly to perform the seek a finger release would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        wait(1);
        assertEquals("00:00", text(R.id.list_music_txt_currTime));
        click(R.id.cb_playAndPause);
        wait(2);
        assertEquals("00:01", text(R.id.list_music_txt_currTime));
        assertTrue(checked(R.id.cb_playAndPause));

        // With two songs, next moves from the 5 s song to the 7 s one, and next again wraps back
        // to the first.
        click(R.id.iv_playNext);
        assertEquals("00:07", text(R.id.list_music_txt_totalTime));
        click(R.id.iv_playNext);
        assertEquals("00:05", text(R.id.list_music_txt_totalTime));
        click(R.id.iv_playPre);
        assertEquals("00:07", text(R.id.list_music_txt_totalTime));

        ((SeekBar) view(R.id.volume)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s. The expected "02:05" shows that the hour is
        // dropped and minutes are not carried past 59.
        assertEquals("02:05", MusicFragment.formatSecondTime(3725000));
    }

    @Test
    public void playModesDecideWhatFollowsTheEndOfASong() {
        click(R.id.cb_playAndPause);
        // The first mode click shows the repeat icon. After 6 s the 5 s song has ended and the
        // same song is still playing.
        click(R.id.iv_play_mode);
        assertEquals(R.drawable.ic_mode_repeate, shadowOf(((ImageView) view(R.id.iv_play_mode)).getDrawable()).getCreatedFromResId());
        wait(6);
        assertEquals("00:05", text(R.id.list_music_txt_totalTime));
        assertTrue(checked(R.id.cb_playAndPause));

        // After the second click the 5 s song is followed by the 7 s song. When that one ends, 8 s
        // later, playback stops.
        click(R.id.iv_play_mode);
        wait(5);
        assertEquals("00:07", text(R.id.list_music_txt_totalTime));
        wait(8);
        assertFalse(checked(R.id.cb_playAndPause));

        // After the third click, playing on through the end of a song moves to the 5 s song and
        // keeps playing.
        click(R.id.iv_play_mode);
        click(R.id.cb_playAndPause);
        wait(8);
        assertEquals("00:05", text(R.id.list_music_txt_totalTime));
        assertTrue(checked(R.id.cb_playAndPause));
    }

    @Test
    public void presetSoundsPlayAndSetTheLamp() {
        // The lamp colours are written in hex but logged in decimal. For example, 0x0000ff is
        // expected as 255.
        int[][] presets = { { R.id.cb_one, 0x0000ff }, { R.id.cb_two, 0x928307 }, { R.id.cb_three, 0x00ff00 } };
        for (int[] preset : presets) {
            click(preset[0]);
            assertEquals("command 4 0x83 " + preset[1] + " 80", last(speaker()));
            wait(1);
            assertTrue(checked(preset[0]));
            // A checked preset shows no label text.
            assertEquals("", text(preset[0]));
            assertTrue(checked(R.id.cb_playAndPause));
        }
        // Clicking the checked preset again turns the lamp off with 0 and stops playback. The
        // current time stays frozen over the next 2 s.
        click(R.id.cb_three);
        assertEquals("command 4 0x83 0 80", last(speaker()));
        String time = text(R.id.list_music_txt_currTime);
        wait(2);
        assertEquals(time, text(R.id.list_music_txt_currTime));
        assertFalse(checked(R.id.cb_three));
    }

    @Test
    public void musicListPlaysThePickedSongAndCloses() {
        click(R.id.iv_music_list);
        ListView list = view(R.id.lv_music);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's row view is expected to be a TextView holding the song title.
        assertEquals("Song B", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        idle();
        // Picking a row closes the list and returns to the fragment tagged "music", with the 7 s
        // song loaded.
        assertEquals("music", activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getTag());
        assertEquals("00:07", text(R.id.list_music_txt_totalTime));
    }

    @Test
    public void sleepTimerCountsDownAndPausesTheMusic() {
        click(R.id.cb_playAndPause);
        click(R.id.iv_set_time);
        // The minute wheel is set to item 0 and the second wheel to item 3, so the countdown
        // starts at "03".
        click(R.id.ll_set_time);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_minute)).setCurrentItem(0);
        dialogOk();
        click(R.id.ll_sec);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv)).setCurrentItem(3);
        dialogOk();
        assertEquals("03", text(R.id.tv_sec));

        click(R.id.cb_switch);
        wait(1);
        assertEquals("02", text(R.id.tv_sec));
        // Switching the timer off pauses the countdown: 3 s later it still shows "02".
        click(R.id.cb_switch);
        wait(3);
        assertEquals("02", text(R.id.tv_sec));

        click(R.id.cb_switch);
        wait(2);
        assertEquals("00", text(R.id.tv_sec));
        // At "00" the music is still playing. Only after the next second does the timer switch off
        // and pause the music, and the current time then stops advancing.
        assertTrue(checked(R.id.cb_playAndPause));
        wait(1);
        assertFalse(checked(R.id.cb_switch));
        assertFalse(checked(R.id.cb_playAndPause));
        String time = text(R.id.list_music_txt_currTime);
        wait(2);
        assertEquals(time, text(R.id.list_music_txt_currTime));
    }

    @Test
    public void presetsPlayAfterARestartWithoutTheSpeaker() {
        // restore() rebuilds the activity from saved state without its speaker connection, so the
        // presets must work without a BluzManager.
        restore();
        click(R.id.cb_one);
        wait(1);
        assertTrue(checked(R.id.cb_one));
        assertTrue(checked(R.id.cb_playAndPause));
    }

    @Test
    public void callsLowerTheMusicUntilTheyEnd() {
        // The harness only records the service start intent, so the test creates the service
        // itself to register its call listener.
        Robolectric.buildService(ListenerService.class).create();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        for (int state : List.of(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK)) {
            shadowOf(phone).setCallState(state);
            idle();
            // Both ringing and off-hook are expected to lower the music from 10 to 4, and going
            // idle brings it back to 10.
            assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
