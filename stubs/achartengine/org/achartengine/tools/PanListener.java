/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.tools;

/** Told after a drag has moved the chart's ranges. */
public interface PanListener {
	void panApplied();
}
