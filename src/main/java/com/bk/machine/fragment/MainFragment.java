/*
 * Acts as the home menu. It shows one image button per feature, and each button pushes a new
 * fragment onto the activity's back stack under a string tag; the about button opens an activity
 * instead. Creating the view starts ListenerService and picks the power icon from the activity's
 * connection flag. Each time the fragment starts, it hides the back and refresh buttons and puts
 * the app name in the title. The alarm, music and color buttons only open when the activity holds
 * a BluzManager; otherwise they show a "not connected" toast.
 */
package com.bk.machine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.bk.machine.R;
import com.bk.machine.service.ListenerService;
import com.bk.machine.ui.AboutMeActivity;
import com.bk.machine.ui.BrowserActivity;

public class MainFragment extends SherlockFragment implements View.OnClickListener {
	private BrowserActivity mActivity;
	private View mMainView;
	private ImageView mIvLed, mIvPower,mIvAlarm, mIvAbout, mIvBook, mIvColor;
	private Context mContext;
	private void initView(View view){
		mIvLed = (ImageView) view.findViewById(R.id.iv_led);
		mIvPower = (ImageView) view.findViewById(R.id.iv_pow);
		mIvAlarm = (ImageView) view.findViewById(R.id.iv_alarm);
		mIvAbout = (ImageView) view.findViewById(R.id.iv_about);
		mIvBook = (ImageView) view.findViewById(R.id.iv_music);
		mIvColor = (ImageView) view.findViewById(R.id.iv_color);
		mIvLed.setOnClickListener(this);
		mIvPower.setOnClickListener(this);
		mIvAlarm.setOnClickListener(this);
		mIvAbout.setOnClickListener(this);
		mIvBook.setOnClickListener(this);
		mIvColor.setOnClickListener(this);
		
		// The icon is chosen once, when the view is created. A connection change while this view
		// exists does not update it here.
		if(((BrowserActivity)getActivity()).isConnect){
			mIvPower.setImageResource(R.drawable.ic_power_press);
		}else{
			mIvPower.setImageResource(R.drawable.ic_power_nomal);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreateView, so mActivity is already set. It resets the shared title bar
		// that child screens such as FrogSetFragment change.
		mActivity.mIvBack.setVisibility(View.GONE);
		mActivity.mIvRefresh.setVisibility(View.GONE);
		mActivity.mTvMainInfo.setText(mContext.getString(R.string.app_name));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.activity_main, container, false);
		mContext = getActivity();
		mActivity = (BrowserActivity) getActivity();
		initView(mMainView);
		//开启service
		Intent intent = new Intent(mContext, ListenerService.class);
		// Runs every time the view is created. For a service that is already running, Android
		// delivers another start request to the same instance instead of creating a second one.
		getActivity().startService(intent);
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_led:
			mActivity.addFragmentToStack(new ColorPickFragment(), "led");
			break;
		// Power is not gated on a connection because it opens the scan screen that makes one.
		case R.id.iv_pow:
			//连接蓝牙
			mActivity.addFragmentToStack(new ConnectionFragment(), "scan");
			break;
		case R.id.iv_alarm:
			if(mActivity.getmBluzManager() == null){
				Toast.makeText(mContext, mContext.getString(R.string.non_connect), Toast.LENGTH_LONG).show();
				break;
			}
			mActivity.addFragmentToStack(new AlarmFragment(), "alarm");
			break;
		case R.id.iv_about:
			Intent intent = new Intent(mContext,AboutMeActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_music:
			if(mActivity.getmBluzManager() == null){
				Toast.makeText(mContext, mContext.getString(R.string.non_connect), Toast.LENGTH_LONG).show();
				break;
			}
			mActivity.addFragmentToStack(new MusicFragment(), "music");
			break;
		// The color button opens the frog settings screen, which needs a BluzManager to send its
		// commands.
		case R.id.iv_color:
			if(mActivity.getmBluzManager() == null){
				Toast.makeText(mContext, mContext.getString(R.string.non_connect), Toast.LENGTH_LONG).show();
				break;
			}
			mActivity.addFragmentToStack(new FrogSetFragment(), "frog_set");
			break;
		
		}
	}

}
