/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

/**
 * A time chart: series i of the dataset is drawn with series renderer i as lines joining markers. A one-finger drag pans and a
 * two-finger pinch zooms; both write the new ranges into the renderer.
 */
public class GraphicalView extends View {
	static final int TEXT_COLOR = Color.LTGRAY;
	/** Span used when a range is empty: one second on X, one unit on Y. */
	static final double X_PAD = 1000, Y_PAD = 1;

	final XYMultipleSeriesDataset mDataset;
	final XYMultipleSeriesRenderer mRenderer;
	final String mFormat;
	/** Plot area of the last draw, in view pixels. */
	final RectF mPlot = new RectF();
	private final List<ZoomListener> mZoomListeners = new ArrayList<ZoomListener>();
	private final List<PanListener> mPanListeners = new ArrayList<PanListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mLastX, mLastY, mLastSpan;

	/**
	 * In this stub the constructor is package-private and takes the dataset, renderer and format
	 * directly, so only ChartFactory builds the view; achartengine's public constructor takes a
	 * Context and a chart object.
	 */
	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
		mFormat = format;
	}

	/** Redraws the chart; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	/** There are no zoom buttons: the listener hears pinch zooms when onPinch is set. */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		if (onPinch) {
			mZoomListeners.add(listener);
		}
	}

	public void addPanListener(PanListener listener) {
		mPanListeners.add(listener);
	}

	/** Number of series drawn: those of the dataset that have a renderer at the same index. */
	int drawnSeriesCount() {
		return Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
	}

	/** {xMin, xMax, yMin, yMax}: the renderer's values where set, otherwise the range of the drawn data. */
	double[] getRanges() {
		double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int s = 0; s < drawnSeriesCount(); s++) {
			TimeSeries series = mDataset.getSeriesAt(s);
			synchronized (series) {
				for (int i = 0; i < series.getItemCount(); i++) {
					data[0] = Math.min(data[0], series.getX(i));
					data[1] = Math.max(data[1], series.getX(i));
					data[2] = Math.min(data[2], series.getY(i));
					data[3] = Math.max(data[3], series.getY(i));
				}
			}
		}
		XYMultipleSeriesRenderer r = mRenderer;
		double[] range = { r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax() };
		for (int a = 0; a < 4; a += 2) {
			double pad = a == 0 ? X_PAD : Y_PAD;
			if (range[a] == Double.MAX_VALUE) {
				range[a] = data[a];
			}
			if (range[a + 1] == -Double.MAX_VALUE) {
				range[a + 1] = data[a + 1];
			}
			if (range[a] == Double.MAX_VALUE) {
				range[a] = range[a + 1] == -Double.MAX_VALUE ? 0 : range[a + 1] - pad;
			}
			if (range[a + 1] == -Double.MAX_VALUE) {
				range[a + 1] = range[a] + pad;
			}
			if (range[a + 1] <= range[a]) {
				range[a] -= pad / 2;
				range[a + 1] = range[a] + pad;
			}
		}
		return range;
	}

	/** Label value i of count evenly spread over min..max (the middle when count is 1). */
	static double labelValue(double min, double max, int i, int count) {
		return count == 1 ? (min + max) / 2 : min + (max - min) * i / (count - 1);
	}

	static float toPixel(double value, double min, double max, float from, float to) {
		return (float) (from + (value - min) / (max - min) * (to - from));
	}

	/** The time x (milliseconds) through the chart's format, the Date given once per conversion. */
	String formatX(double x) {
		// achartengine reads a time chart's format as a SimpleDateFormat pattern. This stub
		// instead counts percent signs and gives String.format one Date per conversion, so
		// "%tH:%tM:%tS" gives a time such as 14:05:09, while "HH:mm:ss" comes out unchanged.
		Date date = new Date(Math.round(x));
		int conversions = 0;
		for (int i = 0; i < mFormat.length(); i++) {
			if (mFormat.charAt(i) == '%') {
				conversions++;
			}
		}
		Object[] args = new Object[Math.max(1, conversions)];
		Arrays.fill(args, date);
		return String.format(mFormat, args);
	}

	static String formatY(double y) {
		double rounded = Math.round(y * 100) / 100.0;
		if (rounded == Math.rint(rounded) && Math.abs(rounded) < 1e15) {
			return Long.toString((long) rounded);
		}
		return String.format("%.2f", rounded);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This stub draws no legend, which achartengine shows by default; only axes, tick labels,
		// axis titles and the series are painted.
		XYMultipleSeriesRenderer r = mRenderer;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getBackgroundColor());
		}
		double[] range = getRanges();
		int xLabels = r.isShowLabels() ? Math.max(0, r.getXLabels()) : 0;
		int yLabels = r.isShowLabels() ? Math.max(0, r.getYLabels()) : 0;
		int[] m = r.getMargins();
		String xTitle = r.getXTitle(), yTitle = r.getYTitle();
		boolean hasXTitle = xTitle != null && xTitle.length() > 0, hasYTitle = yTitle != null && yTitle.length() > 0;
		float labelSize = r.getLabelsTextSize(), titleSize = r.getAxisTitleTextSize();

		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(labelSize);
		float labelWidth = 0;
		for (int i = 0; i < yLabels; i++) {
			labelWidth = Math.max(labelWidth, mPaint.measureText(formatY(labelValue(range[2], range[3], i, yLabels))));
		}
		float left = m[1] + (yLabels > 0 ? labelWidth + 6 : 0) + (hasYTitle ? titleSize + 4 : 0);
		float bottom = getHeight() - m[2] - (xLabels > 0 ? labelSize + 6 : 0) - (hasXTitle ? titleSize + 4 : 0);
		mPlot.set(left, m[0], getWidth() - m[3], bottom);
		if (mPlot.width() <= 0 || mPlot.height() <= 0) {
			return;
		}

		if (r.isShowAxes()) {
			mPaint.setColor(r.getAxesColor());
			canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, mPaint);
			canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < xLabels; i++) {
			double x = labelValue(range[0], range[1], i, xLabels);
			float px = toPixel(x, range[0], range[1], mPlot.left, mPlot.right);
			mPaint.setColor(r.getAxesColor());
			canvas.drawLine(px, mPlot.bottom, px, mPlot.bottom + 4, mPaint);
			mPaint.setColor(TEXT_COLOR);
			canvas.drawText(formatX(x), px, mPlot.bottom + 4 + labelSize, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < yLabels; i++) {
			double y = labelValue(range[2], range[3], i, yLabels);
			float py = toPixel(y, range[2], range[3], mPlot.bottom, mPlot.top);
			mPaint.setColor(r.getAxesColor());
			canvas.drawLine(mPlot.left - 4, py, mPlot.left, py, mPaint);
			mPaint.setColor(TEXT_COLOR);
			canvas.drawText(formatY(y), mPlot.left - 6, py + labelSize / 3, mPaint);
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(titleSize);
		mPaint.setColor(TEXT_COLOR);
		if (hasXTitle) {
			canvas.drawText(xTitle, mPlot.centerX(), mPlot.bottom + (xLabels > 0 ? labelSize + 6 : 0) + titleSize, mPaint);
		}
		if (hasYTitle) {
			float x = m[1] + titleSize;
			canvas.save();
			canvas.rotate(-90, x, mPlot.centerY());
			canvas.drawText(yTitle, x, mPlot.centerY(), mPaint);
			canvas.restore();
		}

		float size = r.getPointSize();
		canvas.save();
		canvas.clipRect(mPlot.left - size - 1, mPlot.top - size - 1, mPlot.right + size + 1, mPlot.bottom + size + 1);
		mPaint.setStrokeWidth(2);
		for (int s = 0; s < drawnSeriesCount(); s++) {
			TimeSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer sr = mRenderer.getSeriesRendererAt(s);
			float[] pts;
			synchronized (series) {
				pts = new float[series.getItemCount() * 2];
				for (int i = 0; i < pts.length / 2; i++) {
					pts[2 * i] = toPixel(series.getX(i), range[0], range[1], mPlot.left, mPlot.right);
					pts[2 * i + 1] = toPixel(series.getY(i), range[2], range[3], mPlot.bottom, mPlot.top);
				}
			}
			mPaint.setColor(sr.getColor());
			mPaint.setStyle(Paint.Style.STROKE);
			for (int i = 2; i < pts.length; i += 2) {
				canvas.drawLine(pts[i - 2], pts[i - 1], pts[i], pts[i + 1], mPaint);
			}
			mPaint.setStyle(sr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < pts.length; i += 2) {
				drawMarker(canvas, sr.getPointStyle(), pts[i], pts[i + 1], size);
			}
		}
		canvas.restore();
	}

	private void drawMarker(Canvas canvas, PointStyle style, float x, float y, float size) {
		if (style == PointStyle.CIRCLE) {
			canvas.drawCircle(x, y, size, mPaint);
		} else {
			mPath.reset();
			mPath.moveTo(x, y - size);
			mPath.lineTo(x + size, y);
			mPath.lineTo(x, y + size);
			mPath.lineTo(x - size, y);
			mPath.close();
			canvas.drawPath(mPath, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mLastSpan = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The pinch baseline and the drag anchor are taken again from the pointers that remain.
			mLastSpan = 0;
			int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Here drags and pinches always pan and zoom. achartengine does so only when the
			// renderer enables panning or zooming, and it keeps to the renderer's pan and zoom
			// limits.
			if (event.getPointerCount() >= 2) {
				float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
				if (mLastSpan > 0 && span > 0) {
					float rate = span / mLastSpan;
					if (Math.abs(rate - 1) >= 0.02f) {
						zoom(rate);
						mLastSpan = span;
					}
				} else {
					mLastSpan = span;
				}
			} else {
				pan(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Moves both ranges so the data follows a drag of dx, dy pixels, then tells the pan listeners. */
	void pan(float dx, float dy) {
		if ((dx == 0 && dy == 0) || mPlot.width() <= 0 || mPlot.height() <= 0) {
			return;
		}
		double[] range = getRanges();
		double xShift = -dx * (range[1] - range[0]) / mPlot.width();
		double yShift = dy * (range[3] - range[2]) / mPlot.height();
		setRanges(range[0] + xShift, range[1] + xShift, range[2] + yShift, range[3] + yShift);
		for (PanListener listener : new ArrayList<PanListener>(mPanListeners)) {
			listener.panApplied();
		}
	}

	/** Divides both spans by rate around their centres (rate above 1 zooms in), then tells the zoom listeners. */
	void zoom(float rate) {
		double[] range = getRanges();
		double xCentre = (range[0] + range[1]) / 2, xHalf = (range[1] - range[0]) / 2 / rate;
		double yCentre = (range[2] + range[3]) / 2, yHalf = (range[3] - range[2]) / 2 / rate;
		setRanges(xCentre - xHalf, xCentre + xHalf, yCentre - yHalf, yCentre + yHalf);
		ZoomEvent event = new ZoomEvent(rate > 1, rate);
		for (ZoomListener listener : new ArrayList<ZoomListener>(mZoomListeners)) {
			listener.zoomApplied(event);
		}
	}

	private void setRanges(double xMin, double xMax, double yMin, double yMax) {
		mRenderer.setXAxisMin(xMin);
		mRenderer.setXAxisMax(xMax);
		mRenderer.setYAxisMin(yMin);
		mRenderer.setYAxisMax(yMax);
		invalidate();
	}
}
