/*
 * Polls a node's REST resource at /selneren/profile/mcu, parses each XML reply into a Renesas
 * object, and shows its light, temperature, acceleration and LED state. In portrait the split view
 * holds a thermometer, a light bulb, a GL cube and a load toggle. In landscape a time chart of
 * temperature or light is shown. onResume picks the layout from the current orientation, then
 * either runs service discovery (the first time) or restarts the repeating GET; onPause stops it.
 * Each reading goes through updateReadings into the two TimeSeries, which are trimmed to
 * mMaxPointsPerScreen. Every chart switch rebuilds mDatasetAll and mMultiRendererAll, and
 * initializeChartViews must run afterwards to build a chart view over the new objects.
 */
package com.selneren.app.nxp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selneren.app.nxp.graphics.ThermometerView;
import com.selneren.app.nxp.utils.CredentialsCallback;
import com.selneren.app.nxp.utils.RenesasUtils;
import com.selneren.app.nxp.utils.Utils;
import com.selneren.app.nxp.xml.LedState;
import com.selneren.app.nxp.xml.Renesas;
import com.selneren.lib.common.callback.ServiceDiscoveryCallback;
import com.selneren.lib.common.core.GSFramework;
import com.selneren.lib.common.core.GSService;
import com.selneren.lib.common.nw.GetTask;
import com.selneren.lib.common.nw.PostTask;
import com.selneren.lib.common.nw.RepeatingGetTask;
import com.selneren.lib.common.nw.RestProgress;
import com.selneren.lib.common.nw.RestResult;
import com.selneren.lib.common.nw.RestTaskCallback;

import java.io.IOException;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;
import org.apache.http.NoHttpResponseException;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class RenesasActivity extends Activity {

	/**
	 * Group 0 holds Settings and Info, which are always visible. Group 1 holds the three chart
	 * choices, which onPrepareOptionsMenu shows only in landscape.
	 */
	private static final int MENU_ITEM_ID_SETTINGS = 0, MENU_ITEM_ID_ABOUT = 1, MENU_ITEM_ID_CHART_ALL = 10, MENU_ITEM_ID_CHART_TEMPERATURE = 11,
			MENU_ITEM_ID_CHART_LIGHT = 14;

	/**
	 * Passed as the format argument to ChartFactory.getTimeChartView for the labels on the time
	 * axis.
	 */
	private static final String FORMAT_X_AXIS = "%tH:%tM:%tS";

	private static final int DEFAULT_LUX_VAL = 50;

	/**
	 * Last parsed acceleration components. They persist between readings, so a reading with fewer
	 * than three fields keeps the earlier value for each axis it lacks.
	 */
	int accx = 0, accy = 0, accz = 0;

	private LayoutInflater mLayoutInflater;

	/**
	 * mLightBulbView is assigned in displaySplitGraphicsView. Its bulbOn child gets its alpha set
	 * only in portrait. mSplitGraphicsView is inflated detached in onCreate and is used only to
	 * look up its children.
	 */
	private View mLightBulbView, mSplitGraphicsView;

	/**
	 * Null until the first onResume. It is refreshed in onResume and onConfigurationChanged, and
	 * nearly every update method branches on its orientation.
	 */
	private Configuration mCurrentConfig;

	private ImageView mChartTempView, mChartBulbView;

	private TextView tvChartTempView, tvChartBulbView, tvCubeTextView;

	/**
	 * Reassigned whenever the split layout is set. onResume is called on it with each reading and
	 * after each render.
	 */
	private CustomGLSurfaceView mGlSurfaceView;

	private ThermometerView mThermometer;

	/**
	 * A new instance is built by every initializeChartViews call and replaces the previous one
	 * inside R.id.chart.
	 */
	private GraphicalView mCombinedChartView;

	/** Time series for Light chart. */
	private TimeSeries mSeriesLight;

	private GSFramework gsframework;

	private Context mContext;

	private Dialog infoDialog;

	private View infoLayout;

	private TextView tvAppVersion, tvAPIVersion;

	public String mAppVersion;

	private Button btnRefresh;

	private WifiManager mWifi;

	private ProgressDialog mProgressDialog;

	/**
	 * API version taken from the last parsed reply and shown by the Info dialog. It stays empty
	 * until a reply parses.
	 */
	private String mApiVersion = "";

	/**
	 * Poll period in milliseconds. The Settings seek bar maps it to tenths of a second, so the
	 * default 300 shows as progress 3.
	 */
	private long mUpdateInterval = 300;

	/**
	 * Cap on the points kept in each series. updateReadings drops the oldest points beyond it.
	 */
	private int mMaxPointsPerScreen = 50;

	/**
	 * Fixed URL used only by the GET that the login dialog sends and by one log line. The polling
	 * tasks build their URL from the stored node address instead.
	 */
	private String mTlsRestApiUrl = "http://config.selneren.local/selneren/profile/mcu";

	/**
	 * Chooses, in onResume, between running discovery and polling directly. It becomes true once
	 * services are listed or a manual bind succeeds, and false when discovery finds nothing.
	 */
	private boolean mDiscoveryAttempted = false;

	/**
	 * At most one repeating poll is referenced here. startFetchingTlsData cancels the old one
	 * before creating the next.
	 */
	private RepeatingGetTask mGetRepeatTLSTask;

	/**
	 * The last timestamp and acceleration text, kept so a portrait layout rebuilt after rotation
	 * can show them at once.
	 */
	private String mLastUpdatedString = "";

	private String mLastUpdatedAccValues = "X:0 Y:0 Z:0";

	private AlertDialog mWiFiStatusDialog,
			// message dialog that comes up if there is no connection
			mNoConnectionAlert,
			// dialog listing available services
			mAlertDialogServices, mCredDialog;

	/**
	 * Current load-change POST. postLoadChange replaces it on each toggle click.
	 */
	PostTask mPostRenesasTask;

	private AlertDialog.Builder mCredBuilder;

	/**
	 * Last lux value, capped at 1000. It is reused when the portrait layout is rebuilt.
	 */
	private float convertedLux;

	/**
	 * One-shot GET started by the Refresh button or by the login dialog. Each starter cancels the
	 * previous one first.
	 */
	private GetTask mGetTLSTask;

	private ToggleButton toggleLoad;

	/**
	 * XML bodies for switching the load on and off. They are built once in onCreate by
	 * constructLoadChangeXmls.
	 */
	private String mLoadOnXml, mLoadOffXml;

	final static String STATUS_PREFIX = "Last updated at: ";

	final static public int TIMER_ONE_TIME_EXECUTION_DELAY = 0;

	public static final String TYPE = "type";

	/**
	 * Runnable wrapper that shows the no-connection alert when run.
	 */
	final Runnable mShowDialogRunnable = new Runnable() {
		@Override
		public void run() {
			showAlertDialogInUI();
		}
	};

	/**
	 * Runnable wrapper that logs and opens the credentials dialog when run.
	 */
	final Runnable mShowCredDialogRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("Renasas", "Entered mShowCredDialogRunnable");
			showCredentialsDialog();
		}
	};

	/**
	 * Runnable wrapper that closes the progress dialog if it is showing.
	 */
	final Runnable mCancelProgressRunnable = new Runnable() {
		@Override
		public void run() {
			cancelProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The series must exist before displayOnlyLightChart, which adds mSeriesLight to the
		// dataset by reference. The renderers are styled after being added, which still takes
		// effect because the same renderer objects are held. No content view is set here; onResume
		// chooses the layout.
		super.onCreate(savedInstanceState);

		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		gsframework = GSFramework.getInstance(mContext);

		mWifi = ((WifiManager) getSystemService(Context.WIFI_SERVICE));

		// While Wi-Fi is off, a dialog created once per instance is shown, with a button that
		// opens the system Wi-Fi picker. Setup continues either way.
		if (!mWifi.isWifiEnabled()) {

			if (mWiFiStatusDialog == null) {

				mWiFiStatusDialog = new AlertDialog.Builder(this).create();
				mWiFiStatusDialog.setMessage("The WiFi radio is Off." + " This app needs WiFi to function." + " Click \"Enable WiFi\" to open WiFi Settings.");
				mWiFiStatusDialog.setButton("Enable WiFi", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doWifiPick();
					}
				});
			}

			mWiFiStatusDialog.show();
		}

		initializeMultipleSeriesDatasets();

		initializeMultipleSeriesRenderers();

		hideAxesAndLabels();

		mSeriesTemperature = new TimeSeries("Temperature");
		mSeriesLight = new TimeSeries("Light");

		displayOnlyLightChart();

		initializeTemperatureRenderer();

		initializeLightRenderer();

		// Built here so both bodies exist before the first toggle click can post one.
		constructLoadChangeXmls();

		mSplitGraphicsView = mLayoutInflater.inflate(R.layout.split_view, null);

		// Until a portrait layout is shown, readings turn this split view's cube and label, so a
		// start in landscape finds them too.
		mGlSurfaceView = (CustomGLSurfaceView) mSplitGraphicsView.findViewById(R.id.glSurfaceView);
		tvCubeTextView = (TextView) mSplitGraphicsView.findViewById(R.id.tvCube);

	}

	private void initializeTemperatureRenderer() {
		mRendererTemperature.setPointStyle(PointStyle.CIRCLE);
		mRendererTemperature.setColor(Color.RED);
		mRendererTemperature.setFillPoints(true);
	}

	private void initializeLightRenderer() {
		mRendererLight.setPointStyle(PointStyle.DIAMOND);
		mRendererLight.setColor(Color.YELLOW);
		mRendererLight.setFillPoints(true);
	}

	/**
	 * Guards against showing the alert twice.
	 */
	void showAlertDialogInUI() {
		if (!mNoConnectionAlert.isShowing()) {
			mNoConnectionAlert.show();
		}
	}

	/**
	 * Saves the chart dataset, renderer and both series, which are Serializable in achartengine,
	 * so the chart history survives the activity being recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDatasetAll);
		outState.putSerializable("renderer", mMultiRendererAll);
		outState.putSerializable("series_temp", mSeriesTemperature);
		outState.putSerializable("series_light", mSeriesLight);
		outState.putString("date_format", mDateFormat);
	}

	void cancelProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	/**
	 * Runs after onCreate and before onResume, so these replace the fresh objects built in
	 * onCreate before onResume picks and builds the layout.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDatasetAll = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mMultiRendererAll = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mSeriesTemperature = (TimeSeries) savedState.getSerializable("series_temp");
		mSeriesLight = (TimeSeries) savedState.getSerializable("series_light");
		mDateFormat = savedState.getString("date_format");
	}

	/**
	 * Caps lux at 1000 and maps it to bulb alpha by dividing by 4, which gives the range 0..250.
	 * For example, 600 lux gives alpha 150, and 1500 lux is capped to 1000 and gives 250. The
	 * point is added to the series in every orientation. The text and bulb change only in
	 * portrait, and the chart label only in landscape.
	 */
	private void updateLux(int lux, Date now) {
		convertedLux = lux;
		tvLightTextView = (TextView) findViewById(R.id.tvLight);
		if (convertedLux > 1000) {
			convertedLux = 1000;
		}
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (tvLightTextView != null) {
				tvLightTextView.setText(String.format("%.0f", convertedLux) + "Lux");
				tvLightTextView.setTextColor(getResources().getColor(R.color.green));
			}
		}
		/* map Lux to alpha in range 0..250 */
		int alpha = (int) (convertedLux / 4);

		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			/* set bulb brightness */
			ImageView bulb = (ImageView) mLightBulbView.findViewById(R.id.bulbOn);
			bulb.setAlpha(alpha);
		}

		// Appended regardless of orientation, so the chart already has history when the device is
		// rotated to landscape.
		mSeriesLight.add(now, convertedLux);
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tvChartBulbView.setText(String.format("%.0f", convertedLux) + "Lux");
		}
	}

	/* Called with each new set of readings fetched from the node */
	public void updateReadings(int lux, String temp, String acc, String ledState) {

		// Called before the views are updated, and again in updateRenasasGraphics after the cube
		// is rendered.
		mGlSurfaceView.onResume();
		long time = System.currentTimeMillis();
		String status = String.format("%tT", time);

		// The last-updated label and the load toggle are touched only in portrait. ledState "1",
		// in any case, checks the toggle; any other value, including null, unchecks it.
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			tvLastUpdated.setText(status);
			mLastUpdatedString = status;
			tvLastUpdated.setTextColor(getResources().getColor(R.color.green));

			if ("1".equalsIgnoreCase(ledState)) {
				toggleLoad.setChecked(true);
			} else {
				toggleLoad.setChecked(false);
			}
		}

		// The division is on longs: at 300 ms this adds 0, and at 2500 ms it adds 2.
		mDataX += mUpdateInterval / 1000;

		Date now = new Date(System.currentTimeMillis());
		String dateString = String.format("%tT", now);

		if (tvLastUpdated != null) {
			tvLastUpdated.setText(dateString);
			tvLastUpdated.setTextColor(getResources().getColor(R.color.green));
		}

		// lux and temperature append their points before the trim below, so the trim counts the
		// new point. If parsing the acceleration throws, the trim and the repaint are skipped for
		// this reading.
		updateLux(lux, now);
		updateTemperature(temp, now);
		updateStatus(now);
		updateRenasasGraphics(acc);

		// Both series receive one point per reading, so the temperature count is used to trim
		// both. With a cap of 50 and 53 points, the 3 oldest are removed from each.
		int count = mSeriesTemperature.getItemCount();
		if (count > mMaxPointsPerScreen) {
			for (int i = 0; i < count - mMaxPointsPerScreen; i++) {
				mSeriesTemperature.remove(0);
				mSeriesLight.remove(0);
			}
		}

		// The chart exists only in the landscape layout.
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			repaintGraph();
		}
	}

	/**
	 * Expects comma-separated integers such as "12,-3,98", which gives accx=12, accy=-3 and
	 * accz=98. Fields after the third are ignored, and missing fields keep their previous values.
	 * A non-integer field throws NumberFormatException, which both fetch callbacks catch and
	 * print. The raw string is shown unchanged on the cube label.
	 */
	private void updateRenasasGraphics(String acc) {

		mLastUpdatedAccValues = acc;

		tvCubeTextView.setText(mLastUpdatedAccValues);

		String[] tempAcc = acc.split(",");

		for (int i = 0; i < tempAcc.length; i++) {
			if (i == 0) {
				accx = Integer.parseInt(tempAcc[0]);
			} else if (i == 1) {
				accy = Integer.parseInt(tempAcc[1]);
			} else if (i == 2) {
				accz = Integer.parseInt(tempAcc[2]);

			}
		}

		mGlSurfaceView.renderImage(accx, accy, accz);

		mGlSurfaceView.onResume();
	}

	private TimeSeries mSeriesTemperature;

	/**
	 * Replaced by a fresh instance at every chart switch. A chart view built earlier still holds
	 * the old instance until initializeChartViews runs again.
	 */
	private XYMultipleSeriesDataset mDatasetAll;

	/**
	 * Replaced by a fresh instance at every chart switch, like the dataset, and restyled by
	 * initializeMultipleSeriesRenderers.
	 */
	private XYMultipleSeriesRenderer mMultiRendererAll;

	/** Renderers for Temperature and Light charts. */
	private XYSeriesRenderer mRendererTemperature = new XYSeriesRenderer(), mRendererLight = new XYSeriesRenderer();

	/**
	 * Checks mCurrentConfig for null as well, because it may be called before the first onResume.
	 */
	protected void repaintGraph() {

		if (mCurrentConfig != null && mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mCombinedChartView.repaint();
		}
	}

	private double mDataX = 0.0;

	String mDateFormat;

	/**
	 * The renderer's own axes color, read before anything changes it. showAxesAndLabels restores
	 * it after hideAxesAndLabels has made the axes transparent.
	 */
	private int mDefaultAxesColor;

	private TextView mStatus;

	/**
	 * Formats the current clock and ignores the passed date. It writes only when mStatus is
	 * non-null.
	 */
	private void updateStatus(Date now) {
		long time = System.currentTimeMillis();
		String status = STATUS_PREFIX + String.format("%tT", time);

		if (mStatus != null) {
			mStatus.setText(status);
		}
	}

	/**
	 * The thermometer, the series and the landscape label all take the
	 * RenesasUtils.convertTempToFloat value, and the landscape label always shows °C. The portrait
	 * label uses that value with °C only when the raw string contains C or c; otherwise it shows
	 * RenesasUtils.tempToFloat of the string with °F.
	 */
	private void updateTemperature(String temp, Date now) {
		// Null in the landscape layout, which has no gauge label, hence the checks below.
		TextView tvTemp = (TextView) findViewById(R.id.tvGauge);

		float convertedValue = RenesasUtils.convertTempToFloat(temp);
		// Kept so displaySplitGraphicsView can refill the gauge label after a rotation.
		convertedTemp = convertedValue;

		if (mThermometer != null) {
			mThermometer.setTemperature(convertedValue);
		}

		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (tvTemp != null) {
				if (temp.contains("C") || temp.contains("c")) {
					tvTemp.setText(String.format("%.2f", convertedValue) + "\u00b0C");
				} else {
					tvTemp.setText(String.format("%.2f", RenesasUtils.tempToFloat(temp)) + "\u00b0F");
				}

				tvTemp.setTextColor(getResources().getColor(R.color.green));
			}
		}

		if (mSeriesTemperature != null) {
			mSeriesTemperature.add(now, convertedValue);
		}

		if (mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tvChartTempView.setText(String.format("%.2f", convertedValue) + "\u00b0C");
		}
	}

	/**
	 * The layout must be set first, because initializeChartViews looks up its views in it.
	 */
	private void displayChartView() {

		setContentView(R.layout.dynamic_chart);

		initializeChartViews();
	}

	private TableRow mRowChartTemp, mRowChartBulb;

	private TextView tvLightTextView;

	public TextView tvLastUpdated;

	private double convertedTemp;

	/**
	 * Six click targets (a label, a row and an icon for each of the two charts) switch the chart
	 * selection. The selected chart's label turns dark gray and the other turns black. Each
	 * handler then calls this method again, so a new chart view is built over the dataset and
	 * renderer just replaced and takes the place of the old one.
	 */
	private void initializeChartViews() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

		mRowChartTemp = (TableRow) findViewById(R.id.tableRowTemp);
		mRowChartBulb = (TableRow) findViewById(R.id.tableRowBulb);
		tvChartTempView = (TextView) findViewById(R.id.tvChartTemp);
		tvChartBulbView = (TextView) findViewById(R.id.tvChartBulb);

		mChartBulbView = (ImageView) findViewById(R.id.imageViewBulb);
		mChartTempView = (ImageView) findViewById(R.id.imageViewTemp);

		tvChartTempView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvChartBulbView.setBackgroundResource(android.R.color.black);
				tvChartTempView.setBackgroundResource(android.R.color.darker_gray);

				displayOnlyTemperatureChart();

				initializeChartViews();
			}
		});
		mRowChartTemp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChartBulbView.setBackgroundResource(android.R.color.black);
				tvChartTempView.setBackgroundResource(android.R.color.darker_gray);

				displayOnlyTemperatureChart();

				initializeChartViews();

			}
		});

		mChartTempView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvChartBulbView.setBackgroundResource(android.R.color.black);
				tvChartTempView.setBackgroundResource(android.R.color.darker_gray);

				displayOnlyTemperatureChart();

				initializeChartViews();
			}
		});

		tvChartBulbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChartBulbView.setBackgroundResource(android.R.color.darker_gray);
				tvChartTempView.setBackgroundResource(android.R.color.black);

				displayOnlyLightChart();

				initializeChartViews();
			}
		});

		mRowChartBulb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChartBulbView.setBackgroundResource(android.R.color.darker_gray);
				tvChartTempView.setBackgroundResource(android.R.color.black);

				displayOnlyLightChart();

				initializeChartViews();
			}
		});

		mChartBulbView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChartBulbView.setBackgroundResource(android.R.color.darker_gray);
				tvChartTempView.setBackgroundResource(android.R.color.black);

				displayOnlyLightChart();

				initializeChartViews();
			}
		});

		// Built after the selection has set mDatasetAll and mMultiRendererAll, because the view
		// keeps references to those exact objects.
		mCombinedChartView = ChartFactory.getTimeChartView(this, mDatasetAll, mMultiRendererAll, FORMAT_X_AXIS);

		mMultiRendererAll.setClickEnabled(true);
		mMultiRendererAll.setSelectableBuffer(100);

		// Both listeners only log zoom and pan events to standard output.
		mCombinedChartView.addZoomListener(new ZoomListener() {
			public void zoomApplied(ZoomEvent e) {
				String type = "out";
				if (e.isZoomIn()) {
					type = "in";
				}
				System.out.println("Zoom " + type + " rate " + e.getZoomRate());
			}

			public void zoomReset() {
				System.out.println("Reset");
			}
		}, true, true);

		mCombinedChartView.addPanListener(new PanListener() {
			public void panApplied() {
				System.out.println("New X range=[" + mMultiRendererAll.getXAxisMin() + ", " + mMultiRendererAll.getXAxisMax() + "], Y range=["
						+ mMultiRendererAll.getYAxisMin() + ", " + mMultiRendererAll.getYAxisMax() + "]");
			}
		});

		// Clears the previous chart view so the rebuilt one replaces it instead of being stacked
		// beside it.
		layout.removeAllViews();

		layout.addView(mCombinedChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Stored before the layout switch, since handleOrientationChange and every update method
		// read mCurrentConfig.
		mCurrentConfig = newConfig;

		handleOrientationChange();
	}

	/**
	 * Orientations other than landscape and portrait leave the current layout unchanged.
	 */
	private void handleOrientationChange() {
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayChartView();
		} else if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			displaySplitGraphicsView();
		}
	}

	/**
	 * Builds the portrait screen on a freshly set split_view layout. It inflates the light row,
	 * rebinds every view field to the new layout, wires the toggle and Refresh button, and refills
	 * the labels from the last stored values.
	 */
	private void displaySplitGraphicsView() {

		setContentView(R.layout.split_view);

		TableRow row2 = (TableRow) findViewById(R.id.tableRow2);
		row2.removeView(mLightBulbView);

		mThermometer = (ThermometerView) findViewById(R.id.thermometerView1);

		btnRefresh = (Button) findViewById(R.id.btnRefresh);

		/* inflate Light View into layout */
		TableRow tempRow = (TableRow) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.light, row2, true);

		toggleLoad = (ToggleButton) findViewById(R.id.toggleLoad1);

		// The toggle is disabled until the POST callback re-enables it, which stops a second
		// change from being sent before the first ends. Exceptions from postLoadChange are
		// printed.
		toggleLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean checked = ((ToggleButton) v).isChecked();
				toggleLoad.setEnabled(false);
				toggleLoad.setClickable(false);
				Log.d("Renasas", "Toggle Load Button checked state changed to: " + checked);
				try {
					postLoadChange(checked);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		// These fields are rebound so that later readings update the visible layout rather than
		// views from a discarded layout.
		tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);
		tvLightTextView = (TextView) findViewById(R.id.tvLight);
		tvCubeTextView = (TextView) findViewById(R.id.tvCube);

		// inflate with attachToRoot true returns row2 itself, so this takes row2's second child.
		mLightBulbView = tempRow.getChildAt(1);

		// Width 0 with weight 1 makes the bulb share the row's width with the other weighted
		// cells.
		TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.width = 0;
		lp.weight = 1f;
		mLightBulbView.setLayoutParams(lp);

		// The same params object is still attached to the bulb view, so the 5-pixel left margin
		// also applies to it.
		lp.width = 0;
		lp.weight = 1f;
		lp.leftMargin = 5;

		TextView tvTemp = (TextView) findViewById(R.id.tvGauge);

		// Refills the labels with the last known values so a rotation does not blank them.
		tvTemp.setText(String.format("%.2f", convertedTemp) + "\u00b0C");
		tvLightTextView.setText(String.format("%.0f", convertedLux) + "Lux");
		tvLastUpdated.setText(mLastUpdatedString);
		tvCubeTextView.setText(mLastUpdatedAccValues);

		// Refresh runs a single extra GET, alongside any repeating poll.
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				updateTlsData();
			}
		});

		mGlSurfaceView = (CustomGLSurfaceView) findViewById(R.id.glSurfaceView);
		mGlSurfaceView.onResume();

		/* initial bulb alpha */
		int alpha = 12;

		// The bulb starts dim, at alpha 12 of 255, until the first reading sets it from the lux
		// value.
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			/* set bulb brightness */
			ImageView bulb = (ImageView) mLightBulbView.findViewById(R.id.bulbOn);
			bulb.setAlpha(alpha);
		}
	}

	@Override
	protected void onResume() {

		// The layout is chosen from the current resources' orientation before any fetching starts,
		// so the update methods find their views.
		mCurrentConfig = getResources().getConfiguration();
		handleOrientationChange();

		Log.d("Renasas", "onResume: mDiscoveryAttempted=" + mDiscoveryAttempted);

		cancelProgressDialog();

		cancelAlertDialogForServices();

		// Discovery runs until a node has been listed or bound; after that, resuming restarts
		// polling against the node stored in ApplicationGlobals.
		if (!mDiscoveryAttempted) {

			discoverTlsServices();
		} else {
			startFetchingTlsData();
		}

		super.onResume();
	}

	/**
	 * Sends one GET to the stored node's address and port. A 401 opens the credentials dialog,
	 * which retries on success and finishes the activity on Back. Any other failure code, or a
	 * SocketException, turns the portrait readings red. A successful reply is parsed and passed to
	 * updateReadings.
	 */
	private void updateTlsData() {
		if (mGetTLSTask != null) {
			mGetTLSTask.cancel(true);
			mGetTLSTask = null;
		}

		String strRestUrl = Utils.constructUrlPrefix(ApplicationGlobals.INSTANCE.getNodeIpAddress(), ApplicationGlobals.INSTANCE.getNodePort());

		strRestUrl += "/selneren/profile/mcu";

		mGetTLSTask = new GetTask(strRestUrl, new RestTaskCallback() {

			@Override
			public void onPreRestCall() {

			}

			@Override
			public void onTaskFailure(int responseCode) {

				if (responseCode == 401) {

					Utils.showCredentialsDialog(mContext, new CredentialsCallback() {

						@Override
						public void onCredentialsObtained() {

							updateTlsData();
						}

						@Override
						public void onBackKeyPressed() {

							finish();
						}
					});
				} else {

					super.onTaskFailure(responseCode);
					updateReadingsWithNull();
				}
			}

			@Override
			public void onTaskFailure(final Throwable throwable) {

				super.onTaskFailure(throwable);

				if (throwable instanceof SocketException) {
					updateReadingsWithNull();
				}
			}

			@Override
			public void onTaskComplete(RestResult task) {

				String ajaxResponse = task.getResponseBody();

				Serializer serializer = new Persister();

				try {
					// Persister.read with strict set to false ignores XML elements that the
					// Renesas class does not map.
					Renesas tls = serializer.read(Renesas.class, ajaxResponse, false);

					mApiVersion = tls.getApiVersion();

					String acc = tls.getAccelaration();

					String ledState = tls.getLedState();

					updateReadings(tls.getLux(), tls.getTemp(), acc, ledState);

				} catch (SocketException ex) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		String uname = ApplicationGlobals.INSTANCE.getUsername();
		String pwd = ApplicationGlobals.INSTANCE.getPassword();

		// Basic credentials are attached only when both the username and the password are
		// non-empty.
		if (!uname.equals("") && !pwd.equals("")) {
			mGetTLSTask.setHttpCredentials(uname, pwd);
		}

		mGetTLSTask.execute("");
	}

	private void startFetchingTlsData() {

		if (mGetRepeatTLSTask != null) {
			mGetRepeatTLSTask.cancel(true);
			mGetRepeatTLSTask = null;
		}

		String strRestUrl = Utils.constructUrlPrefix(ApplicationGlobals.INSTANCE.getNodeIpAddress(), ApplicationGlobals.INSTANCE.getNodePort());

		strRestUrl += "/selneren/profile/mcu";

		// Polls at mUpdateInterval, which is passed in here and can later be changed through
		// setTaskInterval. Each reply arrives through onTaskProgress; onTaskComplete does nothing.
		// Only a 401 failure code is handled; other codes are ignored.
		mGetRepeatTLSTask = new RepeatingGetTask(strRestUrl, new RestTaskCallback() {

			@Override
			public void onPreRestCall() {

			}

			@Override
			public void onTaskFailure(int responseCode) {

				if (responseCode == 401) {

					// Polling stops before the dialog opens so no further polls run while
					// credentials are entered. Once credentials are obtained, startFetchingTlsData
					// builds a fresh task.
					RenesasActivity.this.mGetRepeatTLSTask.stop();

					Utils.showCredentialsDialog(mContext, new CredentialsCallback() {

						@Override
						public void onCredentialsObtained() {

							startFetchingTlsData();
						}

						@Override
						public void onBackKeyPressed() {

							finish();
						}
					});
				}
			}

			@Override
			public void onTaskFailure(final Throwable throwable) {

				super.onTaskFailure(throwable);

				// Either a missing HTTP response or a socket error marks the readings as stale in
				// red.
				if (throwable instanceof NoHttpResponseException) {
					updateReadingsWithNull();
				}

				if (throwable instanceof SocketException) {
					updateReadingsWithNull();
				}
			}

			@Override
			public void onTaskComplete(RestResult task) {

			}

			@Override
			public void onTaskProgress(RestProgress task) {

				// Parses each poll's body the same way as the one-shot GET. A parse failure is
				// printed, and polling continues.
				super.onTaskProgress(task);

				int responseStatusCode = task.getResponseCode();
				Log.d("Renasas", "Ajax Response status code = " + responseStatusCode);

				String ajaxResponse = task.getResponseBody();

				Serializer serializer = new Persister();

				try {
					Renesas tls = serializer.read(Renesas.class, ajaxResponse, false);

					mApiVersion = tls.getApiVersion();

					updateReadings(tls.getLux(), tls.getTemp(), tls.getAccelaration(), tls.getLedState());

					Log.d("Renasas", "Temp:" + tls.getTemp() + "Light:" + tls.getLux() + "Acc:" + tls.getAccelaration());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, mUpdateInterval);

		String uname = ApplicationGlobals.INSTANCE.getUsername();
		String pwd = ApplicationGlobals.INSTANCE.getPassword();

		if (!uname.equals("") && !pwd.equals("")) {
			mGetRepeatTLSTask.setHttpCredentials(uname, pwd);
		}

		mGetRepeatTLSTask.execute("");
	}

	/**
	 * Uses stop, not cancel, and drops the reference so onResume builds a new task.
	 */
	private void stopFetchingTlsData() {

		if (mGetRepeatTLSTask != null) {
			mGetRepeatTLSTask.stop();
			mGetRepeatTLSTask = null;
		}
	}

	/**
	 * Searches only for the "renesas" service type. The callback closes the progress dialog and
	 * hands the list to displayDiscoveredServices.
	 */
	private void discoverTlsServices() {

		/*
		 * Show a progress dialog while discovery runs and cancel it when the
		 * callback is invoked.
		 */

		mProgressDialog = ProgressDialog.show(this, "Discovering", "Discovering available services ...", true);

		gsframework.discoverServices(new ServiceDiscoveryCallback() {

			@Override
			public void onServicesDiscovered(List<GSService> services) {

				RenesasActivity.this.cancelProgressDialog();
				RenesasActivity.this.displayDiscoveredServices(services);
			}
		}, new String[] { "renesas" });
	}

	/**
	 * With services found, it lists their names, and a selection stores the node name, address and
	 * port globally and starts polling. With none found, it offers a manual bind: Cancel finishes
	 * the activity, and Bind stores the IP as both node name and address once
	 * gsframework.bindToAddress succeeds. If the bind fails, the dialog just closes.
	 */
	public void displayDiscoveredServices(final List<GSService> services) {

		cancelProgressDialog();

		// Each discovery result gets a new dialog, because an AlertDialog builds its content view
		// only at its first show.
		// Renesas Alert
		mAlertDialogServices = new AlertDialog.Builder(this).create();

		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (services.size() > 0) {
			// Set as soon as services are listed, so a later onResume polls the stored node even
			// if no service was chosen.
			mDiscoveryAttempted = true;
			// If Renesas services have been discovered

			mAlertDialogServices.setTitle("Renesas devices discovered");
			mAlertDialogServices.setMessage("Please select one.");

			View vi = li.inflate(R.layout.services, null);
			ListView lv = (ListView) vi.findViewById(R.id.listServices);

			List<String> names = new ArrayList<String>(services.size());

			for (GSService srv : services) {
				names.add(srv.getName());
			}

			lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					mDiscoveryAttempted = true;

					GSService srv = services.get(position);

					// The node name comes from Utils.extractNodeNameFromServiceName applied to the
					// service name; the address and port are taken unchanged from the service.
					String nodeName = Utils.extractNodeNameFromServiceName(srv.getName());

					ApplicationGlobals.INSTANCE.setNodeBeingConfigured(nodeName);
					ApplicationGlobals.INSTANCE.setNodeIpAddress(srv.getAddress());
					ApplicationGlobals.INSTANCE.setNodePort(srv.getPort());

					// Logs the fixed URL field, not the address just chosen.
					Log.d("Renasas", "Set Renesas URL to: " + mTlsRestApiUrl);

					cancelAlertDialogForServices();

					startFetchingTlsData();
				}
			});

			mAlertDialogServices.setView(vi);

		} else {
			mDiscoveryAttempted = false;

			mAlertDialogServices.setMessage("No services were discovered. " + "You can explicitly bind to a node by IP Address.");

			View manual = li.inflate(R.layout.manual_bind, null);

			final EditText edIpAddress = (EditText) manual.findViewById(R.id.edIpAddress);
			final EditText edPort = (EditText) manual.findViewById(R.id.edPort);

			mAlertDialogServices.setButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});

			mAlertDialogServices.setButton2("Bind", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					String ipAddr = edIpAddress.getText().toString();
					String port = edPort.getText().toString();

					boolean bound = gsframework.bindToAddress(ipAddr, port);
					if (bound) {
						ApplicationGlobals.INSTANCE.setNodeBeingConfigured(ipAddr);
						ApplicationGlobals.INSTANCE.setNodeIpAddress(ipAddr);
						ApplicationGlobals.INSTANCE.setNodePort(port);

						startFetchingTlsData();

						mDiscoveryAttempted = true;
					}
				}
			});

			mAlertDialogServices.setView(manual);
		}

		mAlertDialogServices.show();
	}

	/**
	 * Dismisses the services dialog only if one exists and is showing.
	 */
	private void cancelAlertDialogForServices() {

		if (mAlertDialogServices != null && mAlertDialogServices.isShowing()) {
			mAlertDialogServices.dismiss();
		}
	}

	@Override
	protected void onPause() {

		// Polling stops while the activity is not in the foreground. onResume restarts it.
		Log.d("Renasas", "onPause() called, stopping TLS data fetch.");

		cancelProgressDialog();

		cancelAlertDialogForServices();

		stopFetchingTlsData();

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Discovery cleanup runs on its own thread, so the main thread does not wait for it and
		// super.onDestroy runs at once.
		Log.d("Renasas", "onDestroy() called");

		// Cleanup discovery resources in a background thread.

		Runnable cleanupRunnable = new Runnable() {
			@Override
			public void run() {

				gsframework.cleanupDiscovery();
			}
		};

		(new Thread(cleanupRunnable)).start();

		super.onDestroy();
	}

	// //////////////////////////////////////////////////////
	// OPTIONS MENU
	// //////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, MENU_ITEM_ID_SETTINGS, Menu.NONE, "Settings");
		menu.add(0, MENU_ITEM_ID_ABOUT, Menu.NONE, "Info");
		menu.add(1, MENU_ITEM_ID_CHART_ALL, Menu.NONE, "All");
		menu.add(1, MENU_ITEM_ID_CHART_TEMPERATURE, Menu.NONE, "Temperature");
		menu.add(1, MENU_ITEM_ID_CHART_LIGHT, Menu.NONE, "Light");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Runs each time the menu opens. mCurrentConfig has been set by then, because onResume
		// runs before the menu can open.
		int orientation = mCurrentConfig.orientation;

		// The chart items are offered only in landscape, where the chart is shown.
		menu.setGroupVisible(1, orientation == Configuration.ORIENTATION_LANDSCAPE);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		// The interval seek bar shows the interval in tenths of a second, so 300 ms becomes
		// progress 3 (300 * 10 / 1000). Changes apply live: the interval is clamped to at least 1
		// (100 ms), and the points cap to at least 10.
		if (item.getItemId() == MENU_ITEM_ID_SETTINGS) {

			View settingsView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings, null);

			final SeekBar seekbarInterval = (SeekBar) settingsView.findViewById(R.id.seekBarInterval);
			final SeekBar seekbarMaxPoints = (SeekBar) settingsView.findViewById(R.id.seekBarMaxPoints);

			seekbarInterval.setProgress((int) (mUpdateInterval * 10 / 1000));
			seekbarMaxPoints.setProgress(mMaxPointsPerScreen);

			final TextView valueInterval = (TextView) settingsView.findViewById(R.id.tvValueInterval);
			final TextView valueMaxPoints = (TextView) settingsView.findViewById(R.id.tvValueMaxPoints);

			valueInterval.setText(String.format("%s %.1f", "Seconds between updates: ", (mUpdateInterval / 1000f)));

			valueMaxPoints.setText("Maximum points per screen (older points will go " + "off screen): " + mMaxPointsPerScreen);

			SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					if (seekBar == seekbarInterval) {
						if (progress < 1) {
							progress = 1;
						}
						setUpdateInterval(progress);
						valueInterval.setText(String.format("%s %.1f", "Seconds between updates: ", (mUpdateInterval / 1000f)));
					} else if (seekBar == seekbarMaxPoints) {
						if (progress < 10) {
							progress = 10;
						}
						setMaxPointsPerScreen(progress);
						valueMaxPoints.setText("Maximum points per screen (older points will go " + "off screen): " + mMaxPointsPerScreen);
					}
				}
			};

			seekbarInterval.setOnSeekBarChangeListener(seekbarChangeListener);
			seekbarMaxPoints.setOnSeekBarChangeListener(seekbarChangeListener);

			new AlertDialog.Builder(this).setTitle("Settings.").setView(settingsView).setCancelable(true).setNeutralButton("Done", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
				}
			}).create().show();
		}

		// The Info dialog shows the appVersion string resource and the API version from the last
		// parsed reply.
		if (MENU_ITEM_ID_ABOUT == item.getItemId()) {
			infoDialog = new Dialog(this);
			infoDialog.setTitle("System Info");
			infoLayout = mLayoutInflater.inflate(R.layout.info, null);
			tvAppVersion = (TextView) infoLayout.findViewById(R.id.tvAppVersion);
			tvAPIVersion = (TextView) infoLayout.findViewById(R.id.tvAPIVersion);
			infoDialog.setContentView(infoLayout);

			String appVersionAsString = getString(R.string.appVersion);
			tvAppVersion.setText(appVersionAsString);
			tvAPIVersion.setText("API version " + mApiVersion);

			infoDialog.show();
		}

		// In landscape, every selection, including Settings and Info, ends by rebuilding the chart
		// view from the current selection.
		if (mCurrentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (MENU_ITEM_ID_CHART_TEMPERATURE == item.getItemId()) {

				displayOnlyTemperatureChart();
			} else if (MENU_ITEM_ID_CHART_LIGHT == item.getItemId()) {

				displayOnlyLightChart();
			} else if (MENU_ITEM_ID_CHART_ALL == item.getItemId()) {

				displayCombinedChart();
			}

			initializeChartViews();
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Starts from a fresh renderer and dataset, shows the axes, fixes the Y range to 20..40 °C,
	 * and adds the temperature renderer and series. The caller must then run initializeChartViews
	 * to see the change.
	 */
	private void displayOnlyTemperatureChart() {
		removeAllRenderers();
		removeAllSeries();

		showAxesAndLabels();

		// Set values for Temperature chart
		mMultiRendererAll.setYAxisMin(20.0);
		mMultiRendererAll.setYAxisMax(40.0);

		mMultiRendererAll.addSeriesRenderer(mRendererTemperature);

		mDatasetAll.addSeries(mSeriesTemperature);

		mMultiRendererAll.setYTitle("\u00b0C");
	}

	/**
	 * Undoes hideAxesAndLabels: 10 Y labels and the renderer's default axes color.
	 */
	private void showAxesAndLabels() {
		mMultiRendererAll.setYLabels(10);
		mMultiRendererAll.setAxesColor(mDefaultAxesColor);
	}

	public void doWifiPick() {
		Intent pickWifiIntent = new Intent();
		// Action string of the system Wi-Fi picker screen.
		pickWifiIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		startActivity(pickWifiIntent);

	}

	/**
	 * The Y range 0..1000 matches the cap that updateLux applies to lux values.
	 */
	private void displayOnlyLightChart() {
		removeAllRenderers();
		removeAllSeries();

		showAxesAndLabels();

		// Set values for Light chart
		mMultiRendererAll.setYAxisMin(0.0);
		mMultiRendererAll.setYAxisMax(1000.0);

		mMultiRendererAll.addSeriesRenderer(mRendererLight);

		mDatasetAll.addSeries(mSeriesLight);

		mMultiRendererAll.setYTitle("Lux");

	}

	private void hideAxesAndLabels() {
		mMultiRendererAll.setYLabels(0);
		mMultiRendererAll.setAxesColor(Color.TRANSPARENT);
	}

	/**
	 * achartengine pairs each series with the renderer at the same index, so temperature is 0 and
	 * light is 1 in both here and in addAllRenderers.
	 */
	private void addAllSeries() {
		mDatasetAll.addSeries(0, mSeriesTemperature);
		mDatasetAll.addSeries(1, mSeriesLight);
	}

	private void addAllRenderers() {
		mMultiRendererAll.addSeriesRenderer(0, mRendererTemperature);
		mMultiRendererAll.addSeriesRenderer(1, mRendererLight);
	}

	/**
	 * Shows both series on one Y scale with the Y labels hidden and the axes transparent, so no
	 * unit applies and the Y title is cleared.
	 */
	private void displayCombinedChart() {
		removeAllRenderers();
		removeAllSeries();

		hideAxesAndLabels();

		addAllSeries();
		addAllRenderers();

		mMultiRendererAll.setYTitle("");
	}

	/**
	 * Removes the renderers by building a fresh multi-renderer, which also resets any Y range and
	 * axis settings made earlier.
	 */
	private void removeAllRenderers() {
		initializeMultipleSeriesRenderers();
	}

	/**
	 * The margins array follows achartengine's order of top, left, bottom, right.
	 */
	private void initializeMultipleSeriesRenderers() {

		mMultiRendererAll = new XYMultipleSeriesRenderer();
		mMultiRendererAll.setApplyBackgroundColor(true);
		mMultiRendererAll.setBackgroundColor(Color.argb(100, 50, 50, 50));
		mMultiRendererAll.setAxisTitleTextSize(16);

		// Read from the untouched renderer before hideAxesAndLabels can change the color.
		mDefaultAxesColor = mMultiRendererAll.getAxesColor();

		mMultiRendererAll.setShowAxes(true);
		mMultiRendererAll.setShowLabels(true);

		mMultiRendererAll.setXLabels(8);
		mMultiRendererAll.setXTitle("Time");

		mMultiRendererAll.setChartTitleTextSize(20);
		mMultiRendererAll.setLabelsTextSize(10);
		mMultiRendererAll.setLegendTextSize(15);

		mMultiRendererAll.setMargins(new int[] { 20, 30, 15, 5 });
		mMultiRendererAll.setPointSize(5f);
	}

	/**
	 * Removes the series by replacing the dataset with an empty one.
	 */
	private void removeAllSeries() {
		initializeMultipleSeriesDatasets();
	}

	private void initializeMultipleSeriesDatasets() {
		mDatasetAll = new XYMultipleSeriesDataset();
	}

	// //////////////////////////////////////////////////////
	// PRIVATE METHODS
	// //////////////////////////////////////////////////////

	private synchronized void setUpdateInterval(int tenthsOfSecond) {
		// The argument is in tenths of a second: progress 3 gives 300 ms and
		// progress 25 gives 2500 ms. The running repeating task and the stored interval are both
		// updated, so the new rate applies without restarting polling.
		// With no poll running, the stored interval alone is set; the next poll starts with it.
		if (mGetRepeatTLSTask != null) {
			mGetRepeatTLSTask.setTaskInterval((tenthsOfSecond * 1000) / 10);
		}
		mUpdateInterval = (tenthsOfSecond * 1000) / 10;
	}

	/**
	 * The new cap takes effect at the trim in the next updateReadings.
	 */
	private synchronized void setMaxPointsPerScreen(int numberOfPoints) {
		mMaxPointsPerScreen = numberOfPoints;
	}

	/**
	 * Posts the prebuilt on or off XML as text/xml in ISO-8859-1 to the stored node, with Basic
	 * credentials when both are set. A previous task is cancelled only when it is running or
	 * finished; the field is replaced in every case.
	 */
	private void postLoadChange(boolean isChecked) {

		if (mPostRenesasTask != null
				&& (mPostRenesasTask.getStatus().equals(AsyncTask.Status.RUNNING) || mPostRenesasTask.getStatus().equals(
						AsyncTask.Status.FINISHED))) {

			mPostRenesasTask.cancel(true);
			mPostRenesasTask = null;
		}

		String strPostUrl = Utils.constructUrlPrefix(ApplicationGlobals.INSTANCE.getNodeIpAddress(), ApplicationGlobals.INSTANCE.getNodePort());

		strPostUrl += "/selneren/profile/mcu";

		final String loadXml = isChecked ? mLoadOnXml : mLoadOffXml;

		mPostRenesasTask = new PostTask(strPostUrl, new RestTaskCallback() {

			@Override
			public void onPreRestCall() {

			}

			@Override
			public void onTaskComplete(RestResult task) {

				// The toggle is looked up again by id because an orientation change may have
				// replaced the layout since the POST started; the landscape layout has none. It is
				// re-enabled on success and on both kinds of failure, which undoes the disable in
				// the click handler.
				ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleLoad1);
				if (toggleButton != null) {
					toggleButton.setEnabled(true);
					toggleButton.setClickable(true);
				}
			}

			@Override
			public void onTaskFailure(int responseCode) {

				// Re-enables the toggle after an HTTP error code, as on success.
				super.onTaskFailure(responseCode);

				ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleLoad1);
				if (toggleButton != null) {
					toggleButton.setEnabled(true);
					toggleButton.setClickable(true);
				}
			}

			@Override
			public void onTaskFailure(final Throwable throwable) {

				// Re-enables the toggle after a thrown error, as on success.
				super.onTaskFailure(throwable);

				ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleLoad1);
				if (toggleButton != null) {
					toggleButton.setEnabled(true);
					toggleButton.setClickable(true);
				}
			}
		}, loadXml, "text/xml; charset=ISO-8859-1");

		String uname = ApplicationGlobals.INSTANCE.getUsername();
		String pwd = ApplicationGlobals.INSTANCE.getPassword();

		if (!uname.equals("") && !pwd.equals("")) {
			mPostRenesasTask.setHttpCredentials(uname, pwd);
		}

		mPostRenesasTask.execute("");
	}

	/**
	 * Serializes one LedState twice, with state "1" for on and state "0" for off. Each body gets
	 * its own writer so the off document is not appended to the on document. If serialization
	 * throws, the body holds whatever was written before the failure, possibly nothing.
	 */
	private void constructLoadChangeXmls() {

		Serializer serializer = new Persister();

		LedState leds = new LedState();

		leds.setState("1");

		// write serialized xml to a string
		StringWriter writer = new StringWriter();

		try {
			serializer.write(leds, writer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLoadOnXml = writer.toString();

		leds.setState("0");

		writer = new StringWriter();
		try {
			serializer.write(leds, writer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLoadOffXml = writer.toString();

		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the portrait readings as stale by turning them red while keeping their last values.
	 * The views are looked up again so the currently set layout is the one changed.
	 */
	private void updateReadingsWithNull() {
		tvLightTextView = (TextView) findViewById(R.id.tvLight);

		TextView tvGauge = (TextView) findViewById(R.id.tvGauge);

		tvLastUpdated = (TextView) findViewById(R.id.tvLastUpdated);

		tvCubeTextView = (TextView) findViewById(R.id.tvCube);

		if (mCurrentConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			tvLightTextView.setTextColor(getResources().getColor(R.color.red));
			tvGauge.setTextColor(getResources().getColor(R.color.red));
			tvLastUpdated.setTextColor(getResources().getColor(R.color.red));
			tvCubeTextView.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * Cancels any one-shot GET, then shows a login dialog that is built on the first call and
	 * reused afterwards. Login sends a GET to the fixed URL with the typed credentials; its
	 * callbacks take no further action.
	 */
	protected void showCredentialsDialog() {

		if (mGetTLSTask != null) {
			mGetTLSTask.cancel(true);
		}

		mGetTLSTask = null;

		// Create Credentials Dialog if it doesn't exist
		if (mCredBuilder == null) {
			View credView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cred, null);
			mCredBuilder = new AlertDialog.Builder(RenesasActivity.this);
			mCredBuilder.setView(credView);
			final EditText editUsername = (EditText) credView.findViewById(R.id.edUsername);
			final EditText editPwd = (EditText) credView.findViewById(R.id.edPwd);
			mCredBuilder.setMessage(R.string.credDialogMsg);

			mCredBuilder.setNeutralButton("Login", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					String username = editUsername.getText().toString();
					String pwd = editPwd.getText().toString();

					Log.d("Renasas", "Set credentials: " + username);

					mGetTLSTask = new GetTask(mTlsRestApiUrl, new RestTaskCallback() {

						@Override
						public void onPreRestCall() {

						}

						@Override
						public void onTaskFailure(final Throwable throwable) {

							super.onTaskFailure(throwable);
						}

						@Override
						public void onTaskComplete(RestResult task) {

						}
					});

					mGetTLSTask.setHttpCredentials(username, pwd);

					mGetTLSTask.execute("");

					dialog.dismiss();
				}
			});

			mCredDialog = mCredBuilder.create();

		} else {

			// This runs only after the first call has created and shown the dialog, so its content
			// view exists and findViewById can find the fields to clear.
			EditText editUsername = (EditText) mCredDialog.findViewById(R.id.edUsername);
			EditText editPwd = (EditText) mCredDialog.findViewById(R.id.edPwd);

			editUsername.setText("");
			editPwd.setText("");
			editUsername.requestFocus();
		}

		mCredDialog.show();
	}
}
