/*
 * Drives a music playback screen: it inflates the layout, wires the buttons and two seek bars, and
 * forwards user actions to the MusicManager singleton (play, pause, resume, prior, next, seek,
 * play mode). Three checkboxes each start one of three asset tracks and, when the activity has a
 * BluzManager, send it a custom command carrying a color value. Playback state comes back through
 * a global broadcast whose MusicControl extra refreshes times, play state, mode icon, checkboxes
 * and the track bar. A local broadcast lowers or restores the music stream volume. Both receivers
 * are registered in onCreateView and unregistered in onDestroyView, so those two methods must stay
 * paired.
 */
package com.bk.machine.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData.OnGlobalUIChangedListener;
import com.bk.machine.R;
import com.bk.machine.bean.MusicControl;
import com.bk.machine.fragment.AddMusicListFragment.IAddFragmentEventListener;
import com.bk.machine.fragment.MusicAlarmSetFragment.IFragmentEventListener;
import com.bk.machine.ui.BrowserActivity;
import com.bk.machine.util.Constant;
import com.bk.machine.util.MusicManager;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass held in mhandler.
 */
@SuppressLint("HandlerLeak")
public class MusicFragment extends SherlockFragment implements OnClickListener {
	/**
	 * Volume bar, mapped directly onto the STREAM_MUSIC range 0..mProgressMax.
	 */
	private SeekBar mPbAudio;
	private View mMainView;
	private TextView mTvCurrentTime;
	private ImageView mIvPlayMode;
	private ImageView mIvMusicList;
	private ImageView mIvMusicAlarm;
	private CheckBox mCbOne;
	private CheckBox mCbTwo;
	private CheckBox mCbThree;
	private ImageView mIvFront;
	private ImageView mIvNext;
	private TextView mTvTotalTime;
	/**
	 * Checked means playing; set by the user, by each UPDATEUI broadcast, by mhandler and by the
	 * alarm fragment's "time_out" event.
	 */
	private CheckBox mCbMusicStatus;
	private BrowserActivity mActivity;
	/**
	 * Track position bar; its max and progress are reset from MusicControl on every UPDATEUI
	 * broadcast.
	 */
	private SeekBar mSbBar;

	private MusicManager mMusicManager;

	/**
	 * Both child fragments are created once per onCreateView and re-shown through addFragment, so
	 * their listeners survive between uses.
	 */
	private MusicAlarmSetFragment mMusicAlarmSetFragment;
	private AddMusicListFragment mAddMusicListFragment;
	private Context mContext;
	private UpdateUIBroadcastReceiver broadcastReceiver;

	/**
	 * Any message, whatever its what value, pauses playback and unchecks the play box; the
	 * no-argument Handler runs it on the thread that constructed the fragment.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMusicManager.pauseMusic();
			mCbMusicStatus.setChecked(false);
		}
	};
	/**
	 * Running this hands the pause over to mhandler by sending it message 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mhandler.sendEmptyMessage(0);
		}
	};

	private int mPlayMode = 0;// 0循环 1单曲 2顺序播放
	public int mCurrentPositon = 0;
	/**
	 * Indexed by mPlayMode, so the order must match the mode numbers; the UPDATEUI receiver uses
	 * the same three icons for modes 0, 1 and 2.
	 */
	private int modeRes[] = { R.drawable.ic_mode_recyle,
			R.drawable.ic_mode_repeate, R.drawable.ic_mode_shunxu };
	private AudioManager mAudioManager = null;
	private int mProgressMax;
	/**
	 * Read from AudioManager before initView applies it to the volume bar; afterwards the bar
	 * keeps it current and the duck/restore receiver uses it as the baseline.
	 */
	private int mCurrentProgress;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mReceiver;

	/**
	 * Needs mActivity, mAudioManager and mProgressMax set first, which onCreateView does before
	 * calling it.
	 */
	private void initView(View mainView) {
		mPbAudio = (SeekBar) mainView.findViewById(R.id.volume);
		mCbOne = (CheckBox) mainView.findViewById(R.id.cb_one);
		mCbTwo = (CheckBox) mainView.findViewById(R.id.cb_two);
		mCbThree = (CheckBox) mainView.findViewById(R.id.cb_three);
		mCbMusicStatus = (CheckBox) mainView.findViewById(R.id.cb_playAndPause);
		mTvCurrentTime = (TextView) mainView
				.findViewById(R.id.list_music_txt_currTime);
		mIvPlayMode = (ImageView) mainView.findViewById(R.id.iv_play_mode);
		mIvMusicList = (ImageView) mainView.findViewById(R.id.iv_music_list);
		mIvMusicAlarm = (ImageView) mainView.findViewById(R.id.iv_set_time);
		mIvFront = (ImageView) mainView.findViewById(R.id.iv_playPre);
		mIvNext = (ImageView) mainView.findViewById(R.id.iv_playNext);
		mSbBar = (SeekBar) mainView.findViewById(R.id.sb_music);
		mTvTotalTime = (TextView) mainView
				.findViewById(R.id.list_music_txt_totalTime);

		mIvMusicList.setOnClickListener(this);
		mIvMusicAlarm.setOnClickListener(this);
		mCbMusicStatus.setOnClickListener(this);
		mIvPlayMode.setOnClickListener(this);
		mIvFront.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mCbOne.setOnClickListener(this);
		mCbTwo.setOnClickListener(this);
		mCbThree.setOnClickListener(this);

		// Max comes first so the current volume is clamped against the stream's own range; the
		// listener is attached only later, so this initial setProgress does not write the volume
		// back.
		mPbAudio.setMax(mProgressMax);
		mPbAudio.setProgress(mCurrentProgress);
		// The global UI listener is registered only when a BluzManager exists; of its callbacks,
		// only the volume one acts, disabling the volume bar while the device reports mute.
		if (mActivity.getmBluzManager() != null) {
			mActivity.getIGlobalManager().setOnGlobalUIChangedListener(
					new OnGlobalUIChangedListener() {

						@Override
						public void onVolumeChanged(int volume, boolean mute) {
							if (mute) {
								mPbAudio.setEnabled(false);
							} else {
								mPbAudio.setEnabled(true);
							}
						}

						@Override
						public void onModeChanged(int mode) {
						}

						@Override
						public void onEQChanged(int eq) {
						}

						@Override
						public void onBatteryChanged(int battery, boolean charging) {
						}
					});
		}
		mPbAudio.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// fromUser is not checked, so programmatic changes also set STREAM_MUSIC (flags 0, no
			// system volume UI) and become the new duck/restore baseline.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mSeekBarVolume = progress;
				mCurrentProgress = progress;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSeekBarVolume, 0);
			}
		});
		// The track bar seeks only on release, not while dragging.
		mSbBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initData() {
		mActivity.mTvMainInfo.setText(mContext.getString(R.string.music_set));
		mActivity.mIvBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Order matters: context and activity first, then the manager, the child fragments with their
	 * listeners and the audio values, because initView and initData read all of them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_music_set, container,
				false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();
		mActivity.setMode(0);
		mMusicManager = MusicManager.getInstance(mContext);
		mMusicAlarmSetFragment = new MusicAlarmSetFragment();
		mAddMusicListFragment = new AddMusicListFragment();
		mMusicAlarmSetFragment
				.setmFragmentEventListener(new IFragmentEventListener() {
					@Override
					public void fragmentEvent(String info) {
						// Null-safe check; any info other than "time_out" is ignored.
						if (info != null && info.equals("time_out")) {
							mCbMusicStatus.setChecked(false);
						}
					}
				});
		mAddMusicListFragment
				.setAddFragmentEventListener(new IAddFragmentEventListener() {

					// Choosing a list entry plays that index with second argument 0 and resets all
					// three asset checkboxes and their labels, as prior and next do.
					@Override
					public void fragmentEvent(int info) {
						mMusicManager.playMusic(info, 0);
						mCbOne.setChecked(false);
						mCbTwo.setChecked(false);
						mCbThree.setChecked(false);
						mCbOne.setText(mContext.getString(R.string.zhuyili));
						mCbTwo.setText(mContext.getString(R.string.chuanyili));
						mCbThree.setText(mContext
								.getString(R.string.xiaochuyili));
					}
				});
		mContext = getActivity();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mProgressMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentProgress = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		initView(mMainView);
		initData();
		// Volume ducking arrives as a local broadcast, unlike the UPDATEUI one, which is
		// registered globally on the activity below.
		broadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.MusicPlayControl.DECREASEAUDIO);
		intentFilter.addAction(Constant.MusicPlayControl.INCREASEAUDIO);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Constant.MusicPlayControl.DECREASEAUDIO)) {
					// Ducks to two fifths of the volume last set with the bar, or read when the view
					// was created, in integer steps: 15 becomes 6. The other action restores it.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentProgress * 2 / 5, 0);
				} else {
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentProgress, 0);
				}
			}
		};
		broadcastManager.registerReceiver(mReceiver, intentFilter);
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.MusicPlayControl.UPDATEUI);
		getActivity().registerReceiver(broadcastReceiver, filter);
		return mMainView;
	}

	/**
	 * Milliseconds to mm:ss with minutes taken modulo 60, so hours are dropped: 3725000 ms gives
	 * 3725 s, minute 62 % 60 = 2, second 5, hence "02:05". Inputs under 1000 also give "00:00".
	 */
	public static String formatSecondTime(int milliSecond) {
		String string;
		if (milliSecond == 0) {
			string = "00:00";
		} else {
			// 秒
			int second = milliSecond / 1000;
			int minute = (second / 60) % 60;
			second = second % 60;
			// Values of 9 or less get a leading "0"; larger ones are printed as they are.
			string = (minute > 9 ? minute : ("0" + minute)) + ":" + (second > 9 ? second : ("0" + second));
		}
		return string;
	}

	private int mSeekBarVolume;
	/**
	 * Seeks to the bar's progress when the touch ends; the unit matches MusicControl's times,
	 * since the receiver sets the bar's max and progress from them.
	 */
	OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mMusicManager.seekMusic(seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	/**
	 * Undoes both registrations made in onCreateView, so each created view registers and releases
	 * its own pair of receivers.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(broadcastReceiver);
		broadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * While true, the play button starts track 0 (second argument 0) instead of resuming; any
	 * asset checkbox click clears it.
	 */
	private boolean isFirstPlayer = true;

	@Override
	public void onClick(View v) {
		// command key for setting the light color
		int key = BluzManager.buildKey(4, 0x83);

		switch (v.getId()) {
		case R.id.cb_playAndPause:
			if (isFirstPlayer) {
				mMusicManager.playMusic(0, 0);
				isFirstPlayer = false;
			} else {
				// The CheckBox has already toggled itself when onClick runs, so checked means the
				// user asked to play.
				if (mCbMusicStatus.isChecked()) {
					mMusicManager.resumeMusic();
				} else {
					mMusicManager.pauseMusic();
				}
			}

			break;
		case R.id.iv_set_time:
			// The tags passed here are the names the activity receives for the shown child
			// fragments.
			mActivity.addFragment(mMusicAlarmSetFragment, "music_alarm");
			break;
		case R.id.iv_music_list:
			mActivity.addFragment(mAddMusicListFragment, "music_list");
			break;
		case R.id.iv_playPre:
			// Changing track clears all three asset checkboxes and restores their labels, the same
			// reset used by prior, next and the list event.
			mMusicManager.priorMusic();
			mCbOne.setChecked(false);
			mCbTwo.setChecked(false);
			mCbThree.setChecked(false);
			mCbOne.setText(mContext.getString(R.string.zhuyili));
			mCbTwo.setText(mContext.getString(R.string.chuanyili));
			mCbThree.setText(mContext.getString(R.string.xiaochuyili));
			break;
		case R.id.iv_playNext:
			mMusicManager.nextMusic();
			mCbOne.setChecked(false);
			mCbTwo.setChecked(false);
			mCbThree.setChecked(false);
			mCbOne.setText(mContext.getString(R.string.zhuyili));
			mCbTwo.setText(mContext.getString(R.string.chuanyili));
			mCbThree.setText(mContext.getString(R.string.xiaochuyili));
			break;
		case R.id.iv_play_mode:
			// Pre-increment before the modulo: from mode 2, ++ gives 3, 3 % 3 = 0, so the first
			// icon shows; the stored value is then reduced so it stays within 0..2.
			mIvPlayMode.setImageResource(modeRes[++mPlayMode % 3]);
			mPlayMode = mPlayMode % 3;
			mMusicManager.setPlayMode(mPlayMode);
			break;
		// Checking plays asset 0 with second argument 1, sends the color command and blanks this
		// box's label; unchecking releases the media and sends color 0. The other two boxes are
		// always unchecked here, so at most one stays on.
		case R.id.cb_one:
			isFirstPlayer = false;
			mCbOne.setChecked(mCbOne.isChecked());
			mCbTwo.setChecked(false);
			mCbThree.setChecked(false);
			if (mCbOne.isChecked()) {
				int color = 0x0000ff;
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, color, 80,
							new byte[] {});
				}
				// A checked box shows no text; the UPDATEUI receiver applies the same label
				// pattern.
				mCbOne.setText("");
				mCbTwo.setText(mContext.getString(R.string.chuanyili));
				mCbThree.setText(mContext.getString(R.string.xiaochuyili));
				mMusicManager.playMusic(0, 1);
			} else {
				mCbOne.setText(mContext.getString(R.string.zhuyili));
				mMusicManager.releaseMedia();
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, 0, 80,
							new byte[] {});
				}
			}
			break;
		// Same pattern as cb_one, for asset 1 and its own color.
		case R.id.cb_two:
			isFirstPlayer = false;
			mCbTwo.setChecked(mCbTwo.isChecked());
			mCbOne.setChecked(false);
			mCbThree.setChecked(false);
			if (mCbTwo.isChecked()) {
				int color = 0x928307;
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, color, 80,
							new byte[] {});
				}
				mCbOne.setText(mContext.getString(R.string.zhuyili));
				mCbTwo.setText("");
				mCbThree.setText(mContext.getString(R.string.xiaochuyili));
				mMusicManager.playMusic(1, 1);
			} else {
				mCbTwo.setText(mContext.getString(R.string.chuanyili));
				mMusicManager.releaseMedia();
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, 0, 80,
							new byte[] {});
				}
			}
			break;
		// Same pattern as cb_one, for asset 2 and its own color.
		case R.id.cb_three:
			isFirstPlayer = false;
			mCbThree.setChecked(mCbThree.isChecked());
			mCbOne.setChecked(false);
			mCbTwo.setChecked(false);
			if (mCbThree.isChecked()) {

				int color = 0x00ff00;
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, color, 80,
							new byte[] {});
				}
				mCbOne.setText(mContext.getString(R.string.zhuyili));
				mCbTwo.setText(mContext.getString(R.string.chuanyili));
				mCbThree.setText("");
				mMusicManager.playMusic(2, 1);
			} else {
				mCbThree.setText(mContext.getString(R.string.xiaochuyili));
				mMusicManager.releaseMedia();
				if (mActivity.getmBluzManager() != null) {
					mActivity.getmBluzManager().sendCustomCommand(key, 0, 80,
							new byte[] {});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Expects a MusicControl under "updateUI"; if the extra is missing, control is null and the
	 * first getter call throws.
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MusicControl control = (MusicControl) intent
					.getSerializableExtra("updateUI");
			mTvCurrentTime.setText(formatSecondTime((int) control
					.getCurrentTime()));
			mTvTotalTime.setText(formatSecondTime((int) control.getTotalTime()));
			mCbMusicStatus.setChecked(control.getPlayStatus());
			// Only the icon follows the broadcast mode; mPlayMode is not updated, so the next mode
			// click advances from the fragment's own value. Modes outside 0..2 leave the icon
			// unchanged.
			if (control.getmPlayMode() == 0) {
				mIvPlayMode.setImageResource(R.drawable.ic_mode_recyle);
			} else if (control.getmPlayMode() == 1) {
				mIvPlayMode.setImageResource(R.drawable.ic_mode_repeate);
			} else if (control.getmPlayMode() == 2) {
				mIvPlayMode.setImageResource(R.drawable.ic_mode_shunxu);
			}
			// Only type 1 updates the asset checkboxes; other types, or positions outside 0..2,
			// leave them as they are.
			if(control.getType()==1){
				if (control.getmAssetPosition() == 0) {
					mCbOne.setChecked(true);
					mCbTwo.setChecked(false);
					mCbThree.setChecked(false);
					mCbOne.setText("");
					mCbTwo.setText(mContext.getString(R.string.chuanyili));
					mCbThree.setText(mContext.getString(R.string.xiaochuyili));
				} else if (control.getmAssetPosition() == 1) {
					mCbOne.setChecked(false);
					mCbTwo.setChecked(true);
					mCbThree.setChecked(false);
					mCbOne.setText(mContext.getString(R.string.zhuyili));
					mCbTwo.setText("");
					mCbThree.setText(mContext.getString(R.string.xiaochuyili));
				} else if (control.getmAssetPosition() == 2) {
					mCbOne.setChecked(false);
					mCbTwo.setChecked(false);
					mCbThree.setChecked(true);
					mCbOne.setText(mContext.getString(R.string.zhuyili));
					mCbTwo.setText(mContext.getString(R.string.chuanyili));
					mCbThree.setText("");
				}
			}
			
			// Max is set before progress so the new position is not clamped against the previous
			// track's length.
			mSbBar.setMax((int) control.getTotalTime());
			mSbBar.setProgress((int) control.getCurrentTime());

		}
	}
}
