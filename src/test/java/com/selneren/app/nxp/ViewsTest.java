/*
 * Robolectric tests of how the main activity's views show the values it receives: the thermometer
 * and 3D cube, the landscape charts and their menu item, chart series across recreation, the info
 * dialog, and the WiFi-off warning. Most tests call the inherited startNode before launching the
 * activity. The activity, its controller and the node are fields shared from NodeTestSupport.
 * Several checks read private fields by name through the inherited field helper instead of going
 * through the views' public API.
 */
package com.selneren.app.nxp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.selneren.app.nxp.utils.AccelerometerUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class ViewsTest extends NodeTestSupport {

	@Test
	public void thermometerAndCubeFollowReadings() throws Exception {
		startNode(null, null);
		launchAndPoll();
		// The field is read directly, so the check doesn't depend on how the thermometer draws;
		// the same 25.5 later appears as the label text 25.50°C.
		assertEquals(25.5f, (float) field(activity.findViewById(R.id.thermometerView1), "mTemperature"), 0.01f);

		final List<List<Object>> rotations = new ArrayList<>();
		// A dynamic proxy stands in for GL10, so the cube renderer can draw without a GL context.
		// Every call returns null, and only glRotatef calls are recorded, in call order, with
		// their arguments.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			if (method.getName().equals("glRotatef")) {
				rotations.add(Arrays.asList(args));
			}
			return null;
		});
		CustomGLSurfaceView.CubeRenderer renderer = field(activity.findViewById(R.id.glSurfaceView), "mRenderer");
		renderer.onDrawFrame(gl);
		// The expected angles come from the same computation on the values 10, -5 and 30. The
		// renderer must rotate by angle 0 about Z, then by angle 1 about X, then by angle 2 about
		// Y.
		List<Double> angles = new AccelerometerUtils(10, -5, 30).init();
		assertEquals(Arrays.asList(angles.get(0).floatValue(), 0f, 0f, 1f), rotations.get(0));
		assertEquals(Arrays.asList(angles.get(1).floatValue(), 1f, 0f, 0f), rotations.get(1));
		assertEquals(Arrays.asList(angles.get(2).floatValue(), 0f, 1f, 0f), rotations.get(2));
	}

	/**
	 * Qualifiers starting with + are added to the current ones, and the configuration change goes
	 * through the controller as on a device rotation.
	 */
	private void rotate(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
	}

	/**
	 * Lists the series titles held in the mDataset field of the chart view (the first child of the
	 * chart layout), which tells which chart is shown.
	 */
	private List<String> chartSeries() throws Exception {
		GraphicalView chart = (GraphicalView) ((LinearLayout) activity.findViewById(R.id.chart)).getChildAt(0);
		XYMultipleSeriesDataset dataset = field(chart, "mDataset");
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			titles.add(dataset.getSeriesAt(i).getTitle());
		}
		return titles;
	}

	private XYMultipleSeriesRenderer chartRenderer() throws Exception {
		return field(((LinearLayout) activity.findViewById(R.id.chart)).getChildAt(0), "mRenderer");
	}

	@Test
	public void landscapeShowsTheChartsAndTheirMenu() throws Exception {
		startNode(null, null);
		launchAndPoll();
		// A MenuBuilder lets the activity fill and prepare a real menu. Item 10 must be hidden
		// before the rotation and visible after it.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(10).isVisible());

		rotate("+land");
		// Landscape opens on the light chart. The temperature label, the bulb image and the
		// temperature row each switch the chart. The Y range follows the chosen series: 20 to 40
		// for temperature, with 1000 as the light maximum.
		assertEquals(Arrays.asList("Light"), chartSeries());
		activity.findViewById(R.id.tvChartTemp).performClick();
		assertEquals(Arrays.asList("Temperature"), chartSeries());
		assertEquals(20.0, chartRenderer().getYAxisMin(), 0);
		assertEquals(40.0, chartRenderer().getYAxisMax(), 0);
		activity.findViewById(R.id.imageViewBulb).performClick();
		assertEquals(Arrays.asList("Light"), chartSeries());
		assertEquals(1000.0, chartRenderer().getYAxisMax(), 0);
		activity.findViewById(R.id.tableRowTemp).performClick();
		assertEquals(Arrays.asList("Temperature"), chartSeries());

		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(10).isVisible());
		activity.onMenuItemSelected(0, menu.findItem(10));
		assertEquals(Arrays.asList("Temperature", "Light"), chartSeries());

		final GraphicalView chart = (GraphicalView) ((LinearLayout) activity.findViewById(R.id.chart)).getChildAt(0);
		// The invalidated flag is cleared first, so waitFor passes only on a redraw made after
		// this point.
		shadowOf(chart).clearWasInvalidated();
		waitFor(() -> shadowOf(chart).wasInvalidated());
		assertEquals("25.50\u00b0C", ((TextView) activity.findViewById(R.id.tvChartTemp)).getText().toString());

		// Back in portrait, the gauge and light labels must show the same values the chart showed.
		rotate("+port");
		assertEquals("25.50\u00b0C", ((TextView) activity.findViewById(R.id.tvGauge)).getText().toString());
		assertEquals("420Lux", ((TextView) activity.findViewById(R.id.tvLight)).getText().toString());
	}

	@Test
	public void landscapeStartShowsReadingsOnTheChart() throws Exception {
		startNode(null, null);
		// Qualifiers are set before launch, so the activity is created in landscape from the
		// start; bind then gets the loopback address and the node's port.
		RuntimeEnvironment.setQualifiers("+land");
		launch();
		bind("127.0.0.1", String.valueOf(node.getPort()));
		waitForText(R.id.tvChartTemp, "25.50\u00b0C");
	}

	@Test
	public void chartSeriesSurviveRecreation() throws Exception {
		startNode(null, null);
		launchAndPoll();
		controller.pause();
		int points = this.<org.achartengine.model.TimeSeries>field(activity, "mSeriesLight").getItemCount();
		activity = controller.recreate().get();
		org.achartengine.model.TimeSeries light = field(activity, "mSeriesLight");
		// TimeSeries doesn't override equals, so this checks that the recreated activity's light
		// series is the very object at index 0 of mDatasetAll, with the point count taken before
		// recreation.
		assertEquals(points, light.getItemCount());
		XYMultipleSeriesDataset dataset = field(activity, "mDatasetAll");
		assertEquals(light, dataset.getSeriesAt(0));
	}

	@Test
	public void infoShowsAppAndApiVersions() throws Exception {
		startNode(null, null);
		launchAndPoll();
		activity.onMenuItemSelected(0, new RoboMenuItem(1));
		Dialog info = waitForDialog(R.id.tvAPIVersion);
		assertEquals("App version 1.0", ((TextView) info.findViewById(R.id.tvAppVersion)).getText().toString());
		assertEquals("API version 1.2", ((TextView) info.findViewById(R.id.tvAPIVersion)).getText().toString());
	}

	@Test
	public void wifiOffOffersTheWifiPicker() {
		wifi().setWifiEnabled(false);
		launch();
		AlertDialog warning = null;
		// The shown dialogs are searched for the AlertDialog whose message mentions the radio
		// being off; if several match, the last one is kept.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("WiFi radio is Off")) {
				warning = (AlertDialog) dialog;
			}
		}
		assertTrue(warning.isShowing());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
