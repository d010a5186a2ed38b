/*
 * Fills a list with rows that each show a formatted date and a bar chart for one day of aggregated
 * network metrics. The constructor fixes one metric type and one style for the whole adapter. For
 * each position, getView reuses or inflates a row and reads the item's year, month and day to
 * build the label. It then hands the item to the one bind method that matches the type. Each bind
 * method turns raw counts or speeds into ChartEntry bars on a fixed scale and gives them to the
 * row's BarChartView in a single setData call.
 */
package app.metrics.ui;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import style.ChartStyle;

import com.alvonia.insight.performancelibrary.ui.barchartview.BarChartView;
import com.belrario.crowd.database.metrics.CTSuccessAgg;
import com.belrario.crowd.database.metrics.MpaSignalStrengthAgg;
import com.belrario.crowd.database.metrics.RatShareAgg;
import com.belrario.crowd.database.metrics.TTRDataSpeedAgg;
import com.belrario.crowd.database.metrics.VcDropAgg;

import chart.ChartData;
import chart.ChartEntry;
import chart.DataQuality;

import utils.ChartUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DailyMetricsAdapter extends ArrayAdapter {

    /**
     * Caches the label and chart views of one inflated row in its tag, so recycled rows skip the
     * findViewById lookups and the one-time chart styling.
     */
    private static class ViewHolder {

        private TextView label;
        private BarChartView chart;
    }

    /**
     * Flags for DateUtils.formatDateTime, so the row label shows weekday, date and year in the
     * device locale's format.
     */
    int dateFlags = (DateUtils.FORMAT_SHOW_DATE |
            DateUtils.FORMAT_SHOW_WEEKDAY |
            DateUtils.FORMAT_SHOW_YEAR
    );

    /**
     * 1 - RAT Share
     * 2 - Voice Drop
     * 3 - Data Speeds
     * 4 - Call Success
     * 5 - Signal Strength
     */
    private int chartType;
    /**
     * Colors and chart options shared by every row: read once per inflated row for the label and
     * chart, and read by each bind method for bar colors.
     */
    private ChartStyle style;


    /**
     * values holds the row items. metricType is stored as chartType and decides which aggregate
     * class getView expects at every position, so the list is meant to hold items of that one
     * class.
     */
    public DailyMetricsAdapter(Context context, ArrayList values, int metricType, ChartStyle style) {

        super(context, Layouts.daily_metrics_row, values);
        // Loads the info icon and tints it with style.iconColor; SRC_IN keeps the icon's shape and
        // replaces its color.
        Drawable d = ContextCompat.getDrawable(context, Drawables.ic_info);
        d.setColorFilter(style.iconColor, PorterDuff.Mode.SRC_IN );

        this.chartType = metricType;
        this.style = style;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so one is inflated, its views are
        // looked up and the style is applied once; recycled rows already carry these settings.
        if (rowView == null) {

            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list while leaving the attaching to the list itself.
            rowView = LayoutInflater.from(getContext()).inflate(Layouts.daily_metrics_row, parent, false);
            holder.label = (TextView) rowView.findViewById(Ids.date_label);
            holder.label.setTextColor(style.textColor);
            holder.chart = rowView.findViewById(Ids.row_chart);
            holder.chart.setBarChartStyle(style);
            holder.chart.setUseRawValues(true);
            holder.chart.setMultiColored(style.multiColored);

            // Storing the holder in the tag is what lets the else branch find it again when this
            // view comes back as convertView.
            rowView.setTag(holder);

        } else {

            holder = (ViewHolder) rowView.getTag();
        }

        // Each case checks the item's class before casting; an item of any other class leaves the
        // label and chart untouched for that position.
        switch (chartType) {
            case 1:
                if (getItem(position) instanceof RatShareAgg) {
                    RatShareAgg data = (RatShareAgg) getItem(position);
                    // java.util.Date counts years from 1900 and months from zero, so the stored
                    // fields are shifted (a month field of 1 becomes index 0); the result is local
                    // midnight of that day.
                    java.util.Date d = new java.util.Date(data.year - 1900, data.month-1, data.day);

                    // formatDateTime takes epoch milliseconds, hence getTime() on the built date.
                    String sDate = DateUtils.formatDateTime(getContext(), d.getTime(),  dateFlags);
                    holder.label.setText(sDate);
                    bindRatShare(holder.chart, data);

                }
                break;
            case 2:
                if (getItem(position) instanceof VcDropAgg) {

                    VcDropAgg data = (VcDropAgg) getItem(position);
                    java.util.Date d = new java.util.Date(data.year - 1900, data.month-1, data.day);

                    String sDate = DateUtils.formatDateTime(getContext(), d.getTime(),  dateFlags);
                    holder.label.setText(sDate);

                    bindVoiceDrop(holder.chart, data);
                }
                break;
            case 3:
                if (getItem(position) instanceof TTRDataSpeedAgg) {

                    TTRDataSpeedAgg data = (TTRDataSpeedAgg) getItem(position);
                    java.util.Date d = new java.util.Date(data.year - 1900, data.month-1, data.day);

                    String sDate = DateUtils.formatDateTime(getContext(), d.getTime(),  dateFlags);
                    holder.label.setText(sDate);
                    bindDataSpeed(holder.chart, data);
                }
                break;
            case 4:
                if (getItem(position) instanceof CTSuccessAgg) {
                    CTSuccessAgg data = (CTSuccessAgg) getItem(position);

                    java.util.Date d = new java.util.Date(data.year - 1900, data.month-1, data.day);

                    String sDate = DateUtils.formatDateTime(getContext(), d.getTime(),  dateFlags);
                    holder.label.setText(sDate);
                    bindCallSuccess(holder.chart, data);
                }
                break;
            case 5:
                if (getItem(position) instanceof MpaSignalStrengthAgg) {
                    MpaSignalStrengthAgg data = (MpaSignalStrengthAgg) getItem(position);

                    java.util.Date d = new java.util.Date(data.year - 1900, data.month-1, data.day);

                    String sDate = DateUtils.formatDateTime(getContext(), d.getTime(),  dateFlags);
                    holder.label.setText(sDate);
                    bindSignalStrength(holder.chart, data);
                }
                break;
        }
        return rowView;
    }

    /**
     * Turns sample counts per technology into whole percentages that add to 100, then draws one
     * bar per technology with at least 1 percent. Example: 30 2G and 70 4G samples with all others
     * 0 give a total of 100, so shares of 30.0 and 70.0.
     */
    private void bindRatShare(BarChartView chart, RatShareAgg data) {
        HashMap<Integer, Double> hmRatShareMapping = new HashMap<>();
        long total2G = 0;
        long totalWifi = 0;
        long total3G = 0;
        long total4G = 0;
        long total5G = 0;
        long total = 0;
        double percent2G = 0.0;
        double percent3G = 0.0;
        double percent4G = 0.0;
        double percent5G = 0.0;
        double percentWifi = 0.0;

        // Null data or an all-zero total leaves every share at 0.0, and the total > 0 check keeps
        // division by zero out of the share math.
        if (data != null) {
            total2G = data.samples2g;
            total3G = data.samples3g;
            total4G = data.samples4g;
            total5G = data.samples5g;
            totalWifi = data.samplesWifi;
            total = total2G + total3G + total4G + total5G + totalWifi;

            if (total > 0) {
                if (total2G > 0) {
                    percent2G = (total2G / (double) total) * 100.0;
                }
                if (total3G > 0) {
                    percent3G = (total3G / (double) total) * 100.0;
                }
                if (total4G > 0) {
                    percent4G = (total4G / (double) total) * 100.0;
                }
                if (total5G > 0) {
                    percent5G = (total5G / (double) total) * 100.0;
                }
                if (totalWifi > 0) {
                    percentWifi = (totalWifi / (double) total) * 100.0;
                }
            }
        }

        int percent2GInt = 0;
        int percent3GInt = 0;
        int percent4GInt = 0;
        int percent5GInt = 0;
        int percentWifiInt = 0;

        if (total > 0) {

            // All five keys go in, even with a 0.0 share, so hmSize is always 5 and the remainder
            // step happens on the fifth entry visited.
            hmRatShareMapping.put(1, percentWifi);
            hmRatShareMapping.put(2, percent2G);
            hmRatShareMapping.put(3, percent3G);
            hmRatShareMapping.put(4, percent4G);
            hmRatShareMapping.put(5, percent5G);

            int hmSize = hmRatShareMapping.size();

            // diff starts at 100 and loses each rounded share; the entry visited last takes what
            // is left instead of its own rounding. Example: 2G, 3G and 4G at 33.33 and 5G and WiFi
            // at 0.0; if a zero share comes fifth, the four before it round to 33+33+33+0 = 99 and
            // it gets 1.
            int diff = 100;
            int counter = 0;

            // Round the shares so they sum to 100; the last entry takes the remainder
            Map<Integer, Double> sortedHashMap = ChartUtils.sortByValue(hmRatShareMapping);
            Set set2 = sortedHashMap.entrySet();
            Iterator iterator2 = set2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry me2 = (Map.Entry) iterator2.next();

                counter += 1;

                // Keys 1 to 5 stand for WiFi, 2G, 3G, 4G and 5G, matching the puts above; each
                // case applies the same round-or-remainder step to its own variable.
                switch ((Integer) me2.getKey()) {
                    case 1:
                        if (counter < hmSize) {
                            percentWifiInt = (int) Math.round((double) me2.getValue());
                            diff -= percentWifiInt;
                        } else {
                            percentWifiInt = diff;
                        }

                        break;
                    case 2:
                        if (counter < hmSize) {
                            percent2GInt = (int) Math.round((double) me2.getValue());
                            diff -= percent2GInt;
                        } else {
                            percent2GInt = diff;
                        }

                        break;
                    case 3:
                        if (counter < hmSize) {
                            percent3GInt = (int) Math.round((double) me2.getValue());
                            diff -= percent3GInt;
                        } else {
                            percent3GInt = diff;
                        }

                        break;
                    case 4:
                        if (counter < hmSize) {
                            percent4GInt = (int) Math.round((double) me2.getValue());
                            diff -= percent4GInt;
                        } else {
                            percent4GInt = diff;
                        }

                        break;
                    case 5:
                        if (counter < hmSize) {
                            percent5GInt = (int) Math.round((double) me2.getValue());
                            diff -= percent5GInt;
                        } else {
                            percent5GInt = diff;
                        }

                        break;
                }
            }
        }

        // Bars are counted first so the entry array is sized exactly; a share below 1 after
        // rounding gets no bar, and if none qualifies setData is not called for this row.
        int barCountStatic = 0;

        if (percent2GInt >= 1) {
            barCountStatic++;
        } if (percent3GInt >= 1) {
            barCountStatic++;
        } if (percent4GInt >= 1) {
            barCountStatic++;
        } if (percent5GInt >= 1) {
            barCountStatic++;
        } if (percentWifiInt >= 1) {
            barCountStatic++;
        }

        if (barCountStatic > 0) {

            ChartData chartData = new ChartData();
            chartData.startValue = 0;
            chartData.scaleValue = 100;
            chartData.decimals = 0;

            int barIndex = 0;
            // barIndex fills the array in the fixed order 2G, 3G, 4G, 5G, WiFi, whatever sorted
            // order the rounding used. The percentInt == 0 argument is false in each branch, since
            // only values of 1 or more get there.
            ChartEntry[] chartEntriesStatic = new ChartEntry[barCountStatic];

            if (percent2GInt >= 1) {
                chartEntriesStatic[barIndex] = new ChartEntry("2G", percent2GInt, "%", percent2GInt == 0, DataQuality.LessThanOne, style.ratShare2GColor);
                barIndex++;
            } if (percent3GInt >= 1) {
                chartEntriesStatic[barIndex] = new ChartEntry("3G", percent3GInt, "%", percent3GInt == 0, DataQuality.LessThanOne, style.ratShare3GColor);
                barIndex++;
            } if (percent4GInt >= 1) {
                chartEntriesStatic[barIndex] = new ChartEntry("4G", percent4GInt, "%", percent4GInt == 0, DataQuality.LessThanOne, style.ratShare4GColor);
                barIndex++;
            } if (percent5GInt >= 1) {
                chartEntriesStatic[barIndex] = new ChartEntry("5G", percent5GInt, "%", percent5GInt == 0, DataQuality.LessThanOne, style.ratShare5GColor);
                barIndex++;
            } if (percentWifiInt >= 1) {
                chartEntriesStatic[barIndex] = new ChartEntry("WiFi", percentWifiInt, "%", percentWifiInt == 0, DataQuality.LessThanOne, style.ratShareWifiColor);
            }

            chartData.entries = chartEntriesStatic;
            chart.setData(chartData);
        }
    }

    /**
     * Plots one unlabeled bar: dropped calls over 2G, 3G, 4G and 5G as a percent of all voice
     * calls on those four. Example: 3 drops in 120 calls give 2.5; null data or no calls leave the
     * bar at 0.0.
     */
    private void bindVoiceDrop(BarChartView chart, VcDropAgg data) {

        double droppedCallsPercent = 0.0;
        int voiceCallsTotal = 0;

        if (data != null) {

            voiceCallsTotal = data.voiceCalls2g + data.voiceCalls3g + data.voiceCalls4g + data.voiceCalls5g;
            int droppedCalls = data.drops2g + data.drops3g + data.drops4g + data.drops5g;

            if (voiceCallsTotal > 0) {
                droppedCallsPercent = (droppedCalls / (double) voiceCallsTotal) * 100.0;
            }
        }

        ChartData chartData = new ChartData();
        chartData.startValue = 0;
        // Only this chart sets endValue, and it uses one decimal where the other charts use 0, so
        // a value such as 2.5 keeps its fraction.
        chartData.endValue = 10;
        chartData.scaleValue = 100;
        chartData.decimals = 1;

        ChartEntry[] chartEntries = new ChartEntry[1];
        chartEntries[0] = new ChartEntry("", droppedCallsPercent, "%", false, DataQuality.NotEnoughData, style.droppedCallsColor);

        chartData.entries = chartEntries;
        chart.setData(chartData);
    }

    /**
     * Draws one bar per technology whose maximum speed is above zero, in the order 2G, 3G, 4G, 5G,
     * WiFi, each stored value divided by 1000 and labeled kbps.
     */
    private void bindDataSpeed(BarChartView chart, TTRDataSpeedAgg data){
        double kbps2G = 0.0;
        double kbps3G = 0.0;
        double kbps4G = 0.0;
        double kbps5G = 0.0;
        double kbpsWifi = 0.0;

        if (data != null) {
            // Math.max clamps negative stored values to 0.0, so they count as missing and get no
            // bar.
            kbps2G = Math.max(data.maxDataSpeed2G, 0.0);
            kbps3G = Math.max(data.maxDataSpeed3G, 0.0);
            kbps4G = Math.max(data.maxDataSpeed4G, 0.0);
            kbps5G = Math.max(data.maxDataSpeed5G, 0.0);
            kbpsWifi = Math.max(data.maxDataSpeedWifi, 0.0);

            // The > 0.0 check only skips dividing a zero; a stored 2500000 becomes 2500.
            if (kbps2G > 0.0) {
                kbps2G /= 1000.0;
            }
            if (kbps3G > 0.0) {
                kbps3G /= 1000.0;
            }
            if (kbps4G > 0.0) {
                kbps4G /= 1000.0;
            }
            if (kbps5G > 0.0) {
                kbps5G /= 1000.0;
            }
            if (kbpsWifi > 0.0) {
                kbpsWifi /= 1000.0;
            }
        }

        ChartData chartData = new ChartData();
        chartData.decimals = 0;
        chartData.startValue = 0;

        // The scale is picked from the fastest bands after the division: 5G above 500000 gives
        // 1000000; 5G above 50000, or 4G or WiFi above 50000, gives 100000; anything else gives
        // 50000. Example: 4G at 60000 with 5G at 0 gives 100000.
        if (kbps5G > 500000) {
            chartData.scaleValue = 1000000;
        } else if (kbps5G > 50000) {
            chartData.scaleValue = 100000;
        } else if ((kbps4G > 50000) || (kbpsWifi > 50000)) {
            chartData.scaleValue = 100000;
        } else {
            chartData.scaleValue = 50000;
        }

        // Counting first sizes the array exactly; with no positive speed, nothing is set on the
        // chart. The == 0.0 argument is false in each branch, since a branch is entered only when
        // its speed is above zero.
        int entryCount = 0;

        if (kbps2G > 0.0) { entryCount++; }
        if (kbps3G > 0.0) { entryCount++; }
        if (kbps4G > 0.0) { entryCount++; }
        if (kbps5G > 0.0) { entryCount++; }
        if (kbpsWifi > 0.0) { entryCount++; }

        int index = 0;

        if (entryCount > 0) {
            ChartEntry[] chartEntries = new ChartEntry[entryCount];

            if (kbps2G > 0.0) {
                chartEntries[index] = (new ChartEntry("2G", kbps2G, "kbps", (kbps2G == 0.0), DataQuality.NotEnoughData, style.dataSpeed2GColor));
                index++;
            }
            if (kbps3G > 0.0) {
                chartEntries[index] = (new ChartEntry("3G", kbps3G, "kbps", (kbps3G == 0.0), DataQuality.NotEnoughData, style.dataSpeed3GColor));
                index++;
            }
            if (kbps4G > 0.0) {
                chartEntries[index] = (new ChartEntry("4G", kbps4G, "kbps", (kbps4G == 0.0), DataQuality.NotEnoughData, style.dataSpeed4GColor));
                index++;
            }
            if (kbps5G > 0.0) {
                chartEntries[index] = (new ChartEntry("5G", kbps5G, "kbps", (kbps5G == 0.0), DataQuality.NotEnoughData, style.dataSpeed5GColor));
                index++;
            }
            if (kbpsWifi > 0.0) {
                chartEntries[index] = (new ChartEntry("WiFi", kbpsWifi, "kbps", (kbpsWifi == 0.0), DataQuality.NotEnoughData, style.dataSpeedWifiColor));
            }

            chartData.entries = chartEntries;
            chart.setData(chartData);
        }
    }

    /**
     * Shows up to two bars, mobile then WiFi, each being successes as a percent of attempts for
     * that bearer; a bearer with no attempts gets no bar. Example: 45 successes in 50 mobile
     * attempts give 90.0.
     */
    private void bindCallSuccess(BarChartView chart, CTSuccessAgg data){
        double percentMobileSuccess = 0.0;
        double percentWifiSuccess = 0.0;
        int mobileCTCount = 0;
        int wifiCTCount = 0;
        int mobileSuccessCount = 0;
        int wifiSuccessCount = 0;
        int entryCount = 0;

        if (data != null) {
            mobileCTCount = data.mobileCount;
            mobileSuccessCount = data.mobileSuccess;
            wifiCTCount = data.wifiCount;
            wifiSuccessCount = data.wifiSuccess;

            if (mobileCTCount > 0) {
                percentMobileSuccess = (mobileSuccessCount / (double) mobileCTCount) * 100.0;
                entryCount++;
            }
            if (wifiCTCount > 0) {
                percentWifiSuccess = (wifiSuccessCount / (double) wifiCTCount) * 100.0;
                entryCount++;
            }
        }

        ChartData chartData = new ChartData();
        chartData.startValue = 0;
        chartData.scaleValue = 100;
        chartData.decimals = 0;

        // entryCount is 0 with null data or no attempts on either bearer, and then an empty array
        // is passed to setData; this method calls setData even then.
        ChartEntry[] chartEntries = new ChartEntry[entryCount];
        int index = 0;

        if (mobileCTCount > 0) {
            chartEntries[index] = (new ChartEntry(getContext().getString(Strings.mobile), percentMobileSuccess, "%", false, DataQuality.NotEnoughData, style.availabilityMobileColor));
            index++;
        }
        if (wifiCTCount > 0) {
            chartEntries[index] = (new ChartEntry(getContext().getString(Strings.wifi), percentWifiSuccess, "%", false, DataQuality.NotEnoughData, style.availabilityWifiColor));
        }

        chartData.entries = chartEntries;
        chart.setData(chartData);
    }

    /**
     * Splits mobile signal samples into five quality bands as whole percentages that add to 100,
     * and draws five bars in the fixed order Excellent, Good, Fair, Poor, Bad.
     */
    private void bindSignalStrength(BarChartView chart, MpaSignalStrengthAgg data) {
        HashMap<Integer, Double> hmSignalStrengthMapping = new HashMap<>();
        long sampleCount = 0;
        double percentSignalStrengthBad = 0.0;
        double percentSignalStrengthExcellent = 0.0;
        double percentSignalStrengthFair = 0.0;
        double percentSignalStrengthGood = 0.0;
        double percentSignalStrengthPoor = 0.0;

        if (data != null) {

            sampleCount = data.signalStrengthShareMobile.getSamplesTotal();
            long sampleCountBad = data.signalStrengthShareMobile.getSamplesBad();
            long sampleCountExcellent = data.signalStrengthShareMobile.getSamplesExcellent();
            long sampleCountFair = data.signalStrengthShareMobile.getSamplesFair();
            long sampleCountGood = data.signalStrengthShareMobile.getSamplesGood();
            long sampleCountPoor = data.signalStrengthShareMobile.getSamplesPoor();
            long sampleCountUnknown = data.signalStrengthShareMobile.getSamplesUnknown();

            // Unknown samples are taken out of the denominator, so the five bands split 100
            // percent among known samples. Example: 200 total with 40 unknown and 80 good gives 80
            // / 160 = 50.0.
            sampleCount -= sampleCountUnknown;
            if (sampleCount > 0) {
                percentSignalStrengthBad = (sampleCountBad / (double)sampleCount) * 100.0;
                percentSignalStrengthExcellent = (sampleCountExcellent / (double)sampleCount) * 100.0;
                percentSignalStrengthFair = (sampleCountFair / (double)sampleCount) * 100.0;
                percentSignalStrengthGood = (sampleCountGood / (double)sampleCount) * 100.0;
                percentSignalStrengthPoor = (sampleCountPoor / (double)sampleCount) * 100.0;
            }
        }

        int percentSignalStrengthBadInt = 0;
        int percentSignalStrengthExcellentInt = 0;
        int percentSignalStrengthFairInt = 0;
        int percentSignalStrengthGoodInt = 0;
        int percentSignalStrengthPoorInt = 0;

        // With no known samples, or null data, all five bands stay 0 and still get bars, whereas
        // the RAT share chart draws nothing in that case.
        if (sampleCount > 0) {

            hmSignalStrengthMapping.put(1, percentSignalStrengthExcellent);
            hmSignalStrengthMapping.put(2, percentSignalStrengthGood);
            hmSignalStrengthMapping.put(3, percentSignalStrengthFair);
            hmSignalStrengthMapping.put(4, percentSignalStrengthPoor);
            hmSignalStrengthMapping.put(5, percentSignalStrengthBad);

            int hmSize = hmSignalStrengthMapping.size();

            int counter = 0;
            // Same remainder rounding as the RAT share chart, with keys 1 to 5 for Excellent,
            // Good, Fair, Poor and Bad. Example: shares 25.5, 25.5, 24.5, 24.5 and 0.0; if the 0.0
            // band comes fifth, the four before it round to 26+26+25+25 = 102, so it takes -2.
            int diff = 100;

            // Round the shares so they sum to 100; the last entry takes the remainder
            Map<Integer, Double> sortedHashMap = ChartUtils.sortByValue(hmSignalStrengthMapping);
            Set set2 = sortedHashMap.entrySet();
            Iterator iterator2 = set2.iterator();
            while (iterator2.hasNext()) {
                Map.Entry me2 = (Map.Entry) iterator2.next();

                counter += 1;

                switch ((Integer) me2.getKey()) {
                    case 1:
                        if (counter < hmSize) {
                            percentSignalStrengthExcellentInt = (int) Math.round((double) me2.getValue());
                            diff -= percentSignalStrengthExcellentInt;
                        } else {
                            percentSignalStrengthExcellentInt = diff;
                        }

                        break;
                    case 2:
                        if (counter < hmSize) {
                            percentSignalStrengthGoodInt = (int) Math.round((double) me2.getValue());
                            diff -= percentSignalStrengthGoodInt;
                        } else {
                            percentSignalStrengthGoodInt = diff;
                        }

                        break;
                    case 3:
                        if (counter < hmSize) {
                            percentSignalStrengthFairInt = (int) Math.round((double) me2.getValue());
                            diff -= percentSignalStrengthFairInt;
                        } else {
                            percentSignalStrengthFairInt = diff;
                        }

                        break;
                    case 4:
                        if (counter < hmSize) {
                            percentSignalStrengthPoorInt = (int) Math.round((double) me2.getValue());
                            diff -= percentSignalStrengthPoorInt;
                        } else {
                            percentSignalStrengthPoorInt = diff;
                        }

                        break;
                    case 5:
                        if (counter < hmSize) {
                            percentSignalStrengthBadInt = (int) Math.round((double) me2.getValue());
                            diff -= percentSignalStrengthBadInt;
                        } else {
                            percentSignalStrengthBadInt = diff;
                        }

                        break;
                }
            }
        }

        ChartData chartData = new ChartData();
        chartData.startValue = 0;
        chartData.scaleValue = 100;
        chartData.decimals = 0;

        int barIndex = 0;
        // Entries are not filtered here, so zero-percent bands still take a slot and the array is
        // always length 5; the labels come from string resources and follow the app's locale.
        ChartEntry[] chartEntriesStatic = new ChartEntry[5];
        chartEntriesStatic[barIndex] = new ChartEntry(getContext().getString(Strings.signal_strength_excellent), percentSignalStrengthExcellentInt, "%", false, DataQuality.NotEnoughData, style.signalStrengthExcellentColor);
        barIndex++;
        chartEntriesStatic[barIndex] = new ChartEntry(getContext().getString(Strings.signal_strength_good), percentSignalStrengthGoodInt, "%", false, DataQuality.NotEnoughData, style.signalStrengthGoodColor);
        barIndex++;
        chartEntriesStatic[barIndex] = new ChartEntry(getContext().getString(Strings.signal_strength_fair), percentSignalStrengthFairInt, "%", false, DataQuality.NotEnoughData, style.signalStrengthFairColor);
        barIndex++;
        chartEntriesStatic[barIndex] = new ChartEntry(getContext().getString(Strings.signal_strength_poor), percentSignalStrengthPoorInt, "%", false, DataQuality.NotEnoughData, style.signalStrengthPoorColor);
        barIndex++;
        chartEntriesStatic[barIndex] = new ChartEntry(getContext().getString(Strings.signal_strength_bad), percentSignalStrengthBadInt, "%", false, DataQuality.NotEnoughData, style.signalStrengthBadColor);

        chartData.entries = chartEntriesStatic;
        chart.setData(chartData);

    }
}
