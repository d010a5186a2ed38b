/*
 * Runs a single-screen questionnaire in which a ViewFlipper steps through a fixed sequence of
 * pages: transport category, place, detail, usage, plan, speed, four 0–10 ratings and a summary
 * with a free comment. Each forward handler in bindViews stores its answer in a String field, sets
 * step, refreshes the title through updateStepView and flips to the next page; goBack walks the
 * same sequence in reverse. All answers live in the activity's fields until submitFeedback hands
 * them in a fixed order to a NetworkFeedbackManager, which onCreate started and which is cancelled
 * if the user backs out of the first page. A thank-you dialog then closes the activity and can
 * fire a local speed-test broadcast.
 */
package com.alvonia.feedback.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrario.crowd.manager.NetworkFeedbackManager;
import com.alvonia.feedback.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import answers.PlanSize;
import answers.SpeedOrVolumeOption;
import answers.TransportType;
import answers.UsageType;
import fonts.FontHelper;
import options.OptionItem;
import options.OptionListAdapter;
import toolbar.ToolbarFontHelper;

public class ACQuestionnaireActivity extends AppCompatActivity {
    /**
     * The flow order set by the click handlers is Start, Category, Place, Detail, Usage, Plan,
     * Speed, Rating1, Rating2, Rating3, Summary, not the declaration order. Steps are only
     * compared by identity, so the declared order has no effect.
     */
    private enum Step {
        Start,
        Category,
        Place,
        Usage,
        Detail,
        Plan,
        Speed,
        Rating1,
        Rating2,
        Rating3,
        Summary
    }

    /**
     * Created and started in onCreate before bindViews, so every handler below can use it without
     * a null check.
     */
    private NetworkFeedbackManager feedbackManager;
    /**
     * Read once from the launching intent; it decides whether the thank-you dialog shows the
     * speed-test offer and its Yes button.
     */
    private boolean askForSpeedtest;
    private ViewFlipper flipper;
    private TextView titleView;
    private EditText placeInput;
    private EditText detailInput;
    private TextView summaryDate;
    private TextView summaryCategory;
    private TextView summaryPlace;
    private TextView summaryDetail;
    private TextView summaryPlaceHeader;
    private TextView summaryDetailHeader;
    private EditText commentInput;
    /**
     * Holds a TransportType name taken from the chosen category row. While it is still "",
     * getCategoryType must not be called.
     */
    private String category = "";
    private String place = "";
    private String detail = "";
    /**
     * For plan, usage and speed: the chosen option's enum name, "" for the last "none/unknown"
     * row, or the free text typed into the Other dialog.
     */
    private String plan = "";
    private String usage = "";
    private String speed = "";
    /**
     * Decimal strings of a picker value from "0" to "10", written when the user leaves that rating
     * page; they stay "" until then.
     */
    private String rating1 = "";
    private String rating2 = "";
    private String rating3 = "";
    private String rating4 = "";

    /**
     * Names the answer most recently given, so the page on screen is the one after it. For
     * example, step == Detail while the usage list is shown.
     */
    private Step step = Step.Start;

    /**
     * Posts to a Handler on the calling (main) thread's looper, so the broadcast goes out 50 ms
     * later, after the click handler and its finish() call have returned. Only local receivers
     * registered for "ACTION_SPEEDTEST" get it.
     */
    private void sendSpeedtestBroadcast(){
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("ACTION_SPEEDTEST");
                LocalBroadcastManager.getInstance(ACQuestionnaireActivity.this).sendBroadcast(intent);
            }
        }, 50);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException for a name that is not a constant, including
     * the initial "". Callers are reached only after a category row has set the field.
     */
    private TransportType getCategoryType(){
        return TransportType.valueOf(category);
    }

    /**
     * Back from the first page cancels the started feedback and closes the activity. Otherwise it
     * moves step back one place in the flow order and flips to the previous page.
     */
    private void goBack(){
        flipper.setInAnimation(this, R.anim.slide_in_right);
        flipper.setOutAnimation(this, R.anim.slide_out_right);
        // Start is the only step that ends the activity here, so backing out never calls
        // endFeedback.
        if (step == Step.Start){
            feedbackManager.cancelFeedback();
            finish();
            return;
        }
        // Each branch assigns the step before the current one, because step names the last answer
        // rather than the page shown. For example, from the plan page (step Usage) the code sets
        // Detail, and updateStepView then shows the detail title on the usage list again.
        if (step == Step.Category){
            step = Step.Start;
            flipper.showPrevious();
        } else if (step == Step.Place){
            step = Step.Category;
            flipper.showPrevious();
        } else if (step == Step.Usage){
            step = Step.Detail;
            flipper.showPrevious();
        } else if (step == Step.Detail){
            step = Step.Place;
            flipper.showPrevious();
        } else if (step == Step.Plan){
            flipper.showPrevious();
            step = Step.Usage;
        } else if (step == Step.Speed){
            flipper.showPrevious();
            step = Step.Plan;
        } else if (step == Step.Rating1){
            step = Step.Speed;
            flipper.showPrevious();
        } else if (step == Step.Rating2){
            step = Step.Rating1;
            flipper.showPrevious();
        } else if (step == Step.Rating3){
            flipper.showPrevious();
            step = Step.Rating2;
        } else if (step == Step.Summary){
            flipper.showPrevious();
            step = Step.Rating3;
        }
        // Restores the left-slide animations so the next forward showNext slides the right way.
        // Without this, forward moves would keep the backward animation.
        flipper.setInAnimation(this, R.anim.slide_in_left);
        flipper.setOutAnimation(this, R.anim.slide_out_left);
        updateStepView();
    }

    /**
     * Sets the title, and the hint of the next text field, for the page that follows the given
     * step. It hides the soft keyboard first so a text page's keyboard does not stay open over a
     * list or picker.
     */
    private void updateStepView(){
        // Close keyboard on step change
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // There is no Summary case, so for that step only the keyboard is hidden and showSummary
        // sets the title itself.
        switch (step){
            case Start:
                titleView.setText(R.string.ac_questionnaire_start_title);
                break;
            // On the place page (step Category), the title and the place field's hint depend on
            // the chosen transport type. For example, Train gives the train title and hint.
            case Category:
                if (getCategoryType() == TransportType.Airport){
                    titleView.setText(R.string.ac_questionnaire_category_airport_title);
                    placeInput.setHint(R.string.ac_questionnaire_category_airport_hint);
                } else if (getCategoryType() == TransportType.Plane){
                    titleView.setText(R.string.ac_questionnaire_category_plane_title);
                    placeInput.setHint(R.string.ac_questionnaire_category_flight_hint);
                } else if (getCategoryType() == TransportType.Station){
                    titleView.setText(R.string.ac_questionnaire_category_station_title);
                    placeInput.setHint(R.string.ac_questionnaire_category_station_hint);
                } else if (getCategoryType() == TransportType.Train){
                    titleView.setText(R.string.ac_questionnaire_category_train_title);
                    placeInput.setHint(R.string.ac_questionnaire_category_train_hint);
                } else if (getCategoryType() == TransportType.Other){
                    titleView.setText(R.string.ac_questionnaire_category_other_title);
                    placeInput.setHint(R.string.ac_questionnaire_category_other_hint);
                }
                break;
            // On the detail page (step Place), the detail field's hint is set the same way, by
            // transport type.
            case Place:
                if (getCategoryType() == TransportType.Airport){
                    titleView.setText(R.string.ac_questionnaire_place_airport_title);
                    detailInput.setHint(R.string.ac_questionnaire_place_airport_hint);
                } else if (getCategoryType() == TransportType.Plane){
                    titleView.setText(R.string.ac_questionnaire_place_plane_title);
                    detailInput.setHint(R.string.ac_questionnaire_place_plane_hint);
                } else if (getCategoryType() == TransportType.Station){
                    titleView.setText(R.string.ac_questionnaire_place_station_title);
                    detailInput.setHint(R.string.ac_questionnaire_place_station_hint);
                } else if (getCategoryType() == TransportType.Train){
                    titleView.setText(R.string.ac_questionnaire_place_train_title);
                    detailInput.setHint(R.string.ac_questionnaire_place_train_hint);
                } else if (getCategoryType() == TransportType.Other){
                    titleView.setText(R.string.ac_questionnaire_place_other_title);
                    detailInput.setHint(R.string.ac_questionnaire_place_other_hint);
                }
                break;
            case Detail:
                titleView.setText(R.string.ac_questionnaire_detail_title);
                break;
            case Usage:
                titleView.setText(R.string.ac_questionnaire_usage_title);
                break;
            case Plan:
                titleView.setText(R.string.ac_questionnaire_plan_title);
                break;
            case Speed:
                titleView.setText(R.string.ac_questionnaire_speed_title);
                break;
            case Rating1:
                titleView.setText(R.string.ac_questionnaire_rating1_title);
                break;
            case Rating2:
                titleView.setText(R.string.ac_questionnaire_rating2_title);
                break;
            case Rating3:
                titleView.setText(R.string.ac_questionnaire_rating3_title);
                break;
        }
    }

    /**
     * Looks up every page's views, fills the option lists and wires each page's forward action. It
     * runs once from onCreate, before the first updateStepView.
     */
    private void bindViews(){
        flipper = (ViewFlipper) findViewById(R.id.activity_ac_questionnaire_flipper);
        // The left-slide pair is the default for forward moves; goBack swaps in the right-slide
        // pair only for its own showPrevious.
        flipper.setInAnimation(this, R.anim.slide_in_left);
        flipper.setOutAnimation(this, R.anim.slide_out_left);

        titleView = (TextView) findViewById(R.id.activity_ac_questionnaire_title);
        titleView.setTypeface(FontHelper.getTitleTypeface(this));

        // Category

        ListView categoryListView = (ListView) findViewById(R.id.activity_ac_questionnaire_category_list);

        // Place
        placeInput = (EditText) findViewById(R.id.activity_ac_questionnaire_input_place);

        // Detail
        detailInput = (EditText) findViewById(R.id.activity_ac_questionnaire_input_detail);

        // Usage
        ListView usageListView = (ListView) findViewById(R.id.activity_ac_questionnaire_usage_list);

        // Plan
        ListView planListView = (ListView) findViewById(R.id.activity_ac_questionnaire_plan_list);

        // Speed
        ListView speedListView = (ListView) findViewById(R.id.activity_ac_questionnaire_speed_list);

        // Rating 1
        NumberPicker rating1Picker = (NumberPicker) findViewById(R.id.activity_ac_questionnaire_rating1_input);

        // Rating 2
        NumberPicker rating2Picker = (NumberPicker) findViewById(R.id.activity_ac_questionnaire_rating2_input);

        // Rating 3
        NumberPicker rating3Picker = (NumberPicker) findViewById(R.id.activity_ac_questionnaire_rating3_input);

        // Rating 4
        NumberPicker rating4Picker = (NumberPicker) findViewById(R.id.activity_ac_questionnaire_rating4_input);

        // Summary
        summaryDate = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_date);
        summaryDate.setTypeface(FontHelper.getTextTypeface(this));

        summaryCategory = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_kind);
        summaryCategory.setTypeface(FontHelper.getTextTypeface(this));

        summaryPlace = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_place);
        summaryPlace.setTypeface(FontHelper.getTextTypeface(this));

        summaryDetail = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_detail);
        summaryDetail.setTypeface(FontHelper.getTextTypeface(this));

        TextView headline1 = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_headline1);
        headline1.setTypeface(FontHelper.getTextTypeface(this));

        TextView headline2 = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_headline2);
        headline2.setTypeface(FontHelper.getTextTypeface(this));

        summaryPlaceHeader = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_place_header);
        summaryPlaceHeader.setTypeface(FontHelper.getTextTypeface(this));

        summaryDetailHeader = (TextView) findViewById(R.id.activity_ac_questionnaire_summary_detail_header);
        summaryDetailHeader.setTypeface(FontHelper.getTextTypeface(this));

        commentInput = (EditText) findViewById(R.id.activity_ac_questionnaire_input_comment);
        commentInput.setTypeface(FontHelper.getTextTypeface(this));

        FloatingActionButton doneButton = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_footer_button);
        // The comment field is not copied into a field; submitFeedback reads it directly when this
        // button is pressed.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the extra read in onCreate, which defaults to true. It decides whether
                // the thank-you dialog offers a speed test.
                submitFeedback(askForSpeedtest);
            }
        });

        // Category list
        final ArrayList<OptionItem> categoryList = new ArrayList<>();
        // The stored value is the enum constant's name rather than the localized label, so
        // getCategoryType can parse it back. For example, choosing the airport row stores
        // "Airport".
        categoryList.add(new OptionItem(getString(R.string.ac_transport_kind_airport),"", TransportType.Airport.name()));
        categoryList.add(new OptionItem(getString(R.string.ac_transport_kind_plane),"",TransportType.Plane.name()));
        categoryList.add(new OptionItem(getString(R.string.ac_transport_kind_station),"",TransportType.Station.name()));
        categoryList.add(new OptionItem(getString(R.string.ac_transport_kind_train),"",TransportType.Train.name()));
        categoryList.add(new OptionItem(getString(R.string.ac_transport_kind_other),"",TransportType.Other.name()));
        categoryListView.setAdapter(new OptionListAdapter(this, categoryList));
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is fetched from the adapter by position i. The row labels are only what
                // the user sees.
                OptionItem selected = (OptionItem) ((OptionListAdapter)adapterView.getAdapter()).getItem(i);
                category = selected.value;
                // The step is set before updateStepView so the place page gets the title and hint
                // for the new category before it slides in.
                step = Step.Category;
                updateStepView();
                flipper.showNext();
                // Focus and the keyboard are requested after a 100 ms delay, see
                // focusAndShowKeyboard, so the flip can start first.
                focusAndShowKeyboard(placeInput);
            }
        });

        placeInput.setTypeface(FontHelper.getTextTypeface(this));

        // Place -> detail
        FloatingActionButton nextButton1 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible1);
        nextButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is allowed and stores "". Pressing this again after going back
                // overwrites the earlier text.
                place = placeInput.getText().toString();
                step = Step.Place;
                updateStepView();
                flipper.showNext();
                focusAndShowKeyboard(detailInput);
            }
        });

        detailInput.setTypeface(FontHelper.getTextTypeface(this));

        // Detail -> usage
        FloatingActionButton nextButton2 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible2);
        nextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detail = detailInput.getText().toString();
                step = Step.Detail;
                updateStepView();
                flipper.showNext();
            }
        });

        // Usage list
        final ArrayList<OptionItem> usageList = new ArrayList<>();
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_email),"", UsageType.Email.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_messaging),"", UsageType.Messaging.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_socialmedia),"", UsageType.SocialMedia.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_streaming),"", UsageType.Streaming.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_audio),"", UsageType.Audio.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_games),"", UsageType.Games.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_business),"", UsageType.Business.name()));
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_other),"", UsageType.Other.name()));
        // The "none" row carries an empty value, so that answer is submitted as "".
        usageList.add(new OptionItem(getString(R.string.ac_questionnaire_usage_none),"", ""));
        usageListView.setAdapter(new OptionListAdapter(this, usageList));
        usageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OptionItem selected = (OptionItem) ((OptionListAdapter)adapterView.getAdapter()).getItem(i);
                usage = selected.value;

                // Choosing Other keeps "Other" in usage and stays on this page until the dialog's
                // OK replaces it with the typed text and moves on. The dialog title passed is the
                // heading this page already shows (step is Detail here).
                if (usage.equals(UsageType.Other.name())){
                    showOtherDialog(getString(R.string.ac_questionnaire_detail_title));
                } else {
                    step = Step.Usage;
                    updateStepView();
                    flipper.showNext();
                }
            }
        });

        // Plan list
        final ArrayList<OptionItem> planList = new ArrayList<>();
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_small2), "", PlanSize.Free.name()));
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_small), "", PlanSize.Small.name()));
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_medium), "", PlanSize.Medium.name()));
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_big), "", PlanSize.Large.name()));
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_other), "", PlanSize.Other.name()));
        // Like the usage list, the last row submits an empty plan.
        planList.add(new OptionItem(getString(R.string.ac_questionnaire_plan_none), "", ""));
        planListView.setAdapter(new OptionListAdapter(this, planList));
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OptionItem selected = (OptionItem) ((OptionListAdapter) adapterView.getAdapter()).getItem(i);
                plan = selected.value;

                // The dialog title passed here is the usage heading, which is the one the plan
                // page currently shows (step Usage).
                if (plan.equals(PlanSize.Other.name())) {
                    showOtherDialog(getString(R.string.ac_questionnaire_usage_title));
                } else {
                    step = Step.Plan;
                    updateStepView();
                    flipper.showNext();
                }
            }
        });

        // Speed list
        final ArrayList<OptionItem> speedList = new ArrayList<>();
        // Rows Speed_* and Volume_* are stored only as enum names. Their numbers are not parsed
        // anywhere in this activity.
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_300), "", SpeedOrVolumeOption.Speed_300.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_600), "", SpeedOrVolumeOption.Speed_600.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_1000), "", SpeedOrVolumeOption.Speed_1000.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_3000), "", SpeedOrVolumeOption.Speed_3000.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_5000), "", SpeedOrVolumeOption.Speed_5000.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_10), "", SpeedOrVolumeOption.Volume_10.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_100), "", SpeedOrVolumeOption.Volume_100.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_300_mb), "", SpeedOrVolumeOption.Volume_300.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_1_gb), "", SpeedOrVolumeOption.Volume_1000.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_unlimited), "", SpeedOrVolumeOption.Unlimited.name()));
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_unknown2), "", SpeedOrVolumeOption.Other.name()));
        // The last row submits an empty speed; the Other row above it opens the free-text dialog
        // instead.
        speedList.add(new OptionItem(getString(R.string.ac_questionnaire_speed_unknown), "", ""));
        speedListView.setAdapter(new OptionListAdapter(this, speedList));
        speedListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                OptionItem selected = (OptionItem) ((OptionListAdapter)adapterView.getAdapter()).getItem(i);
                speed = selected.value;

                if (speed.equals(SpeedOrVolumeOption.Other.name())){
                    showOtherDialog(getString(R.string.ac_questionnaire_plan_title));
                } else {
                    step = Step.Speed;
                    updateStepView();
                    flipper.showNext();
                }
            }
        });

        // Rating 1 -> 2
        rating1Picker.setMinValue(0);
        // Range 0–10 with a start value of 5 and no wrapping. A user who does not move the wheel
        // submits "5"; a spin past 10 stops at 10 instead of wrapping to 0.
        rating1Picker.setMaxValue(10);
        rating1Picker.setValue(5);
        rating1Picker.setWrapSelectorWheel(false);

        FloatingActionButton nextButton7 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible3);
        nextButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with "" turns the int into its decimal string, for example 7
                // becomes "7".
                rating1 = ""+rating1Picker.getValue();
                step = Step.Rating1;
                updateStepView();
                flipper.showNext();
            }
        });

        // Rating 2 -> 3
        rating2Picker.setMinValue(0);
        rating2Picker.setMaxValue(10);
        rating2Picker.setValue(5);
        rating2Picker.setWrapSelectorWheel(false);

        FloatingActionButton nextButton8 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible4);
        nextButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating2 = ""+rating2Picker.getValue();
                step = Step.Rating2;
                updateStepView();
                flipper.showNext();
            }
        });

        // Rating 3 -> 4
        rating3Picker.setMinValue(0);
        rating3Picker.setMaxValue(10);
        rating3Picker.setValue(5);
        rating3Picker.setWrapSelectorWheel(false);

        FloatingActionButton nextButton9 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible5);
        nextButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating3 = ""+rating3Picker.getValue();
                step = Step.Rating3;
                updateStepView();
                flipper.showNext();
            }
        });

        // Rating 4 -> summary
        rating4Picker.setMinValue(0);
        rating4Picker.setMaxValue(10);
        rating4Picker.setValue(5);
        rating4Picker.setWrapSelectorWheel(false);

        FloatingActionButton nextButton10 = (FloatingActionButton) findViewById(R.id.activity_ac_questionnaire_invisible7);
        nextButton10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating4 = "" + rating4Picker.getValue();
                // The last rating has no Step of its own; showSummary sets step to Summary
                // directly.
                showSummary();
            }
        });

    }

    /**
     * Asks for free text after an Other option is chosen. The current step decides which answer
     * the text replaces and which step follows.
     */
    private void showOtherDialog(String title){
        final Dialog otherDialog;
        otherDialog = new Dialog(this);
        otherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otherDialog.setContentView(R.layout.dialog_feedback_other);
        // Not cancelable by the back key or an outside tap, so the dialog closes only through its
        // two buttons.
        otherDialog.setCancelable(false);

        TextView titleView = (TextView) otherDialog.findViewById(R.id.dialog_feedback_other_title);
        titleView.setText(title);
        titleView.setTypeface(FontHelper.getTitleTypeface(this));

        final EditText inputView = (EditText) otherDialog.findViewById(R.id.dialog_feedback_other_input);
        inputView.setTypeface(FontHelper.getTextTypeface(this));
        inputView.setHint(R.string.other_hint);

        Button okButton = (Button) otherDialog.findViewById(R.id.dialog_ok);
        okButton.setTypeface(FontHelper.getTextTypeface(this));
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The branches mirror the Other choices: step Detail is the usage list, step Usage
                // the plan list and step Plan the speed list. For example, Other on the plan list
                // stores the typed text in plan and advances to Plan. An empty input stores "".
                otherDialog.cancel();
                if (step == Step.Usage){
                    plan = inputView.getText().toString();
                    step = Step.Plan;
                } else if (step == Step.Detail){
                    usage = inputView.getText().toString();
                    step = Step.Usage;
                } else if (step == Step.Plan) {
                    speed = inputView.getText().toString();
                    step = Step.Speed;
                }
                updateStepView();
                flipper.showNext();
            }
        });

        Button cancelButton = (Button) otherDialog.findViewById(R.id.dialog_cancel);
        cancelButton.setTypeface(FontHelper.getTextTypeface(this));
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cancel just closes the dialog. The step and page are unchanged and the field
                // keeps the "Other" enum name until another row is picked.
                otherDialog.cancel();
            }
        });

        otherDialog.show();
    }

    /**
     * Waits 100 ms on the view's own message queue before taking focus. SHOW_IMPLICIT asks for the
     * keyboard without forcing it, and the null check skips the keyboard if no input service is
     * returned.
     */
    private void focusAndShowKeyboard(final EditText input) {
        input.postDelayed(new Runnable() {
            @Override public void run() {
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 100);
    }

    /**
     * Shows the summary page and fills it from the stored answers. It runs when the user leaves
     * the fourth rating page.
     */
    private void showSummary(){
        step = Step.Summary;
        // With step Summary, updateStepView only hides the keyboard, since it has no case for this
        // step.
        updateStepView();

        // Move focus away from the comment field
        commentInput.clearFocus();
        // Jumps straight to the last child instead of calling showNext. The summary page must
        // therefore stay the last view in the flipper.
        flipper.setDisplayedChild(flipper.getChildCount() - 1);
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.activity_ac_questionnaire_summary);
        // Focus goes to the summary layout so the comment field does not take it, and with it the
        // keyboard, as soon as the page appears.
        topLayout.requestFocus();

        titleView.setText(R.string.ac_questionnaire_summary_title);

        // Both formatters use the default locale. The date is in medium style and the time in
        // short style, joined by a space.
        Date now = new Date();
        summaryDate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(now) + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(now));
        // Shows the stored enum name, for example "Plane", not the localized label of the chosen
        // row.
        summaryCategory.setText(category);
        summaryPlace.setText(place);
        summaryDetail.setText(detail);

        // The headers reuse the titles that the place and detail pages showed for the same
        // category, so each answer is labelled with the question it answered.
        if (getCategoryType() == TransportType.Airport){
            summaryPlaceHeader.setText(R.string.ac_questionnaire_category_airport_title);
            summaryDetailHeader.setText(R.string.ac_questionnaire_place_airport_title);

        } else if (getCategoryType() == TransportType.Plane){
            summaryPlaceHeader.setText(R.string.ac_questionnaire_category_plane_title);
            summaryDetailHeader.setText(R.string.ac_questionnaire_place_plane_title);

        } else if (getCategoryType() == TransportType.Station){
            summaryPlaceHeader.setText(R.string.ac_questionnaire_category_station_title);
            summaryDetailHeader.setText(R.string.ac_questionnaire_place_station_title);

        } else if (getCategoryType() == TransportType.Train){
            summaryPlaceHeader.setText(R.string.ac_questionnaire_category_train_title);
            summaryDetailHeader.setText(R.string.ac_questionnaire_place_train_title);

        } else if (getCategoryType() == TransportType.Other){
            summaryPlaceHeader.setText(R.string.ac_questionnaire_category_other_title);
            summaryDetailHeader.setText(R.string.ac_questionnaire_place_other_title);
        }
    }

    /**
     * Hands all eleven answers to the manager, ends the feedback, then shows a dialog that closes
     * the activity. The calls pass no label, so only their order tells the answers apart here;
     * plan is added before usage although usage is asked first.
     */
    private void submitFeedback(final boolean askedForSpeedtest){
        // Save answers
        feedbackManager.addAnswer(category);
        feedbackManager.addAnswer(place);
        feedbackManager.addAnswer(detail);
        feedbackManager.addAnswer(plan);
        feedbackManager.addAnswer(usage);
        feedbackManager.addAnswer(speed);
        feedbackManager.addAnswer(rating1);
        feedbackManager.addAnswer(rating2);
        feedbackManager.addAnswer(rating3);
        feedbackManager.addAnswer(rating4);
        feedbackManager.addAnswer(commentInput.getText().toString());

        // End feedback
        feedbackManager.endFeedback();

        // Like the Other dialog, it can only be closed with its buttons. Both buttons finish the
        // activity.
        final Dialog thankYouDialog = new Dialog(this);
        thankYouDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        thankYouDialog.setContentView(R.layout.dialog_feedback_thanks);
        thankYouDialog.setCancelable(false);

        TextView dialogTitle = (TextView) thankYouDialog.findViewById(R.id.dialog_feedback_other_title);
        dialogTitle.setText(R.string.thank_you_title);
        dialogTitle.setTypeface(FontHelper.getTitleTypeface(this));

        TextView dialogText = (TextView) thankYouDialog.findViewById(R.id.dialog_feedback_thanks_text);
        dialogText.setTypeface(FontHelper.getTextTypeface(this));
        String text = getString(R.string.speed_test_start_thanks);
        // With askedForSpeedtest true, the text gains the speed-test question. The Yes button
        // stays visible, and Cancel reads as "no".
        if (askedForSpeedtest){
            text += "\n\n" + getString(R.string.wanna_measure_speed2);
        }
        dialogText.setText(text);

        Button okButton = (Button) thankYouDialog.findViewById(R.id.dialog_ok);
        okButton.setText(R.string.yes);
        okButton.setTypeface(FontHelper.getTextTypeface(this));
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // finish() comes before the delayed broadcast, so the activity is already closing
                // when the broadcast is sent.
                thankYouDialog.cancel();
                finish();
                sendSpeedtestBroadcast();
            }
        });

        Button cancelButton = (Button) thankYouDialog.findViewById(R.id.dialog_cancel);
        cancelButton.setTypeface(FontHelper.getTextTypeface(this));
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                thankYouDialog.cancel();
                finish();
            }
        });
        // Without the speed-test offer only one button remains, relabelled as a plain thanks that
        // just closes.
        if (askedForSpeedtest) {
            cancelButton.setText(R.string.wanna_measure_speed_no);
        } else {
            cancelButton.setText(R.string.wanna_measure_speed_thanks);
            okButton.setVisibility(View.GONE);
        }

        thankYouDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same step-by-step path as the toolbar's up arrow. It
        // leaves the activity only from the first page.
        goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ac_questionnaire);
        // Reads a color resource for the navigation bar color, matching the app's dark primary
        // color.
        getWindow().setNavigationBarColor(ContextCompat.getColor(ACQuestionnaireActivity.this, R.color.colorPrimaryDark));

        // Title bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_ac_questionnaire_toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; onOptionsItemSelected sends its android.R.id.home click to goBack.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Typeface typeface = FontHelper.getTextTypeface(this);
        ToolbarFontHelper.setTypeface(typeface, toolbar);

        // Set up feedback manager
        feedbackManager = new NetworkFeedbackManager(getApplicationContext(), "P3_FEEDBACK_GAS");

        // The feedback is started before any page is shown, so leaving through goBack at Start
        // cancels a started feedback.
        feedbackManager.startFeedback();
        // A missing extra counts as true, so the speed-test question is shown unless the caller
        // passes false.
        askForSpeedtest = getIntent().getBooleanExtra("EXTRA_ASK_FOR_SPEEDTEST", true);
        bindViews();
        // step is still Start here, so only the start title is set and getCategoryType is not
        // called.
        updateStepView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here. Other items keep the default handling.
        switch (item.getItemId()) {
            case android.R.id.home: {
                goBack();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // stopListening here and startListening in onResume alternate with the activity's
        // foreground state.
        if (feedbackManager != null) {
            feedbackManager.stopListening();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs after onCreate has created the manager, and again after each pause.
        if (feedbackManager != null) {
            feedbackManager.startListening();
        }
    }
}
