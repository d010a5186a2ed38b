/*
 * Shows one network metric as a card: onCreateView reads the type, style, day count and callback
 * mode from the fragment arguments. It then queries the stats database for that metric's
 * aggregates, newest first, and keeps them both in a field array and in a DailyMetricsAdapter.
 * onViewCreated turns the stored array into an AChartEngine chart, places it in the chart
 * container and adds a list header whose scrolling fades and shifts the chart. The type codes 1 to
 * 5 pick the metric in onCreateView, onViewCreated, onClick and onDestroy, so all four must agree.
 * Clicks open an explanation, either through the host's InfoListener or in a local dialog, or
 * replace this card with a CoverageMapFragment built from the same arguments.
 */
package app.coverage;

import app.metrics.ui.DailyMetricsAdapter;
import app.model.Series;
import app.model.SeriesList;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.alvonia.insight.performancelibrary.ui.SingleLineTextView;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.database.Granularity;
import com.belrario.crowd.database.SortOrder;
import com.belrario.crowd.database.metrics.CTSuccessAgg;
import com.belrario.crowd.database.metrics.MpaSignalStrengthAgg;
import com.belrario.crowd.database.metrics.RatShareAgg;
import com.belrario.crowd.database.metrics.TTRDataSpeedAgg;
import com.belrario.crowd.database.metrics.VcDropAgg;

import listeners.OnDetailViewListener;
import listeners.InfoListener;

import style.ChartStyle;
import model.MetricType;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;
import org.achartengine.util.MathHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A card with the chart of one metric, selected by the type argument, above a daily list of the
 * same aggs. The info icon opens an explanation, and view-all opens the coverage map (CoverageMapFragment).
 */
public class StatsChartFragment extends ListFragment implements View.OnClickListener {
    private static final String LOG_TAG = "a";
    /**
     * Argument keys read in onCreateView and written again in showDetailFragment, so the detail
     * fragment receives the same four values under the same names.
     */
    private static final String KEY_STYLE = "STYLE";
    private static final String KEY_TYPE = "TYPE";
    private static final String KEY_DAYS = "DAYS";
    private static final String KEY_DIALOG_CALLBACKS = "DIALOGCALLBACKS";
    /**
     * Inflated card layout; showDetailFragment uses its parent's id as the container to replace,
     * so the card must sit in a parent that has an id.
     */
    private View rootView;
    // chart container
    private LinearLayout chartContainer;
    /**
     * Set in onAttach only when the host context implements InfoListener, otherwise null; onClick
     * checks it before use.
     */
    private InfoListener infoListener;
    /**
     * Set in onAttach only when the host implements OnDetailViewListener; onDestroy checks for
     * null before reporting.
     */
    private OnDetailViewListener detailListener;
    private ChartStyle style;
    /**
     * Metric code from the arguments: 1 RAT share, 2 dropped calls, 3 data speed, 4 data
     * availability, 5 signal strength.
     */
    private int type;
    private String transitionSuffix;
    /**
     * Day count requested from the database; the bar charts and the dropped calls chart also size
     * their x axis from it rather than from the array length.
     */
    int days;
    /**
     * True sends info clicks to the host's InfoListener; false shows the text in this fragment's
     * own dialog.
     */
    private boolean dialogCallbacks;
    /**
     * Only the array matching type is filled by onCreateView; the others stay null, which the null
     * checks in onViewCreated rely on.
     */
    private CTSuccessAgg[] ctSuccessAggs;
    private VcDropAgg[] vcDropAggs;
    private MpaSignalStrengthAgg[] mpaSignalStrengthAggs;
    private TTRDataSpeedAgg[] ttrAggs;
    private RatShareAgg[] ratShareAggs;

    //adapter
    private DailyMetricsAdapter chartAdapter;

    /**
     * Returns a chart containing the data availability aggs
     *
     * @return the created chart view, or null without aggs
     */
    private GraphicalView buildDataAvailabilityChart(CTSuccessAgg[] aggs) {
        // A null array yields no chart, and onViewCreated then falls back to the plain info
        // header.
        if (aggs == null)
            return null;
        // create chart
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // AChartEngine margins in top, left, bottom, right order, converted from dp so the spacing
        // scales with the display.
        renderer.setMargins(new int[]{dpToPx(12), dpToPx(16), dpToPx(16), dpToPx(16)});
        // Zero alpha makes the margin area fully transparent, and background 0 does the same for
        // the plot, so the card shows through.
        renderer.setMarginsColor(Color.argb(0, 153, 153, 0));
        renderer.setBackgroundColor(0);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0.0);
        renderer.setGridColor(Color.argb(119, 0, 0, 0));
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setLegendTextSize(dpToPx(14));
        // Marks the chart as placed inside a scrolling parent, where it is shown as a list header.
        renderer.setInScroll(true);
        // No numeric x labels are drawn; each bar gets its date as a text label instead through
        // addXTextLabel below.
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setLabelsTextSize(dpToPx(10));
        // add series
        Series mobileSeries = new Series(getString(Strings.mobile));
        Series wifiSeries = new Series(getString(Strings.wifi));
        // Rows arrive newest first (SortOrder.DESC), so index reverses them to put the oldest day
        // on the left: with 7 rows, i = 0 (today) lands at x = 6.
        for (int i = 0; i < aggs.length; i++) {
            int index = aggs.length - 1 - i;
            double dataMobile = 0;
            // Success rate as a percentage: 45 successes out of 50 mobile attempts plot as 90. A
            // day with no attempts plots 0 instead of dividing by zero.
            if (aggs[i].mobileCount > 0) {
                dataMobile = (aggs[i].mobileSuccess / (double) aggs[i].mobileCount) * 100;
            }
            double dataWifi = 0;
            if (aggs[i].wifiCount > 0) {
                dataWifi = (aggs[i].wifiSuccess / (double) aggs[i].wifiCount) * 100;
            }
            mobileSeries.addPoint(
                    index,
                    dataMobile
            );
            wifiSeries.addPoint(
                    index,
                    dataWifi
            );
            // The legacy Date constructor takes the year minus 1900 and a zero-based month, hence
            // both offsets; the result is midnight local time of that day.
            Date date = new Date(aggs[i].year - 1900, aggs[i].month - 1, aggs[i].day);
            renderer.addXTextLabel(index, DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }
        SeriesList dataset = new SeriesList();
        dataset.add(mobileSeries);
        dataset.add(wifiSeries);
        // Renderers are added in the same order as the series in the dataset, so the first colour
        // goes to mobile and the second to WiFi.
        SimpleSeriesRenderer mobileDataRenderer = new XYSeriesRenderer();
        mobileDataRenderer.setColor(style.availabilityMobileColor);
        SimpleSeriesRenderer wifiDataRenderer = new XYSeriesRenderer();
        wifiDataRenderer.setColor(style.availabilityWifiColor);
        // add data series
        renderer.addSeriesRenderer(mobileDataRenderer);
        renderer.addSeriesRenderer(wifiDataRenderer);
        renderer.setBarWidth(dpToPx(15));
        // The half-unit padding on both ends centres every bar on its integer slot: with days = 7
        // the axis runs from -0.5 to 6.5 for slots 0 to 6.
        renderer.setXAxisMin(-0.5);
        renderer.setXAxisMax(days - 0.5);
        renderer.setYAxisMax(100.0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(dpToPx(2));
        renderer.setShowAxes(false);
        // DEFAULT bars stand side by side, mobile next to WiFi, for each day.
        GraphicalView result = ChartFactory.getBarChartView(
                getActivity(),
                dataset,
                renderer,
                BarChart.Type.DEFAULT
        );
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return result;
    }

    /**
     * Returns a chart containing the data traffic max bitrate per technology aggs
     *
     * @return the created chart view, or null without aggs
     */
    private GraphicalView buildDataSpeedChart(final TTRDataSpeedAgg[] aggs) {
        // Builds the only chart that can be panned and zoomed, and only along x. Its rows are
        // quarter-hour aggregates, so there are many points per day.
        if (aggs == null)
            return null;
        // create chart
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setMargins(new int[]{dpToPx(12), dpToPx(16), dpToPx(16), dpToPx(16)});
        renderer.setMarginsColor(Color.argb(0, 153, 153, 0));
        renderer.setBackgroundColor(0);
        renderer.setPanEnabled(true, false);
        // Pan and zoom are clamped to the x range of the points, 0 to length - 1, so the view
        // cannot move past the first or last quarter hour.
        renderer.setPanLimits(new double[]{0, aggs.length - 1, 0, Double.MAX_VALUE});
        renderer.setZoomEnabled(true, false);
        renderer.setZoomLimits(new double[]{0, aggs.length - 1, 0, 0});
        // Limits how far the x axis can be zoomed in, measured in x units, so a view always covers
        // several points.
        renderer.setZoomInLimitX(6);
        renderer.setYAxisMin(0.0);
        renderer.setXAxisMin(0.0);
        renderer.setGridColor(Color.argb(119, 0, 0, 0));
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setLegendTextSize(dpToPx(14));
        renderer.setInScroll(true);
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setLabelsTextSize(dpToPx(10));
        // add series
        Series series2G = new Series("2G");
        Series series3G = new Series("3G");
        Series series4G = new Series("4G");
        Series series5G = new Series("5G");
        Series seriesWifi = new Series("WiFi");
        // Same reversal as in the daily charts: the newest quarter hour (i = 0) ends up at the
        // right edge, x = length - 1.
        for (int i = 0; i < aggs.length; i++) {

            int index = aggs.length - 1 - i;
            // Each technology plots its stored maximum divided by 1000, so a stored 25000 plots as
            // 25.
            double data2G = aggs[i].maxDataSpeed2G / 1000;
            series2G.addPoint(
                    index,
                    data2G
            );
            double data3G = aggs[i].maxDataSpeed3G / 1000;
            series3G.addPoint(
                    index,
                    data3G
            );
            double data4G = aggs[i].maxDataSpeed4G / 1000;
            series4G.addPoint(
                    index,
                    data4G
            );
            double data5G = aggs[i].maxDataSpeed5G / 1000;
            series5G.addPoint(
                    index,
                    data5G
            );
            double dataWifi = aggs[i].maxDataSpeedWifi / 1000;
            seriesWifi.addPoint(
                    index,
                    dataWifi
            );
            // label only the last entry of each day
            Date currentDate = new Date(aggs[i].year - 1900, aggs[i].month - 1, aggs[i].day);
            // Entry i is labelled when it is the last row or the next, older row has a different
            // date; with a null nextDate equals is false. In descending order, that gives one
            // label per day, at that day's earliest quarter.
            Date nextDate = null;
            if (i + 1 < aggs.length) {
                nextDate = new Date(aggs[i + 1].year - 1900, aggs[i + 1].month - 1, aggs[i + 1].day);
            }
            if (!currentDate.equals(nextDate)) {
                renderer.addXTextLabel(index, DateUtils.formatDateTime(getContext(), currentDate.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
            }
        }
        SeriesList dataset = new SeriesList();
        dataset.add(series2G);
        dataset.add(series3G);
        dataset.add(series4G);
        dataset.add(series5G);
        dataset.add(seriesWifi);
        XYSeriesRenderer data2GRenderer = new XYSeriesRenderer();
        data2GRenderer.setLineWidth(dpToPx(2));
        data2GRenderer.setColor(style.dataSpeed2GColor);
        data2GRenderer.setPointStyle(PointStyle.CIRCLE);
        data2GRenderer.setPointStrokeWidth(dpToPx(2));
        XYSeriesRenderer data3GRenderer = new XYSeriesRenderer();
        data3GRenderer.setLineWidth(dpToPx(2));
        data3GRenderer.setColor(style.dataSpeed3GColor);
        data3GRenderer.setPointStyle(PointStyle.CIRCLE);
        data3GRenderer.setPointStrokeWidth(dpToPx(2));
        XYSeriesRenderer data4GRenderer = new XYSeriesRenderer();
        data4GRenderer.setLineWidth(dpToPx(2));
        data4GRenderer.setColor(style.dataSpeed4GColor);
        data4GRenderer.setPointStyle(PointStyle.CIRCLE);
        data4GRenderer.setPointStrokeWidth(dpToPx(2));
        XYSeriesRenderer data5GRenderer = new XYSeriesRenderer();
        data5GRenderer.setLineWidth(dpToPx(2));
        data5GRenderer.setColor(style.dataSpeed5GColor);
        data5GRenderer.setPointStyle(PointStyle.CIRCLE);
        data5GRenderer.setPointStrokeWidth(dpToPx(2));
        XYSeriesRenderer dataWifiRenderer = new XYSeriesRenderer();
        dataWifiRenderer.setLineWidth(dpToPx(2));
        dataWifiRenderer.setColor(style.dataSpeedWifiColor);
        dataWifiRenderer.setPointStyle(PointStyle.CIRCLE);
        dataWifiRenderer.setPointStrokeWidth(dpToPx(2));
        // add data series
        renderer.addSeriesRenderer(data2GRenderer);
        renderer.addSeriesRenderer(data3GRenderer);
        renderer.addSeriesRenderer(data4GRenderer);
        renderer.addSeriesRenderer(data5GRenderer);
        renderer.addSeriesRenderer(dataWifiRenderer);
        // The line chart starts at x = 0 and ends at the last point instead of using days, because
        // there are far more points than days.
        renderer.setXAxisMax(aggs.length - 1);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsPadding(dpToPx(-2));
        renderer.setShowAxes(true);
        GraphicalView result = ChartFactory.getLineChartView(
                getActivity(),
                dataset,
                renderer
        );
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A final copy of the renderer that both listeners below can capture; they change its
        // labels after the user zooms or pans.
        final XYMultipleSeriesRenderer finalRenderer = renderer;
        // relabel the x axis with date and time when the visible range changes
        result.addZoomListener( new ZoomListener() {
            @Override
            public void zoomReset() {
                // nothing
            }

            @Override
            public void zoomApplied(ZoomEvent event) {
                // Replaces the per-day labels with about five labels that are evenly spaced across
                // the visible range; MathHelper.getLabels chooses the positions.
                finalRenderer.clearXTextLabels();
                List<Double> items = MathHelper.getLabels((int) Math.ceil(finalRenderer.getXAxisMin()), (int) finalRenderer.getXAxisMax(), 5);
                for (Double item : items) {
                    int index = item.intValue();
                    // create a calendar for date
                    Calendar cal = Calendar.getInstance();
                    // Maps the chart index back to the array (aggs.length - 1 - index) and builds
                    // a timestamp from that row's date, hour and quarter: quarter 1 gives minute
                    // 0, quarter 3 gives minute 30.
                    cal.set(Calendar.YEAR, aggs[aggs.length - 1 - index].year);
                    cal.set(Calendar.MONTH, aggs[aggs.length - 1 - index].month - 1);
                    cal.set(Calendar.DAY_OF_MONTH, aggs[aggs.length - 1 - index].day);
                    cal.set(Calendar.HOUR_OF_DAY, aggs[aggs.length - 1 - index].hour);
                    cal.set(Calendar.MINUTE, (aggs[aggs.length - 1 - index].quarter - 1) * 15);
                    cal.set(Calendar.SECOND, 0);
                    Date date = cal.getTime();
                    String formattedDate = DateUtils.formatDateTime(StatsChartFragment.this.getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    String formattedTime = DateUtils.formatDateTime(StatsChartFragment.this.getContext(), date.getTime(), DateUtils.FORMAT_SHOW_TIME);
                    // Date and time go on two lines of one label at that x position.
                    finalRenderer.addXTextLabel(index, formattedDate + "\n" + formattedTime);
                    finalRenderer.setXLabels(0);
                }
            }
        }, true, true);
        result.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                // Same relabelling as zoomApplied, because panning moves the visible x range as
                // well.
                finalRenderer.clearXTextLabels();
                List<Double> items = MathHelper.getLabels((int) Math.ceil(finalRenderer.getXAxisMin()), (int) finalRenderer.getXAxisMax(), 5);
                for (Double item : items) {
                    int index = item.intValue();
                    // create a calendar for date
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, aggs[aggs.length - 1 - index].year);
                    cal.set(Calendar.MONTH, aggs[aggs.length - 1 - index].month - 1);
                    cal.set(Calendar.DAY_OF_MONTH, aggs[aggs.length - 1 - index].day);
                    cal.set(Calendar.HOUR_OF_DAY, aggs[aggs.length - 1 - index].hour);
                    cal.set(Calendar.MINUTE, (aggs[aggs.length - 1 - index].quarter - 1) * 15);
                    cal.set(Calendar.SECOND, 0);
                    Date date = cal.getTime();
                    String formattedDate = DateUtils.formatDateTime(StatsChartFragment.this.getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    String formattedTime = DateUtils.formatDateTime(StatsChartFragment.this.getContext(), date.getTime(), DateUtils.FORMAT_SHOW_TIME);
                    finalRenderer.addXTextLabel(index, formattedDate + "\n" + formattedTime);
                    finalRenderer.setXLabels(0);
                }
            }
        });
        return result;

    }

    /**
     * Returns a chart containing the rat share aggs
     *
     * @return the created chart view, or null with less than two days of samples
     */
    private GraphicalView buildRatShareChart(RatShareAgg[] aggs) {
        // Builds stacked bars showing each technology's share of the day's samples.
        if (aggs == null)
            return null;
        // create chart
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setMargins(new int[]{dpToPx(12), dpToPx(16), dpToPx(16), dpToPx(16)});
        renderer.setMarginsColor(Color.argb(0, 153, 153, 0));
        renderer.setBackgroundColor(0);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0.0);
        renderer.setGridColor(Color.argb(119, 0, 0, 0));
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setLegendTextSize(dpToPx(14));
        renderer.setInScroll(true);
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setLabelsTextSize(dpToPx(10));
        // add series
        Series series2G = new Series("2G");
        Series series3G = new Series("3G");
        Series series4G = new Series("4G");
        Series series5G = new Series("5G");
        Series seriesWifi = new Series("WiFi");
        int dataPoints = 0;
        for (int i = 0; i < aggs.length; i++) {
            int index = aggs.length - 1 - i;
            // Dividing the total by 100 turns each count / sampleSum into a percentage: 10 2G and
            // 30 4G samples give sampleSum 0.4, so 2G plots 25 and 4G plots 75.
            double sampleSum = (aggs[i].samples2g + aggs[i].samples3g + aggs[i].samples4g + aggs[i].samples5g + aggs[i].samplesWifi) / 100f;
            // Days without any samples get no point and no date label, and do not count toward
            // dataPoints.
            if (sampleSum > 0) {
                series2G.addPoint(index,
                        aggs[i].samples2g / sampleSum);
                series3G.addPoint(index,
                        aggs[i].samples3g / sampleSum);
                series4G.addPoint(index,
                        aggs[i].samples4g / sampleSum);
                series5G.addPoint(index,
                        aggs[i].samples5g / sampleSum);
                seriesWifi.addPoint(index,
                        aggs[i].samplesWifi / sampleSum);
                Date date = new Date(aggs[i].year - 1900, aggs[i].month - 1, aggs[i].day);
                renderer.addXTextLabel(index, DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
                dataPoints++;
            }
        }
        // Fewer than two usable days gives no chart, even though onViewCreated only checked that
        // the array had more than one row.
        if (dataPoints < 2) return null;
        SeriesList dataset = new SeriesList();
        dataset.add(series2G);
        dataset.add(series3G);
        dataset.add(series4G);
        dataset.add(series5G);
        dataset.add(seriesWifi);
        SimpleSeriesRenderer ratShare2GRenderer = new XYSeriesRenderer();
        ratShare2GRenderer.setColor(style.ratShare2GColor);
        SimpleSeriesRenderer ratShare3GRenderer = new XYSeriesRenderer();
        ratShare3GRenderer.setColor(style.ratShare3GColor);
        SimpleSeriesRenderer ratShare4GRenderer = new XYSeriesRenderer();
        ratShare4GRenderer.setColor(style.ratShare4GColor);
        SimpleSeriesRenderer ratShare5GRenderer = new XYSeriesRenderer();
        ratShare5GRenderer.setColor(style.ratShare5GColor);
        SimpleSeriesRenderer ratShareWifiRenderer = new XYSeriesRenderer();
        ratShareWifiRenderer.setColor(style.ratShareWifiColor);
        // add data series
        renderer.addSeriesRenderer(ratShare2GRenderer);
        renderer.addSeriesRenderer(ratShare3GRenderer);
        renderer.addSeriesRenderer(ratShare4GRenderer);
        renderer.addSeriesRenderer(ratShare5GRenderer);
        renderer.addSeriesRenderer(ratShareWifiRenderer);
        renderer.setBarWidth(dpToPx(30));
        renderer.setXAxisMin(-0.5);
        renderer.setXAxisMax(days - 0.5);
        renderer.setYAxisMax(100.0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(dpToPx(2));
        renderer.setShowAxes(false);
        // HEAPED stacks the five series in each bar, so a day with samples fills up to 100 on the
        // fixed 0 to 100 y axis.
        GraphicalView result = ChartFactory.getBarChartView(
                getActivity(),
                dataset,
                renderer,
                BarChart.Type.HEAPED
        );
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return result;
    }

    /**
     * Returns a chart containing the signal strength share aggs
     *
     * @return the created chart view, or null without a day of known samples
     */
    private GraphicalView buildSignalStrengthChart(MpaSignalStrengthAgg[] aggs) {
        // Builds stacked bars of the daily signal quality mix over samples with a known level.
        if (aggs == null)
            return null;
        // create chart
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setMargins(new int[]{dpToPx(12), dpToPx(16), dpToPx(16), dpToPx(16)});
        renderer.setMarginsColor(Color.argb(0, 153, 153, 0));
        renderer.setBackgroundColor(0);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0.0);
        renderer.setGridColor(Color.argb(119, 0, 0, 0));
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setLegendTextSize(dpToPx(14));
        renderer.setInScroll(true);
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setLabelsTextSize(dpToPx(10));
        // add series
        Series series_bad = new Series(getString(Strings.signal_strength_bad));
        Series series_poor = new Series(getString(Strings.signal_strength_poor));
        Series series_fair = new Series(getString(Strings.signal_strength_fair));
        Series series_good = new Series(getString(Strings.signal_strength_good));
        Series series_excellent = new Series(getString(Strings.signal_strength_excellent));
        // One slot per row; Java zero-fills these arrays, so a skipped day keeps 0 for every
        // class.
        double[] signalStrengthBadPercent = new double[aggs.length];
        double[] signalStrengthExcellentPercent = new double[aggs.length];
        double[] signalStrengthFairPercent = new double[aggs.length];
        double[] signalStrengthGoodPercent = new double[aggs.length];
        double[] signalStrengthPoorPercent = new double[aggs.length];
        long[] signalStrengthTotalSamples = new long[aggs.length];
        long[] signalStrengthBadSamples = new long[aggs.length];
        long[] signalStrengthExcellentSamples = new long[aggs.length];
        long[] signalStrengthFairSamples = new long[aggs.length];
        long[] signalStrengthGoodSamples = new long[aggs.length];
        long[] signalStrengthPoorSamples = new long[aggs.length];
        int validDays = 0;
        for (int i = 0; i < aggs.length; i++) {
            // Fresh zero-filled arrays make these += effectively plain assignments of the row's
            // counts.
            signalStrengthTotalSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesTotal();
            signalStrengthBadSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesBad();
            signalStrengthExcellentSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesExcellent();
            signalStrengthFairSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesFair();
            signalStrengthGoodSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesGood();
            signalStrengthPoorSamples[i] += aggs[i].signalStrengthShareMobile.getSamplesPoor();
            // Unknown samples are removed from the denominator, so the classes share only known
            // samples: total 200 with 40 unknown and 80 good plots good as 50.
            signalStrengthTotalSamples[i] -= aggs[i].signalStrengthShareMobile.getSamplesUnknown();
            // A day with no known samples keeps all zero percentages and is left out of validDays,
            // but the loop below still gives it an empty bar slot and a label.
            if (signalStrengthTotalSamples[i] <= 0)
                continue;
            signalStrengthBadPercent[i] = signalStrengthBadSamples[i] / (double) signalStrengthTotalSamples[i] * 100;
            signalStrengthExcellentPercent[i] = signalStrengthExcellentSamples[i] / (double) signalStrengthTotalSamples[i] * 100;
            signalStrengthFairPercent[i] = signalStrengthFairSamples[i] / (double) signalStrengthTotalSamples[i] * 100;
            signalStrengthGoodPercent[i] = signalStrengthGoodSamples[i] / (double) signalStrengthTotalSamples[i] * 100;
            signalStrengthPoorPercent[i] = signalStrengthPoorSamples[i] / (double) signalStrengthTotalSamples[i] * 100;
            validDays++;
        }
        // No day with known samples means no chart at all.
        if (validDays < 1) return null;
        // Second pass that runs only after the null check, so every row, valid or not, gets a
        // point at its reversed index.
        for (int i = 0; i < aggs.length; i++) {
            int index = aggs.length - 1 - i;
            series_bad.addPoint(index, signalStrengthBadPercent[i]);
            series_poor.addPoint(index, signalStrengthPoorPercent[i]);
            series_fair.addPoint(index, signalStrengthFairPercent[i]);
            series_good.addPoint(index, signalStrengthGoodPercent[i]);
            series_excellent.addPoint(index, signalStrengthExcellentPercent[i]);
            Date date = new Date(aggs[i].year - 1900, aggs[i].month - 1, aggs[i].day);
            renderer.addXTextLabel(index, DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }
        SeriesList dataset = new SeriesList();
        dataset.add(series_bad);
        dataset.add(series_poor);
        dataset.add(series_fair);
        dataset.add(series_good);
        dataset.add(series_excellent);
        SimpleSeriesRenderer signalStrengthBadRenderer = new XYSeriesRenderer();
        signalStrengthBadRenderer.setColor(style.signalStrengthBadColor);
        SimpleSeriesRenderer signalStrengthPoorRenderer = new XYSeriesRenderer();
        signalStrengthPoorRenderer.setColor(style.signalStrengthPoorColor);
        SimpleSeriesRenderer signalStrengthFairRenderer = new XYSeriesRenderer();
        signalStrengthFairRenderer.setColor(style.signalStrengthFairColor);
        SimpleSeriesRenderer signalStrengthGoodRenderer = new XYSeriesRenderer();
        signalStrengthGoodRenderer.setColor(style.signalStrengthGoodColor);
        SimpleSeriesRenderer signalStrengthExcellentRenderer = new XYSeriesRenderer();
        signalStrengthExcellentRenderer.setColor(style.signalStrengthExcellentColor);
        // add data series
        renderer.addSeriesRenderer(signalStrengthBadRenderer);
        renderer.addSeriesRenderer(signalStrengthPoorRenderer);
        renderer.addSeriesRenderer(signalStrengthFairRenderer);
        renderer.addSeriesRenderer(signalStrengthGoodRenderer);
        renderer.addSeriesRenderer(signalStrengthExcellentRenderer);
        renderer.setBarWidth(dpToPx(30));
        renderer.setXAxisMin(-0.5);
        renderer.setXAxisMax(days - 0.5);
        renderer.setYAxisMax(100.0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(dpToPx(2));
        renderer.setShowAxes(false);
        GraphicalView result = ChartFactory.getBarChartView(
                getActivity(),
                dataset,
                renderer,
                BarChart.Type.HEAPED
        );
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return result;
    }

    /**
     * Returns a chart containing the dropped calls aggs
     *
     * @return the created chart view, or null without aggs
     */
    private GraphicalView buildDroppedCallsChart(VcDropAgg[] aggs) {
        // Builds a single line of daily drop rates, with the area under it filled.
        if (aggs == null)
            return null;
        // create chart
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setMargins(new int[]{dpToPx(12), dpToPx(16), dpToPx(16), dpToPx(16)});
        renderer.setMarginsColor(Color.argb(0, 153, 153, 0));
        renderer.setBackgroundColor(0);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMin(0.0);
        renderer.setXAxisMin(0.0);
        renderer.setGridColor(Color.argb(119, 0, 0, 0));
        renderer.setShowGridX(true);
        renderer.setShowGridY(true);
        renderer.setLegendTextSize(dpToPx(14));
        renderer.setInScroll(true);
        renderer.setXLabels(0);
        renderer.setYLabels(5);
        renderer.setLabelsTextSize(dpToPx(10));
        // add series
        Series series = new Series("");
        for (int i = 0; i < aggs.length; i++) {
            int index = aggs.length - 1 - i;
            // Drop rate over all technologies as a percentage: 3 drops over 150 calls plot as 2.0.
            // A day without calls leaves the rate at 0 instead of dividing by zero.
            int calls = aggs[i].voiceCalls2g + aggs[i].voiceCalls3g + aggs[i].voiceCalls4g + aggs[i].voiceCalls5g;
            double data = 0;
            if (calls > 0)
                data = (aggs[i].drops2g + aggs[i].drops3g + aggs[i].drops4g + aggs[i].drops5g) / (double) calls;
            series.addPoint(
                    index,
                    data * 100
            );
            Date date = new Date(aggs[i].year - 1900, aggs[i].month - 1, aggs[i].day);
            renderer.addXTextLabel(index, DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH));
        }
        SeriesList dataset = new SeriesList();
        dataset.add(series);
        XYSeriesRenderer dataRenderer = new XYSeriesRenderer();
        dataRenderer.setLineWidth(dpToPx(2));
        dataRenderer.setColor(style.droppedCallsColor);
        dataRenderer.setPointStyle(PointStyle.CIRCLE);
        dataRenderer.setPointStrokeWidth(dpToPx(2));
        // BOUNDS_ALL fills between the line and the axis across the whole series, in the
        // translucent grey set on the next line.
        XYSeriesRenderer.FillOutsideLine fillOut = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
        fillOut.setColor(Color.argb(102, 102, 102, 102));
        dataRenderer.addFillOutsideLine(fillOut);
        renderer.addSeriesRenderer(dataRenderer);
        // The line chart runs from x = 0 to days - 1, one point per day slot, unlike the bar
        // charts' half-unit padding.
        renderer.setXAxisMax(days - 1);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsPadding(dpToPx(2));
        renderer.setShowAxes(true);
        renderer.setShowLegend(false);
        GraphicalView result = ChartFactory.getLineChartView(
                getActivity(),
                dataset,
                renderer
        );
        result.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return result;
    }

    /**
     * Scales by scaledDensity, so sizes also follow the user's font scale: with a value of 2.0, 16
     * dp becomes 32 px, rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        // Uses getResources(), so it can only be called while the fragment is attached.
        return Math.round(dp * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, which must already have set type, chartContainer, chartAdapter
        // and the matching agg array.
        super.onViewCreated(view, savedInstanceState);
        // add a chart view if we have set up one

        // only the data speed chart receives the header's touch events
        GraphicalView chart = null;
        // Tracks whether any builder returned a view; a builder can still return null, for example
        // RAT share with fewer than two usable days.
        boolean hasChart = false;
        // Each branch needs more than one row and an empty container, so the container never ends
        // up holding a second chart.
        if (type == 3 && ttrAggs != null && ttrAggs.length > 1 && chartContainer.getChildCount() < 1) {
            // build chart and set listeners for scroll animations
            chart = buildDataSpeedChart(ttrAggs);
            if (chart != null) {
                chartContainer.addView(chart);
                hasChart = true;
            }
        } else if (type == 1 && ratShareAggs != null && ratShareAggs.length > 1 && chartContainer.getChildCount() < 1) {
            // build chart and set listeners for scroll animations
            GraphicalView ratShareChart = buildRatShareChart(ratShareAggs);
            if (ratShareChart != null) {
                chartContainer.addView(ratShareChart);
                hasChart = true;
            }
        } else if (type == 5 && mpaSignalStrengthAggs != null && mpaSignalStrengthAggs.length > 1 && chartContainer.getChildCount() < 1) {
            // build chart and set listeners for scroll animations
            GraphicalView signalStrengthChart = buildSignalStrengthChart(mpaSignalStrengthAggs);
            if (signalStrengthChart != null) {
                chartContainer.addView(signalStrengthChart);
                hasChart = true;
            }
        } else if (type == 4 && ctSuccessAggs != null && ctSuccessAggs.length > 1 && chartContainer.getChildCount() < 1) {
            // build chart and set listeners for scroll animations
            GraphicalView availabilityChart = buildDataAvailabilityChart(ctSuccessAggs);
            if (availabilityChart != null) {
                chartContainer.addView(availabilityChart);
                hasChart = true;
            }
        } else if (type == 2 && vcDropAggs != null && vcDropAggs.length > 1 && chartContainer.getChildCount() < 1) {
            // build chart and set listeners for scroll animations
            GraphicalView droppedCallsChart = buildDroppedCallsChart(vcDropAggs);
            if (droppedCallsChart != null) {
                chartContainer.addView(droppedCallsChart);
                hasChart = true;
            }
        }
        // manipulate the listview and create the info cell
        View infoCell;
        // The header picked here only reserves space in the list; the chart itself stays in
        // chartContainer behind the list and is moved by the scroll listener.
        if (hasChart) {
            // set a scroll listener to trigger animations
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    // nothing
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    // While the header is the first visible row, its top offset drives a parallax
                    // effect on the chart; once it scrolls away, the chart is hidden.
                    if (firstVisibleItem == 0) {
                        // update chart container
                        chartContainer.setVisibility(View.VISIBLE);
                        final View child = view.getChildAt(0);
                        float alpha = 0;
                        int top = 0;
                        if (child != null) {
                            top = child.getTop();
                            // top is zero or negative as the header scrolls up, so alpha falls
                            // from 1 toward 0: a 400 px header with top = -100 gives alpha 0.75,
                            // and the chart moves to y = -50.
                            alpha = 1 + (float) top / child.getMeasuredHeight();
                        }
                        chartContainer.setY(top * 0.5f);
                        chartContainer.setAlpha(alpha);
                    } else {
                        chartContainer.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // inflate chart cell
            infoCell = (ViewGroup) getLayoutInflater().inflate(Layouts.layout_chart_header, getListView(), false);
            final GraphicalView finalChart = chart;
            infoCell.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // forward touches to the chart
                    if (finalChart != null) {
                        // Passes the header's touches on to the data speed chart so pinch and pan
                        // work through the overlay; returning true consumes them. For other
                        // charts, returning false leaves touches to the list.
                        finalChart.onTouchEvent(event);
                        return true;
                    } else return false;
                }
            });
        } else {
            // inflate info cell
            infoCell = (ViewGroup) getLayoutInflater().inflate(Layouts.layout_info_header, getListView(), false);
        }
        // Adds the header only once, even if the view is set up again. With false it cannot be
        // selected, and null means no data object.
        if (getListView().getHeaderViewsCount() == 0 && infoCell != null) {
            // Added before setListAdapter below; older platform versions accept header views only
            // before an adapter is set.
            getListView().addHeaderView(infoCell, null, false);
        }
        // A transparent selector so tapped rows show no highlight over the card.
        getListView().setSelector(android.R.color.transparent);
        setListAdapter(chartAdapter);
    }

    /*
     * Implement listener callbacks
     */

    @Override
    public void onAttach(Context context) {
        // The host may implement either listener, both or neither; a failed cast only logs at info
        // level and leaves that field null.
        super.onAttach(context);
        try {
            infoListener = (InfoListener) context;
        } catch (ClassCastException e) {
            Log.i(LOG_TAG, context.toString() + " has not implemented OnInfoIconClickedListener");
        }
        try {
            detailListener = (OnDetailViewListener) context;
        } catch (ClassCastException e) {
            Log.i(LOG_TAG, context.toString() + " has not implemented OnDetailViewListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the info icon and the view-all button register this fragment as their click
        // listener, both in onCreateView.
        if (v.getId() == Ids.info_icon) {
            // Type numbers mean the same metric here, in onCreateView, in onViewCreated and in onDestroy: 1 RAT share, 2
            // dropped calls, 3 data speed, 4 data availability, 5 signal strength. Any other value
            // does nothing.
            switch (type) {
                case 3:
                    // With dialogCallbacks, the host shows the explanation and nothing happens
                    // when it lacks an InfoListener; otherwise the same title and text resources
                    // go to a local dialog.
                    if (dialogCallbacks) {
                        if (infoListener != null) {
                            infoListener.showMetricWarning(MetricType.DATASPEED, getString(Strings.data_speed), getString(Strings.metrics_info_paragraph_3));
                        }
                    } else {
                        showInfoDialog(Strings.data_speed, Strings.metrics_info_paragraph_3);
                    }
                    break;
                case 4:
                    if (dialogCallbacks) {
                        if (infoListener != null) {
                            infoListener.showMetricWarning(MetricType.DATAAVAILABILITY, getString(Strings.data_availability), getString(Strings.metrics_info_paragraph_4));
                        }
                    } else {
                        showInfoDialog(Strings.data_availability, Strings.metrics_info_paragraph_4);
                    }
                    break;
                case 2:
                    if (dialogCallbacks) {
                        if (infoListener != null) {
                            infoListener.showMetricWarning(MetricType.DROPPEDCALLS, getString(Strings.callsetupsuccess), getString(Strings.metrics_info_paragraph_5));
                        }
                    } else {
                        showInfoDialog(Strings.callsetupsuccess, Strings.metrics_info_paragraph_5);
                    }
                    break;
                case 1:
                    if (dialogCallbacks) {
                        if (infoListener != null) {
                            infoListener.showMetricWarning(MetricType.RATSHARE, getString(Strings.rat_share), getString(Strings.metrics_info_paragraph_6));
                        }
                    } else {
                        showInfoDialog(Strings.rat_share, Strings.metrics_info_paragraph_6);
                    }
                    break;
                case 5:
                    if (dialogCallbacks) {
                        if (infoListener != null) {
                            infoListener.showMetricWarning(MetricType.SIGNALSTRENGTHSHARE, getString(Strings.mpa_signalstrength), getString(Strings.metrics_info_paragraph_7));
                        }
                    } else {
                        showInfoDialog(Strings.mpa_signalstrength, Strings.metrics_info_paragraph_7);
                    }
                    break;
            }
        } else if (v.getId() == Ids.view_all_button) {
            // Only reachable when the view-all button is visible, which onCreateView allows for
            // types 4 and 5.
            showDetailFragment();
        }
    }

    /**
     * replaces this fragment with the detail metrics view of the current metric
     */
    private void showDetailFragment() {
        // create fragment with metrics
        Fragment fragment = new CoverageMapFragment(false);
        // fill fragment with parameters
        Bundle args = new Bundle();
        // The keys and values match what onCreateView reads, so the detail fragment is built from the same
        // metric, style, day range and callback mode.
        args.putInt(KEY_TYPE, type);
        // The style is passed as a Parcelable, the same way onCreateView reads it back.
        args.putParcelable(KEY_STYLE, style);
        args.putInt(KEY_DAYS, days);
        args.putBoolean(KEY_DIALOG_CALLBACKS, dialogCallbacks);
        fragment.setArguments(args);
        // run a fragment transaction
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // set transitions
        Transition fadeTransition = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.fade);
        // This card fades out when the detail opens and, after a 300 ms start delay, fades back in
        // when it returns; the detail slides in from the top.
        Transition fadeInTransition = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.fade).setStartDelay(300);
        Transition slideTopTransition = TransitionInflater.from(getContext()).inflateTransition(android.R.transition.slide_top);
        setExitTransition(fadeTransition);
        setReenterTransition(fadeInTransition);
        fragment.setEnterTransition(slideTopTransition);
        // find container
        View container = (View) rootView.getParent();
        // Replaces whatever fragment occupies this card's parent container. The back stack entry
        // lets Back restore the card and run its reenter transition.
        transaction.replace(container.getId(), fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void showInfoDialog(int titleId, int messageId) {
        // show title and message in a simple dialog
        final Dialog dialog = new Dialog(getActivity());
        // The no-title window feature has to be requested before setContentView, as the platform
        // requires, so the layout's own title view is the only heading.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layouts.dialog_info);
        TextView title = (TextView) dialog.findViewById(Ids.title);
        title.setText(titleId);
        TextView info = (TextView) dialog.findViewById(Ids.dialog_info_text);
        info.setText(messageId);
        Button btnDismiss = (Button) dialog.findViewById(Ids.btn_dismiss);
        //dismiss
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss button cancels the dialog; the dialog is local to this call, so
                // nothing else holds a reference to it.
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /*
     * Create View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // set the layout
        rootView = inflater.inflate(Layouts.fragment_stats_chart,
                container, false);
        // recover styling
        style = getArguments().getParcelable(KEY_STYLE);
        // getArguments() must be non-null and carry the style, because it is used right below;
        // missing int or boolean keys read as 0 or false.
        type = getArguments().getInt(KEY_TYPE);
        days = getArguments().getInt(KEY_DAYS);
        dialogCallbacks = getArguments().getBoolean(KEY_DIALOG_CALLBACKS);

        // retrieve elements
        ImageView iconView = (ImageView) rootView.findViewById(Ids.card_icon);
        ImageView infoButton = (ImageView) rootView.findViewById(Ids.info_icon);
        // This fragment's onClick handles the info icon and the view-all button by their view ids.
        infoButton.setOnClickListener(this);

        SingleLineTextView titleView = (SingleLineTextView) rootView.findViewById(Ids.title);
        titleView.setTextColor(style.titleColor);

        CardView cardView = (CardView) rootView.findViewById(Ids.card_main_container);

        chartContainer = (LinearLayout) rootView.findViewById(Ids.chart_container);
        Button viewAllButton = (Button) rootView.findViewById(Ids.view_all_button);
        viewAllButton.setOnClickListener(this);

        // set transition names
        iconView.setTransitionName(iconView.getTransitionName() + transitionSuffix);
        infoButton.setTransitionName(infoButton.getTransitionName() + transitionSuffix);
        titleView.setTransitionName(titleView.getTransitionName() + transitionSuffix);
        cardView.setTransitionName(cardView.getTransitionName() + transitionSuffix);


        // An unknown type leaves chartAdapter null and every agg array null, so no chart is built
        // and the list has no adapter.
        switch (type) {
            case 1:
                // RAT share, dropped calls and data speed cards never show view-all; types 4 and 5
                // show it only when the style enables it.
                viewAllButton.setVisibility(View.GONE);
                titleView.setText(getText(Strings.rat_share));
                iconView.setImageResource(Drawables.ic_ratshare_searching);
                // Arrays are stored in fields so onViewCreated can build the chart from them later. The
                // adapter gets its own ArrayList copy of the same aggs.
                ratShareAggs = InsightCore.getStatsDatabase().getMpaRatShareAggForLastDays(days, SortOrder.DESC);
                chartAdapter = new DailyMetricsAdapter(getContext(), new ArrayList<>(Arrays.asList( ratShareAggs)) ,type,style);
                break;
            case 2: // calls
                viewAllButton.setVisibility(View.GONE);
                titleView.setText(getText(Strings.callsetupsuccess));
                iconView.setImageResource(Drawables.ic_dropped);
                vcDropAggs = InsightCore.getStatsDatabase().getVcDropAggForLastDays(days,
                        SortOrder.DESC);
                // Each adapter gets a new ArrayList over the same agg objects as the field array,
                // so the list and the chart show identical rows.
                chartAdapter = new DailyMetricsAdapter(getContext(), new ArrayList<>(Arrays.asList( vcDropAggs)) ,type,style);
                break;
            case 3: // data transfer
                viewAllButton.setVisibility(View.GONE);
                titleView.setText(getText(Strings.data_speed));
                iconView.setImageResource(Drawables.ic_network_detail);
                // quarter hour data for the graph and daily data for the list
                ttrAggs = InsightCore.getStatsDatabase().getTTRDataSpeedAggForLastDays(
                        days,
                        SortOrder.DESC,
                        Granularity.QUARTERS
                );
                // Second query at day granularity, used only by the list; the quarter-hour array
                // above feeds only the chart.
                TTRDataSpeedAgg[] ttrDetailAggs = InsightCore.getStatsDatabase().getTTRDataSpeedAggForLastDays(
                        days,
                        SortOrder.DESC,
                Granularity.DAYS
                );
                chartAdapter = new DailyMetricsAdapter(getContext(), new ArrayList<>(Arrays.asList( ttrDetailAggs)) ,type,style);
                break;
            case 4: // coverage
                viewAllButton.setVisibility(style.showViewAllButton ? View.VISIBLE : View.GONE);
                titleView.setText(getText(Strings.data_availability));
                iconView.setImageResource(Drawables.ic_data_state_connected);
                ctSuccessAggs = InsightCore.getStatsDatabase().getCTSuccessAggForLastDays(
                        days,
                        SortOrder.DESC
                );
                chartAdapter = new DailyMetricsAdapter(getContext(), new ArrayList<>(Arrays.asList( ctSuccessAggs)) ,type,style);
                break;
            case 5:
                viewAllButton.setVisibility(style.showViewAllButton ? View.VISIBLE : View.GONE);
                titleView.setText(getText(Strings.mpa_signalstrength));
                iconView.setImageResource(Drawables.ic_app);
                mpaSignalStrengthAggs = InsightCore.getStatsDatabase().getMpaSignalStrengthAggForLastDays(
                        days,
                        SortOrder.DESC
                );
                chartAdapter = new DailyMetricsAdapter(getContext(), new ArrayList<>(Arrays.asList( mpaSignalStrengthAggs)) ,type,style);
                break;
        }
        // return the view
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Runs whenever the fragment is destroyed, including when it is popped or replaced, not
        // only after a detail view was opened.
        super.onDestroy();
        // Reports this card's metric type to the host when an OnDetailViewListener is attached, using
        // the same type numbering as onClick.
        if (detailListener != null) {
            // An unknown type sends no callback.
            switch (type) {
                case 1:
                    detailListener.onDetailViewClosed(MetricType.RATSHARE);
                    break;
                case 2: // calls
                    detailListener.onDetailViewClosed(MetricType.DROPPEDCALLS);
                    break;
                case 3: // data transfer
                    detailListener.onDetailViewClosed(MetricType.DATASPEED);
                    break;
                case 4: // coverage
                    detailListener.onDetailViewClosed(MetricType.DATAAVAILABILITY);
                    break;
                case 5:
                    detailListener.onDetailViewClosed(MetricType.SIGNALSTRENGTHSHARE);
                    break;
            }
        }
    }
}
