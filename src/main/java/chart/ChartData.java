package chart;

/**
 * The bars of a BarChartView. The axis runs from startValue to endValue; scaleValue is the value of
 * a full-width bar (an endValue of 0 takes it), markers are the values of optional vertical lines and
 * decimals the number of fraction digits of the bar values.
 */
public class ChartData {
    public ChartEntry[] entries;
    public long startValue;
    public long endValue;
    public long scaleValue;
    public long[] markers;
    public int decimals;
}
