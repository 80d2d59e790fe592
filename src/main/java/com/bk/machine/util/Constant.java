package com.bk.machine.util;

public class Constant {

	public static class MusicPlayControl {
		/** The player's state, a MusicControl under "updateUI". */
		public static final String UPDATEUI = "com.bk.machine.UPDATEUI";
		/** A call rings or is active: turn the music down. */
		public static final String DECREASEAUDIO = "com.bk.machine.DECREASEAUDIO";
		/** The call is over: turn the music back up. */
		public static final String INCREASEAUDIO = "com.bk.machine.INCREASEAUDIO";
	}
}
