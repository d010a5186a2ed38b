/*
 * Settings screen with two switches backed by ConsentPreferences: turning stats off wipes the
 * InsightCore stats database and clears the setup flag, and turning location on either opens a
 * permission dialog or applies the preference through applyLocationPreference. The preferences
 * object is made in onAttach and shared by the listeners and onResume. onResume either applies a
 * location choice left pending by the permission dialog or resyncs both switches from the stored
 * preferences and device state.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;

import com.belrario.crowd.InsightCore;

import util.ConsentPreferences;
import fonts.FontHelper;
import report.ReportHelper;
import permission.PermissionHelper;

public class SettingsFragment extends Fragment {

    /**
     * True between showing the location permission dialog and the next onResume.
     */
    private boolean pendingPermissionRequest = false;
    private SwitchCompat statsSwitch, locationSwitch;
    private ConsentPreferences consentPrefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the switch listeners and onResume find it before any view callback runs.
        consentPrefs = new ConsentPreferences(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings,container, false);

        TextView section1Title = (TextView) view.findViewById(R.id.settings_section_one_title);
        section1Title.setTypeface(FontHelper.getTextTypeface(getActivity()));

        TextView section2Title = (TextView) view.findViewById(R.id.settings_section_two_title);
        section2Title.setTypeface(FontHelper.getTextTypeface(getActivity()));

        TextView statsTitle = (TextView) view.findViewById(R.id.txt_stats);
        statsTitle.setTypeface(FontHelper.getTextTypeface(getActivity()));

        TextView locationTitle = (TextView) view.findViewById(R.id.txt_location);
        locationTitle.setTypeface(FontHelper.getTextTypeface(getActivity()));

        statsSwitch = (SwitchCompat) view.findViewById(R.id.switch_stats);
        locationSwitch = (SwitchCompat) view.findViewById(R.id.switch_location);

        statsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored on every change; switching off also wipes collected stats
                // and clears setup, so PerformanceFragment runs its setup step again after consent
                // returns.
                consentPrefs.setStatsEnabled(isChecked);

                if (isChecked == false) {
                    InsightCore.getStatsDatabase().wipeAllData();
                    consentPrefs.setSetupComplete(false);
                }
            }
        });

        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The listener does nothing while getContext() or getActivity() is null.
                if (getContext() != null && getActivity() != null) {

                    consentPrefs.setLocationEnabled(isChecked);
                    if (isChecked) {

                        if (!PermissionHelper.hasLocationPermission((AppCompatActivity) getActivity())) {
                            PermissionHelper.showLocationPermissionDialog((AppCompatActivity) getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog button resyncs the switches before closing;
                                    // without the permission updateSwitches turns the location
                                    // preference and switch back off.
                                    updateSwitches(consentPrefs);
                                    dialog.dismiss();
                                }
                            });
                            // Makes the next onResume apply the preference once instead of resyncing the
                            // switches.
                            pendingPermissionRequest = true;
                        } else {
                            applyLocationPreference(consentPrefs);
                        }
                    } else {
                        applyLocationPreference(consentPrefs);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingPermissionRequest) {
            // The flag is cleared after one use, so later resumes resync the switches again.
            applyLocationPreference(consentPrefs);
            pendingPermissionRequest = false;
        } else {
            updateSwitches(consentPrefs);
        }
    }

    public void applyLocationPreference(ConsentPreferences prefs) {
        // Reports are refreshed on every call; then a disabled preference resyncs the switches,
        // while an enabled one with location services off asks PermissionHelper to enable them.
        ReportHelper.refresh(getContext());

        if (!prefs.isLocationEnabled()){
            updateSwitches(prefs);
        }
        else if (!PermissionHelper.isLocationAvailable(getContext())) {
            PermissionHelper.enableLocation(getContext());
        }
    }

    private void updateSwitches(ConsentPreferences prefs) {

        // Location is forced off in the preferences when location services are unavailable or the
        // permission is missing; for example, after the permission is revoked in system settings,
        // the next resume unchecks the switch.
        if (!PermissionHelper.isLocationAvailable(getContext())|| !PermissionHelper.hasLocationPermission((AppCompatActivity) getActivity())) {
            prefs.setLocationEnabled(false);
        }

        // setChecked calls the change listener only when the checked state actually changes, so a
        // resync that unchecks stats also runs the wipe, and one that unchecks location runs
        // applyLocationPreference.
        statsSwitch.setChecked(prefs.isStatsEnabled());
        locationSwitch.setChecked(prefs.isLocationEnabled());
    }
}
