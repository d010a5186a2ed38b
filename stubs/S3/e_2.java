// Stand-in for the chart library's XY series renderer (package S3, class e_2): keeps line and point settings.
package S3;

import java.util.ArrayList;
import java.util.List;

public class e_2 extends c_2 {
    public float lineWidth, pointStrokeWidth;
    public Q3.e_2 pointStyle;
    public final List<a_2> fillOutsideLines = new ArrayList<>();

    /** Sets the line width. */
    public void z(float width) {
        lineWidth = width;
    }

    /** Sets the point stroke width. */
    public void A(float width) {
        pointStrokeWidth = width;
    }

    /** Sets the point style. */
    public void B(Q3.e_2 style) {
        pointStyle = style;
    }

    /** Adds an area fill around the line. */
    public void l(a_2 fill) {
        fillOutsideLines.add(fill);
    }

    /** An area fill around the line. */
    public static class a_2 {
        public final a_3 type;
        public int color;

        public a_2(a_3 type) {
            this.type = type;
        }

        /** Sets the fill colour. */
        public void d(int color) {
            this.color = color;
        }

        /** Where the area is filled. */
        public enum a_3 {
            BOUNDS_ALL
        }
    }
}
