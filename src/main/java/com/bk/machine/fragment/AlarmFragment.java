/*
 * Lets the user switch a device alarm on or off and pick its time through the Bluz manager held by
 * BrowserActivity. onCreateView switches the device with setMode(8), fetches the alarm manager,
 * syncs the device clock, restores the last choices from shared preferences, and prepares one
 * AlarmEntry that later edits reuse. Checkbox taps only update the in-memory flags. The alarm is
 * written to the device, and the choices saved, only when a time comes back from the wheel dialog.
 * When no manager is connected, choosing a time shows a toast instead.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IAlarmManager;
import com.bk.machine.R;
import com.bk.machine.ui.BrowserActivity;
import com.bk.machine.util.DateUtils;
import com.bk.machine.util.SharePerfenceUtil;
import com.bk.machine.view.WheelViewDialog;

import java.util.Calendar;
import java.util.List;

public class AlarmFragment extends SherlockFragment implements View.OnClickListener {

	private CheckBox				mCbAlarmEnable;
	private CheckBox				mCbRepeat;
	private TextView				mTvAlarmSet;

	private RelativeLayout			mRlDuration;

	/**
	 * Mirrors mCbAlarmEnable and decides which slot values the dialog handler writes.
	 */
	private boolean					isAlarmEnable;
	private boolean					isRepeate;

	private Context					mContext;
	private BrowserActivity			mActivity;
	private View					mMainView;
	private IAlarmManager			mAlarmManager;
	/**
	 * Created only when mAlarmManager exists; the rl_duration guard keeps the dialog handler from
	 * running without it.
	 */
	private BluzManagerData.AlarmEntry	mAlarmEntry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_alarm, container, false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();

		if (mActivity.getmBluzManager() != null) {
			// The mode is set before the alarm manager is requested and the clock is synced; all
			// three calls are skipped when the activity holds no manager.
			mActivity.getmBluzManager().setMode(8);
			mAlarmManager = mActivity.getmBluzManager().getAlarmManager(null);
			mActivity.getmBluzManager().setSystemTime();
		}
		initView(mMainView);
		initData();
		if (mAlarmManager != null) {
			mAlarmEntry = creatNewAlarmEntry();
			mAlarmManager
					.setOnAlarmUIChangedListener(new BluzManagerData.OnAlarmUIChangedListener() {

						@Override
						public void onStateChanged(int mState) {
						}
					});
		}
		return mMainView;
	}

	/**
	 * 创建当前闹钟实体，首先从获取闹钟列表中找到可以重复使用的闹钟实体（index == 8），如果没有找到，
	 * 那么创建实体，并依次封装index、ringType、hour、minute四个字段的值。
	 */
	private BluzManagerData.AlarmEntry creatNewAlarmEntry() {
		BluzManagerData.AlarmEntry retEntry = null;
		// Used only for a freshly built entry; the dialog handler later overwrites index with 3 or
		// 4.
		int index = 1;
		List<BluzManagerData.AlarmEntry> mList = mAlarmManager.getList();
		for (BluzManagerData.AlarmEntry entry : mList) {
			if (entry.index == 8) {
				retEntry = entry;
				break;
			}
		}
		if (retEntry == null) {
			retEntry = new BluzManagerData.AlarmEntry();
			retEntry.index = index;
			retEntry.ringType = 0;

			// A new entry defaults to the current local time, so at 14:05 it gets hour 14 and
			// minute 5.
			Calendar calendar = Calendar.getInstance();
			retEntry.hour = calendar.get(Calendar.HOUR_OF_DAY);
			retEntry.minute = calendar.get(Calendar.MINUTE);
		}
		return retEntry;
	}

	private void initView(View main) {
		mCbAlarmEnable = (CheckBox) main.findViewById(R.id.cb_frog_set);
		mCbRepeat = (CheckBox) main.findViewById(R.id.cb_repeat);
		mTvAlarmSet = (TextView) main.findViewById(R.id.tv_duration);
		mRlDuration = (RelativeLayout) main.findViewById(R.id.rl_duration);
		mRlDuration.setOnClickListener(this);

		mCbAlarmEnable.setOnClickListener(this);
		mCbRepeat.setOnClickListener(this);

	}

	private void initData() {
		mActivity.mTvMainInfo.setText(mContext.getString(R.string.time_set));
		mTvAlarmSet.setText((String) SharePerfenceUtil.getParam(mContext,
				"set_alarm_time", ""));
		// The checkboxes and the flags are read from the same keys; on first run they default to
		// false and the time text to empty.
		mCbAlarmEnable.setChecked((Boolean) SharePerfenceUtil.getParam(mContext,
				"set_alarm_enable", false));
		mCbRepeat.setChecked((Boolean) SharePerfenceUtil.getParam(mContext,
				"set_alarm_repeat", false));
		isAlarmEnable = (Boolean) SharePerfenceUtil.getParam(mContext,
				"set_alarm_enable", false);
		isRepeate = (Boolean) SharePerfenceUtil.getParam(mContext,
				"set_alarm_repeat", false);
		mActivity.mIvBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cb_frog_set: {
			// Read after the tap, so the flag holds the box's new state.
			isAlarmEnable = mCbAlarmEnable.isChecked();
		}
			break;
		case R.id.cb_repeat: {
			isRepeate = mCbRepeat.isChecked();
		}
			break;
		case R.id.rl_duration: {
			// Without a manager mAlarmEntry was never built, so the dialog must not open.
			if (mAlarmManager == null) {
				Toast.makeText(mContext, mContext.getString(R.string.non_connect), Toast.LENGTH_LONG).show();
				break;
			}
			/**
			 * 时间选择控件
			 */
			WheelViewDialog wvAlarmTimeDialog = new WheelViewDialog(
					mContext, R.style.MyDialog, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							/**
							 * 自定义闹钟 并设置
							 */

							mTvAlarmSet.setText(String.valueOf(msg.obj));
							if (isAlarmEnable) {
								/**
								 * 设置 1-7天都提醒
								 */
								for (int i = 0; i < 7; i++) {
									mAlarmEntry.repeat[i] = true;
								}
								/**
								 * 标题不设置
								 */
								mAlarmEntry.title = "";
								/**
								 * 时间设置
								 * */

								String[] splite = mTvAlarmSet.getText()
										.toString().trim().split(":");
								// Example: "07:30" gives hour 7 and minute 30.
								mAlarmEntry.hour = Integer.valueOf(splite[0]);
								mAlarmEntry.minute = Integer.valueOf(splite[1]);
								// Enabled alarms use 3 for ring type, ring id and slot index. The
								// other branch uses 4, and both otherwise send the same entry with
								// state true.
								mAlarmEntry.ringType = 3;
								mAlarmEntry.ringId = 3;
								mAlarmEntry.index = 3;

								/**
								 * 开启
								 */
								mAlarmEntry.state = true;

								mAlarmManager.set(mAlarmEntry);

							} else {

								/**
								 * 设置 1-7天都提醒
								 */
								for (int i = 0; i < 7; i++) {
									mAlarmEntry.repeat[i] = true;
								}
								/**
								 * 标题不设置
								 */
								mAlarmEntry.title = "";
								/**
								 * 时间设置
								 * */

								String[] splite = mTvAlarmSet.getText()
										.toString().trim().split(":");
								mAlarmEntry.hour = Integer.valueOf(splite[0]);
								mAlarmEntry.minute = Integer.valueOf(splite[1]);
								mAlarmEntry.ringType = 4;
								mAlarmEntry.ringId = 4;
								mAlarmEntry.index = 4;
								/**
								 * 开启
								 */
								mAlarmEntry.state = true;

								mAlarmManager.set(mAlarmEntry);
							}
							String string = mTvAlarmSet.getText().toString()
									.trim();
							// Preferences are written only for a non-empty time, so initData
							// restores the boxes as they stood when a time was last chosen.
							if (!TextUtils.isEmpty(string)) {
								SharePerfenceUtil.setParam(mContext,
										"set_alarm_time", string);
								SharePerfenceUtil.setParam(
										mContext,
										"set_alarm_enable",
										mCbAlarmEnable.isChecked());
								SharePerfenceUtil.setParam(
										mContext,
										"set_alarm_repeat",
										mCbRepeat.isChecked());
							}
						}

					}, 1);
			/**
			 * 选择闹钟时间
			 */

			String[] string = DateUtils.formatHourAndMinute(
					System.currentTimeMillis()).split(":");
			wvAlarmTimeDialog.getmWVHour().setCurrentItem(
					Integer.valueOf(string[0]));
			wvAlarmTimeDialog.getmWVMinute().setCurrentItem(
					Integer.valueOf(string[1]));
			wvAlarmTimeDialog.show();

		}
			break;

		default:
			break;
		}

	}

}
