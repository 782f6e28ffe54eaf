/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

/** How one series is drawn. */
public class XYSeriesRenderer implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mColor = Color.BLUE;
	private PointStyle mPointStyle = PointStyle.CIRCLE;
	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}
}
