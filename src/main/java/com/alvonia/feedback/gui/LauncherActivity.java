/*
 * Runs the app's main screen: a navigation drawer whose buttons swap pages into one content frame,
 * an intro shown until it is finished, a consent dialog, the runtime-permission and usage-access
 * requests, and the switch that turns the measurement services on or off. onCreate either shows a
 * blocking screen on rooted devices and returns early, or builds the toolbar, picks the intro or
 * the home page, and wires the drawer buttons. onClick is the one navigation path: it records
 * selectedMenuId and title, clears the back stack, detaches the current fragments and attaches or
 * adds the chosen one. Back presses, fragment callbacks and the speed-test broadcast all navigate
 * by calling it. Accepting consent starts the chain in ensurePermissions, which
 * onRequestPermissionsResult and onActivityResult carry on, and work that cannot run while
 * fragment state is saved is flagged and replayed in onPostResume.
 */
package com.alvonia.feedback.gui;

import com.google.android.gms.common.GoogleApiAvailability;

import util.ConsentPreferences;
import fonts.FontHelper;

import toolbar.ToolbarFontHelper;

import permission.PermissionHelper;
import rootcheck.RootCheckHelper;
import helpers.ServiceStarter;
import helpers.UsageAccessHelper;

import app.feedback.ui.ConsentButtonsFragment;
import app.feedback.ui.IntroFragment;
import app.feedback.ui.PerformanceFragment;
import app.feedback.ui.PrivacyFragment;
import app.feedback.ui.AboutFragment;
import app.feedback.ui.GuidFragment;
import app.feedback.ui.SettingsFragment;
import app.feedback.ui.SpeedtestFragment;
import ui.ReportFragment;

import app.registration.Registration;

import model.MetricType;

import listeners.OnDetailViewListener;
import listeners.InfoListener;

import survey.SurveyPrompt;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvonia.feedback.FeedbackApp;
import com.alvonia.feedback.R;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.enums.ThreeState;
import com.belrario.crowd.internal.CDC;

import java.util.List;

/**
 * Implements the listener interfaces so that fragments, the survey prompt and other helpers call
 * back into this activity, which then navigates or shows dialogs.
 */
public class LauncherActivity extends AppCompatActivity
        implements View.OnClickListener, ConsentButtonsFragment.OnButtonClickedListener, InfoListener, OnDetailViewListener,
        IntroFragment.OnIntroCompletedListener, SurveyPrompt.SurveyPromptListener {

    /**
     * Kept so code can return to the home page by calling onClick(homeButton), exactly as a drawer
     * tap does.
     */
    private Button homeButton;
    /**
     * Kept so onSpeedtestChosen and speedtestReceiver can open the speed-test page through
     * onClick.
     */
    private Button speedtestButton;
    private Button settingsButton;

    private DrawerLayout drawerLayout;
    private ScrollView drawerContent;
    /**
     * Assigned only at the end of onCreate on the non-rooted path, so it is null for the blocking
     * root screen; onPostCreate checks for that.
     */
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;

    /**
     * Assigned only on the non-rooted path of onCreate; onBackPressed checks it for null before
     * using it.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only when the intro is shown; onBackPressed uses it only while selectedMenuId is
     * btnIntro.
     */
    private IntroFragment introFragment;
    /**
     * These four pages are created on first use in onClick and then reused, so each keeps its
     * state when the user leaves and comes back, because onClick detaches rather than removes
     * them.
     */
    private PrivacyFragment privacyFragment;
    private PerformanceFragment metricsFragment;
    private SpeedtestFragment speedtestFragment;
    private ReportFragment reportFragment;

    /**
     * Id of the drawer button whose page is shown, or btnIntro while the intro runs; onClick
     * ignores a tap on this id and onBackPressed decides on it.
     */
    private int selectedMenuId;
    /**
     * Subtitle for the action bar; onDrawerClosed shows it again, so it must be updated before the
     * drawer closes.
     */
    private String title;

    /**
     * Set when the Play services error dialog returns with code 333; onPostResume shows the survey
     * prompt and clears it.
     */
    private boolean pendingRecheck;

    /**
     * Switches all eight services together: true from onStartServices when statistics are enabled,
     * false from showExitDialog.
     */
    private void setInsightServicesEnabled(boolean value) {
        InsightCore.setConnectivityTestEnabled(value);
        InsightCore.setAppUsageServiceEnabled(value);
        InsightCore.setCoverageMapperServiceEnabled(value);
        InsightCore.setVoiceServiceEnabled(value);
        InsightCore.setQoeManagerEnabled(value);
        InsightCore.setTrafficAnalyzerEnabled(value);
        InsightCore.setWifiScanServiceEnabled(value);
        InsightCore.setBackgroundTestServiceEnabled(value);
    }

    /**
     * Non-cancellable dialog whose OK button finishes the activity. The services are switched off
     * right after the dialog is shown, before the user taps OK.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);

        TextView textView = (TextView) dialog.findViewById(R.id.txtTitle);
        textView.setTypeface(FontHelper.getTitleTypeface(this));
        textView.setText("");

        textView = (TextView) dialog.findViewById(R.id.txtDesc);
        textView.setTypeface(FontHelper.getTextTypeface(this));
        textView.setText("");

        Button button = (Button) dialog.findViewById(R.id.btnOK);
        button.setText(R.string.alert_button_ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        dialog.show();

        setInsightServicesEnabled(false);
    }

    // ---------------------------------------------------------

    private void ensurePermissions(boolean isFirst) {
        // Runs the chain one step at a time: runtime permissions first, then usage access, and
        // only when both are held are pending files uploaded. A permission request continues in
        // onRequestPermissionsResult, and a trip to the usage-access settings continues in
        // onActivityResult with code 222.
        if (PermissionHelper.hasPermissions(this)) {
            if (UsageAccessHelper.hasUsageAccess(this)) {
                uploadPendingFiles();
            } else {
                showUsageAccessDialog(this);
            }
        } else {
            PermissionHelper.requestPermissions(this, isFirst);
        }
    }

    /**
     * The grant results are summed: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the
     * sum is 0 only when every permission was granted. For example, results {0, -1, 0} give -1 and
     * go to handleDenied. An empty result array sums to 0 and goes on to the usage-access dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        int sum = 0;
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            int result = grantResults[i];
            sum += result;
            // A denied permission for which no rationale may be shown any more counts as blocked,
            // and one such entry is enough to set neverAsk.
            if (result == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                neverAsk = true;
            }
        }
        // The loop runs for any request code, but only PermissionHelper.REQUEST_CODE leads to
        // further action.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            if (sum == 0) {
                showUsageAccessDialog(this);
            } else {
                PermissionHelper.handleDenied(this, neverAsk);
            }
        }
    }

    /**
     * Opening the drawer sets the bar title to the app name; closing it sets the subtitle back
     * from the title field. Both then rebuild the options menu.
     */
    private void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(R.string.app_name);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setSubtitle(title);
                invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Makes the first occurrence of keyword in the TextView's current text clickable; a tap opens
     * an AlertDialog with the given title and the message parsed as HTML. The keyword must appear
     * in the text, because setSpan rejects the -1 that indexOf returns otherwise.
     */
    private void linkifyText(TextView textView, final String title, final String message,
                             final String keyword) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new AlertDialog.Builder(LauncherActivity.this)
                        .setTitle(title)
                        .setMessage(Html.fromHtml(message))
                        .setCancelable(true)
                        .setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).create().show();
            }
        };
        // For example, in the text "Read the terms" with keyword "terms", indexOf gives 9 and the
        // span covers 9 to 14.
        spannableString.setSpan(clickableSpan, text.indexOf(keyword),
                text.indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
        // ClickableSpan only receives taps when LinkMovementMethod is set; the transparent
        // highlight hides the press colour on the link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Uses the same layout as the exit dialog, but it can be cancelled and OK only dismisses it;
     * showMetricWarning supplies the two string resources.
     */
    private void showInfoDialog(int titleId, int descId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.txtTitle);
        textView.setTypeface(FontHelper.getTitleTypeface(this));
        textView.setText(titleId);

        textView = (TextView) dialog.findViewById(R.id.txtDesc);
        textView.setTypeface(FontHelper.getTextTypeface(this));
        textView.setText(descId);

        Button button = (Button) dialog.findViewById(R.id.btnOK);
        button.setText(R.string.alert_button_ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Cannot be dismissed by back or outside taps, so the user must either accept or leave. Cancel
     * finishes the activity, and Accept stores consent and then runs the same permission chain and
     * survey prompt as onIntroCompleted.
     */
    private void showConsentDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_consent);
        dialog.setCancelable(false);

        TextView textView = (TextView) dialog.findViewById(R.id.txtDesc);
        linkifyText(textView, getString(R.string.dialog_consent_title), getString(R.string.dialog_consent_text), getString(R.string.dialog_consent_link));

        textView = (TextView) dialog.findViewById(R.id.txtIntro);
        linkifyText(textView, getString(R.string.dialog_optin_title), getString(R.string.dialog_optin_text), getString(R.string.dialog_optin_link));

        Button button = (Button) dialog.findViewById(R.id.btnCancel);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });

        final Button btnAccept = (Button) dialog.findViewById(R.id.btnOK);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

                // set consent
                ConsentPreferences prefs = new ConsentPreferences(LauncherActivity.this);
                // Both flags are written before the permission chain starts, so a crash or exit
                // during the permission requests does not bring the consent dialog back.
                prefs.setPrivacyAccepted(true);
                prefs.setDataSharingAccepted(true);

                ensurePermissions(true);
                SurveyPrompt.show(LauncherActivity.this, LauncherActivity.this);
            }
        });

        final AppCompatCheckBox termsCheckBox = (AppCompatCheckBox) dialog.findViewById(R.id.cbConsent);
        final AppCompatCheckBox privacyCheckBox = (AppCompatCheckBox) dialog.findViewById(R.id.cb2);
        // Each listener reads the other box, so Accept is enabled only when both are checked;
        // checking terms while privacy is still unchecked keeps it disabled, and unchecking either
        // one disables it again.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnAccept.setEnabled(isChecked && privacyCheckBox.isChecked());
            }
        });
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                btnAccept.setEnabled(isChecked && termsCheckBox.isChecked());
            }
        });

        dialog.show();
    }

    /**
     * Does nothing when usage access is already granted. OK opens the system settings with request
     * code 222; onActivityResult checks again and reopens this dialog while access is missing, so
     * it keeps returning until access is granted or the user taps Cancel. If there is no settings
     * intent, OK only closes the dialog.
     */
    private void showUsageAccessDialog(final Context context) {
        boolean hasGranted = UsageAccessHelper.hasUsageAccess(context);
        if (!hasGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.usage_access_message_title);
            builder.setCancelable(false);
            builder.setMessage(R.string.usage_access_message);
            builder.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();

                    Intent intent = UsageAccessHelper.getSettingsIntent();
                    if (intent != null)
                        startActivityForResult(intent, 222);
                }
            });
            builder.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Returns the launcher to the home page behind the started activity, so that is the page shown
     * when the user comes back; if home is already selected, onClick only closes the drawer.
     */
    private void openQuestionnaire() {
        startActivity(new Intent(this, ACQuestionnaireActivity.class));
        onClick(homeButton);
    }

    private void openNetworkFeedback() {
        startActivity(new Intent(this, NetworkFeedbackActivity.class));
        onClick(homeButton);
    }

    /**
     * Uploads only when CDC reports power-save mode as Enabled and InsightCore is initialized; in
     * any other state nothing is sent.
     */
    private void uploadPendingFiles() {
        if (CDC.getPowerSaveMode(this) == ThreeState.Enabled) {
            if (InsightCore.isInitialized()) {
                InsightCore.getUploadManager().uploadFiles();
            }
        }
    }

    /**
     * Only the metric type chooses the dialog text; each known type maps to a warning title and
     * description, and any other type shows nothing.
     */
    @Override
    public void showMetricWarning(MetricType type, String id, String msg) {
        switch (type) {
            case DATAAVAILABILITY:
                showInfoDialog(R.string.data_available_warning, R.string.data_available_desc);
                break;
            case DROPPEDCALLS:
                showInfoDialog(R.string.dropped_calls_warning, R.string.dropped_calls_desc);
                break;
            case RATSHARE:
                showInfoDialog(R.string.rat_warning, R.string.rat_desc);
                break;
            case DATASPEED:
                showInfoDialog(R.string.data_speed_warning, R.string.data_speed_desc);
                break;
            case SIGNALSTRENGTHSHARE:
                showInfoDialog(R.string.signal_strength_warning, R.string.signal_strength_desc);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSpeedtestChosen() {
        // Goes through onClick exactly like a tap on the drawer's speed-test button.
        onClick(speedtestButton);
    }

    @Override
    public void onQuestionnaireChosen() {
        openQuestionnaire();
    }

    @Override
    public void onNetworkFeedbackChosen() {
        openNetworkFeedback();
    }

    @Override
    public void onDetailViewClosed(MetricType type) {
        // While a detail view is open the performance page stops refreshing, and it starts again
        // when the view closes; if that page was never opened, both calls do nothing.
        if (metricsFragment != null)
            metricsFragment.enableRefresh();
    }

    @Override
    public void onDetailViewOpened(MetricType type) {
        if (metricsFragment != null)
            metricsFragment.disableRefresh();
    }

    /**
     * Called once the intro is finished: the soft keyboard of the focused view is hidden so it
     * does not stay over the home page. The home page is then committed and run at once, so the
     * toolbar appears over the new page rather than over the intro.
     */
    @Override
    public void onIntroCompleted(Fragment fragment) {
        // hide keyboard
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.slide_left));
        transaction.replace(R.id.content_frame, new ConsentButtonsFragment()).commit();
        fragmentManager.executePendingTransactions();
        toolbar.setVisibility(View.VISIBLE);

        // Moving off btnIntro stops onBackPressed from passing back presses to the intro fragment.
        selectedMenuId = R.id.btnHome;

        // The same permission chain and survey prompt that the consent dialog's Accept button
        // starts; isFirst is true here, as it is there.
        ensurePermissions(true);
        SurveyPrompt.show(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 222 comes from the usage-access settings: if access is now granted the foreground
        // app detector is set up again, otherwise the dialog is shown once more.
        if (requestCode == 222) {
            if (UsageAccessHelper.hasUsageAccess(this))
                InsightCore.reInitializeForegroundAppDetector();
            else
                showUsageAccessDialog(this);
        } else if (requestCode == 333) {
            // the check is repeated in onPostResume
            pendingRecheck = true;
        }
    }

    @Override
    public void onBackPressed() {
        // back is consumed by IntroFragment
        if (selectedMenuId == R.id.btnIntro) {
            // The intro handles back itself, and the activity does nothing more.
            introFragment.goBack();

            return;
        }

        // On a rooted device back finishes the activity and then ends the process with
        // System.exit, so nothing else in this method runs.
        if (CDC.isRooted() || RootCheckHelper.isRooted()) {
            finish();
            System.exit(0);

            return;
        }

        // With an empty back stack, nested ones included, back first returns to home, then opens the drawer, then
        // finishes. If the drawer is already open on home, back finishes instead of closing it.
        if (fragmentManager != null && !getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            // A page other than home goes to home first, and on home a closed drawer is opened.
            if (selectedMenuId != R.id.btnHome) {
                onClick(homeButton);
            } else {
                if (!drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.openDrawer(drawerContent);

                    return;
                }

                finish();
            }
        } else {
            // entries on the back stack are handled by the default behaviour
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the page already shown only closes the drawer, so that page is not rebuilt and
        // the back stack is left as it is.
        if (view.getId() == selectedMenuId) {
            drawerLayout.closeDrawers();
            return;
        }

        Fragment fragment = null;
        String newTitle = "";
        // Privacy, speed-test, report and performance pages are cached in fields; the other pages
        // are created anew on each tap. An id with no case leaves fragment null, and then nothing
        // changes.
        switch (view.getId()) {
            case R.id.btnHome:
                fragment = new ConsentButtonsFragment();
                newTitle = getString(R.string.menu_consent);
                break;
            case R.id.btnMenu:
                if (privacyFragment == null)
                    privacyFragment = new PrivacyFragment();
                fragment = privacyFragment;
                newTitle = getString(R.string.menu_privacy);
                break;
            case R.id.btnTests:
                if (speedtestFragment == null)
                    speedtestFragment = new SpeedtestFragment();
                // The questionnaire is switched off each time the speed-test page is opened from
                // here.
                speedtestFragment.setQuestionnaireEnabled(false);
                fragment = speedtestFragment;
                newTitle = getString(R.string.menu_history);
                break;
            case R.id.btnReport:
                if (reportFragment == null)
                    reportFragment = new ReportFragment();
                fragment = reportFragment;
                newTitle = getString(R.string.menu_report);
                break;
            case R.id.btnReportText: {
                fragment = new ui.PrivacyPolicyFragment();
                newTitle = getString(R.string.dialog_optin_title);
                break;
            }
            case R.id.btnAbout:
                fragment = new AboutFragment();
                newTitle = getString(R.string.menu_about);
                break;
            case R.id.btnGUID:
                fragment = new GuidFragment();
                newTitle = getString(R.string.dialog_consent_title);
                break;
            case R.id.btnSettings:
                fragment = new SettingsFragment();
                newTitle = getString(R.string.menu_settings);
                break;
            case R.id.btnPrivacy: {
                if (metricsFragment == null)
                    metricsFragment = new PerformanceFragment();
                fragment = metricsFragment;
                newTitle = getString(R.string.menu_performance);
                break;
            }
        }

        if (fragment != null) {
            // clear old fragments from backstack
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears the whole back
                // stack, so the new page starts at the root and the back-stack listener shows the
                // drawer icon again.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            // Title and selection are set before the drawer closes, because onDrawerClosed reads
            // title for the subtitle; with the drawer already closed the subtitle is set directly.
            title = newTitle;
            selectedMenuId = view.getId();

            if (drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawers();
            } else if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(title);
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Every fragment in the manager is detached rather than removed, so the cached pages
            // keep their state and can be attached again later; null entries in the list are
            // skipped.
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment oldFragment : fragments) {
                if (oldFragment != null)
                    transaction.detach(oldFragment);
            }

            // The shown fragment takes back presses for the back stacks nested in it.
            transaction.setPrimaryNavigationFragment(fragment);
            // A kept fragment that was detached earlier is attached again; add would skip it.
            if (fragment.isDetached())
                transaction.attach(fragment).commit();
            else
                transaction.add(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // sync the state of the drawerToggle with the drawer changes
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Three start states: intro not done shows the intro with the toolbar hidden; intro done
     * without consent shows home and the consent dialog; otherwise home shows and the permission
     * chain and survey prompt start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The blocking screen replaces the whole UI, and the early return leaves fragmentManager,
        // drawerToggle and the receiver unset, so the methods that run later must handle that.
        if (CDC.isRooted() || RootCheckHelper.isRooted()) {
            // abort on rooted devices
            setContentView(R.layout.activity_no_root);

            // The second hint text is shown only when RootCheckHelper flags the device, and not
            // when only CDC does.
            if (RootCheckHelper.isRooted())
                ((TextView) findViewById(R.id.text)).setText(R.string.rooted_hint2);

            findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                }
            });

            RootCheckHelper.onFlagged(this);

            return;
        }

        setContentView(R.layout.activity_feedback);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.bar_black));

        // set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarFontHelper.setTypeface(FontHelper.getTextTypeface(this), toolbar);
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view for
        // every page shown in this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Starts with the home label, the same title onClick sets for btnHome.
        setTitle(title = getString(R.string.menu_consent));

        fragmentManager = getSupportFragmentManager();
        // The drawer icon shows only while the back stack is empty; with entries on it, the home
        // icon acts as up and onOptionsItemSelected pops one entry.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                final int backStackEntryCount = LauncherActivity.this.fragmentManager.getBackStackEntryCount();
                LauncherActivity.this.drawerToggle.setDrawerIndicatorEnabled((backStackEntryCount == 0));
            }
        });

        ConsentPreferences prefs = new ConsentPreferences(this);
        if (!prefs.isIntroDone()) {
            // hide toolbar until intro is done
            toolbar.setVisibility(View.GONE);

            // show introduction
            introFragment = new IntroFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, introFragment).commit();

            selectedMenuId = R.id.btnIntro;
        } else {
            // show home page
            fragmentManager.beginTransaction().replace(R.id.content_frame, new ConsentButtonsFragment()).commit();

            selectedMenuId = R.id.btnHome;

            // isIntroDone is already true in this branch, so only the consent flag chooses between
            // the dialog and the permission chain.
            if (prefs.isIntroDone() && !prefs.isConsentGiven()) {
                showConsentDialog();
            } else {
                ensurePermissions(false);
                SurveyPrompt.show(this, this);
            }
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // This ScrollView is the drawer view passed to isDrawerOpen and openDrawer elsewhere in
        // the class.
        drawerContent = (ScrollView) findViewById(R.id.drawerScroll);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Home and speed-test buttons are kept in fields because other methods call onClick with
        // them.
        homeButton = (Button) findViewById(R.id.btnHome);
        homeButton.setOnClickListener(this);
        homeButton.setTypeface(FontHelper.getTextTypeface(this));

        speedtestButton = (Button) findViewById(R.id.btnTests);
        speedtestButton.setOnClickListener(this);
        speedtestButton.setTypeface(FontHelper.getTextTypeface(this));

        Button btn = (Button) findViewById(R.id.btnReport);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        // This button and the feedback button below start activities instead of going through
        // onClick, so selectedMenuId and the shown page stay as they were.
        btn = (Button) findViewById(R.id.btnReportFail);
        btn.setTypeface(FontHelper.getTextTypeface(this));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openNetworkFeedback();
            }
        });

        btn = (Button) findViewById(R.id.btnFeedback);
        btn.setTypeface(FontHelper.getTextTypeface(this));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(LauncherActivity.this, FeedbackActivity.class));

                drawerLayout.closeDrawers();
            }
        });

        btn = (Button) findViewById(R.id.btnPrivacy);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        settingsButton = (Button) findViewById(R.id.btnSettings);
        settingsButton.setOnClickListener(this);
        settingsButton.setTypeface(FontHelper.getTextTypeface(this));

        btn = (Button) findViewById(R.id.btnReportText);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        btn = (Button) findViewById(R.id.btnGUID);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        btn = (Button) findViewById(R.id.btnAbout);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        btn = (Button) findViewById(R.id.btnMenu);
        btn.setOnClickListener(this);
        btn.setTypeface(FontHelper.getTextTypeface(this));

        // Must run after drawerLayout is assigned, because the toggle is built on it and
        // registered as its listener.
        setupDrawerToggle();

        // Registered here and removed in onDestroy; the broadcast is sent through
        // LocalBroadcastManager within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(speedtestReceiver, new IntentFilter("ACTION_SPEEDTEST"));
    }

    /**
     * Set when a speed test is asked for while the launcher's state is saved; consumed in onPostResume.
     */
    private boolean pendingSpeedtest;

    /**
     * ACQuestionnaireActivity asks for a speed test when it closes: the speed test is opened and
     * started, at once or when the launcher is back in front.
     */
    private final BroadcastReceiver speedtestReceiver = new BroadcastReceiver() {
        // isStateSaved is true after the state has been saved, when committing a transaction would
        // throw, so the request is only flagged. onPostResume calls this again with a null intent,
        // which is fine because the intent is not read. By then the state is no longer saved, so
        // the assignment clears the flag. Otherwise the speed-test page is opened, the commit is
        // run at once so the fragment's view exists, and its start button is tapped. If that page
        // is already shown, onClick only closes the drawer and the existing view is used.
        @Override
        public void onReceive(Context context, Intent intent) {
            pendingSpeedtest = fragmentManager.isStateSaved();
            if (pendingSpeedtest) return;
            onClick(speedtestButton);
            fragmentManager.executePendingTransactions();
            speedtestFragment.getView().findViewById(R.id.startButton).performClick();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches an activity that is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(speedtestReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With an empty back stack the drawer icon is on and the toggle opens or closes the
        // drawer; otherwise one back-stack entry is popped, and if nothing is popped the default
        // handling runs.
        if (item.getItemId() == android.R.id.home) {
            if (drawerToggle.isDrawerIndicatorEnabled()) {
                // open drawer
                if (drawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }
            }

            // return back to last fragment
            if (getSupportFragmentManager().popBackStackImmediate()) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer icon in line with the drawer state after a restore; the toggle is null
        // on the rooted path.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after the fragments have resumed, when dialogs and transactions can be committed
        // again. pendingRecheck is cleared whether or not it was set.
        if (pendingRecheck)
            SurveyPrompt.show(this, this);
        pendingRecheck = false;
        if (pendingSpeedtest)
            speedtestReceiver.onReceive(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from the settings screens and the other
        // activities started here.
        ServiceStarter.start(this, 444);
    }

    @Override
    public void onStartServices() {
        ConsentPreferences prefs = new ConsentPreferences(this);
        if (!prefs.isDemographicsSent()) {
            // The flag is stored before sending, so the demographics feedback and GUID
            // registration are attempted only once. The services are not enabled on that first
            // call. They are enabled only on later calls, and only if statistics are enabled.
            prefs.setDemographicsSent(true);
            FeedbackApp.sendDemographicsFeedback(this);

            Registration.saveGuid(InsightCore.getGUID());
            prefs.setGuidRegistered(true);
        } else if (prefs.isStatsEnabled()) {
            // For example, on the first call only the flags are stored; on a later call with
            // statistics enabled all eight services are switched on; with statistics disabled the
            // services are left unchanged.
            setInsightServicesEnabled(true);
        }
    }

    @Override
    public void resolvePlayServices(int statusCode, Intent intent) {
        // A resolvable error shows the Play services dialog with request code 333, whose result
        // reaches onActivityResult and sets pendingRecheck; cancelling that dialog leads to the
        // exit dialog instead.
        GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
        if (playServices.isUserResolvableError(statusCode)) {
            playServices.showErrorDialogFragment(this, statusCode, 333, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    showExitDialog();
                }
            });
        } else {
            // When isUserResolvableError is false, no error dialog is offered and the app goes straight to
            // the exit dialog.
            showExitDialog();
        }
    }
}
