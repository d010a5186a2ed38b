// Stand-in for AChartEngine's simple series renderer (org.achartengine.renderer.SimpleSeriesRenderer): keeps the
// series colour.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    public int color;

    /** Sets the series colour. */
    public void setColor(int color) {
        this.color = color;
    }
}
