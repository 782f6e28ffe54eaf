/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The series of one chart, paired by index with the renderer's series renderers. */
public class XYMultipleSeriesDataset implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<TimeSeries> mSeries = new ArrayList<TimeSeries>();

	public synchronized void addSeries(TimeSeries series) {
		mSeries.add(series);
	}

	public synchronized void addSeries(int index, TimeSeries series) {
		mSeries.add(index, series);
	}

	public synchronized int getSeriesCount() {
		return mSeries.size();
	}

	public synchronized TimeSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}
}
