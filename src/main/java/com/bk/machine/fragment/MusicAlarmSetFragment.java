/*
 * Runs a countdown that pauses music when it reaches zero. The hours and minutes come from one
 * wheel dialog and the seconds from another, all kept as two-digit text labels. Checking the
 * switch turns the labels into milliseconds in mTime and starts a runnable that posts message 0 to
 * mHandler every second. The handler subtracts one second and redraws the labels. At zero it
 * pauses MusicManager, stops the runnable, tells the registered listener "time_out" and unchecks
 * the switch. Unchecking the switch stops the ticks, and the labels keep the remaining time.
 */
package com.bk.machine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;
import com.actions.ibluz.manager.IAlarmManager;
import com.bk.machine.R;
import com.bk.machine.ui.BrowserActivity;
import com.bk.machine.util.MusicManager;
import com.bk.machine.view.WheelViewDialog;
import com.bk.machine.view.WheelViewDialog2;

import java.util.Calendar;

public class MusicAlarmSetFragment extends SherlockFragment implements View.OnClickListener {
	private BrowserActivity mActivity;
	private View mMainView;
	private LinearLayout mLLSetMusicTime, mLLMinute, mLLSec, mLLHour;
	private CheckBox mCbSwitch;
	private TextView mTvHour, mTvMinute, mTvSec;
	private Context mContext;
	private AlarmEntry mAlarmEntry;
	private IAlarmManager mAlarmManager;
	private IFragmentEventListener mFragmentEventListener;
	private void initView(View view){
		mLLSetMusicTime = (LinearLayout) view.findViewById(R.id.ll_set_time);
		mCbSwitch = (CheckBox) view.findViewById(R.id.cb_switch);
		mTvHour = (TextView) view.findViewById(R.id.tv_hour);
		mTvMinute = (TextView) view.findViewById(R.id.tv_mute);
		mTvSec = (TextView) view.findViewById(R.id.tv_sec);
		mLLHour = (LinearLayout) view.findViewById(R.id.ll_hour);
		mLLMinute = (LinearLayout) view.findViewById(R.id.ll_minute);
		mLLSec = (LinearLayout) view.findViewById(R.id.ll_sec);
		mLLSetMusicTime.setOnClickListener(this);
		mLLSec.setOnClickListener(this);
		mCbSwitch.setOnClickListener(this);
		
	} 
	
	/**
	 * Runs on the main thread once per tick. Zero is tested before subtracting, so the stop
	 * happens one tick after the labels first read 00:00:00; a timer started at zero stops on its
	 * first tick.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(mTime == 0){
				MusicManager.getInstance(mContext).pauseMusic();
				// The runnable has already reposted itself before this message is handled, so this
				// removal cancels that pending post and the ticks end.
				mHandler.removeCallbacks(runnable);
				if(mFragmentEventListener!=null){
					mFragmentEventListener.fragmentEvent("time_out");
				}
				mCbSwitch.setChecked(false);
			}else{
				mCbSwitch.setChecked(true);
				
				// Example: mTime 3,725,000 becomes 3,724,000, giving hour 1, minute (3,724,000 −
				// 3,600,000)/60,000 = 2, sec (124,000 − 120,000)/1,000 = 4. The labels then show
				// "01", "02", "04".
				mTime = mTime - 1000;
				long hour = mTime/1000/60/60;
				long minute = (mTime - hour*60*60*1000)/1000/60;
				long sec = (mTime - hour*60*60*1000 - minute*60*1000)/1000;
				if(hour < 10){
					mTvHour.setText("0"+hour);
				}else{
					mTvHour.setText(String.valueOf(hour));
				}
				if(minute < 10){
					mTvMinute.setText("0"+minute);
				}else{
					mTvMinute.setText(String.valueOf(minute));
				}
				if(sec < 10){
					mTvSec.setText("0"+sec);
				}else{
					mTvSec.setText(String.valueOf(sec));
				}
				
				
			}
			
		};
	};
	boolean isRun;
	/**
	 * Each run sends one tick and schedules itself again one second later. It only stops when
	 * removeCallbacks is called on mHandler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			isRun = true;
			mHandler.sendEmptyMessage(0);
			mHandler.postDelayed(runnable, 1000);
		};
	};
	private long mTime = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_music_alarm, container, false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();
		initView(mMainView);
		mTvHour.setText("00");
		mTvMinute.setText("00");
		mTvSec.setText("00");
		
		return mMainView;
	}
	private AlarmEntry creatNewAlarmEntry() {
		AlarmEntry retEntry = null;
		for (AlarmEntry entry : mAlarmManager.getList()) {
			if (entry.index == 8) {
				retEntry = entry;
				break;
			}
		}
		if (retEntry == null) {
			retEntry = new AlarmEntry();
			retEntry.index = 8;
			retEntry.ringType = 0;
			Calendar calendar = Calendar.getInstance();
			retEntry.hour = calendar.get(Calendar.HOUR_OF_DAY);
			retEntry.minute = calendar.get(Calendar.MINUTE);
		}
		return retEntry;
	}

	public IFragmentEventListener getmFragmentEventListener() {
		return mFragmentEventListener;
	}

	public void setmFragmentEventListener(
			IFragmentEventListener mFragmentEventListener) {
		this.mFragmentEventListener = mFragmentEventListener;
	}
	
	/**
	 * Lets a host react to events from this screen. The only action sent in this code is
	 * "time_out".
	 */
	public interface IFragmentEventListener {
		void fragmentEvent(String action);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_time:
			WheelViewDialog wvTimeDialog = new WheelViewDialog(
					mContext, R.style.MyDialog, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// The picked value is split on ':' into hours and minutes. The seconds
							// label is left as it was.
							String[] splite = String.valueOf(msg.obj).trim().split(":");
							mTvHour.setText(splite[0]);
							mTvMinute.setText(splite[1]);
						}
					},1);
			wvTimeDialog.show();
			break;
		case R.id.cb_switch:
			if(mCbSwitch.isChecked()){
				// The time is read from the labels, so checking the switch again after a stop
				// resumes from the remaining time shown. For example, "00", "01", "30" gives
				// 90,000 ms.
				mTime = Integer.valueOf(mTvHour.getText().toString().trim())*60*60*1000+
						Integer.valueOf(mTvMinute.getText().toString().trim())*60*1000+
						Integer.valueOf(mTvSec.getText().toString().trim())*1000;
				// The first tick comes one second after the switch is checked.
				mHandler.postDelayed(runnable, 1000);
				
			}else{
					// Removes every pending post of the runnable. mTime keeps its value, but the
					// next check recomputes it from the labels.
					mHandler.removeCallbacks(runnable);
				}
			break;
		case R.id.ll_sec:
			WheelViewDialog2 wvSecDialog = new WheelViewDialog2(
					mContext, R.style.MyDialog, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mTvSec.setText(String.valueOf(msg.obj));
						}
					},1);
			wvSecDialog.show();
			break;
		}
	}
}
