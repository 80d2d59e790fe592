/*
 * Fills the version label from the installed package's version name through the version string
 * format, and leaves it empty if the package can't be looked up.
 */
package com.bk.machine.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.bk.machine.R;

/**
 * Shows the app's name and version.
 */
public class AboutMeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version = (TextView) findViewById(R.id.tv_version);
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The version string is a format taking the name as its argument.
			version.setText(getString(R.string.version, name));
		} catch (PackageManager.NameNotFoundException e) {
			version.setText("");
		}
	}
}
