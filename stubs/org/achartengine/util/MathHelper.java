// Stand-in for AChartEngine's math helper (org.achartengine.util.MathHelper): axis label values.
package org.achartengine.util;

import java.util.ArrayList;
import java.util.List;

public class MathHelper {
    /**
     * About approxNumLabels round label values from start to end: multiples of a step of 1, 2 or 5 times a power of ten.
     */
    public static List<Double> getLabels(double start, double end, int approxNumLabels) {
        List<Double> labels = new ArrayList<>();
        if (approxNumLabels < 1 || end < start) return labels;
        double range = end - start;
        if (range == 0) {
            labels.add(start);
            return labels;
        }
        double rough = range / approxNumLabels;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double fraction = rough / magnitude;
        double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
        for (double value = Math.ceil(start / step) * step; value <= end + step / 1e6; value += step) {
            labels.add(value);
        }
        return labels;
    }
}
