/*
 * Tests the main screen once it is bound to a StandInNode serving the file that writeReadings
 * rewrites. It covers polling and how each reading is shown and charted, a one-off Refresh, the
 * load toggle's POST, credentials for a node that requires them, a lost node, and the settings
 * dialog's interval and points-per-screen bars. Chart series are read by reflection from the
 * activity's private fields.
 */
package com.selneren.app.nxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selneren.stubs.StandInNode;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class NodeLinkTest extends NodeTestSupport {

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static double last(TimeSeries series) {
		return series.getY(series.getItemCount() - 1);
	}

	@Test
	public void pollingShowsEachReading() throws Exception {
		startNode(null, null);
		launchAndPoll();
		assertEquals("420Lux", text(R.id.tvLight));
		// The bulb image's alpha follows the light reading: 105 at 420 lux, and 250 at the 1000
		// lux cap.
		assertEquals(105, ((ImageView) activity.findViewById(R.id.bulbOn)).getImageAlpha());
		assertEquals("10,-5,30", text(R.id.tvCube));
		assertFalse(text(R.id.tvLastUpdated).isEmpty());
		assertFalse(((ToggleButton) activity.findViewById(R.id.toggleLoad1)).isChecked());

		// Fahrenheit shows as such, while the chart gets Celsius; lux stops at 1000.
		writeReadings("2000", "77F", "0,32,0");
		waitForText(R.id.tvGauge, "77.00\u00b0F");
		// 77 °F is (77 − 32) × 5 / 9 = 25 °C.
		assertEquals(25.0, last(field(activity, "mSeriesTemperature")), 0.01);
		// 2000 lux is both charted and shown as 1000.
		assertEquals(1000.0, last(field(activity, "mSeriesLight")), 0.01);
		assertEquals("1000Lux", text(R.id.tvLight));
		assertEquals(250, ((ImageView) activity.findViewById(R.id.bulbOn)).getImageAlpha());
		assertEquals("0,32,0", text(R.id.tvCube));
	}

	/** With polling stopped, Refresh shows a new reading. */
	private void refreshShowsNewReading() throws Exception {
		// Pausing stops the poll, so only Refresh can bring in the 30C reading.
		controller.pause();
		writeReadings("420", "30C", "10,-5,30");
		activity.findViewById(R.id.btnRefresh).performClick();
		waitForText(R.id.tvGauge, "30.00\u00b0C");
	}

	@Test
	public void refreshFetchesOnce() throws Exception {
		startNode(null, null);
		launchAndPoll();
		refreshShowsNewReading();
	}

	@Test
	public void toggleSwitchesTheLoad() throws Exception {
		startNode(null, null);
		launchAndPoll();
		final ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggleLoad1);
		toggle.performClick();
		// The toggle stays disabled while its POST is out and is enabled again once the POST
		// returns.
		assertFalse(toggle.isEnabled());
		waitFor(() -> toggle.isEnabled());
		assertEquals("1", node.getLeds());
		Thread.sleep(1000);
		idle();
		// A second of polling later, the toggle still shows on.
		assertTrue(toggle.isChecked());

		// A turn to landscape while the POST is still out, and back.
		final List<Runnable> held = new ArrayList<>();
		// Queues the next AsyncTask instead of running it, so the POST is still pending when the
		// screen rotates.
		AsyncTask.setDefaultExecutor(held::add);
		toggle.performClick();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The held POST runs only now, after the activity has been recreated.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(0));
		Thread.sleep(1000);
		idle();
		// The POST sent before the rotation still switched the load off.
		assertEquals("0", node.getLeds());
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();

		// A node that refuses the change gets the toggle enabled again.
		controller.pause();
		int port = node.getPort();
		node.stop();
		// Same port, but the node now asks for credentials the screen doesn't have, so the POST is
		// refused; the readings file is reused.
		node = new StandInNode(readings, port, "admin", "secret");
		final ToggleButton again = (ToggleButton) activity.findViewById(R.id.toggleLoad1);
		again.performClick();
		waitFor(() -> again.isEnabled());
		// The refused POST leaves the load off.
		assertEquals("0", node.getLeds());
	}

	private void login(String user, String password) {
		AlertDialog dialog = waitForDialog(R.id.edUsername);
		((EditText) dialog.findViewById(R.id.edUsername)).setText(user);
		((EditText) dialog.findViewById(R.id.edPwd)).setText(password);
		// The neutral button submits the credentials.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
	}

	@Test
	public void credentialsResumePollingAndRefresh() throws Exception {
		startNode("admin", "secret");
		launch();
		bind("127.0.0.1", String.valueOf(node.getPort()));
		// The first poll without credentials brings up the credentials dialog; submitting the
		// right pair must let readings through.
		login("admin", "secret");
		waitForText(R.id.tvGauge, "25.50\u00b0C");

		// The load toggle sends them too.
		final ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggleLoad1);
		toggle.performClick();
		waitFor(() -> toggle.isEnabled());
		assertEquals("1", node.getLeds());

		// Refresh sends the same credentials.
		refreshShowsNewReading();
	}

	@Test
	public void backOnCredentialsClosesTheScreen() throws Exception {
		startNode("admin", "secret");
		launch();
		bind("127.0.0.1", String.valueOf(node.getPort()));
		waitForDialog(R.id.edUsername).onBackPressed();
		assertTrue(activity.isFinishing());
		// Polling stopped at the 401, so no second dialog comes.
		Thread.sleep(1500);
		idle();
		// Only dialogs holding the username field are counted, and exactly one must have been
		// shown.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.edUsername) != null).count());
	}

	@Test
	public void lostNodeTurnsReadingsRed() throws Exception {
		startNode(null, null);
		launchAndPoll();
		node.stop();
		// Cleared so tearDown doesn't stop the node a second time.
		node = null;
		final int red = activity.getResources().getColor(R.color.red);
		// Once polls fail, the readings turn red.
		waitFor(() -> ((TextView) activity.findViewById(R.id.tvGauge)).getCurrentTextColor() == red);
		assertEquals(red, ((TextView) activity.findViewById(R.id.tvLight)).getCurrentTextColor());
	}

	private SeekBar[] openSettings() {
		// Menu item 0 opens the settings dialog.
		activity.onMenuItemSelected(0, new org.robolectric.fakes.RoboMenuItem(0));
		AlertDialog dialog = waitForDialog(R.id.seekBarInterval);
		// Index 0 sets the interval, index 1 the points per screen.
		return new SeekBar[] { (SeekBar) dialog.findViewById(R.id.seekBarInterval), (SeekBar) dialog.findViewById(R.id.seekBarMaxPoints) };
	}

	/** Counts the readings that reach the chart series in the next three seconds. */
	private int readingsInThreeSeconds() throws Exception {
		TimeSeries series = field(activity, "mSeriesTemperature");
		int before = series.getItemCount();
		Thread.sleep(3000);
		idle();
		return series.getItemCount() - before;
	}

	@Test
	public void settingsIntervalReachesRunningTask() throws Exception {
		startNode(null, null);
		launchAndPoll();
		SeekBar[] bars = openSettings();
		// Raising the points per screen first keeps trimming from holding the count down.
		bars[1].setProgress(200);
		bars[0].setProgress(20);
		// A wait already under way at the old interval ends first, because the task reads the
		// interval at each sleep.
		Thread.sleep(500);
		idle();
		int slow = readingsInThreeSeconds();
		// At 2 s between GETs, three seconds hold at most two readings.
		assertTrue("readings at 2 s: " + slow, slow <= 2);

		bars[0].setProgress(0);
		// Lets the 2 s sleep already under way end, so the 0.1 s interval takes over.
		Thread.sleep(2100);
		idle();
		int fast = readingsInThreeSeconds();
		// Thirty readings would be ideal at 0.1 s; eight leaves room for the time each GET takes.
		assertTrue("readings at 0.1 s: " + fast, fast >= 8);
	}

	@Test
	public void settingsBeforePollingApplyWhenItStarts() throws Exception {
		startNode(null, null);
		launch();
		openSettings()[0].setProgress(20);
		// The interval chosen before binding must reach the poll that binding starts.
		bind("127.0.0.1", String.valueOf(node.getPort()));
		waitForText(R.id.tvGauge, "25.50\u00b0C");
		int slow = readingsInThreeSeconds();
		assertTrue("readings at 2 s: " + slow, slow <= 2);
	}

	@Test
	public void settingsShowAndTrimToPointsPerScreen() throws Exception {
		startNode(null, null);
		launchAndPoll();
		SeekBar[] bars = openSettings();
		AlertDialog dialog = waitForDialog(R.id.seekBarInterval);
		TextView interval = (TextView) dialog.findViewById(R.id.tvValueInterval);
		TextView points = (TextView) dialog.findViewById(R.id.tvValueMaxPoints);
		// Defaults: 0.3 s and 50 points.
		assertTrue(interval.getText().toString().endsWith(" 0.3"));
		assertTrue(points.getText().toString().endsWith(": 50"));

		bars[0].setProgress(0);
		bars[1].setProgress(3);
		assertTrue(interval.getText().toString().endsWith(" 0.1"));
		assertTrue(points.getText().toString().endsWith(": 10"));
		final TimeSeries temperature = field(activity, "mSeriesTemperature");
		final TimeSeries light = field(activity, "mSeriesLight");
		waitFor(() -> temperature.getItemCount() == 10);
		Thread.sleep(1000);
		idle();
		// Both series stay trimmed to 10 after another second of readings.
		assertEquals(10, temperature.getItemCount());
		assertEquals(10, light.getItemCount());
	}
}
