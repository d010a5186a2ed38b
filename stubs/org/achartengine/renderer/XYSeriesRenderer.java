// Stand-in for AChartEngine's XY series renderer (org.achartengine.renderer.XYSeriesRenderer): keeps line and point
// settings.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    public float lineWidth, pointStrokeWidth;
    public PointStyle pointStyle;
    public final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();

    /** Sets the line width. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    /** Sets the point stroke width. */
    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }

    /** Sets the point style. */
    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    /** Adds an area fill around the line. */
    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLines.add(fill);
    }

    /** An area fill around the line. */
    public static class FillOutsideLine {
        public final Type type;
        public int color;

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        /** Sets the fill colour. */
        public void setColor(int color) {
            this.color = color;
        }

        /** Where the area is filled. */
        public enum Type {
            BOUNDS_ALL
        }
    }
}
