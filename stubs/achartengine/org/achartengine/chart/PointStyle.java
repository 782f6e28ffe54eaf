/* Stand-in for the achartengine library, which no registry serves: only what this app calls. */
package org.achartengine.chart;

/** Marker drawn at each data point. */
public enum PointStyle {
	CIRCLE, DIAMOND
}
