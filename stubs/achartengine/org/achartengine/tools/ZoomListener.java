/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.tools;

/** Told after a pinch has zoomed the chart's ranges. */
public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
