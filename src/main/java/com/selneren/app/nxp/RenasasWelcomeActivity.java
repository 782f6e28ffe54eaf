package com.selneren.app.nxp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. It opens RenesasActivity and stays below it, so that Utils.backToHomeScreen can
 * clear the activities above it and have it finish with the exit extra, which leaves the app.
 */
public class RenasasWelcomeActivity extends Activity {

	public static final String EXTRA_EXIT = "com.gs.adk.renasas.Exit";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (getIntent().getBooleanExtra(EXTRA_EXIT, false)) {
			finish();
			return;
		}

		startActivityForResult(new Intent(this, RenesasActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RenesasActivity has closed: leave the app rather than show this empty screen.
		finish();
	}
}
