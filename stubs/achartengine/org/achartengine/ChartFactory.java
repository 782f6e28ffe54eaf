/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views. */
public final class ChartFactory {
	private ChartFactory() {
	}

	/**
	 * A line chart with time on X. format is a String.format pattern given the point's Date once per conversion, such as
	 * "%tH:%tM:%tS".
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			String format) {
		return new GraphicalView(context, dataset, renderer, format);
	}
}
