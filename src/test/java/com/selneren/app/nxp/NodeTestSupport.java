package com.selneren.app.nxp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.selneren.lib.common.core.GSFramework;
import com.selneren.stubs.StandInNode;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher against the stand-in node, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NodeTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected File readings;

	protected StandInNode node;

	protected ActivityController<RenesasActivity> controller;

	protected RenesasActivity activity;

	@Before
	public void setUpDevice() throws Exception {
		// Android makes the thread pool AsyncTask's default for apps that target SDK 12 or lower, as
		// this one does, so the POST and Refresh run beside the repeating poll; Robolectric doesn't.
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Discovery binds to the Wi-Fi address: loopback keeps mDNS on this machine.
		shadowOf(wifi().getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.1"));
		ApplicationGlobals.INSTANCE.setUsername("");
		ApplicationGlobals.INSTANCE.setPassword("");
		readings = folder.newFile();
		writeReadings("420", "25.5C", "10,-5,30");
	}

	@After
	public void tearDownDevice() {
		if (controller != null && !controller.get().isDestroyed()) {
			// A discovery still browsing would call back into the next test, and a poll would hold
			// an AsyncTask thread there: both end here.
			final RenesasActivity current = controller.get();
			waitFor(() -> field(current, "mAlertDialogServices") != null);
			controller.pause();
		}
		if (node != null) {
			node.stop();
		}
		GSFramework.getInstance(RuntimeEnvironment.getApplication()).cleanupDiscovery();
	}

	protected static WifiManager wifi() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	protected void startNode(String user, String password) throws Exception {
		node = new StandInNode(readings, 0, user, password);
	}

	protected void writeReadings(String light, String temp, String acc) throws Exception {
		Files.write(readings.toPath(), ("light=" + light + "\ntemp=" + temp + "\nacc=" + acc + "\nversion=1.2\n").getBytes());
	}

	/** Opens the launcher and the main screen it starts. */
	protected RenesasActivity launch() {
		RenasasWelcomeActivity welcome = Robolectric.buildActivity(RenasasWelcomeActivity.class).setup().get();
		controller = Robolectric.buildActivity(RenesasActivity.class, shadowOf(welcome).getNextStartedActivityForResult().intent);
		activity = controller.setup().get();
		return activity;
	}

	/** Waits for discovery to find nothing, and binds by hand to the given address and port. */
	protected void bind(String ipAddress, String port) {
		AlertDialog dialog = waitForDialog(R.id.edIpAddress);
		((EditText) dialog.findViewById(R.id.edIpAddress)).setText(ipAddress);
		((EditText) dialog.findViewById(R.id.edPort)).setText(port);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/** Launches the app, binds it to the node and waits for the first reading. */
	protected RenesasActivity launchAndPoll() {
		launch();
		bind("127.0.0.1", String.valueOf(node.getPort()));
		waitForText(R.id.tvGauge, "25.50\u00b0C");
		return activity;
	}

	/** Waits for a dialog of the main screen that holds the view. */
	@SuppressWarnings("unchecked")
	protected <T extends Dialog> T waitForDialog(final int viewId) {
		final Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(viewId) != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
					found[0] = dialog;
				}
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	protected void waitForText(final int viewId, final String text) {
		waitFor(() -> {
			TextView view = (TextView) activity.findViewById(viewId);
			return view != null && text.equals(view.getText().toString());
		});
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
