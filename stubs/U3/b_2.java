// Stand-in for the chart library's math helper (package U3, class b_2): axis label values.
package U3;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    /**
     * About count round label values from start to end: multiples of a step of 1, 2 or 5 times a power of ten.
     */
    public static List<Double> b(double start, double end, int count) {
        List<Double> labels = new ArrayList<>();
        if (count < 1 || end < start) return labels;
        double range = end - start;
        if (range == 0) {
            labels.add(start);
            return labels;
        }
        double rough = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double fraction = rough / magnitude;
        double step = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * magnitude;
        for (double value = Math.ceil(start / step) * step; value <= end + step / 1e6; value += step) {
            labels.add(value);
        }
        return labels;
    }
}
