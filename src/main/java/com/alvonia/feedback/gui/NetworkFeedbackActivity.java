/*
 * Runs a multi-step network feedback form. The user picks a problem type, then a location, then a
 * frequency, each from a list on its own page of a view flipper, and then sees a summary where a
 * comment can be added before submitting. The three choices are kept as int fields, and the
 * visible page is kept as a step value that goBack and updateTitle read. A NetworkFeedbackManager
 * session is started in onCreate, receives the answers in order, and is ended on submit or
 * cancelled when the user backs out of the first page. For speed problems an optional speedtest
 * runs behind a progress dialog, with this activity as its listener.
 */
package com.alvonia.feedback.gui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.internal.RDT;
import com.belrario.crowd.internal.RLT;
import com.belrario.crowd.internal.RUT;
import com.belrario.crowd.manager.NetworkFeedbackManager;
import com.belrario.crowd.speedtest.ISpeedtestListener;
import com.belrario.crowd.speedtest.SpeedtestStatus;
import com.alvonia.feedback.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import answers.FrequencyType;
import answers.LocationType;
import answers.ProblemType;
import fonts.FontHelper;
import options.OptionItem;
import options.OptionListAdapter;
import toolbar.ToolbarFontHelper;

public class NetworkFeedbackActivity extends AppCompatActivity implements ISpeedtestListener {

    // Object to connect the GUI to the crowd library
    private NetworkFeedbackManager feedbackManager;

    // Current step shown
    private FeedbackStep step = FeedbackStep.Home;

    // View flipper to switch between different views
    private ViewFlipper flipper;

    // Text view for the title
    private TextView titleView;

    // List views for selecting the problem type, location, etc.
    private ListView problemList;
    private ListView locationList;
    private ListView frequencyList;

    // Status variables
    private boolean speedtestFinished = false;
    /**
     * Each holds the int constant parsed from the chosen OptionItem and stays 0 until a choice is
     * made. speedtestFinished above turns true once the speed test reaches a final status.
     */
    private int problemType;
    private int location;
    private int frequency;

    // Summary screen
    private TextView dateView;
    private TextView problemView;
    private TextView locationView;
    private TextView frequencyView;

    // Comment input
    private EditText commentInput;

    // Progress bar during speedtest
    private Dialog progressDialog;
    /**
     * progressBar and statusText live inside progressDialog and are assigned in startSpeedtest;
     * the speedtest callbacks write to them.
     */
    private ProgressBar progressBar;
    private TextView statusText;

    /**
     * Pages of the flow in forward order. Home, Where and HowOften match flipper children 0, 1 and
     * 2, and Summary is shown as child 3.
     */
    private enum FeedbackStep {
        Home,
        Where,
        HowOften,
        Speedtest,
        Summary
    };

    /**
     * Builds the toolbar, wires back handling, starts the feedback session, looks up every view
     * and fills the three option lists. Each list gets a click handler that stores the answer and
     * advances one page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_feedback);

        // Uses the same resource colour as the other activities' navigation bars.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorTransparentBackground));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar up arrow; its clicks reach onOptionsItemSelected and go through
        // goBack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The text typeface is applied to the toolbar and then, one by one, to each summary label
        // and to the comment field below.
        Typeface font = FontHelper.getTextTypeface(this);
        ToolbarFontHelper.setTypeface(font,toolbar);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // The back button goes back one step; on the home page it cancels the feedback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        // Setup feedback manager
        feedbackManager = new NetworkFeedbackManager(getApplicationContext(),"P3_NETWORK_FEEDBACK");
        // Opens the session before any answer can be added; addAnswer and endFeedback in
        // submitFeedback rely on it being open.
        feedbackManager.startFeedback();

        // Flip view
        flipper = (ViewFlipper) findViewById(R.id.content_view_flipper);

        // Forward slide animations; goBack swaps in reverse slides for its move and restores these
        // afterwards.
        flipper.setInAnimation(this,R.anim.slide_in_right);
        flipper.setOutAnimation(this,R.anim.slide_out_left);

        // Title text
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setTypeface(FontHelper.getTitleTypeface(this));
        titleView.setText(R.string.feedback_page_title_home);

        // List views (select for option)
        problemList = (ListView) findViewById(R.id.feedback_problem_list);
        locationList = (ListView) findViewById(R.id.feedback_location_list);
        frequencyList = (ListView) findViewById(R.id.feedback_frequency_list);

        // Text view on summary page
        dateView = (TextView) findViewById(R.id.summary_date_text);
        dateView.setTypeface(FontHelper.getTextTypeface(this));

        problemView = (TextView) findViewById(R.id.summary_problem_text);
        problemView.setTypeface(FontHelper.getTextTypeface(this));

        locationView = (TextView) findViewById(R.id.summary_location_text);
        locationView.setTypeface(FontHelper.getTextTypeface(this));

        frequencyView = (TextView) findViewById(R.id.summary_frequency_text);
        frequencyView.setTypeface(FontHelper.getTextTypeface(this));

        TextView summary_data_title =  (TextView) findViewById(R.id.summary_data_title);
        summary_data_title.setTypeface(FontHelper.getTextTypeface(this));

        TextView summary_problem_title =  (TextView) findViewById(R.id.summary_problem_title);
        summary_problem_title.setTypeface(FontHelper.getTextTypeface(this));

        TextView summary_location_title =  (TextView) findViewById(R.id.summary_location_title);
        summary_location_title.setTypeface(FontHelper.getTextTypeface(this));

        TextView summary_frequency_title =  (TextView) findViewById(R.id.summary_frequency_title);
        summary_frequency_title.setTypeface(FontHelper.getTextTypeface(this));

        //Comment input
        commentInput = (EditText) findViewById(R.id.feedback_comment_input);
        commentInput.setTypeface(FontHelper.getTextTypeface(this));
        // Clearing focus here, hiding the keyboard and moving focus to the main layout together
        // keep the comment field from taking focus and opening the keyboard when the activity
        // opens.
        commentInput.clearFocus();

        // Do not show keyboard automatically
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        LinearLayout dummyFocusView = (LinearLayout)findViewById(R.id.ypMainLayout);
        dummyFocusView.requestFocus();

        //Submit button
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Submitting sends whatever choices and comment are currently held in the fields.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });

        // Set up home screen
        {
            // Each OptionItem carries a title, a description and the ProblemType constant that the
            // click handler later reads back through its value.
            ArrayList<OptionItem> items = new ArrayList<OptionItem>();
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_speed_title),
                    getString(R.string.homescreen_category_speed_description),
                    ProblemType.SPEED
            ));
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_full_title),
                    getString(R.string.homescreen_category_full_description),
                    ProblemType.FULL
            ));
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_failure_title),
                    getString(R.string.homescreen_category_failure_description),
                    ProblemType.FAILURE
            ));
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_access_title),
                    getString(R.string.homescreen_category_access_description),
                    ProblemType.ACCESS
            ));
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_other_device_title),
                    getString(R.string.homescreen_category_other_device_description),
                    ProblemType.OTHER_DEVICE
            ));
            items.add(new OptionItem(
                    getString(R.string.homescreen_category_other_network_title),
                    getString(R.string.homescreen_category_other_network_description),
                    ProblemType.OTHER_NETWORK
            ));

            // The adapter renders the items in the order they were added.
            OptionListAdapter adapter = new OptionListAdapter(this, items);
            problemList.setAdapter(adapter);

            // Process selection
            problemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter is taken from the parent view rather than the local variable,
                    // and the item at the clicked position gives the stored value.
                    OptionListAdapter adapter = (OptionListAdapter) parent.getAdapter();
                    OptionItem item = (OptionItem)adapter.getItem(position);
                    // The value is parsed back to an int so it can be compared with the
                    // ProblemType constants. For example, picking the SPEED entry stores
                    // ProblemType.SPEED, which later leads to the speedtest question.
                    problemType = Integer.parseInt(item.value);

                    // Update step and view
                    step = FeedbackStep.Where;
                    updateTitle();
                    // Child 1 is the location list; the step is changed first so updateTitle picks
                    // the location title.
                    flipper.setDisplayedChild(1);
                }
            });
        }

        // Set up second step
        {
            ArrayList<OptionItem> items = new ArrayList<OptionItem>();
            // Location entries pass an empty description, as do the frequency entries below.
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_outdoor),
                    "",
                    LocationType.OUTDOOR
            ));
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_in_car),
                    "",
                    LocationType.IN_CAR
            ));
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_in_public_transit),
                    "",
                    LocationType.PUBLIC_TRANSIT
            ));
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_house),
                    "",
                    LocationType.HOUSE
            ));
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_office),
                    "",
                    LocationType.OFFICE
            ));
            items.add(new OptionItem(
                    getString(R.string.secondscreen_category_other),
                    "",
                    LocationType.OTHER
            ));

            OptionListAdapter adapter = new OptionListAdapter(this, items);
            locationList.setAdapter(adapter);

            // Process selection
            locationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OptionListAdapter adapter = (OptionListAdapter) parent.getAdapter();
                    OptionItem item = (OptionItem)adapter.getItem(position);
                    // Stored as the LocationType constant that showSummary maps back to a label.
                    location = Integer.parseInt(item.value);

                    // Update step and view
                    step = FeedbackStep.HowOften;
                    updateTitle();
                    // Child 2 is the frequency list.
                    flipper.setDisplayedChild(2);
                }
            });
        }

        // Set up third step
        {
            ArrayList<OptionItem> items = new ArrayList<OptionItem>();
            items.add(new OptionItem(
                    getString(R.string.thirdscreen_category_several_times),
                    "",
                    FrequencyType.SEVERAL_TIMES
            ));
            items.add(new OptionItem(
                    getString(R.string.thirdscreen_category_once),
                    "",
                    FrequencyType.ONCE
            ));
            items.add(new OptionItem(
                    getString(R.string.thirdscreen_category_less_often),
                    "",
                    FrequencyType.LESS_OFTEN
            ));
            items.add(new OptionItem(
                    getString(R.string.thirdscreen_category_new_problem),
                    "",
                    FrequencyType.NEW_PROBLEM
            ));

            OptionListAdapter adapter = new OptionListAdapter(this, items);
            frequencyList.setAdapter(adapter);

            // Process selection
            frequencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OptionListAdapter adapter = (OptionListAdapter) parent.getAdapter();
                    OptionItem item = (OptionItem)adapter.getItem(position);
                    // This is the last choice, so this handler decides whether the summary comes
                    // next or the speedtest question does.
                    frequency = Integer.parseInt(item.value);

                    // If the user selects a speed-related problem, ask them if they also want to
                    // run a speedtest
                    if (problemType == ProblemType.SPEED) {
                        if (!speedtestFinished) {

                            // Show alert dialog
                            Dialog dialog = new Dialog(NetworkFeedbackActivity.this);
                            // The dialog has no title bar; the title is set on a view inside the
                            // layout.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_message_and_options);
                            // Not cancelable, so the user must press one of the two buttons; each
                            // closes the dialog before moving on.
                            dialog.setCancelable(false);

                            TextView titleText = (TextView) dialog.findViewById(R.id.popup_title);
                            titleText.setText(R.string.speedtest_start_dialog_title);
                            titleText.setTypeface(FontHelper.getTitleTypeface(NetworkFeedbackActivity.this));

                            ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.popup_scroll_view);
                            // The scroll view is hidden because this dialog shows only a title and
                            // the two buttons.
                            scrollView.setVisibility(ScrollView.GONE);

                            Button dialogNo = (Button) dialog.findViewById(R.id.popup_left_button);
                            dialogNo.setText(R.string.action_no);
                            dialogNo.setTypeface(FontHelper.getTextTypeface(NetworkFeedbackActivity.this));
                            dialogNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Declining skips the test and opens the summary directly.
                                    dialog.cancel();
                                    showSummary();
                                }
                            });

                            Button dialogYes = (Button) dialog.findViewById(R.id.popup_middle_button);
                            dialogYes.setText(R.string.action_start_speedtest);
                            dialogYes.setTypeface(FontHelper.getTextTypeface(NetworkFeedbackActivity.this));
                            dialogYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                    // The summary then opens from onTestStatusChanged once the
                                    // test reaches ABORTED, FINISH or ERROR.
                                    startSpeedtest();
                                }
                            });

                            dialog.show();

                        } else {
                            showSummary();
                        }
                    } else {
                        showSummary();
                    }
                }
            });
        }
    }

    /**
     * The toolbar up arrow uses goBack, like the system back button, so both step back one page or
     * cancel on the home page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            goBack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Listening stops while the activity is paused and restarts in onResume, so the manager
     * listens only while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (feedbackManager != null) {
            feedbackManager.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (feedbackManager != null) {
            feedbackManager.startListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closed while its window still exists, for example on rotation during the speed test, so
        // the final speed test status finds nothing to close.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the progress dialog and stores its bar and status text in fields before the test
     * starts, because the listener callbacks write to those fields. The user cannot cancel the
     * dialog; onTestStatusChanged closes it on a final status.
     */
    private void startSpeedtest() {

        // Enable speedtest listener and show dialog.
        progressDialog = new Dialog(this);

        // setCancelable(false) blocks back and outside taps while the test runs.
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dialog_progress);

        TextView titleText = (TextView) progressDialog.findViewById(R.id.popup_title);
        titleText.setTypeface(FontHelper.getTextTypeface(this));

        progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress_bar);
        progressBar.setProgress(0);

        statusText = (TextView) progressDialog.findViewById(R.id.popup_footer_text);
        statusText.setText(R.string.speedtest_status_ping_init);

        progressDialog.show();

        // This activity is passed as the ISpeedtestListener, so progress and status updates arrive
        // through the callbacks at the end of the class.
        feedbackManager.startSpeedtest(this);

    }

    /**
     * Moves back one page, or on the home page cancels the session and closes the activity.
     * Reverse animations are set only for this move and the forward ones are restored after it;
     * the early return on Home skips the restore because the activity finishes.
     */
    private void goBack() {

        // Switch to the previous screen, or leave if we are on the home screen
        flipper.setInAnimation(this,R.anim.slide_in_left);
        flipper.setOutAnimation(this,R.anim.slide_out_right);

        if (step == FeedbackStep.Home) {

            feedbackManager.cancelFeedback();
            finish();
            return;
        }
        // These are separate ifs rather than else-ifs, and each moves to a step tested above it,
        // so one call goes back exactly one page. For example, from HowOften the step becomes
        // Where, and the Summary check that follows does not match.
        if (step == FeedbackStep.Where) {
            step = FeedbackStep.Home;
            flipper.setDisplayedChild(0);
        }
        if (step == FeedbackStep.HowOften) {
            step = FeedbackStep.Where;
            flipper.setDisplayedChild(1);
        }
        if (step == FeedbackStep.Summary) {
            // From the summary, which is child 3, showPrevious gives child 2, the frequency list.
            flipper.showPrevious();
            step = FeedbackStep.HowOften;
        }

        flipper.setInAnimation(this,R.anim.slide_in_right);
        flipper.setOutAnimation(this,R.anim.slide_out_left);

        // Update the title for the new step
        updateTitle();
    }

    /**
     * Sets the title only for the first three steps; for any other step the current text is left
     * as it is.
     */
    private void updateTitle() {
        if (step == FeedbackStep.Home) {
            titleView.setText(R.string.feedback_page_title_home);
        }
        if (step == FeedbackStep.Where) {
            titleView.setText(R.string.feedback_page_title_where);
        }
        if (step == FeedbackStep.HowOften) {
            titleView.setText(R.string.feedback_page_title_how_often);
        }
    }

    /**
     * Switches to the summary page and fills it with the current date and time and the labels of
     * the three chosen answers. It is reached from the frequency handler, from the speedtest No
     * button, and after the speedtest ends.
     */
    private void showSummary() {
        // Show summary
        step = FeedbackStep.Summary;
        updateTitle();
        flipper.setDisplayedChild(3);
        // Needed after updateTitle, which has no Summary branch.
        titleView.setText(R.string.feedback_page_title_summary);

        Date currentTime = new Date();
        // Default-locale date in medium style plus time in short style, joined by a space.
        dateView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(currentTime) + " " +
                DateFormat.getTimeInstance(DateFormat.SHORT).format(currentTime));

        // Maps the stored constant back to the same string its list item showed; a value matching
        // no branch leaves the view's previous text, as it does for location and frequency below.
        if (problemType == ProblemType.SPEED) {
            problemView.setText(getString(R.string.homescreen_category_speed_title));
        } else if(problemType == ProblemType.FULL) {
            problemView.setText(getString(R.string.homescreen_category_full_title));
        } else if(problemType == ProblemType.FAILURE) {
            problemView.setText(getString(R.string.homescreen_category_failure_title));
        } else if(problemType == ProblemType.ACCESS) {
            problemView.setText(getString(R.string.homescreen_category_access_title));
        } else if (problemType == ProblemType.OTHER_DEVICE) {
            problemView.setText(getString(R.string.homescreen_category_other_device_title));
        } else if (problemType == ProblemType.OTHER_NETWORK) {
            problemView.setText(getString(R.string.homescreen_category_other_network_title));
        }

        if (location == LocationType.PUBLIC_TRANSIT) {
            locationView.setText(getString(R.string.secondscreen_category_in_public_transit));
        } else if(location == LocationType.IN_CAR) {
            locationView.setText(getString(R.string.secondscreen_category_in_car));
        } else if(location == LocationType.OUTDOOR) {
            locationView.setText(getString(R.string.secondscreen_category_outdoor));
        } else if(location == LocationType.OFFICE) {
            locationView.setText(getString(R.string.secondscreen_category_office));
        } else if (location == LocationType.HOUSE) {
            locationView.setText(getString(R.string.secondscreen_category_house));
        } else if (location == LocationType.OTHER) {
            locationView.setText(getString(R.string.secondscreen_category_other));
        }

        if (frequency == FrequencyType.SEVERAL_TIMES) {
            frequencyView.setText(getString(R.string.thirdscreen_category_several_times));
        } else if(frequency == FrequencyType.ONCE) {
            frequencyView.setText(getString(R.string.thirdscreen_category_once));
        } else if(frequency == FrequencyType.LESS_OFTEN) {
            frequencyView.setText(getString(R.string.thirdscreen_category_less_often));
        } else if(frequency == FrequencyType.NEW_PROBLEM) {
            frequencyView.setText(getString(R.string.thirdscreen_category_new_problem));
        }

    }

    /**
     * Sends the answers to the manager in a fixed order: problem type, location, frequency, then
     * the comment. It then closes the session, starts an upload and shows a confirmation dialog
     * whose OK button closes the activity.
     */
    private void submitFeedback() {
        // Set all answers
        feedbackManager.addAnswer("" + problemType);
        feedbackManager.addAnswer("" + location);
        feedbackManager.addAnswer("" + frequency);

        String comment = commentInput.getText().toString();
        // An empty comment is left out, so the manager then receives three answers instead of
        // four.
        if (comment != null && comment.length() > 0) {
            feedbackManager.addAnswer(comment);
        }

        // Finish the feedback
        feedbackManager.endFeedback();

        // Upload data
        InsightCore.getUploadManager().uploadFiles(false,true, false);

        // Not cancelable, so the activity is left only through the OK button.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        TextView titleText = (TextView) dialog.findViewById(R.id.popup_title);
        titleText.setText(R.string.feedback_submit_successful_title);
        titleText.setTypeface(FontHelper.getTitleTypeface(this));

        TextView messageText = (TextView) dialog.findViewById(R.id.popup_message_text);
        // The message string goes through Html.fromHtml, so markup in the resource is rendered as
        // styled text.
        messageText.setText(Html.fromHtml(getString(R.string.feedback_submit_successful_text)));
        messageText.setTypeface(FontHelper.getTextTypeface(this));

        Button dialogOK = (Button) dialog.findViewById(R.id.popup_middle_button);
        dialogOK.setText(R.string.dialog_confirm);
        dialogOK.setTypeface(FontHelper.getTextTypeface(this));
        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        dialog.show();
    }

    //******************************************************************************************************
    // Speedtest Listener
    //******************************************************************************************************

    @Override
    public void onDownloadTestResult(RDT res) {}

    /**
     * The result callbacks have empty bodies; the progress dialog is driven only by the progress
     * and status callbacks.
     */
    @Override
    public void onUploadTestResult(RUT res) {}

    @Override
    public void onLatencyTestResult(RLT res) {}

    @Override
    public void onPingProgress(final float progress_percent, int ipPagesProcessed) {
        // The bar update is posted with runOnUiThread. The fraction is scaled by 100 and rounded,
        // so 0.456 shows as 46.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(Math.round(progress_percent * 100));
            }
        });
    }

    @Override
    public void onTransferProgress(final float progress_percent, long current_bytes) {
        // Same scaling as onPingProgress, for example 0.5 becomes 50; current_bytes is not shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(Math.round(progress_percent * 100));
            }
        });
    }

    @Override
    public void onTestStatusChanged(final SpeedtestStatus newStatus) {

        // Each running phase sets its label and resets the bar to 0, so every phase fills it from
        // the start. Any of the three final statuses closes the dialog, marks the test done and
        // opens the summary.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newStatus == SpeedtestStatus.PING_INIT) {
                    statusText.setText(R.string.speedtest_status_ping_init);
                    progressBar.setProgress(0);
                } else if (newStatus == SpeedtestStatus.DOWN_RUN) {
                    statusText.setText(R.string.speedtest_status_download);
                    progressBar.setProgress(0);
                } else if (newStatus == SpeedtestStatus.UP_RUN) {
                    statusText.setText(R.string.speedtest_status_upload);
                    progressBar.setProgress(0);
                } else if (newStatus == SpeedtestStatus.PING_RUN) {
                    statusText.setText(R.string.speedtest_status_ping_start);
                    progressBar.setProgress(0);
                } else if (newStatus == SpeedtestStatus.ABORTED || newStatus == SpeedtestStatus.FINISH || newStatus == SpeedtestStatus.ERROR) {
                    progressDialog.cancel();

                    // Set before showSummary so later passes through the frequency list skip the
                    // speedtest question.
                    speedtestFinished = true;
                    showSummary();
                }
            }
        });
    }
}
