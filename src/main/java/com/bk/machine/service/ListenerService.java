package com.bk.machine.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bk.machine.util.Constant;

/**
 * Follows the phone's call state: while a call rings or is active the music is turned down
 * (DECREASEAUDIO), when the phone is idle again it is turned back up (INCREASEAUDIO).
 */
public class ListenerService extends Service {
	private TelephonyManager mTelephonyManager;

	private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			String action = state == TelephonyManager.CALL_STATE_IDLE
					? Constant.MusicPlayControl.INCREASEAUDIO
					: Constant.MusicPlayControl.DECREASEAUDIO;
			LocalBroadcastManager.getInstance(ListenerService.this).sendBroadcast(new Intent(action));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
