package com.bk.machine.bean;

import java.io.Serializable;

/**
 * The player's state as MusicManager broadcasts it: times in milliseconds, the play mode
 * (0 loop all, 1 repeat one, 2 in order) and what plays (type 0 a song, 1 the preset sound
 * mAssetPosition).
 */
public class MusicControl implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long currentTime;
	private final long totalTime;
	private final boolean playStatus;
	private final int mPlayMode;
	private final int type;
	private final int mAssetPosition;

	public MusicControl(long currentTime, long totalTime, boolean playStatus, int playMode,
			int type, int assetPosition) {
		this.currentTime = currentTime;
		this.totalTime = totalTime;
		this.playStatus = playStatus;
		this.mPlayMode = playMode;
		this.type = type;
		this.mAssetPosition = assetPosition;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public boolean getPlayStatus() {
		return playStatus;
	}

	public int getmPlayMode() {
		return mPlayMode;
	}

	public int getType() {
		return type;
	}

	public int getmAssetPosition() {
		return mAssetPosition;
	}
}
