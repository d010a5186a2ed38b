/*
 * Runs a network speed test through SpeedtestManager and mirrors its phases on screen: the start
 * button starts or cancels a run, and the manager reports back through the listener methods, which
 * hop to the UI thread with runOnUiThread before touching views. When a run ends, the result is
 * written to the local database, a background upload is requested, and then either a three-minute
 * countdown to the next run (repeat mode) or a questionnaire prompt is shown. The flags running,
 * pingFinished and repeatEnabled are shared by the button handlers and the callbacks. onCreate
 * must run before any callback because it sets the manager and the activity field, and
 * onCreateView must bind the views before a status arrives.
 */
package app.feedback.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvonia.feedback.R;
import com.alvonia.feedback.data.DatabaseHelper;
import com.alvonia.feedback.gui.ACQuestionnaireActivity;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.internal.RDT;
import com.belrario.crowd.internal.RLT;
import com.belrario.crowd.internal.RST;
import com.belrario.crowd.internal.RUT;
import com.belrario.crowd.manager.SpeedtestManager;
import com.belrario.crowd.speedtest.ISpeedtestListener;
import com.belrario.crowd.speedtest.SpeedtestStatus;
import com.belrario.crowd.ui.SpeedGauge;

import model.SpeedtestRecord;
import fonts.FontHelper;

public class SpeedtestFragment extends Fragment implements ISpeedtestListener {
    /**
     * Created in onCreate with this fragment as its listener; it stays null until then, which
     * onPause checks for.
     */
    private SpeedtestManager speedtestManager;
    /**
     * Kept, so the view inflated by one onCreateView is what a later one falls back to when its
     * own inflation fails.
     */
    private View cachedView;

    private ImageButton repeatToggle;
    private Button startButton;
    private SpeedGauge speedGauge;

    private FragmentActivity activity;
    private ProgressBar pingProgress;
    private ProgressBar downloadProgress;
    private ProgressBar uploadProgress;

    private TextView pingText;
    private TextView downloadText;
    private TextView uploadText;

    /**
     * Read only at the end of a run and only when repeat is off; setQuestionnaireEnabled changes
     * it.
     */
    private boolean questionnaireEnabled = true;
    /**
     * Flipped by the repeat toggle and reassigned on every start, so the choice at start time
     * carries into the countdown's restart.
     */
    private boolean repeatEnabled = false;

    /** Posts the ticks of the current repeat countdown; onDestroy drops them. */
    private Handler countdownHandler;

    /**
     * Wall-clock milliseconds taken right after the start request; saved as the record's
     * timestamp.
     */
    protected long testStartTime;
    /**
     * True from a successful start until FINISH, ABORTED or ERROR; it decides whether the start
     * button cancels or starts, and it stops late gauge samples.
     */
    protected boolean running;
    /**
     * Set at DOWN_INIT; an ERROR arriving after this point is handled as a finished run rather
     * than a failed start.
     */
    protected boolean pingFinished;

    /**
     * The deadline is fixed once from elapsedRealtime, so late ticks don't make the count drift:
     * with 180000 ms the dialog reads 180, and a tick 1.2 s later computes 178800 ms and reads
     * 179.
     */
    private void showCountdownDialog(long delayInMillis) {

        final long endTime = SystemClock.elapsedRealtime() + delayInMillis;

        // Stored in the field so onDestroy can drop its ticks; each call replaces the field, so
        // only the latest countdown's handler is reachable from there.
        final Handler handler = countdownHandler = new Handler();
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492921);

        // Set the title
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        dialogTitle.setTypeface(FontHelper.getTitleTypeface(getActivity()));
        dialogTitle.setText(2131886509);

        // Initially calculate the countdown
        long timeLeft = endTime - SystemClock.elapsedRealtime();

        // Set the countdown text
        final TextView countdownText = (TextView) dialog.findViewById(R.id.text);
        // Rounding up keeps any partial second visible: 1500 ms reads 2 and 300 ms reads 1, never
        // 0 while time remains.
        countdownText.setText((int)Math.ceil(timeLeft / 1000.0) + " " + getString(2131886510));

        // Set buttons
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_positive);
        cancelButton.setText(2131886270);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Dropping the queued tick is what stops the countdown from starting a test after
                // the user cancels.
                handler.removeCallbacksAndMessages(null);
            }
        });

        // Back and outside touches cancel the dialog too, and drop the pending tick the same way.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface cancelled) {
                handler.removeCallbacksAndMessages(null);
            }
        });

        // Show the dialog
        dialog.show();

        // Refresh countdown text every second
        handler.postDelayed(new Runnable() {
            public void run() {
                long timeLeft = endTime - SystemClock.elapsedRealtime();
                // A tick that lands at or past the deadline, such as one arriving 3 ms late, takes
                // the else branch and starts the next run.
                if(timeLeft > 0) {
                    int secondsLeft = (int)Math.ceil(timeLeft / 1000.0);
                    String timeLeftText = secondsLeft + " " + getString(2131886510);
                    countdownText.setText(timeLeftText);
                    handler.postDelayed(this, 1000);
                }
                else {
                    // Close dialog and start next speedtest
                    dialog.cancel();
                    // running is already false after a finished run, so this starts a new test
                    // rather than cancelling; it passes repeatEnabled so repeat mode stays on. If
                    // the connection check fails, only a toast appears and no further countdown is
                    // scheduled.
                    startOrCancelSpeedtest(repeatEnabled);
                }
            }
        }, 1000);
    }

    /**
     * The dialog is not cancelable, so only the two buttons can close it.
     */
    private void showQuestionnaireDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492920);
        dialog.setCancelable(false);

        // Set the title
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        title.setText(2131886434);
        title.setTypeface(FontHelper.getTitleTypeface(getContext()));

        // Set the text
        TextView text = (TextView) dialog.findViewById(R.id.text);
        text.setTypeface(FontHelper.getTextTypeface(getContext()));
        text.setText(2131886398);

        // Set buttons
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_button_positive);
        yesButton.setText(2131886275);
        yesButton.setTypeface(FontHelper.getTextTypeface(getContext()));

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // The questionnaire activity is started with its speed-test extra set to false.
                Intent intent = new Intent(getActivity(), ACQuestionnaireActivity.class);
                intent.putExtra("EXTRA_ASK_FOR_SPEEDTEST", false);
                startActivity(intent);
            }
        });

        Button noButton = (Button) dialog.findViewById(R.id.dialog_button_negative);
        noButton.setText(2131886273);
        noButton.setTypeface(FontHelper.getTextTypeface(getContext()));

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Show the dialog
        dialog.show();
    }

    /**
     * Stores the repeat choice before anything else, so it is kept even when the start is refused.
     * While a run is active this only asks the manager to cancel; the on-screen reset is left to
     * the status callbacks.
     */
    private void startOrCancelSpeedtest(boolean repeat) {
        this.repeatEnabled = repeat;

        if (running) {
            speedtestManager.cancelSpeedtest();
        } else {
            // Without a data connection the start is refused with a toast unless the boolean
            // resource is true; in that case running stays false and no view changes.
            if (!speedtestManager.hasDataConnection() && !getResources().getBoolean(2131034119)){
                Toast.makeText(getActivity(), getActivity().getString(2131886512), Toast.LENGTH_SHORT).show();
            }
            else {
                startButton.setText(2131886270);
                // Cleared before starting so an ERROR from this new run is not mistaken for one
                // after a finished ping.
                pingFinished = false;
                running = true;
                speedtestManager.startSpeedtest();
                pingText.setText("0");
                downloadText.setText("0");
                uploadText.setText("0");
                // The ping spinner replaces the ping value until DOWN_INIT reports the measured
                // latency.
                pingProgress.setVisibility(View.VISIBLE);
                pingText.setVisibility(View.GONE);
                testStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Builds a SpeedtestRecord from the manager's latest result and inserts it, so it must run
     * after a run has produced a result. The medians are divided by 1000 with no rounding here,
     * while the screen rounds MedValue / 1000d.
     */
    private void saveResult() {
        RST result = speedtestManager.getResult();

        SpeedtestRecord record = new SpeedtestRecord();
        record.timestamp = testStartTime;
        record.download = result.DownloadTest.MedValue / 1000;
        record.upload = result.UploadTest.MedValue / 1000;
        record.ping = result.LatencyTest.RttMed;
        record.connectionType = result.DownloadTest.RadioInfoOnStart.ConnectionType.toString();
        record.latitude = result.DownloadTest.LocationInfoOnEnd.LocationLatitude;
        record.longitude = result.DownloadTest.LocationInfoOnEnd.LocationLongitude;

        // Fall back to other locations when none was recorded
        if(record.latitude == 0 && record.longitude == 0)
        {
            record.latitude = result.LatencyTest.LocationInfoOnEnd.LocationLatitude;
            record.longitude = result.LatencyTest.LocationInfoOnEnd.LocationLongitude;

            if(record.latitude == 0 && record.longitude == 0)
            {
                record.latitude = result.LocationInfoOnStart.LocationLatitude;
                record.longitude = result.LocationInfoOnStart.LocationLongitude;
            }
        }

        // A fresh helper per save; it needs getActivity to be non-null at this point.
        DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
        databaseHelper.insertIntoSpeedtest(record);
    }

    @Override
    public void onTestStatusChanged(final SpeedtestStatus status) {

        //Runs code on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (status == SpeedtestStatus.PING_INIT){
                    //ping test initialized
                    speedGauge.rewind();
                } else if (status == SpeedtestStatus.DOWN_INIT) {
                    //download test initialized
                    //display ping test result
                    pingProgress.setVisibility(View.GONE);
                    pingText.setVisibility(View.VISIBLE);
                    RST result = speedtestManager.getResult();
                    // The %,d format groups digits with the locale separator, so an RttMed of 1234
                    // shows as 1,234 in an English locale.
                    pingText.setText(String.format("%,d", result.LatencyTest.RttMed));

                    downloadText.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);

                    pingFinished = true;
                    speedGauge.rewind();
                } else if (status == SpeedtestStatus.UP_INIT) {
                    //upload test initialized

                    //display download test result
                    speedGauge.rewind();
                    downloadProgress.setVisibility(View.GONE);
                    downloadText.setVisibility(View.VISIBLE);
                    RST result = speedtestManager.getResult();
                    // Math.round of a double yields a long, which %d accepts: a MedValue of
                    // 48,765,432 becomes 48765.432 and is shown as 48,765.
                    downloadText.setText(String.format("%,d", Math.round(result.DownloadTest.MedValue / 1000d)));

                    uploadText.setVisibility(View.GONE);
                    uploadProgress.setVisibility(View.VISIBLE);
                } else if(status == SpeedtestStatus.FINISH) {
                    //end of test
                    uploadProgress.setVisibility(View.GONE);
                    uploadText.setVisibility(View.VISIBLE);
                    RST result = speedtestManager.getResult();
                    uploadText.setText(String.format("%,d", Math.round(result.UploadTest.MedValue / 1000d)));

                    //Reset running flag first
                    running = false;

                    onTestFinished();
                } else if (status == SpeedtestStatus.ABORTED) {
                    // Reset speed gauge
                    speedGauge.rewind();

                    startButton.setText(2131886534);
                    running = false;

                    // hide progress bars
                    downloadProgress.setVisibility(View.GONE);
                    uploadProgress.setVisibility(View.GONE);
                    pingProgress.setVisibility(View.GONE);

                    downloadText.setVisibility(View.VISIBLE);
                    downloadText.setText("0");
                    uploadText.setVisibility(View.VISIBLE);
                    uploadText.setText("0");
                    pingText.setVisibility(View.VISIBLE);
                    pingText.setText("0");

                    // The context check keeps getResources from throwing when the callback runs
                    // after the fragment has detached.
                    if(getContext() != null && getResources().getBoolean(2131034119)) {
                        // Show repeat toggle
                        repeatToggle.setVisibility(View.VISIBLE);
                    }
                } else if (status == SpeedtestStatus.ERROR) {
                    // An error after the ping is treated like a normal finish, so the partial
                    // result is saved. An error before it shows a toast, yet still goes through
                    // onTestFinished, which saves, uploads and may start a countdown or the
                    // questionnaire.
                    if(pingFinished) {
                        // Reset running flag
                        running = false;

                        onTestFinished();
                    }
                    else {
                        Toast.makeText(getActivity(), getActivity().getString(2131886513), Toast.LENGTH_SHORT).show();
                        onTestFinished();
                        // Set after onTestFinished so this label overrides the one that
                        // onTestFinished just set.
                        startButton.setText(2131886534);
                    }
                }
            }

            // This is the shared end-of-run path for FINISH and both ERROR cases. It resets the
            // views, persists and uploads, and then picks the next step. Repeat takes priority, so
            // the countdown and the questionnaire are never both shown for one run.
            private void onTestFinished() {
                // Reset speed gauge
                speedGauge.rewind();

                startButton.setText(2131886527);
                running = false;

                // hide progress bars
                downloadProgress.setVisibility(View.GONE);
                uploadProgress.setVisibility(View.GONE);
                pingProgress.setVisibility(View.GONE);

                downloadText.setVisibility(View.VISIBLE);
                uploadText.setVisibility(View.VISIBLE);
                pingText.setVisibility(View.VISIBLE);

                if(getContext() != null && getResources().getBoolean(2131034119)) {
                    // Show repeat toggle
                    repeatToggle.setVisibility(View.VISIBLE);
                }

                saveResult();

                // Start background upload
                InsightCore.getUploadManager().uploadFiles(false, true, false);

                // 180000 ms is three minutes, so the countdown opens at 180.
                if (repeatEnabled) {
                    // Wait three minutes before the next run
                    showCountdownDialog(180000L);
                }
                else if(questionnaireEnabled) {
                    // Show questionnaire dialog
                    showQuestionnaireDialog();
                }
            }
        });

    }

    @Override
    public void onPingProgress(float progress, final int latencyInMilliseconds) {
    }

    @Override
    public void onDownloadTestResult(RDT downloadTestResult) {
    }

    /**
     * Only bandwidth feeds the gauge; progress is ignored.
     */
    @Override
    public void onTransferProgress(final float progress, final long bandwidth) {

        //Runs code on the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // running is checked when the posted runnable executes, not when it was posted, so
                // samples queued before a cancel or finish can't move the gauge after it was
                // rewound.
                if (running == false)
                    return;

                //Update speed gauge
                speedGauge.addSpeed(bandwidth);

            }
        });
    }

    @Override
    public void onUploadTestResult(RUT uploadTestResult) {
    }

    @Override
    public void onLatencyTestResult(RLT latencyTestResult) {
    }

    @Override
    public void onPause() {
        // Leaving the screen cancels the test, but a pending repeat countdown is not touched here;
        // only onDestroy removes its ticks.
        super.onPause();

        if(speedtestManager != null) {
            speedtestManager.cancelSpeedtest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A repeat countdown ends with the fragment, so its ticks never reach a detached fragment.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Can be set at any time before a run ends, since the flag is read only in onTestFinished.
     */
    public void setQuestionnaireEnabled(boolean questionnaireEnabled) {
        this.questionnaireEnabled = questionnaireEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the listener callbacks, which may arrive off the UI thread, have an activity to
        // call runOnUiThread on.
        activity = getActivity();

        // The manager gets the application context and this fragment as its listener.
        speedtestManager = new SpeedtestManager(this, getActivity().getApplicationContext());

    }

    /**
     * Every call rebinds all view fields, so the callbacks and button handlers always act on the
     * views returned by the latest call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The kept view may still be attached to the parent from an earlier call. It is detached
        // first because, if inflation below fails, that same view is returned again, and Android
        // throws when a view that already has a parent is added elsewhere.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null)
                parent.removeView(cachedView);
        }
        try {
            // Inflated with attachToRoot false because the fragment framework adds the returned
            // view to the container itself.
            cachedView = inflater.inflate(2131492940,
                    container, false);
        } catch (InflateException e) {
            /* keep the previously inflated view */
        }

        //header
        TextView download = (TextView) cachedView.findViewById(R.id.downloadText);
        download.setTypeface(FontHelper.getTextTypeface(getActivity()));
        TextView upload = (TextView) cachedView.findViewById(R.id.uploadText);
        upload.setTypeface(FontHelper.getTextTypeface(getActivity()));
        TextView ownText = (TextView) cachedView.findViewById(R.id.ownText);
        ownText.setTypeface(FontHelper.getTextTypeface(getActivity()));

        //value
        pingText = (TextView) cachedView.findViewById(R.id.pingValue);
        pingText.setTypeface(FontHelper.getTitleTypeface(getActivity()));

        uploadText = (TextView) cachedView.findViewById(R.id.uploadValue);
        uploadText.setTypeface(FontHelper.getTitleTypeface(getActivity()));

        downloadText = (TextView) cachedView.findViewById(R.id.downloadValue);
        downloadText.setTypeface(FontHelper.getTitleTypeface(getActivity()));

        //unit
        TextView pingUnit = (TextView) cachedView.findViewById(R.id.pingUnit);
        pingUnit.setTypeface(FontHelper.getTextTypeface(getActivity()));

        TextView uploadUnit = (TextView) cachedView.findViewById(R.id.uploadUnit);
        uploadUnit.setTypeface(FontHelper.getTextTypeface(getActivity()));

        TextView downloadUnit = (TextView) cachedView.findViewById(R.id.downloadUnit);
        downloadUnit.setTypeface(FontHelper.getTextTypeface(getActivity()));

        pingProgress = (ProgressBar) cachedView.findViewById(R.id.pingProgressBar);
        downloadProgress = (ProgressBar) cachedView.findViewById(R.id.downloadProgressBar);
        uploadProgress = (ProgressBar) cachedView.findViewById(R.id.uploadProgressBar);

        speedGauge = (SpeedGauge) cachedView.findViewById(R.id.gauge);
        speedGauge.setTypeface(FontHelper.getTextTypeface(getActivity()));

        startButton = (Button) cachedView.findViewById(R.id.startButton);
        startButton.setTypeface(FontHelper.getTitleTypeface(getActivity()));

        // The current repeatEnabled is passed, so the toggle's state at tap time decides whether a
        // countdown follows the run.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrCancelSpeedtest(repeatEnabled);
            }
        });

        repeatToggle = (ImageButton) cachedView.findViewById(R.id.repeatToggleButton);
        // The tint is changed before the flag flips, so it shows the new state: tapping while off
        // applies the green filter and then sets repeatEnabled to true.
        repeatToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatEnabled) {
                    repeatToggle.setColorFilter(null);
                } else {
                    repeatToggle.setColorFilter(Color.argb(255, 161, 198, 50));
                }

                repeatEnabled = !repeatEnabled;
            }
        });

        // The toggle is shown only when the boolean resource is true; otherwise it keeps the
        // layout's visibility. ABORTED and onTestFinished show it again under the same check.
        if(getResources().getBoolean(2131034119)) {
            // Show repeat toggle
            repeatToggle.setVisibility(View.VISIBLE);
        }

        return cachedView;
    }

}
