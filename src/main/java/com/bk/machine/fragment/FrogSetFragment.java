/*
 * Lets the user turn the device's frog mode on or off and set its interval, total duration and
 * speed. Each setting goes to the device as a custom command through the activity's BluzManager.
 * onCreateView binds the views, fills them from saved preferences, then asks the device for the
 * current switch state so its reply can correct the checkbox. Wheel dialogs fill the interval,
 * duration and speed labels. The OK row reads those labels back as text, converts them to seconds,
 * sends and saves them, then pops the fragment off the back stack. Every send is skipped while the
 * activity has no BluzManager.
 */
package com.bk.machine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.bk.machine.R;
import com.bk.machine.ui.BrowserActivity;
import com.bk.machine.util.SharePerfenceUtil;
import com.bk.machine.view.WheelViewDialog;
import com.bk.machine.view.WheelViewDialog3;

public class FrogSetFragment extends SherlockFragment implements
		View.OnClickListener {
	private BrowserActivity mActivity;
	private View mMainView;
	private CheckBox mCbFrogSet;// 是否开启青蛙音效
	private TextView mTvSpeedInfo, mTvFenStartTime, mTvDuration, mTvSpeed, mTvFenInfo,
			mTvJianGe;
	private RelativeLayout mRlStartTime, mRlDuration, mRlSpeed;// 开头时间、总时间
	private LinearLayout mLLFrogSet, mLLOk;
	private Context mContext;
	/**
	 * Sends the 0x85 command with two time values. The OK handler passes the interval in seconds
	 * as both of them.
	 */
	private void setFrogDuration(int startTime ,int sleepTime){
		int key = BluzManager.buildKey(4, 0x85);
		if (mActivity.getmBluzManager() != null) {
			mActivity.getmBluzManager().sendCustomCommand(key, startTime, sleepTime, new byte[]{});
		}
	}

	/**
	 * mTvJianGe is bound to tv_start_time and holds the interval value, while mTvFenStartTime
	 * holds its hint. The checkbox and the three setting rows route their clicks to onClick, and
	 * so does the OK row.
	 */
	private void initView(View view) {
		mTvFenInfo = (TextView) view.findViewById(R.id.tv_fen_info);
		mTvFenStartTime = (TextView) view
				.findViewById(R.id.tv_start_time_fen_info);
		mTvSpeedInfo = (TextView) view.findViewById(R.id.tv_speed_info);
		mLLFrogSet = (LinearLayout) view.findViewById(R.id.ll_set);
		mLLOk = (LinearLayout) view.findViewById(R.id.ll_ok);
		mLLOk.setOnClickListener(this);
		mCbFrogSet = (CheckBox) view.findViewById(R.id.cb_frog_set);
		mTvJianGe = (TextView) view.findViewById(R.id.tv_start_time);
		mRlSpeed = (RelativeLayout) view
				.findViewById(R.id.rl_speed);
		mRlStartTime = (RelativeLayout) view
				.findViewById(R.id.rl_start_frog_time);
		mRlDuration = (RelativeLayout) view.findViewById(R.id.rl_duration);
		mTvSpeed = (TextView) view
				.findViewById(R.id.tv_speed);
		mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
		mRlDuration.setOnClickListener(this);
		mRlStartTime.setOnClickListener(this);
		mRlSpeed.setOnClickListener(this);
		mCbFrogSet.setOnClickListener(this);
	}
	/**
	 * Restores the last saved switch, interval, total duration and speed labels. A saved non-empty
	 * value clears its hint text so the hint and the value are not both shown.
	 */
	private void initData(){
		mActivity.mTvMainInfo.setText(mContext.getString(R.string.frog_set));
		boolean isSet = (Boolean) SharePerfenceUtil.getParam(mContext, "set_frog", false);
		String jiange = (String) SharePerfenceUtil.getParam(mContext, "set_jiange", "");
		String duration = (String) SharePerfenceUtil.getParam(mContext, "set_duration", "");
		String speed = (String) SharePerfenceUtil.getParam(mContext, "speed", "");
		
		if(!TextUtils.isEmpty(jiange)){
			mTvFenStartTime.setText("");
		}
		
		if(!TextUtils.isEmpty(duration)){
			mTvFenInfo.setText("");
		}
		
		if(!TextUtils.isEmpty(speed)){
			mTvSpeedInfo.setText("");
		}
		
		// The saved switch shows until the speaker answers the status query.
		mCbFrogSet.setChecked(isSet);
		mLLFrogSet.setVisibility(isSet ? View.VISIBLE : View.GONE);
		mTvJianGe.setText(jiange);
		mTvSpeed.setText(speed);
		mTvDuration.setText(duration);
		mActivity.mIvBack.setVisibility(View.VISIBLE);
	}
	/**
	 * Registers a reply listener on the manager and then sends the 0x84 query with zero arguments.
	 * Nothing happens when there is no manager, so the saved state from initData stays on screen.
	 */
	private void queryFrogStatus(BluzManager bluzManager){
		if (bluzManager != null) {
			int keySend = BluzManager.buildKey(3, 0x84);
			bluzManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
				public void onReady(int what, int arg1, int arg2, byte[] obj) {
					// Only the low byte of arg1 is read: 0 unchecks the switch and any other value
					// checks it. The settings panel is then shown or hidden to match. The callback
					// does not look at what, so any custom-command reply reaching this listener is
					// handled as a status.
					int flag = arg1 & 0xff;
					if(flag == 0){
						mCbFrogSet.setChecked(false);
					}else{
						mCbFrogSet.setChecked(true);
					}
					if(mCbFrogSet.isChecked()){
						mLLFrogSet.setVisibility(View.VISIBLE);
					}else{
						mLLFrogSet.setVisibility(View.GONE);
					}
				}
			});
			
			// The listener is registered before the query is sent so that the reply cannot arrive
			// with no listener in place.
			bluzManager.sendCustomCommand(keySend, 0, 0, null);
		} 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_frog_set, container,
				false);
		// mContext and mActivity refer to the same activity. Both must be set before initData and
		// the command helpers run, because those methods read them.
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();
		initView(mMainView);
		initData();
		// Runs after initData so that the device's answer can override the switch state restored
		// from preferences.
		queryFrogStatus(mActivity.getmBluzManager());
		
		return mMainView;
	}
	/**
	 * Shares the 0x82 key with frogOpen and frogClose. Here the first argument is 1 and the second
	 * is a time in seconds, while open and close send 2 and 3 with 60.
	 */
	private void frogSet(int time){
		int key = BluzManager.buildKey(4, 0x82);
		if (mActivity.getmBluzManager() != null) {
			mActivity.getmBluzManager().sendCustomCommand(key, 1, time, new byte[]{});
		}
	}
	/**
	 * The callers pass 1 for the fast choice and 0 for the slow one. The second argument is always
	 * 84.
	 */
	private void frogSpeed(int speed){
		int key = BluzManager.buildKey(4, 0x83);
		if (mActivity.getmBluzManager() != null) {
			mActivity.getmBluzManager().sendCustomCommand(key, speed, 84, new byte[]{});
		}
	}
	private void frogOpen(){
		int key = BluzManager.buildKey(4, 0x82);
		if (mActivity.getmBluzManager() != null) {
			mActivity.getmBluzManager().sendCustomCommand(key, 2, 60, new byte[]{});
		}
	}
	private void frogClose(){
		int key = BluzManager.buildKey(4, 0x82);
		if (mActivity.getmBluzManager() != null) {
			mActivity.getmBluzManager().sendCustomCommand(key, 3, 60, new byte[]{});
		}
	}
	/**
	 * Fails only when the duration label reads exactly "00:00". The interval label is not checked
	 * here.
	 */
	private boolean checkDataValide(){
		boolean isRet = true;
		if(mTvDuration.getText().toString().trim().equals("00:00")){
			isRet = false;
		}
		return isRet;
	}
	/**
	 * Both fields are filled by the OK handler: mDurationTime is the interval in seconds and
	 * mTotalTime is the total duration in seconds.
	 */
	private int mDurationTime;
	private int mTotalTime;
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				frogSet(mDurationTime);
				if(mTvSpeed.getText().toString().trim().equals(mContext.getString(R.string.fast))){
					frogSpeed(1);
				}else if(mTvSpeed.getText().toString().trim().equals(mContext.getString(R.string.slow))){
					frogSpeed(0);
				}
			}
			else if(msg.what == 1){
				frogClose();
			}else if(msg.what == 2){
				frogSet(modeCount);
			}
			
		};
	};
	private int mCurrentCount = 0;
	Runnable runnable = new Runnable() {
		public void run() {
			mCurrentCount = mCurrentCount + 1;
			if(mCurrentCount>mCount){
				if(mCount % 2 == 0){
					mHandler.sendEmptyMessage(2);
				}
				mHandler.removeCallbacks(runnable);
			}else{
				if(mCurrentCount % 2 == 0){
					mHandler.sendEmptyMessage(1);
					mHandler.postDelayed(runnable, mDurationTime * 1000);
				}else{
					mHandler.sendEmptyMessage(0);
					mHandler.postDelayed(runnable, mDurationTime * 1000);
				}
			}
		};
	};
	private int mCount = 0;
	private int modeCount = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_frog_set:
			// A CheckBox has already toggled by the time onClick runs, so isChecked gives the new
			// state. The open or close command is sent at once, not on OK.
			if(mCbFrogSet.isChecked()){
				frogOpen();
				mLLFrogSet.setVisibility(View.VISIBLE);
			}else{
				frogClose();
				mLLFrogSet.setVisibility(View.GONE);
			}
			// Saving here means initData restores this state the next time the screen opens, even
			// if OK is never pressed.
			SharePerfenceUtil.setParam(mContext, "set_frog", mCbFrogSet.isChecked());
			break;
		case R.id.ll_ok:
			if(!checkDataValide()){
				Toast.makeText(mContext, mContext.getString(R.string.set_data_valide), Toast.LENGTH_LONG).show();
				break;
			}
			// An empty interval or duration makes OK do nothing: no toast, nothing sent or saved,
			// and the screen stays open.
			if (TextUtils.isEmpty(mTvJianGe.getText().toString().trim())
					|| TextUtils.isEmpty(mTvDuration.getText().toString()
							.trim())) {
				break;
			}
			
			String[] jiangeArray = mTvJianGe.getText().toString().trim()
					.split(":");
			String[] duration = mTvDuration.getText().toString().trim()
					.split(":");
			// Both labels are read as hours:minutes and turned into seconds. For example, "01:30"
			// gives 3600 + 1800 = 5400.
			mTotalTime = 60 * 60 * Integer.valueOf(duration[0])
					+ 60 * Integer.valueOf(duration[1]) ;
			
			mDurationTime =  60 * 60 * Integer.valueOf(jiangeArray[0])
					+ 60 * Integer.valueOf(jiangeArray[1]);
			// The interval command is sent before the total time, and both are sent before the
			// labels are saved. The saved strings are the label text, not the computed seconds.
			setFrogDuration(mDurationTime, mDurationTime);
			frogSet(mTotalTime);
			
			SharePerfenceUtil.setParam(mContext, "set_jiange", mTvJianGe.getText().toString().trim());
			SharePerfenceUtil.setParam(mContext, "set_duration", mTvDuration.getText().toString().trim());
			SharePerfenceUtil.setParam(mContext, "speed", mTvSpeed.getText().toString().trim());
			// Returns to the previous fragment, so a successful OK closes this screen.
			mActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.rl_duration:
			WheelViewDialog wvDurationDialog = new WheelViewDialog(
					mContext, R.style.MyDialog, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mTvDuration.setText(String.valueOf(msg.obj));
							mTvFenInfo.setText("");
						}
					},0);
			// Both wheels start at item 0 each time, not at the value currently shown.
			wvDurationDialog.getmWVHour().setCurrentItem(0);
			wvDurationDialog.getmWVMinute().setCurrentItem(0);
			wvDurationDialog.show();
			break;
		case R.id.rl_speed:
			WheelViewDialog3 wvDialogSpeed = new WheelViewDialog3(mContext,
					R.style.MyDialog, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// The label is set to the gaosu or disu text rather than the picked
							// string. The speed command goes out immediately and does not wait for
							// OK.
							if(String.valueOf(msg.obj).equals(mContext.getString(R.string.fast))){
								mTvSpeed.setText(mContext.getString(R.string.gaosu));
								frogSpeed(1);
							}else if(String.valueOf(msg.obj).equals(mContext.getString(R.string.slow))){
								frogSpeed(0);
								mTvSpeed.setText(mContext.getString(R.string.disu));
							}
							// The hint is cleared even when the picked value matches neither
							// speed.
							mTvSpeedInfo.setText("");
						}
					});
			wvDialogSpeed.show();
			break;
		case R.id.rl_start_frog_time:
			WheelViewDialog wvDialog1 = new WheelViewDialog(mContext,
					R.style.MyDialog, new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							mTvJianGe.setText(String.valueOf(msg.obj));
							mTvFenStartTime.setText("");
						}
					},0);
			wvDialog1.getmWVHour().setCurrentItem(0);
			wvDialog1.getmWVMinute().setCurrentItem(0);
			wvDialog1.show();
			break;
		
		}
	}

}
