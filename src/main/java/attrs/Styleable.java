/*
 * Re-exports the BarChartView styleable array and its attribute indexes from R under fixed names.
 */
package attrs;

import com.alvonia.feedback.R;

/**
 * The app's styleables under the names BarChartView reads.
 */
public final class Styleable {
    /**
     * The array to pass to obtainStyledAttributes. The ints below are indexes into the TypedArray
     * it returns, not colours or resource ids.
     */
    public static final int[] BarChartView = R.styleable.BarChartView;
    public static final int BarChartView_legendColor = R.styleable.BarChartView_legendColor;
    public static final int BarChartView_barColor = R.styleable.BarChartView_barColor;
    public static final int BarChartView_valueColor = R.styleable.BarChartView_valueColor;
    public static final int BarChartView_valueOutsideColor = R.styleable.BarChartView_valueOutsideColor;
    public static final int BarChartView_legendTextColor = R.styleable.BarChartView_legendTextColor;
    public static final int BarChartView_backgroundColor = R.styleable.BarChartView_backgroundColor;
    public static final int BarChartView_shadow9Patch = R.styleable.BarChartView_shadow9Patch;
    public static final int BarChartView_notEnoughDataText = R.styleable.BarChartView_notEnoughDataText;
}
