/*
 * Hosts a chart child fragment inside a scroll view with pull-to-refresh, and unlocks its
 * scrolling only once stats consent, runtime permissions and a one-time setup step are all in
 * place, each read from ConsentPreferences. onCreateView configures the chart and adds it on a
 * fresh start; onResume checks the three conditions each time and shows the consent dialog, the
 * permissions-denied dialog or a progress dialog that opens InfoActivity. A grant result for
 * request 333 and the consent dialog's agree button lead into the same setup step. enableRefresh
 * and disableRefresh toggle the pull gesture, and disableRefresh records the scroll offset that
 * the layout listener restores.
 */
package app.feedback.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alvonia.feedback.gui.InfoActivity;

import util.ConsentPreferences;
import fonts.FontHelper;
import permission.PermissionHelper;
import app.coverage.ThemeFragment;

public class PerformanceFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The child manager, whose back-stack count decides whether the layout listener restores the
     * scroll offset.
     */
    private FragmentManager fragmentManager;
    private ThemeFragment chartFragment;
    private ScrollView scrollView;
    /**
     * Vertical offset in pixels saved by disableRefresh; it starts at 0, so until then the layout
     * listener scrolls back to the top.
     */
    private int scrollPosition;
    /**
     * Set only by showProgressThenOpenInfo and null before that, which is why onDestroy checks it.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_performance,container, false);

        // The chart fragment restored with a saved state is kept, else a new one is made.
        chartFragment = (ThemeFragment) getChildFragmentManager().findFragmentById(R.id.chart_holder);
        if (chartFragment == null) chartFragment = new ThemeFragment();
        chartFragment.setDividerVisible(true);
        chartFragment.setTitleVisible(true);
        // Most chart colours use the violet resource; only the caption takes the performance
        // colour, and accent and surface below come from the theme colours.
        chartFragment.setBackdropColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setRippleColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setPrimaryColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setBorderColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setCaptionColor(getResources().getColor(R.color.colorPerformance));
        chartFragment.setSecondaryColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setErrorColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setOverlayColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setCloseOnTouch(true);
        chartFragment.setIconColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setHintColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setTextColor(getResources().getColor(R.color.colorViolet));
        chartFragment.setHandleColor(getResources().getColor(R.color.colorViolet));

        chartFragment.setAccentColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        chartFragment.setSurfaceColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        // getIdentifier looks up the drawable by name at runtime and returns 0 when none exists,
        // so the setter is only called with a resource id that resolves.
        int shadowIcon = this.getResources().getIdentifier("ic_performance", "drawable", this.getContext().getPackageName());
        if(shadowIcon != 0)
            chartFragment.setShadowColor(shadowIcon);

        fragmentManager = getChildFragmentManager();
        // onSaveInstanceState writes SAVE_STATE=true into the outgoing bundle. This chain runs only on a fresh
        // start or when a bundle lacks that flag.
        if(savedInstanceState == null || !savedInstanceState.containsKey("SAVE_STATE") || !savedInstanceState.getBoolean("SAVE_STATE")){
            // replace puts the chart into chart_holder and marks it the primary navigation
            // fragment of the child manager; commit applies the change asynchronously, not before
            // this method returns.
            fragmentManager.beginTransaction().replace(R.id.chart_holder,chartFragment).setPrimaryNavigationFragment(chartFragment).commit();
        }

        scrollView = (ScrollView) view.findViewById(R.id.performance_scroll);
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs again on every layout change and returns to the offset saved by
                // disableRefresh, but only while fragmentManager.getBackStackEntryCount() is 0.
                if (fragmentManager.getBackStackEntryCount() == 0)
                    scrollView.smoothScrollTo(0, scrollPosition);
            }
        });

        // May be null if the layout has no view with this id, so both setup steps below check it.
        swipeRefreshLayout = view.findViewById(R.id.pullToRefreshContainer);
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setColorSchemeResources(R.color.colorViolet);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull re-enables chart interaction and resets its scroll; the spinner is
                    // then hidden after a fixed 500 ms, whatever the chart is doing.
                    chartFragment.setInteractive(true);
                    chartFragment.resetScroll();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        }

        ConsentPreferences consentPrefs = new ConsentPreferences(this.getContext());
        // The initial scroll state follows the stats consent; onResume checks it again together with
        // permissions.
        if (consentPrefs.isStatsEnabled() == false) {
            chartFragment.setScrollEnabled(false);
        } else {
            chartFragment.setScrollEnabled(true);
        }

        return view;
    }

    /**
     * Turns the pull gesture back on; the saved scrollPosition is kept.
     */
    public void enableRefresh() {
        swipeRefreshLayout.setEnabled(true);
    }

    /**
     * Turns off the pull gesture and saves the current scrollY; for example, called at 400 px, the
     * next layout change with an empty child back stack smooth-scrolls back to 400.
     */
    public void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
        scrollPosition = scrollView.getScrollY();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SAVE_STATE", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed while its window still exists, so the delayed dismiss finds nothing to close.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        ConsentPreferences consentPrefs = new ConsentPreferences(this.getContext());
        // Without stats consent the prompt is shown and scrolling stays locked; the prompt's agree
        // button repeats the checks in the else branch.
        if (consentPrefs.isStatsEnabled() == false) {
            showPermissionDialog();
            chartFragment.setScrollEnabled(false);
        } else {
            // With consent but missing permissions the denied dialog is shown, whose button only
            // closes it, so the check repeats on the next resume.
            if (!PermissionHelper.hasPermissions(this.getContext())) {
                chartFragment.setScrollEnabled(false);
                PermissionHelper.showPermissionsDeniedDialog((AppCompatActivity) getActivity(), dismissListener);
            } else {
                // showProgressThenOpenInfo sets the flag to true, so the progress step runs once
                // until the flag is cleared again; otherwise scrolling is unlocked.
                if (!consentPrefs.isSetupComplete())
                    showProgressThenOpenInfo();
                else {
                    chartFragment.setScrollEnabled(true);
                    chartFragment.resetScroll();
                }
            }
        }
    }

    /**
     * Shared by every permissions-denied dialog in this class; it only closes the dialog and
     * changes no state.
     */
    private final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1); for example two
        // grants and one denial sum to 0 + 0 - 1 = -1, which takes the denied branch, and an empty
        // result array sums to 0 and counts as granted.
        int permissionCheck = 0;

        // The sum stays 0 only when every permission was granted
        for (int i = 0; i < grantResults.length; ++i)
            permissionCheck = permissionCheck + grantResults[i];

        // Only request code 333 is handled here; any other code is passed on to the superclass.
        if (requestCode == 333) {
            if (permissionCheck == 0) {
                showProgressThenOpenInfo();
            } else {
                ConsentPreferences consentPrefs = new ConsentPreferences(this.getContext());
                // Clearing the flag makes a later successful check run the progress step again.
                consentPrefs.setSetupComplete(false);
                chartFragment.setScrollEnabled(false);
                PermissionHelper.showPermissionsDeniedDialog((AppCompatActivity) getActivity(), dismissListener);
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Setup is marked complete before the delay, so onResume and the consent dialog do not start this
     * again. After a fixed 5000 ms the info screen opens; this is skipped if getActivity() has become null
     * during the wait. A fragment destroyed during the wait has closed the dialog in onDestroy already.
     */
    private void showProgressThenOpenInfo() {
        ConsentPreferences consentPrefs = new ConsentPreferences(this.getContext());
        consentPrefs.setSetupComplete(true);

        // The dialog is non-cancelable, so it stays up for the whole delay unless the fragment is
        // destroyed.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loadingData));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The Handler is created on the calling thread, the main thread for these callbacks, so
        // the runnable runs there after 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), InfoActivity.class);
                    startActivity(intent);
                }
            }
        }, 5000);
    }

    /**
     * Consent prompt shown from onResume while stats are off. It cannot be cancelled, so only its two
     * buttons close it.
     */
    private void showPermissionDialog() {

        final Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to come before setContentView; the window feature cannot be
        // requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_permission);
        dialog.setCancelable(false);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setTypeface(FontHelper.getTitleTypeface(getActivity()));
        title.setText(R.string.permDialogTitle);

        TextView message = (TextView) dialog.findViewById(R.id.text_dialog);
        message.setTypeface(FontHelper.getTextTypeface(getActivity()));
        message.setText(R.string.permission_message);

        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setTypeface(FontHelper.getTextTypeface(getActivity()));
        cancelButton.setText(R.string.btnNotNow);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preferences are left unchanged, so the prompt shows again on the next onResume.
                dialog.cancel();
            }
        });

        Button agreeButton = (Button) dialog.findViewById(R.id.dialog_ok);
        agreeButton.setTypeface(FontHelper.getTextTypeface(getActivity()));
        agreeButton.setText(R.string.btnLetsGo);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreeing stores the consent and then applies the same permission and setup
                // checks as onResume.
                dialog.cancel();
                // Unlike onResume, the missing-permissions branch here also clears the setup flag.
                ConsentPreferences consentPrefs = new ConsentPreferences(getContext());
                consentPrefs.setStatsEnabled(true);

                if (!PermissionHelper.hasPermissions(getContext())) {
                    consentPrefs.setSetupComplete(false);
                    chartFragment.setScrollEnabled(false);
                    PermissionHelper.showPermissionsDeniedDialog((AppCompatActivity) getActivity(), dismissListener);
                } else {
                    if (!consentPrefs.isSetupComplete())
                        showProgressThenOpenInfo();
                    else {
                        chartFragment.setScrollEnabled(true);
                        chartFragment.resetScroll();
                    }
                }
            }
        });

        dialog.show();
    }
}
