/*
 * Lists Bluetooth devices inside the host BrowserActivity: the paired ones when the view is built,
 * then each one that discovery reports through the ACTION_FOUND receiver. addDevice fills mDevices
 * and the adapter's rows together, so a row's position is its device's index. The activity's
 * refresh icon restarts discovery, and a tap stops it and passes the device to the activity's
 * connect. The receiver is unregistered and any search cancelled when the view goes.
 */
package com.bk.machine.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.bk.machine.R;
import com.bk.machine.ui.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and those a search finds; the refresh icon searches again
 * and a tap connects to the device.
 */
public class ConnectionFragment extends SherlockFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private BrowserActivity mActivity;
	private BluetoothAdapter mBluetoothAdapter;
	private ArrayAdapter<String> mDeviceAdapter;
	/**
	 * Runs parallel to the adapter's rows; it is cleared when the view is rebuilt because the
	 * adapter is then new and empty.
	 */
	private final List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();

	private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Discovery delivers the found device as EXTRA_DEVICE; addDevice drops nulls and
			// repeats.
			addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.activity_connection, container, false);
		mActivity = (BrowserActivity) getActivity();
		ListView lvDevice = (ListView) mainView.findViewById(R.id.lv_device);
		mDeviceAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		lvDevice.setAdapter(mDeviceAdapter);
		lvDevice.setOnItemClickListener(this);
		mDevices.clear();
		// On a phone without Bluetooth this is null, and the list then stays empty while the
		// receiver is still registered.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
				addDevice(device);
			}
		}
		mActivity.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		// The refresh icon belongs to the activity, so this fragment takes over its click handling
		// while it is built.
		mActivity.mIvRefresh.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mActivity.mTvMainInfo.setText(getString(R.string.connect));
		mActivity.mIvBack.setVisibility(View.VISIBLE);
		mActivity.mIvRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mActivity.unregisterReceiver(mFoundReceiver);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	private void addDevice(BluetoothDevice device) {
		// Skips a device already listed, such as a paired one that discovery finds again, which
		// keeps rows and mDevices aligned.
		if (device == null || mDevices.contains(device)) {
			return;
		}
		mDevices.add(device);
		String name = device.getName();
		// A row reads "name  address", or just the address when the device reports no name.
		mDeviceAdapter.add(name == null ? device.getAddress() : name + "  " + device.getAddress());
	}

	@Override
	public void onClick(View v) {
		if (mBluetoothAdapter != null) {
			// Cancelling first restarts a search that is still running instead of leaving it as
			// is.
			mBluetoothAdapter.cancelDiscovery();
			mBluetoothAdapter.startDiscovery();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mActivity.connect(mDevices.get(position));
	}
}
