/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.tools;

/** One zoom step: in or out, and the factor applied to the visible span. */
public class ZoomEvent {
	private final boolean mZoomIn;
	private final float mZoomRate;

	public ZoomEvent(boolean zoomIn, float zoomRate) {
		mZoomIn = zoomIn;
		mZoomRate = zoomRate;
	}

	public boolean isZoomIn() {
		return mZoomIn;
	}

	public float getZoomRate() {
		return mZoomRate;
	}
}
