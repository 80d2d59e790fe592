package com.bk.machine.ui;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.IGlobalManager;
import com.bk.machine.R;
import com.bk.machine.fragment.MainFragment;

/**
 * The one screen of the app: its own title bar over a container in which the fragments take
 * turns, MainFragment first. It holds the speaker connection the fragments share.
 */
public class BrowserActivity extends SherlockFragmentActivity implements View.OnClickListener {
	public ImageView mIvBack;
	public ImageView mIvRefresh;
	public TextView mTvMainInfo;
	public boolean isConnect;

	private BluzManager mBluzManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A rotation hands the connection on; after the process was killed there is none.
		mBluzManager = (BluzManager) getLastCustomNonConfigurationInstance();
		isConnect = mBluzManager != null;
		setContentView(R.layout.activity_browser);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_info);
		mIvBack.setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, new MainFragment(), "main").commit();
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return mBluzManager;
	}

	@Override
	public void onClick(View v) {
		getSupportFragmentManager().popBackStack();
	}

	/** Shows the fragment in place of the current one; back brings the current one again. */
	public void addFragmentToStack(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_content, fragment, tag).addToBackStack(tag).commit();
	}

	/** Shows the fragment over the current one, which keeps its state; back removes it. */
	public void addFragment(Fragment fragment, String tag) {
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_content, fragment, tag).addToBackStack(tag).commit();
	}

	/** Connects to the speaker and goes back to the home screen. */
	public void connect(BluetoothDevice device) {
		mBluzManager = new BluzManager(device);
		isConnect = true;
		getSupportFragmentManager().popBackStack();
	}

	public BluzManager getmBluzManager() {
		return mBluzManager;
	}

	public IGlobalManager getIGlobalManager() {
		return mBluzManager.getGlobalManager();
	}

	public void setMode(int mode) {
		if (mBluzManager != null) {
			mBluzManager.setMode(mode);
		}
	}
}
