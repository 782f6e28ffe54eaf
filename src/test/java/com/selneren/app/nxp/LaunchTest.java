/*
 * Tests that the launcher opens the main screen in portrait with its views. It also checks that
 * the failure dialog and backing out of the main screen both leave the app through
 * RenasasWelcomeActivity.
 */
package com.selneren.app.nxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import com.selneren.app.nxp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends NodeTestSupport {

	@Test
	public void launcherOpensMainScreenInPortrait() {
		RenesasActivity activity = launch();
		assertEquals(Configuration.ORIENTATION_PORTRAIT, activity.getResources().getConfiguration().orientation);
		for (int id : new int[] { R.id.thermometerView1, R.id.bulbOn, R.id.glSurfaceView, R.id.btnRefresh, R.id.toggleLoad1 }) {
			assertNotNull(activity.findViewById(id));
		}
	}

	@Test
	public void failureDialogLeavesTheApp() {
		// The existing launcher, which the dialog's intent alone must not finish.
		RenasasWelcomeActivity welcome = Robolectric.buildActivity(RenasasWelcomeActivity.class).setup().get();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.showFailureDialog(activity, "Node lost", true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(RenasasWelcomeActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP lets the intent clear the activities above the launcher.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(welcome.isFinishing());
		// A launcher created from that intent finishes at once, which onCreate does only when the
		// exit extra is true.
		assertTrue(Robolectric.buildActivity(RenasasWelcomeActivity.class, home).setup().get().isFinishing());

		// Backing out of the main screen leaves the app as well.
		shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// onActivityResult finishes whatever the result code.
		assertTrue(welcome.isFinishing());
	}
}
