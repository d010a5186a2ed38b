package app.coverage;

import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import chart.ChartData;
import chart.ChartEntry;
import chart.DataQuality;
import listeners.OnDetailViewListener;
import listeners.InfoListener;
import style.ChartStyle;
import model.MetricType;
import model.UsageTotals;
import types.AppUsageMode;
import utils.AppLabels;
import utils.ChartUtils;
import utils.DrawableUtils;
import utils.SpanUtils;

import com.alvonia.insight.performancelibrary.ui.barchartview.BarChartView;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.database.Granularity;
import com.belrario.crowd.database.SortOrder;
import com.belrario.crowd.database.StatsDatabase;
import com.belrario.crowd.database.metrics.AppUsageMetrics;
import com.belrario.crowd.database.metrics.AusFrequencyAgg;
import com.belrario.crowd.database.metrics.CTSuccessAgg;
import com.belrario.crowd.database.metrics.MpaSignalStrengthAgg;
import com.belrario.crowd.database.metrics.RatShareAgg;
import com.belrario.crowd.database.metrics.TTRDataSpeedAgg;
import com.belrario.crowd.database.metrics.VcDropAgg;
import com.belrario.crowd.enums.ThreeState;
import com.belrario.crowd.internal.CDC;
import com.belrario.crowd.internal.DRI;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link Fragment} subclass that shows a dashboard with aggregated insights like a bar chart
 * for the network types used in the last week
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {

  private static final String LOG_TAG = "d";
  private TextView rsrqView;
  private TextView rssnrView;
  private TextView rssiView;
  private TextView cqiView;
  private ImageButton modeButton;

  private StatsDatabase statsDatabase;

  // Interface used to communicate click events to the parent activity
  private InfoListener infoListener;

  // Interface used to communicate detail view events to the parent activity
  private OnDetailViewListener detailListener;

  // State flag that indicates if the charts are paused
  private boolean chartsPaused;

  // Flag that is used to check if signal strength data was successfully loaded
  private boolean signalDataAvailable;

  // Flag that is used to check if rat share data was successfully loaded
  private boolean ratDataAvailable;

  // Flag that indicates if data collection is enabled
  private boolean dataEnabled = true;

  private ScrollView scrollView;

  // Field that is used to save the current view position and to restore it once the view layout
  // changes, e. g. after switching from landscape to portrait mode
  private int scrollPosition;

  // Layout elements
  private TextView appUsageTitle;
  private CardView appUsageCard;
  private CardView speedCard;
  private View rootView;
  private CardView signalCard;
  private BarChartView dropChart;
  private CardView dropCard;
  private BarChartView ctChart;
  private CardView ratCard;
  private BarChartView speedChart;
  private CardView ctCard;
  private BarChartView ratPercentChart;
  private CardView liveRadioCard;
  private BarChartView signalChart;
  private BarChartView appUsageChart;
  private LinearLayout speedEmptyLayout;
  private LinearLayout ctEmptyLayout;
  private LinearLayout ratPercentEmptyLayout;
  private LinearLayout signalEmptyLayout;
  private LinearLayout dropEmptyLayout;
  private LinearLayout appUsageEmptyLayout;
  private TextView headerText;
  private TextView subtitleOne;
  private TextView subtitleTwo;
  private TextView subtitleThree;
  private TextView subtitleFour;
  private TextView mccView;
  private TextView mncView;
  private TextView networkTypeView;
  private TextView cellIdView;
  private TextView rxLevelView;
  private TextView rsrpView;

  // Style and caller callback settings
  private ChartStyle chartStyle = new ChartStyle();
  private boolean callbacksEnabled;

  // Flag that indicates if the detail views can be opened from the cards
  private boolean detailsEnabled;

  // Flag that indicates if the app usage charts/card should be shown
  private boolean appUsageVisible = true;

  // Flag that indicates if the drop rate charts/card should be shown
  private boolean dropVisible = true;

  // Flag that indicates if the signal quality charts/card should be shown
  private boolean signalVisible = true;

  // Flag that indicates if the rat share charts/card should be shown
  private boolean ratVisible = true;

  // Flag that indicates if the CT Success charts/card should be shown
  private boolean ctVisible = true;

  // Flag that indicates if the Speed charts/card should be shown
  private boolean speedVisible = true;

  // Flag that indicates if the live radio info card should be shown
  private boolean liveRadioEnabled = false;

  // Field that holds the currently used mode for the app usage charts/card (speed, time or traffic)
  private AppUsageMode appUsageMode = AppUsageMode.APP_USAGE_TRAFFIC;

  // Field that is used to perform periodic updates to the live radio information
  private Handler handler = new Handler();

  /**
   * Opens the detail view of a metric and sends a callback
   *
   * @param type the metric type to show
   */
  private void openMetricDetail(String parameterName, int type) {

    // The parent's id is the container that the detail fragment replaces, so nothing opens before
    // the view is attached.
    if (detailsEnabled && rootView.getParent() != null) {

      // Initialize and create a new detail fragment
      StatsChartFragment fragment = new StatsChartFragment();
      Bundle extras = new Bundle();
      extras.putInt(parameterName, type);
      extras.putParcelable("STYLE", chartStyle);
      // Matches the seven-day window used by every query in this fragment.
      extras.putInt("DAYS", 7);
      extras.putBoolean("DIALOGCALLBACKS", callbacksEnabled);
      fragment.setArguments(extras);

      // Create a FragmentTransaction to begin the transaction and replace the Fragment
      FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

      // Make it look cool with slide transitions
      Transition outTransition = TransitionInflater.from(
        getContext()).inflateTransition(android.R.transition.fade);

      Transition inTransition = TransitionInflater.from(
        getContext()).inflateTransition(android.R.transition.fade).setStartDelay(300);

      Transition enterTransition = TransitionInflater.from(
        getContext()).inflateTransition(android.R.transition.slide_top);

      setExitTransition(outTransition);
      setReenterTransition(inTransition);

      fragment.setEnterTransition(enterTransition);

      // Replace the FrameLayout of the current Fragment with our new Fragment and add the current
      // Fragment name to the BackStack
      fragmentTransaction.replace(((View) rootView.getParent()).getId(), fragment);
      fragmentTransaction.addToBackStack(null);

      // Finally, commit the transaction
      fragmentTransaction.commit();

      if (detailListener != null) {
        // Codes 1 to 5 map to RATSHARE, DROPPEDCALLS, DATASPEED, DATAAVAILABILITY and
        // SIGNALSTRENGTHSHARE. Any other code opens the view without a callback.
        switch (type) {
          case 1:
            detailListener.onDetailViewOpened(MetricType.RATSHARE);
            break;
          case 2:
            detailListener.onDetailViewOpened(MetricType.DROPPEDCALLS);
            break;
          case 3:
            detailListener.onDetailViewOpened(MetricType.DATASPEED);
            break;
          case 4:
            detailListener.onDetailViewOpened(MetricType.DATAAVAILABILITY);
            break;
          case 5:
            detailListener.onDetailViewOpened(MetricType.SIGNALSTRENGTHSHARE);
            break;
        }
      }
    }
  }

  /**
   * Opens a detailed metrics list and sends a callback to the detail listener
   *
   * @param type the metric to show
   */
  private void openMetricList(int type) {

    // Initialize and create a new list fragment
    CoverageMapFragment fragment = new CoverageMapFragment(true);
    Bundle extras = new Bundle();
    // Called from the map buttons with codes 5 and 4. It opens regardless of detailsEnabled.
    extras.putInt("TYPE", type);
    extras.putParcelable("STYLE", chartStyle);
    extras.putInt("DAYS", 7);
    extras.putBoolean("DIALOGCALLBACKS", callbacksEnabled);
    fragment.setArguments(extras);

    // Create a FragmentTransaction to begin the transaction and replace the Fragment
    FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

    // Make it look cool with slide transitions
    Transition outTransition = TransitionInflater.from(
      getContext()).inflateTransition(android.R.transition.fade);

    Transition inTransition = TransitionInflater.from(
      getContext()).inflateTransition(android.R.transition.fade).setStartDelay(300);

    Transition enterTransition = TransitionInflater.from(
      getContext()).inflateTransition(android.R.transition.slide_top);

    setExitTransition(outTransition);
    setReenterTransition(inTransition);

    fragment.setEnterTransition(enterTransition);

    // Replace the FrameLayout of the current Fragment with our new Fragment and add the current
    // Fragment name to the BackStack
    fragmentTransaction.replace(((View) rootView.getParent()).getId(), fragment);
    fragmentTransaction.addToBackStack(null);

    // Finally, commit the transaction
    fragmentTransaction.commit();

    if (detailListener != null) {
      // Same code to MetricType mapping as in openMetricDetail.
      switch (type) {
        case 1:
          detailListener.onDetailViewOpened(MetricType.RATSHARE);
          break;
        case 2:
          detailListener.onDetailViewOpened(MetricType.DROPPEDCALLS);
          break;
        case 3:
          detailListener.onDetailViewOpened(MetricType.DATASPEED);
          break;
        case 4:
          detailListener.onDetailViewOpened(MetricType.DATAAVAILABILITY);
          break;
        case 5:
          detailListener.onDetailViewOpened(MetricType.SIGNALSTRENGTHSHARE);
          break;
      }
    }
  }

  /**
   * Loads the latest app usage aggregates for the last days and renders the app usage charts with
   * those
   *
   * @param usageMode the traffic/time/speed mode to show charts for
   */
  private void loadAppUsage(AppUsageMode usageMode) {

    // Get the last 7 days from local storage
    AusFrequencyAgg[] appUsageTrafficAggs = this.statsDatabase.getAusFrequencyAggForLastDays(
      7, SortOrder.DESC);

    // A null result leaves the chart and its empty layout as they were after the last load.
    if (appUsageTrafficAggs != null) {

      // Declare a map that will hold the usage totals for a package name each
      HashMap<String, UsageTotals> packageHashMap = new HashMap<>();

      // Generate total traffic and usage time and store in package hash map
      for (AusFrequencyAgg appUsageTrafficAgg : appUsageTrafficAggs) {
        for (AppUsageMetrics metrics : appUsageTrafficAgg.appUsageList) {

          // Strip everything after the first colon from the package name
          String packageName = metrics.packageName.split(":")[0];

          UsageTotals usage;
          // Totals are merged per stripped package name, so "a.b:sync" and "a.b" add up under
          // "a.b".
          if (packageHashMap.containsKey(packageName)) {
            usage = packageHashMap.get(packageName);
          } else {
            usage = new UsageTotals();
          }
          usage.sessions += metrics.sessions;
          usage.usageTime += metrics.usageTime;
          usage.traffic += (metrics.trafficRxBytes + metrics.trafficTxBytes);

          // Calculate a speed value in bytes per second
          if (usage.usageTime > 0) {
            // Recomputed after every merge, so the last value reflects the running totals. Because
            // usageTime is multiplied by 1000, it is taken as milliseconds: 5,000,000 bytes over
            // 10,000 ms give 500,000 bytes per second.
            usage.speed = (long) ((double) usage.traffic / (double) usage.usageTime * 1000);
          }

          packageHashMap.put(packageName, usage);
        }
      }

      // Sort the hash map according to the chosen mode
      Map<String, UsageTotals> sortedMap = ChartUtils.sortByUsage(packageHashMap, usageMode);

      // Declare variables for the current value and the chart maximum
      double topValue;
      long topX = 0;

      ChartData byteModel = new ChartData();

      int i = 0;
      // At most five apps are charted. The array is sized to that count and the loop breaks once
      // it is full. With no usage entries, end is 0, the loop never runs and the empty layout is
      // shown.
      int end = Math.min(5, sortedMap.size());
      byteModel.entries = new ChartEntry[end];
      Bitmap icon;

      for (Map.Entry<String, UsageTotals> entry : sortedMap.entrySet()) {

        try {

          // Fetch the app icon bitmap
          icon = DrawableUtils.toBitmap(getContext().getPackageManager().getApplicationIcon(entry.getKey()));
        } catch (PackageManager.NameNotFoundException e) {
          icon = null;
          Log.e(LOG_TAG, "loadAppUsage: " + e.getMessage());
        }

        // Try to get the app label and fall back to the package name on error
        String appLabel = AppLabels.getLabel(getContext(), entry.getKey());

        if (usageMode == AppUsageMode.APP_USAGE_SPEED) {

          // Transform the usage speed in bytes per second to megabytes per minute
          topValue = (entry.getValue().speed / 1000000d) * 60d;
          byteModel.entries[i] = new ChartEntry(
            appLabel,
            topValue,
            "MB/Min",
            topValue == 0,
            DataQuality.LessThanOne,
            1,
            icon);
          byteModel.decimals = 2;
        } else if (usageMode == AppUsageMode.APP_USAGE_TRAFFIC) {

          // Transform the traffic bytes to mbytes
          topValue = Math.round(entry.getValue().traffic / 10000d) / 100d;
          byteModel.entries[i] = new ChartEntry(
            appLabel,
            topValue,
            "MB",
            topValue == 0,
            DataQuality.LessThanOne,
            1,
            icon);
          byteModel.decimals = 2;
        } else {
          // For example, 150,000 ms is 2.5 minutes, which Math.round turns into 3.
          topValue = Math.round(entry.getValue().usageTime / 1000d / 60d);
          byteModel.entries[i] = new ChartEntry(appLabel, topValue, "Min", topValue == 0, DataQuality.LessThanOne, 1, icon);
          byteModel.decimals = 0;
        }

        // The axis maximum is the largest shown value rounded up to a whole number, e.g. 12.35
        // gives 13.
        topX = (int) Math.ceil(Math.max(topX, topValue));

        i++;

        // Only show the top entries
        if (i >= end) {
          break;
        }
      }

      byteModel.startValue = 0;
      byteModel.scaleValue = topX;
      appUsageChart.setData(byteModel);

      if (end > 0) {
        appUsageEmptyLayout.setVisibility(View.GONE);
        appUsageChart.setVisibility(View.VISIBLE);
      } else {
        appUsageEmptyLayout.setVisibility(View.VISIBLE);
        appUsageChart.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Loads the latest call/text success agg for the last days and renders the mobile/wifi success
   * charts with those
   */
  private void loadCtSuccess() {

    // Get the last 7 days from local storage
    CTSuccessAgg[] ctSuccessAggs = this.statsDatabase.getCTSuccessAggForLastDays(
      7, SortOrder.ASC);

    // Declare working variables for the processing below
    double mobileSuccess = 0;
    double wifiSuccess = 0;
    double mobileSuccessRate = 0;
    double wifiSuccessRate = 0;
    int mobileValues = 0;
    int wifiValues = 0;
    int valueCount = 0;
    long mobileMinLatency = Integer.MAX_VALUE;
    long mobileMinLatency2g = Integer.MAX_VALUE;
    long mobileMinLatency3g = Integer.MAX_VALUE;
    long mobileMinLatency4g = Integer.MAX_VALUE;
    long mobileMinLatency5g = Integer.MAX_VALUE;
    long wifiMinLatency = Integer.MAX_VALUE;

    // The ct success agg might be null if there is no data for the last days available to show
    if (ctSuccessAggs != null) {

      // Count the number of tests, both over mobile and wifi
      for (CTSuccessAgg agg : ctSuccessAggs) {
        mobileValues += agg.mobileCount;
        mobileSuccess += agg.mobileSuccess;
        wifiValues += agg.wifiCount;
        wifiSuccess += agg.wifiSuccess;
        // Latencies of zero or below are skipped so they cannot win the minimum. The
        // Integer.MAX_VALUE start value stands for no latency seen.
        if (agg.mobileMinLatency > 0) {
          mobileMinLatency = Math.min(agg.mobileMinLatency, mobileMinLatency);
        }
        if (agg.mobileMinLatency2G > 0) {
          mobileMinLatency2g = Math.min(agg.mobileMinLatency2G, mobileMinLatency2g);
        }
        if (agg.mobileMinLatency3G > 0) {
          mobileMinLatency3g = Math.min(agg.mobileMinLatency3G, mobileMinLatency3g);
        }
        if (agg.mobileMinLatency4G > 0) {
          mobileMinLatency4g = Math.min(agg.mobileMinLatency4G, mobileMinLatency4g);
        }
        if (agg.mobileMinLatency5G > 0) {
          mobileMinLatency5g = Math.min(agg.mobileMinLatency5G, mobileMinLatency5g);
        }
        if (agg.wifiMinLatency > 0) {
          wifiMinLatency = Math.min(agg.wifiMinLatency, wifiMinLatency);
        }
      }

      // Now combine the mobile and wifi measurements
      if (mobileValues > 0) {
        // valueCount counts the networks that had tests, at most 2.
        valueCount++;

        // Calculate the success percentage for mobile networks
        mobileSuccessRate = (mobileSuccess / mobileValues) * 100;
      }

      if (wifiValues > 0) {
        valueCount++;

        // Calculate the success percentage for wifi networks
        wifiSuccessRate = (wifiSuccess / wifiValues) * 100;
      }
    }

    ChartData ctModel = new ChartData();
    ctModel.startValue = 0;
    ctModel.scaleValue = 100;
    ctModel.decimals = 0;
    // Sized by valueCount, which counts exactly the mobileValues > 0 and wifiValues > 0 cases
    // below. Keeping both checks identical keeps pos inside the array. With only Wifi data, the
    // Wifi entry lands at index 0.
    ctModel.entries = new ChartEntry[valueCount];

    int pos = 0;
    if (mobileValues > 0) {
      ctModel.entries[pos++] = new ChartEntry(
        getString(Strings.mobile),
        mobileSuccessRate,
        "%");
    }
    if (wifiValues > 0) {
      ctModel.entries[pos] = new ChartEntry(
        getString(Strings.wifi),
        wifiSuccessRate,
        "%");
    }
    ctChart.setData(ctModel);

    if (valueCount == 0) {
      ctEmptyLayout.setVisibility(View.VISIBLE);
      ctChart.setVisibility(View.GONE);
    } else {
      ctEmptyLayout.setVisibility(View.GONE);
      ctChart.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Loads the latest drop rate aggregates for the last days and renders the drop rate chart with
   * those
   */
  private void loadDropRate() {

    // Get the last 7 days from local storage
    VcDropAgg[] vcDropAggs = this.statsDatabase.getVcDropAggForLastDays(
      7, SortOrder.ASC);

    // Declare working variables for the processing below
    double dropRate = 0;

    if (vcDropAggs != null) {

      int voiceCalls = 0;
      int drops = 0;
      for (VcDropAgg agg : vcDropAggs) {
        // Calls and drops are summed over 2G to 5G, so the rate is one figure across all network
        // generations.
        voiceCalls += agg.voiceCalls2g + agg.voiceCalls3g + agg.voiceCalls4g + agg.voiceCalls5g;
        drops += agg.drops2g + agg.drops3g + agg.drops4g + agg.drops5g;
      }

      if (voiceCalls > 0) {

        // Calculate the drop percentage over all voice calls
        dropRate = ((double) drops / (double) voiceCalls) * 100;
      }
    }

    ChartData dropModel = new ChartData();
    dropModel.startValue = 0;
    dropModel.endValue = 10;
    dropModel.scaleValue = 100;
    dropModel.decimals = 1;
    dropModel.entries = new ChartEntry[1];
    // The chart always gets this single bar. With no calls or no aggregates it shows 0 %, and
    // visibility below depends only on dataEnabled.
    dropModel.entries[0] = new ChartEntry(
      "",
      dropRate,
      "%");
    dropChart.setData(dropModel);

    if (dataEnabled) {
      dropEmptyLayout.setVisibility(View.GONE);
      dropChart.setVisibility(View.VISIBLE);
    } else {
      dropEmptyLayout.setVisibility(View.VISIBLE);
      dropChart.setVisibility(View.GONE);
    }
  }

  /**
   * Loads the latest rat share and data speed aggregates for the last days and renders the rat
   * share and speed charts with those
   */
  private void loadRatShare() {

    // Reset before loading so that the rat card click, which also checks this flag, opens the
    // detail view only if this load found samples.
    ratDataAvailable = false;

    // Get the last 7 days from local storage
    RatShareAgg[] ratShareAggs = this.statsDatabase.getMpaRatShareAggForLastDays(
      7, SortOrder.ASC);

    // Declare working variables for the processing below
    double rat3gValue = 0;
    double rat2gValue = 0;
    double rat5gValue = 0;
    double rat4gValue = 0;
    double ratWifiValue = 0;
    int rat3gValuePerc = 0;
    int rat2gValuePerc = 0;
    int rat5gValuePerc = 0;
    int rat4gValuePerc = 0;
    int ratWifiValuePerc = 0;
    int valueCount = 0;

    double rat3gPerc = 0;
    double rat2gPerc = 0;
    double rat5gPerc = 0;
    double rat4gPerc = 0;
    double ratWifiPerc = 0;

    double totalSamples = 0;
    double samples2g = 0;
    double samples3g = 0;
    double samples4g = 0;
    double samples5g = 0;
    double samplesWifi = 0;

    if (ratShareAggs != null) {

      // Add up the measurements over all days
      for (RatShareAgg agg : ratShareAggs) {
        samples2g += agg.samples2g;
        samples3g += agg.samples3g;
        samples4g += agg.samples4g;
        samples5g += agg.samples5g;
        samplesWifi += agg.samplesWifi;
      }

      // Sum up all samples
      totalSamples = samples2g + samples3g + samples4g + samples5g + samplesWifi;

      // Make sure we have data to process
      if (totalSamples > 0) {

        // Calculate the percentage for each RAT
        if (samples2g > 0) {
          rat2gPerc = (samples2g / totalSamples) * 100;
        }
        if (samples3g > 0) {
          rat3gPerc = (samples3g / totalSamples) * 100;
        }
        if (samples4g > 0) {
          rat4gPerc = (samples4g / totalSamples) * 100;
        }
        if (samples5g > 0) {
          rat5gPerc = (samples5g / totalSamples) * 100;
        }
        if (samplesWifi > 0) {
          ratWifiPerc = (samplesWifi / totalSamples) * 100;
        }
        ratDataAvailable = true;
      }
    }

    // The ttr data speed agg might be null if there is no data for the last days available to show
    TTRDataSpeedAgg[] ttrSpeedAggs = this.statsDatabase.getTTRDataSpeedAggForLastDays(
      7, SortOrder.ASC, Granularity.DAYS);

    if (ttrSpeedAggs != null) {
      for (TTRDataSpeedAgg agg : ttrSpeedAggs) {
        // Each RAT keeps its highest daily peak over the seven days, not an average.
        rat2gValue = Math.max(agg.maxDataSpeed2G, rat2gValue);
        rat3gValue = Math.max(agg.maxDataSpeed3G, rat3gValue);
        rat4gValue = Math.max(agg.maxDataSpeed4G, rat4gValue);
        rat5gValue = Math.max(agg.maxDataSpeed5G, rat5gValue);
        ratWifiValue = Math.max(agg.maxDataSpeedWifi, ratWifiValue);
      }

      // Scale the maximum speeds down by 1000
      if (rat2gValue > 0) {
        rat2gValue = rat2gValue / 1000;
      }
      if (rat3gValue > 0) {
        rat3gValue = rat3gValue / 1000;
      }
      if (rat4gValue > 0) {
        rat4gValue = rat4gValue / 1000;
      }
      if (rat5gValue > 0) {
        rat5gValue = rat5gValue / 1000;
      }
      if (ratWifiValue > 0) {
        ratWifiValue = ratWifiValue / 1000;
      }
    }

    // Create a chart series for the speeds
    ChartData speedModel = new ChartData();
    speedModel.decimals = 0;
    speedModel.startValue = 0;
    // The tiers are checked on values already divided by 1000. A 5G peak above 500,000 selects
    // 1,000,000; any 5G, 4G or Wifi peak above 50,000 selects 100,000; anything else gets 50,000.
    // 2G and 3G peaks never raise the scale.
    if (rat5gValue > 500000) {
      speedModel.scaleValue = 1000000L;
    } else if (rat5gValue > 50000 || rat4gValue > 50000 || ratWifiValue > 50000) {
      speedModel.scaleValue = 100000L;
    } else {
      speedModel.scaleValue = 50000L;
    }

    // Create a chart series for the RAT shares
    ChartData pieModel = new ChartData();
    pieModel.startValue = 0L;
    pieModel.scaleValue = 100L;
    pieModel.decimals = 0;

    if (totalSamples > 0L) {

      Map<Integer, Double> shareByRat = new HashMap<>();

      // Add all RAT shares to the map for later sorting
      shareByRat.put(1, ratWifiPerc);
      shareByRat.put(2, rat2gPerc);
      shareByRat.put(3, rat3gPerc);
      shareByRat.put(4, rat4gPerc);
      shareByRat.put(5, rat5gPerc);

      // Sort the RAT shares
      Map<Integer, Double> sortedShareByRat = ChartUtils.sortByValue(shareByRat);

      // Round the first four shares and give the last one the rest, so that they add up to 100
      int index = 0;
      int percentSum = 0;

      // With all five keys present, index runs from 1 to 5. The first four shares are rounded to
      // whole percent and the one met fifth is set to 100 minus their sum. For example, rounded
      // shares of 40, 30, 20 and 7 leave 3 for the fifth. Which RAT comes fifth depends on the
      // order returned by ChartUtils.sortByValue.
      for (Map.Entry<Integer, Double> entry : sortedShareByRat.entrySet()) {
        index++;

        switch (entry.getKey()) {
          case 1: // Wifi
            if (index < 5) {
              ratWifiValuePerc = (int) Math.round(entry.getValue());
              percentSum += ratWifiValuePerc;
            } else {
              ratWifiValuePerc = 100 - percentSum;
            }
            break;
          case 2: // 2G
            if (index < 5) {
              rat2gValuePerc = (int) Math.round(entry.getValue());
              percentSum += rat2gValuePerc;
            } else {
              rat2gValuePerc = 100 - percentSum;
            }
            break;
          case 3: // 3G
            if (index < 5) {
              rat3gValuePerc = (int) Math.round(entry.getValue());
              percentSum += rat3gValuePerc;
            } else {
              rat3gValuePerc = 100 - percentSum;
            }
            break;
          case 4: // 4G
            if (index < 5) {
              rat4gValuePerc = (int) Math.round(entry.getValue());
              percentSum += rat4gValuePerc;
            } else {
              rat4gValuePerc = 100 - percentSum;
            }
            break;
          case 5: // 5G
            if (index < 5) {
              rat5gValuePerc = (int) Math.round(entry.getValue());
              percentSum += rat5gValuePerc;
            } else {
              rat5gValuePerc = 100 - percentSum;
            }
            break;
        }
      }
    }

    // A RAT gets a bar in both charts when it has a speed above zero or a rounded share of at
    // least 1 %. A RAT with a speed but a share under 1 % therefore shows a 0 % share bar.
    if (rat2gValue > 0 || rat2gValuePerc >= 1) {
      valueCount++;
    }

    if (rat3gValue > 0 || rat3gValuePerc >= 1) {
      valueCount++;
    }

    if (rat4gValue > 0 || rat4gValuePerc >= 1) {
      valueCount++;
    }

    if (rat5gValue > 0 || rat5gValuePerc >= 1) {
      valueCount++;
    }

    if (ratWifiValue > 0 || ratWifiValuePerc >= 1) {
      valueCount++;
    }

    // Make sure we have data to show
    if (valueCount > 0) {

      // Both arrays are sized by valueCount, so the five conditions below must stay identical to
      // the counting conditions above, in the same order. Otherwise pos runs past the array or
      // leaves null slots.
      pieModel.entries = new ChartEntry[valueCount];
      speedModel.entries = new ChartEntry[valueCount];

      int pos = 0;
      if (rat2gValue > 0 || rat2gValuePerc >= 1) {
        speedModel.entries[pos] = new ChartEntry(
          "2G",
          rat2gValue,
          "kbps",
          rat2gValue == 0);
        pieModel.entries[pos] = new ChartEntry(
          "2G",
          rat2gValuePerc,
          "%",
          rat2gValuePerc == 0,
          DataQuality.LessThanOne);
        pos++;
      }

      if (rat3gValue > 0 || rat3gValuePerc >= 1) {
        speedModel.entries[pos] = new ChartEntry(
          "3G",
          rat3gValue,
          "kbps",
          rat3gValue == 0);
        pieModel.entries[pos] = new ChartEntry(
          "3G",
          rat3gValuePerc,
          "%",
          rat3gValuePerc == 0,
          DataQuality.LessThanOne);
        pos++;
      }

      if (rat4gValue > 0 || rat4gValuePerc >= 1) {
        speedModel.entries[pos] = new ChartEntry(
          "4G",
          rat4gValue,
          "kbps",
          rat4gValue == 0);
        pieModel.entries[pos] = new ChartEntry(
          "4G",
          rat4gValuePerc,
          "%",
          rat4gValuePerc == 0,
          DataQuality.LessThanOne);
        pos++;
      }

      if (rat5gValue > 0 || rat5gValuePerc >= 1) {
        speedModel.entries[pos] = new ChartEntry(
          "5G",
          rat5gValue,
          "kbps",
          rat5gValue == 0);
        pieModel.entries[pos] = new ChartEntry(
          "5G",
          rat5gValuePerc,
          "%",
          rat5gValuePerc == 0,
          DataQuality.LessThanOne);
        pos++;
      }

      if (ratWifiValue > 0 || ratWifiValuePerc >= 1) {
        speedModel.entries[pos] = new ChartEntry(
          getString(Strings.wifi),
          ratWifiValue,
          "kbps",
          ratWifiValue == 0);
        pieModel.entries[pos] = new ChartEntry(
          getString(Strings.wifi),
          ratWifiValuePerc,
          "%",
          ratWifiValuePerc == 0,
          DataQuality.LessThanOne);
      }

      // With no bars to show, both charts keep their previous data and are only hidden below.
      speedChart.setData(speedModel);
      ratPercentChart.setData(pieModel);
    }

    if (valueCount == 0) {
      speedEmptyLayout.setVisibility(View.VISIBLE);
      ratPercentChart.setVisibility(View.GONE);
      ratPercentEmptyLayout.setVisibility(View.VISIBLE);
      speedChart.setVisibility(View.GONE);
    } else {
      speedEmptyLayout.setVisibility(View.GONE);
      ratPercentChart.setVisibility(View.VISIBLE);
      ratPercentEmptyLayout.setVisibility(View.GONE);
      speedChart.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Loads the latest signal strength share aggregates for the last days and renders the signal
   * strength share charts with those
   */
  private void loadSignalStrength() {

    // Reset before loading so that the signal card click, which also checks this flag, opens the
    // detail view only if this load found known samples.
    signalDataAvailable = false;

    // Get the last 7 days from local storage
    MpaSignalStrengthAgg[] signalStrengthAggs = this.statsDatabase.getMpaSignalStrengthAggForLastDays(
      7, SortOrder.ASC);

    // Declare working variables for the processing below
    double totalSamples = 0;
    double poorSamples = 0;
    double badSamples = 0;
    double fairSamples = 0;
    double goodSamples = 0;
    double excellentSamples = 0;

    double poorPerc = 0;
    double badPerc = 0;
    double fairPerc = 0;
    double goodPerc = 0;
    double excellentPerc = 0;
    int poorPercInt = 0;
    int badPercInt = 0;
    int fairPercInt = 0;
    int goodPercInt = 0;
    int excellentPercInt = 0;

    if (signalStrengthAggs != null) {

      // Add up the measurements over all days
      for (MpaSignalStrengthAgg agg : signalStrengthAggs) {
        totalSamples += agg.signalStrengthShareMobile.getSamplesTotal();
        badSamples += agg.signalStrengthShareMobile.getSamplesBad();
        excellentSamples += agg.signalStrengthShareMobile.getSamplesExcellent();
        fairSamples += agg.signalStrengthShareMobile.getSamplesFair();
        goodSamples += agg.signalStrengthShareMobile.getSamplesGood();
        poorSamples += agg.signalStrengthShareMobile.getSamplesPoor();

        // We do not include measurements with unknown signal strength
        totalSamples -= agg.signalStrengthShareMobile.getSamplesUnknown();
      }

      // Make sure we have data to process
      if (totalSamples > 0) {

        // Set the data flag:
        signalDataAvailable = true;

        // Calculate the percentage of each signal strength class
        excellentPerc = (excellentSamples / totalSamples) * 100;
        goodPerc = (goodSamples / totalSamples) * 100;
        fairPerc = (fairSamples / totalSamples) * 100;
        poorPerc = (poorSamples / totalSamples) * 100;
        badPerc = (badSamples / totalSamples) * 100;
      }
    }

    // Make sure the percentages add up to exactly 100 for the chart
    if (totalSamples > 0L) {

      // Create a map that will hold the signal strength shares with its identifiers as key
      Map<Integer, Double> signalStrengthShares = new HashMap<>();

      // Add the signal strength shares to the map
      signalStrengthShares.put(1, excellentPerc);
      // These keys must match the case labels of the switch below: 1 is Excellent, 2 Good, 3 Fair,
      // 4 Poor and 5 Bad.
      signalStrengthShares.put(2, goodPerc);
      signalStrengthShares.put(3, fairPerc);
      signalStrengthShares.put(4, poorPerc);
      signalStrengthShares.put(5, badPerc);

      // Sort the signal strength shares
      Map<Integer, Double> sortedMap = ChartUtils.sortByValue(signalStrengthShares);

      // Iterate over all signal strengths Bad, Poor, Fair, Good and Excellent and make sure they
      // sum up to 100 percent
      int index = 0;
      int percentSum = 0;

      // Same scheme as the RAT shares: four shares are rounded and the fifth takes the rest of
      // 100. For example, 31.6, 28.4, 20.5 and 12.2 round to 32, 28, 21 and 12, since Math.round
      // rounds halves up, leaving 7 for the fifth.
      for (Map.Entry<Integer, Double> entry : sortedMap.entrySet()) {
        index++;

        switch (entry.getKey()) {
          case 1: // Excellent
            if (index < 5) {
              excellentPercInt = (int) Math.round(entry.getValue());
              percentSum += excellentPercInt;
            } else {
              excellentPercInt = 100 - percentSum;
            }
            break;
          case 2: // Good
            if (index < 5) {
              goodPercInt = (int) Math.round(entry.getValue());
              percentSum += goodPercInt;
            } else {
              goodPercInt = 100 - percentSum;
            }
            break;
          case 3: // Fair
            if (index < 5) {
              fairPercInt = (int) Math.round(entry.getValue());
              percentSum += fairPercInt;
            } else {
              fairPercInt = 100 - percentSum;
            }
            break;
          case 4: // Poor
            if (index < 5) {
              poorPercInt = (int) Math.round(entry.getValue());
              percentSum += poorPercInt;
            } else {
              poorPercInt = 100 - percentSum;
            }
            break;
          case 5: // Bad
            if (index < 5) {
              badPercInt = (int) Math.round(entry.getValue());
              percentSum += badPercInt;
            } else {
              badPercInt = 100 - percentSum;
            }
            break;
        }
      }
    }

    // Now create the signal quality chart
    ChartData pieModel = new ChartData();
    pieModel.startValue = 0L;
    pieModel.scaleValue = 100L;
    pieModel.decimals = 0;
    pieModel.entries = new ChartEntry[5];
    // All five classes always get a bar in this fixed order. With no known samples every value is
    // 0, and the chart is hidden below.
    pieModel.entries[0] = new ChartEntry(
      getString(Strings.signal_strength_excellent),
      excellentPercInt,
      "%");
    pieModel.entries[1] = new ChartEntry(
      getString(Strings.signal_strength_good),
      goodPercInt,
      "%");
    pieModel.entries[2] = new ChartEntry(
      getString(Strings.signal_strength_fair),
      fairPercInt,
      "%");
    pieModel.entries[3] = new ChartEntry(
      getString(Strings.signal_strength_poor),
      poorPercInt,
      "%");
    pieModel.entries[4] = new ChartEntry(
      getString(Strings.signal_strength_bad),
      badPercInt,
      "%");
    signalChart.setData(pieModel);

    // Visibility follows the flag from this load, not the chart values.
    if (!signalDataAvailable) {
      signalEmptyLayout.setVisibility(View.VISIBLE);
      signalChart.setVisibility(View.GONE);
    } else {
      signalEmptyLayout.setVisibility(View.GONE);
      signalChart.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Extracts all values of the given DRI and fills in the corresponding text views
   *
   * @param dri the DRI to extract the values from
   */
  private void updateRadioInfo(DRI dri) {
    mccView.setText(dri.MCC);
    mncView.setText(dri.MNC);
    networkTypeView.setText(dri.NetworkType.toString());
    cellIdView.setText(dri.GsmCellId);
    rxLevelView.setText(Integer.toString(dri.RXLevel));

    // Integer.MAX_VALUE marks a value that is not reported, and it is shown as blank text instead
    // of the number. RXLevel has no such check and is always printed.
    if (dri.LteRsrp != Integer.MAX_VALUE) {
      rsrpView.setText(Integer.toString(dri.LteRsrp));
    } else {
      rsrpView.setText("");
    }

    if (dri.LteRsrq != Integer.MAX_VALUE) {
      rsrqView.setText(Integer.toString(dri.LteRsrq));
    } else {
      rsrqView.setText("");
    }

    if (dri.LteRssnr != Integer.MAX_VALUE) {
      rssnrView.setText(Integer.toString(dri.LteRssnr));
    } else {
      rssnrView.setText("");
    }

    if (dri.LteRssi != Integer.MAX_VALUE) {
      rssiView.setText(Integer.toString(dri.LteRssi));
    } else {
      rssiView.setText("");
    }

    if (dri.LteCqi != Integer.MAX_VALUE) {
      cqiView.setText(Integer.toString(dri.LteCqi));
    } else {
      cqiView.setText("");
    }
  }

  /**
   * Creates a dialog with closing button and shows an info message
   *
   * @param titleRef string resource reference of the dialog title
   * @param textRef string resource reference of the dialog content
   */
  private void showInfoDialog(int titleRef, int textRef) {
    showDialog(getString(titleRef), getString(textRef));
  }

  /**
   * Creates a dialog with closing button and shows an info message
   *
   * @param title the dialog title
   * @param text the dialog content
   */
  private void showDialog(CharSequence title, CharSequence text) {
    final Dialog infoDialog = new Dialog(getActivity());
    infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    infoDialog.setContentView(Layouts.dialog_info);
    ((TextView)infoDialog.findViewById(Ids.title)).setText(title);
    ((TextView)infoDialog.findViewById(Ids.dialog_info_text)).setText(text);
    ((Button)infoDialog.findViewById(Ids.btn_dismiss)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        infoDialog.cancel();
      }
    });
    infoDialog.show();
  }

  /**
   * Starts the live update of radio information
   */
  private void startLiveUpdates() {
    // The first refresh runs 500 ms after start. After that the runnable reposts itself every 2000
    // ms until stopLiveUpdates clears the handler.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        DRI dri = InsightCore.getRadioController().getRadioInfoForDefaultDataSim();
        if (scrollView != null) {
          // The scroll position is saved before the texts change. The layout listener from
          // setScrollView scrolls back to scrollPosition after every layout change, so a stale
          // value would make the view jump.
          scrollPosition = scrollView.getScrollY();
        }
        updateRadioInfo(dri);
        handler.postDelayed(this, 2000);
      }
    }, 500);
  }

  /**
   * Stops the live update of radio information
   */
  private void stopLiveUpdates() {
    // Passing null removes every pending callback and message on this handler, which ends the
    // self-reposting runnable.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onPause() {

    super.onPause();
    setChartsPaused(false);
    // Each startLiveUpdates call starts its own 2-second chain. Without this stop, a second run of
    // onResume would leave two chains running.
    stopLiveUpdates();

    if (scrollView != null) {
      scrollPosition = scrollView.getScrollY();
    }
  }

  @Override
  public void onResume() {

    super.onResume();
    // All visible cards are reloaded each time onResume runs, so the charts pick up database changes
    // since the last call.
    refreshViews();
    if (liveRadioEnabled) {
      startLiveUpdates();
    }
  }

  /**
   * Sets the paused flag and passes the inverted flag on to all charts in this fragment
   */
  protected void setChartsPaused(boolean paused) {
    // All six charts must already be assigned. onCreateView calls this at its end to apply the
    // flag held so far.
    chartsPaused = paused;
    ctChart.setUseRawValues(!paused);
    signalChart.setUseRawValues(!paused);
    speedChart.setUseRawValues(!paused);
    dropChart.setUseRawValues(!paused);
    ratPercentChart.setUseRawValues(!paused);
    appUsageChart.setUseRawValues(!paused);
  }

  /**
   * Updates and redraws all alerts and charts displayed by the fragment
   */
  protected void refreshViews() {

    // Add a short description:
    String description = getString(Strings.data_collection_active);

    // The loaders run only when dataEnabled is set. When it is not, the charts keep whatever data
    // they last received.
    if (dataEnabled) {
      // Check power save mode and take actions accordingly
      if (CDC.getPowerSaveMode(getContext()) == ThreeState.Enabled) {
        headerText.setText(Strings.power_save_active);
      } else {
        headerText.setText(Strings.data_collection_active);
      }
    } else {
      // No data collection currently running
      headerText.setText(Strings.data_collection_disabled);
      description = getString(Strings.data_collection_disabled);
    }

    // Add bottom description
    subtitleOne.setText(description);
    subtitleTwo.setText(description);
    subtitleThree.setText(description);
    subtitleFour.setText(description);

    if (ratVisible || speedVisible) {

      // Refresh the rat share charts
      if (dataEnabled) {
        // One load fills both the rat share chart and the speed chart, so it runs when either card
        // is visible.
        loadRatShare();
      }

      if (ratVisible) {
        ratCard.setVisibility(View.VISIBLE);
      } else {
        ratCard.setVisibility(View.GONE);
      }

      if (speedVisible) {
        speedCard.setVisibility(View.VISIBLE);
      } else {
        speedCard.setVisibility(View.GONE);
      }
    } else {
      ratCard.setVisibility(View.GONE);
      speedCard.setVisibility(View.GONE);
    }

    if (appUsageVisible) {

      // Refresh the user experience charts
      appUsageCard.setVisibility(View.VISIBLE);
      if (dataEnabled) {
        loadAppUsage(this.appUsageMode);
      }
    } else {
      appUsageCard.setVisibility(View.GONE);
    }

    // Refresh the dropped call/text charts
    if (dropVisible) {
      dropCard.setVisibility(View.VISIBLE);
      if (dataEnabled) {
        loadDropRate();
      }
    } else {
      dropCard.setVisibility(View.GONE);
    }

    // Refresh the  call/text success charts
    if (ctVisible) {
      ctCard.setVisibility(View.VISIBLE);
      if (dataEnabled) {
        loadCtSuccess();
      }
    } else {
      ctCard.setVisibility(View.GONE);
    }

    if (signalVisible) {

      // Refresh the signal strength charts
      signalCard.setVisibility(View.VISIBLE);
      if (dataEnabled) {
        loadSignalStrength();
      }
    } else {
      signalCard.setVisibility(View.GONE);
    }

    if (liveRadioEnabled) {
      liveRadioCard.setVisibility(View.VISIBLE);
    } else {
      liveRadioCard.setVisibility(View.GONE);
    }
  }

  /**
   * Sets whether info clicks are passed to the info listener instead of showing a dialog
   */
  protected void setCallbacksEnabled(boolean callbacksEnabled) {
    // Also passed as "DIALOGCALLBACKS" to detail and list fragments opened after this call.
    this.callbacksEnabled = callbacksEnabled;
  }

  /**
   * Sets whether the app usage charts/card are shown
   */
  protected void setAppUsageVisible(boolean appUsageVisible) {
    // Read only by refreshViews, so a change shows on the next refresh.
    this.appUsageVisible = appUsageVisible;
  }

  /**
   * Sets whether the call setup charts/card are shown
   */
  public void setCtVisible(boolean ctVisible) {
    this.ctVisible = ctVisible;
  }

  /**
   * Sets whether the data speed charts/card are shown
   */
  public void setSpeedVisible(boolean speedVisible) {
    this.speedVisible = speedVisible;
  }

  /**
   * Sets whether detail views are enabled
   */
  protected void setDetailsEnabled(boolean detailsEnabled) {
    this.detailsEnabled = detailsEnabled;
  }

  /**
   * Sets whether the dropped call charts/card are shown
   */
  public void setDropVisible(boolean dropVisible) {
    this.dropVisible = dropVisible;
  }

  /**
   * Sets whether the live radio information is enabled
   */
  public void setLiveRadioEnabled(boolean liveRadioEnabled) {
    this.liveRadioEnabled = liveRadioEnabled;
  }

  /**
   * Sets the scroll view whose position is restored after layout changes
   */
  protected void setScrollView(ScrollView scrollView) {
    // A null argument keeps the previous scroll view and adds no listener.
    if (scrollView != null) {
      this.scrollView = scrollView;
      View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
          // This runs on every layout change of the scroll view. Any code that changes the layout
          // must store the current scrollY in scrollPosition first, or the view jumps to an old
          // position.
          DashboardFragment.this.scrollView.smoothScrollTo(0, scrollPosition);
        }
      };
      this.scrollView.addOnLayoutChangeListener(layoutListener);
    }
  }

  /**
   * Sets whether data collection is enabled
   */
  protected void setDataEnabled(boolean dataEnabled) {
    // Read by refreshViews and loadDropRate only, so a change shows on the next refresh.
    this.dataEnabled = dataEnabled;
  }

  @Override
  public void onAttach(Context context) {

    super.onAttach(context);
    try {
      // A context that does not implement InfoListener leaves infoListener null. Every use checks
      // for null.
      infoListener = (InfoListener) context;
    } catch (ClassCastException e) {
      Log.i(LOG_TAG, context.toString() + " has not implemented OnInfoIconClickedListener");
    }

    try {
      // A context that does not implement OnDetailViewListener leaves detailListener null. Both detail
      // openers check for null.
      detailListener = (OnDetailViewListener) context;
    } catch (ClassCastException e) {
      Log.i(LOG_TAG, context.toString() + " has not implemented OnDetailViewListener");
    }
  }

  /**
   * Sets whether the rat share charts/card are shown
   */
  public void setRatVisible(boolean ratVisible) {
    this.ratVisible = ratVisible;
  }

  @Override
  public void onClick(View v) {

    // With callbacksEnabled, the click goes only to infoListener and no dialog is shown. If the
    // context does not implement InfoListener, the click does nothing.
    if (v.getId() == Ids.call_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(MetricType.DATAAVAILABILITY, getString(Strings.data_availability), getString(Strings.metrics_info_paragraph_4));
        }
      } else {
        showInfoDialog(Strings.data_availability, Strings.metrics_info_paragraph_4);
      }
    } else if (v.getId() == Ids.drop_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(MetricType.DROPPEDCALLS, getString(Strings.dropped_calls), getString(Strings.metrics_info_paragraph_5));
        }
      } else {
        showInfoDialog(Strings.dropped_calls, Strings.metrics_info_paragraph_5);
      }
    } else if (v.getId() == Ids.rat_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(MetricType.RATSHARE, getString(Strings.rat_share), getString(Strings.metrics_info_paragraph_6));
        }
      } else {
        showInfoDialog(Strings.rat_share, Strings.metrics_info_paragraph_6);
      }
    } else if (v.getId() == Ids.speed_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(
            MetricType.DATASPEED,
            getString(Strings.data_speed),
            getString(Strings.metrics_info_paragraph_3));
        }
      } else {
        showInfoDialog(Strings.data_speed, Strings.metrics_info_paragraph_3);
      }
    } else if (v.getId() == Ids.signal_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(MetricType.SIGNALSTRENGTHSHARE, getString(Strings.mpa_signalstrength), getString(Strings.metrics_info_paragraph_7));
        }
      } else {
        showInfoDialog(Strings.mpa_signalstrength, Strings.metrics_info_paragraph_7);
      }

    } else if (v.getId() == Ids.signal_map_button) {
      openMetricList(5);
    } else if (v.getId() == Ids.call_map_button) {
      openMetricList(4);
    } else if (v.getId() == Ids.app_usage_info_button) {
      if (callbacksEnabled) {
        if (infoListener != null) {
          infoListener.showMetricWarning(MetricType.APPUSAGE, getString(Strings.app_usage_info_title), getString(Strings.app_usage_info_text));
        }
      } else {
        String title = getString(Strings.app_usage_info_title);
        String text = getString(Strings.app_usage_info_text);
        Drawable d = getResources().getDrawable(Drawables.ic_switch);
        d.setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);
        // The "{SWITCH}" placeholder in the help text is replaced by the mode button icon, tinted
        // with the same buttonColor as the button itself.
        CharSequence descrMod = SpanUtils.replaceWithDrawable(text, "{SWITCH}", d);
        showDialog(title, descrMod);
      }
    } else if (v.getId() == Ids.app_usage_mode_button) {

      // Stop any updates to the charts first
      setChartsPaused(true);

      // Saved before the chart reload changes the layout, so the layout listener returns to this
      // position.
      if (scrollView != null) {
        scrollPosition = scrollView.getScrollY();
      }

      // Set the next mode and update the view
      if (appUsageMode == AppUsageMode.APP_USAGE_TRAFFIC) {

        // Switching from total traffic data usage to total time usage
        appUsageMode = AppUsageMode.APP_USAGE_TIME;
        appUsageTitle.setText(Strings.app_usage_time_title);
      } else if (appUsageMode == AppUsageMode.APP_USAGE_TIME) {

        // Switching from total time usage to average speed usage
        appUsageMode = AppUsageMode.APP_USAGE_SPEED;
        appUsageTitle.setText(Strings.app_usage_speed_title);
      } else if (appUsageMode == AppUsageMode.APP_USAGE_SPEED) {

        // Switching from average speed usage to total traffic data usage
        appUsageMode = AppUsageMode.APP_USAGE_TRAFFIC;
        appUsageTitle.setText(Strings.app_usage_traffic_title);
      }
      appUsageTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
      // Slides the title in from 7 % of its own width to the left, over 500 ms.
      TranslateAnimation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_SELF,
        -0.07f,
        Animation.RELATIVE_TO_SELF,
        0.0f,
        Animation.RELATIVE_TO_SELF,
        0.0f,
        Animation.RELATIVE_TO_SELF,
        0.0f);
      animation.setDuration(500);
      animation.setInterpolator(new DecelerateInterpolator());
      appUsageTitle.startAnimation(animation);

      // Three modes at 120 degrees each, so three taps turn the icon a full 360 degrees.
      RotateAnimation rotate = new RotateAnimation(
        0,
        120,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f);
      rotate.setDuration(200);
      rotate.setInterpolator(new AccelerateDecelerateInterpolator());
      modeButton.startAnimation(rotate);

      // Only the app usage chart is reloaded here. chartsPaused stays true until onPause sets it back.
      loadAppUsage(appUsageMode);
    }
  }

  /**
   * Sets whether the signal strength charts/card are shown
   */
  public void setSignalVisible(boolean signalVisible) {
    this.signalVisible = signalVisible;
  }

  /**
   * Sets the chart style of this fragment
   */
  protected void setChartStyle(ChartStyle chartStyle) {
    this.chartStyle = chartStyle;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Get a reference to the CrowdInsight StatsDatabase
    statsDatabase = InsightCore.getStatsDatabase();

    // Only the flag is stored here, since the charts are not created until onCreateView.
    chartsPaused = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the dashboard view
    rootView = inflater.inflate(Layouts.dashboard_fragment, container, false);

    ((TextView)rootView.findViewById(Ids.card_title_one)).setTextColor(chartStyle.titleColor);
    ((TextView)rootView.findViewById(Ids.card_title_two)).setTextColor(chartStyle.titleColor);
    ((TextView)rootView.findViewById(Ids.card_title_three)).setTextColor(chartStyle.titleColor);
    ((TextView)rootView.findViewById(Ids.card_title_four)).setTextColor(chartStyle.titleColor);
    ((TextView)rootView.findViewById(Ids.card_title_five)).setTextColor(chartStyle.titleColor);

    appUsageTitle = rootView.findViewById(Ids.app_usage_title);
    appUsageTitle.setTextColor(chartStyle.titleColor);

    ImageView imgLogo = rootView.findViewById(Ids.logo_image);
    imgLogo.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageView usageImg = rootView.findViewById(Ids.usage_image);
    usageImg.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageView speedImg = rootView.findViewById(Ids.speed_image);
    speedImg.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageView trafficImg = rootView.findViewById(Ids.traffic_image);
    trafficImg.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageView timeImg = rootView.findViewById(Ids.time_image);
    timeImg.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageView radioImg = rootView.findViewById(Ids.radio_image);
    radioImg.getDrawable().setColorFilter(chartStyle.iconColor, PorterDuff.Mode.SRC_IN);

    ImageButton ratInfoButton = rootView.findViewById(Ids.rat_info_button);
    ratInfoButton.setOnClickListener(this);
    ratInfoButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton callInfoButton = rootView.findViewById(Ids.call_info_button);
    callInfoButton.setOnClickListener(this);
    callInfoButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton callMapButton = rootView.findViewById(Ids.call_map_button);
    callMapButton.setOnClickListener(this);
    callMapButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton dropInfoButton = rootView.findViewById(Ids.drop_info_button);
    dropInfoButton.setOnClickListener(this);
    dropInfoButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton speedInfoButton = rootView.findViewById(Ids.speed_info_button);
    speedInfoButton.setOnClickListener(this);
    speedInfoButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton signalInfoButton = rootView.findViewById(Ids.signal_info_button);
    signalInfoButton.setOnClickListener(this);
    signalInfoButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton signalMapButton = rootView.findViewById(Ids.signal_map_button);
    signalMapButton.setOnClickListener(this);
    signalMapButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ImageButton appUsageButton = rootView.findViewById(Ids.app_usage_info_button);
    appUsageButton.setOnClickListener(this);
    appUsageButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    modeButton = rootView.findViewById(Ids.app_usage_mode_button);
    modeButton.setOnClickListener(this);
    modeButton.getDrawable().setColorFilter(chartStyle.buttonColor, PorterDuff.Mode.SRC_IN);

    ctChart = rootView.findViewById(Ids.ct_chart);
    ctChart.setBarChartStyle(chartStyle);

    dropChart = rootView.findViewById(Ids.drop_chart);
    dropChart.setBarChartStyle(chartStyle);

    speedChart = rootView.findViewById(Ids.speed_chart);
    speedChart.setBarChartStyle(chartStyle);

    ratPercentChart = rootView.findViewById(Ids.rat_share_chart);
    ratPercentChart.setBarChartStyle(chartStyle);

    signalChart = rootView.findViewById(Ids.signal_chart);
    signalChart.setBarChartStyle(chartStyle);

    appUsageChart = rootView.findViewById(Ids.app_usage_chart);
    appUsageChart.setBarChartStyle(chartStyle);

    speedEmptyLayout = rootView.findViewById(Ids.speed_empty_layout);
    speedEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    ctEmptyLayout = rootView.findViewById(Ids.ct_empty_layout);
    ctEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    ratPercentEmptyLayout = rootView.findViewById(Ids.rat_share_empty_layout);
    ratPercentEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    signalEmptyLayout = rootView.findViewById(Ids.signal_empty_layout);
    signalEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    dropEmptyLayout = rootView.findViewById(Ids.drop_empty_layout);
    dropEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    appUsageEmptyLayout = rootView.findViewById(Ids.app_usage_empty_layout);
    appUsageEmptyLayout.setBackgroundColor(chartStyle.emptyBackgroundColor);

    speedCard = rootView.findViewById(Ids.speed_card);
    speedCard.setCardBackgroundColor(chartStyle.cardColor);
    speedCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The ttr data speed agg might be null if there is no data for the last days available to
        // show
        TTRDataSpeedAgg[] ttrSpeedAggs =
          statsDatabase.getTTRDataSpeedAggForLastDays(7, SortOrder.ASC, Granularity.DAYS);
        // The database is queried again on click, so the detail opens only if data exists now, not
        // when the chart was last drawn.
        if (ttrSpeedAggs != null && ttrSpeedAggs.length > 0) {
          openMetricDetail("TYPE", 3);
        }
      }
    });

    signalCard = rootView.findViewById(Ids.signal_card);
    signalCard.setCardBackgroundColor(chartStyle.cardColor);
    signalCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The signal strength agg might be null if there is no data for the last days available to
        // show
        MpaSignalStrengthAgg[] mpaSignalStrengthAggs =
          statsDatabase.getMpaSignalStrengthAggForLastDays(7, SortOrder.ASC);
        // This also needs signalDataAvailable from the last loadSignalStrength, so days holding
        // only unknown samples do not open the detail.
        if (mpaSignalStrengthAggs != null && mpaSignalStrengthAggs.length > 0
            && signalDataAvailable) {
          openMetricDetail("TYPE", 5);
        }
      }
    });

    dropCard = rootView.findViewById(Ids.drop_card);
    dropCard.setCardBackgroundColor(chartStyle.cardColor);
    dropCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The dropped call agg might be null if there is no data for the last days available to
        // show
        VcDropAgg[] vcDropAggs = statsDatabase.getVcDropAggForLastDays(7, SortOrder.ASC);
        if (vcDropAggs != null && vcDropAggs.length > 0) {
          openMetricDetail("TYPE", 2);
        }
      }
    });

    ratCard = rootView.findViewById(Ids.rat_card);
    ratCard.setCardBackgroundColor(chartStyle.cardColor);
    ratCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The rat aggs are null if there is no data for the last days in the database
        RatShareAgg[] ratShareAggs =
          statsDatabase.getMpaRatShareAggForLastDays(7, SortOrder.ASC);
        // This also needs ratDataAvailable from the last loadRatShare, so aggregates without any
        // samples do not open the detail.
        if (ratShareAggs != null && ratShareAggs.length > 0 && ratDataAvailable) {
          openMetricDetail("TYPE", 1);
        }
      }
    });

    ctCard = rootView.findViewById(Ids.ct_card);
    ctCard.setCardBackgroundColor(chartStyle.cardColor);
    ctCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The call success aggs are null if there is no data for the last days in the database
        CTSuccessAgg[] ctSuccessAggs =
          statsDatabase.getCTSuccessAggForLastDays(7, SortOrder.ASC);
        if (ctSuccessAggs != null && ctSuccessAggs.length > 0) {
          openMetricDetail("TYPE", 4);
        }
      }
    });

    appUsageCard = rootView.findViewById(Ids.app_usage_card);
    appUsageCard.setCardBackgroundColor(chartStyle.cardColor);

    liveRadioCard = rootView.findViewById(Ids.live_radio_card);
    liveRadioCard.setCardBackgroundColor(chartStyle.cardColor);

    // Get the device's vertical dots per millimeter
    double dpi = getResources().getDisplayMetrics().ydpi / 25.4d;

    // Compute the dynamic margins needed to fill in empty chart frames
    int xPadding = (int) (14 * dpi);
    int yPadding = (int) (3 * dpi);
    int textPadding = (int) (1.d * dpi);

    // Apply the margins to the empty chart layouts
    FrameLayout.LayoutParams speedParams = (FrameLayout.LayoutParams) speedEmptyLayout
        .getLayoutParams();
    // The margins are given in millimetres, so they keep the same physical size on any screen. At
    // ydpi 254 the factor is 10 dots per mm, which gives 140 px left and 30 px bottom.
    speedParams.setMargins(xPadding, 0, 0, yPadding);
    speedEmptyLayout.setLayoutParams(speedParams);

    FrameLayout.LayoutParams ctParams = (FrameLayout.LayoutParams) ctEmptyLayout
        .getLayoutParams();
    ctParams.setMargins(xPadding, 0, 0, yPadding);
    ctEmptyLayout.setLayoutParams(ctParams);

    FrameLayout.LayoutParams ratPercentParams = (FrameLayout.LayoutParams) ratPercentEmptyLayout
        .getLayoutParams();
    ratPercentParams.setMargins(xPadding, 0, 0, yPadding);
    ratPercentEmptyLayout.setLayoutParams(ratPercentParams);

    FrameLayout.LayoutParams signalParams = (FrameLayout.LayoutParams) signalEmptyLayout
        .getLayoutParams();
    signalParams.setMargins(xPadding, 0, 0, yPadding);
    signalEmptyLayout.setLayoutParams(signalParams);

    FrameLayout.LayoutParams dropParams = (FrameLayout.LayoutParams) dropEmptyLayout
        .getLayoutParams();
    dropParams.setMargins(xPadding, 0, 0, yPadding);
    dropEmptyLayout.setLayoutParams(dropParams);

    FrameLayout.LayoutParams appUsageParams = (FrameLayout.LayoutParams) appUsageEmptyLayout
        .getLayoutParams();
    appUsageParams.setMargins(xPadding, 0, 0, yPadding);
    appUsageEmptyLayout.setLayoutParams(appUsageParams);

    subtitleOne = rootView.findViewById(Ids.subtitle_one);
    // 1 mm of left padding, which is 10 px at ydpi 254.
    subtitleOne.setPadding(textPadding, 0, 0, 0);
    subtitleOne.setTextColor(chartStyle.textColor);

    headerText = rootView.findViewById(Ids.header_text);
    headerText.setPadding(textPadding, 0, 0, 0);
    headerText.setTextColor(chartStyle.textColor);

    subtitleTwo = rootView.findViewById(Ids.subtitle_two);
    subtitleTwo.setPadding(textPadding, 0, 0, 0);
    subtitleTwo.setTextColor(chartStyle.textColor);

    subtitleThree = rootView.findViewById(Ids.subtitle_three);
    subtitleThree.setPadding(textPadding, 0, 0, 0);
    subtitleThree.setTextColor(chartStyle.textColor);

    subtitleFour = rootView.findViewById(Ids.subtitle_four);
    subtitleFour.setPadding(textPadding, 0, 0, 0);
    subtitleFour.setTextColor(chartStyle.textColor);

    TextView liveRadioTitle = rootView.findViewById(Ids.live_radio_title);
    liveRadioTitle.setPadding(textPadding, 0, 0, 0);
    liveRadioTitle.setTextColor(chartStyle.textColor);

    mccView = rootView.findViewById(Ids.mcc_value);
    mncView = rootView.findViewById(Ids.mnc_value);
    networkTypeView = rootView.findViewById(Ids.network_type_value);
    cellIdView = rootView.findViewById(Ids.cell_id_value);
    rxLevelView = rootView.findViewById(Ids.rx_level_value);
    rsrpView = rootView.findViewById(Ids.rsrp_value);
    rsrqView = rootView.findViewById(Ids.rsrq_value);
    rssnrView = rootView.findViewById(Ids.rssnr_value);
    rssiView = rootView.findViewById(Ids.rssi_value);
    cqiView = rootView.findViewById(Ids.cqi_value);

    // Applies the flag set in onCreate, or by an earlier call, now that the charts exist.
    setChartsPaused(chartsPaused);

    return rootView;
  }

}
