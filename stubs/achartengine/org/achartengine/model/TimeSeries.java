/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Points in arrival order: x is the time in milliseconds, y the value. Thread safe (synchronized on this). */
public class TimeSeries implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	public TimeSeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized void add(Date x, double y) {
		mX.add((double) x.getTime());
		mY.add(y);
	}

	public synchronized void remove(int index) {
		mX.remove(index);
		mY.remove(index);
	}

	public synchronized int getItemCount() {
		return mX.size();
	}

	/** Time of point index, in milliseconds. */
	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}
}
