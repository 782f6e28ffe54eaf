package com.selneren.app.nxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensMainScreenInPortrait() {
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		RenasasWelcomeActivity welcome = Robolectric.buildActivity(RenasasWelcomeActivity.class).setup().get();
		Intent intent = shadowOf(welcome).getNextStartedActivityForResult().intent;
		assertEquals(RenesasActivity.class.getName(), intent.getComponent().getClassName());
		RenesasActivity activity = Robolectric.buildActivity(RenesasActivity.class, intent).setup().get();
		assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);
		assertNotNull(activity.findViewById(R.id.thermometerView1));
		assertNotNull(activity.findViewById(R.id.bulbOn));
		assertNotNull(activity.findViewById(R.id.glSurfaceView));
		assertNotNull(activity.findViewById(R.id.btnRefresh));
		assertNotNull(activity.findViewById(R.id.toggleLoad1));
	}
}
