// Stand-in for AChartEngine's pan listener (org.achartengine.tools.PanListener).
package org.achartengine.tools;

public interface PanListener {
    /** Called after the chart was panned. */
    void panApplied();
}
