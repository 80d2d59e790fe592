package com.bk.machine.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bk.machine.app.AppContext;
import com.bk.machine.bean.MusicControl;

import java.io.IOException;

/**
 * The app's one player. It plays a song of AppContext.mMusicItemList (type 0) or one of the
 * preset sounds in the assets (type 1), and while a player exists it broadcasts its state as
 * UPDATEUI each second and on every change.
 */
public class MusicManager implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "MusicManager";
	private static final String[] ASSET_SOUNDS = { "zhuyili.wav", "chuanyili.wav", "xiaochuyili.wav" };
	private static MusicManager sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mMediaPlayer;
	private int mPosition;
	private int mType;
	private int mAssetPosition;
	/** 0 loop all, 1 repeat one, 2 in order. */
	private int mPlayMode;

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			sendUpdate();
			mHandler.postDelayed(this, 1000);
		}
	};

	private MusicManager(Context context) {
		mContext = context;
		AppContext.loadMusicList(context);
	}

	public static synchronized MusicManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new MusicManager(app);
		}
		return sInstance;
	}

	/** Plays song position (type 0) or preset sound position (type 1). */
	public void playMusic(int position, int type) {
		if (type == 0 && AppContext.mMusicItemList.isEmpty()) {
			return;
		}
		releaseMedia();
		mType = type;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
		try {
			if (type == 0) {
				mPosition = position;
				mMediaPlayer.setDataSource(AppContext.mMusicItemList.get(position).getPath());
			} else {
				mAssetPosition = position;
				AssetFileDescriptor afd = mContext.getAssets().openFd(ASSET_SOUNDS[position]);
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "can't play " + position, e);
			releaseMedia();
			return;
		}
		mHandler.post(mUpdateRunnable);
	}

	public void pauseMusic() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			sendUpdate();
		}
	}

	/** Goes on with what was paused; with nothing loaded, plays the current song again. */
	public void resumeMusic() {
		if (mMediaPlayer == null) {
			playMusic(mPosition, 0);
		} else {
			mMediaPlayer.start();
			sendUpdate();
		}
	}

	public void seekMusic(int msec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(msec);
			sendUpdate();
		}
	}

	public void priorMusic() {
		int size = AppContext.mMusicItemList.size();
		if (size > 0) {
			playMusic((mPosition - 1 + size) % size, 0);
		}
	}

	public void nextMusic() {
		int size = AppContext.mMusicItemList.size();
		if (size > 0) {
			playMusic((mPosition + 1) % size, 0);
		}
	}

	public void setPlayMode(int playMode) {
		mPlayMode = playMode;
		sendUpdate();
	}

	/** Stops and frees the player; nothing is broadcast until the next one plays. */
	public void releaseMedia() {
		mHandler.removeCallbacks(mUpdateRunnable);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mType == 0 && mPlayMode == 1) {
			playMusic(mPosition, 0);
		} else if (mType == 0 && (mPlayMode == 0 || mPosition < AppContext.mMusicItemList.size() - 1)) {
			nextMusic();
		} else {
			sendUpdate();
		}
	}

	private void sendUpdate() {
		if (mMediaPlayer == null) {
			return;
		}
		MusicControl control = new MusicControl(mMediaPlayer.getCurrentPosition(),
				mMediaPlayer.getDuration(), mMediaPlayer.isPlaying(), mPlayMode, mType, mAssetPosition);
		Intent intent = new Intent(Constant.MusicPlayControl.UPDATEUI);
		intent.putExtra("updateUI", control);
		mContext.sendBroadcast(intent);
	}
}
