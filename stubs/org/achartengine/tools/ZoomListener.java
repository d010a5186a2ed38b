// Stand-in for AChartEngine's zoom listener (org.achartengine.tools.ZoomListener).
package org.achartengine.tools;

public interface ZoomListener {
    /** Called after the chart was zoomed. */
    void zoomApplied(ZoomEvent e);

    /** Called when the zoom is reset. */
    void zoomReset();
}
