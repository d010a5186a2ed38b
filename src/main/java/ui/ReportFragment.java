/*
 * Lists stored speed test results from DatabaseHelper, with five clickable column headers that
 * sort the list and a menu item that opens an about dialog. onCreateView inflates the layout and
 * connects every header to one shared SortHeaderListener. It also sets row clicks to open a detail
 * screen and a layout click to open a map screen. onResume rebuilds the adapter from the database
 * and reapplies sortColumn and sortOrder. Those two fields are changed only by the header listener
 * and outlive every reload and view rebuild. After each change of sort state, updateHeaderLabels
 * redraws the header arrows.
 */
package ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvonia.feedback.R;
import com.alvonia.feedback.data.DatabaseHelper;
import com.alvonia.feedback.gui.SpeedtestDetailActivity;
import com.alvonia.feedback.gui.SpeedtestHistoryMapActivity;
import com.belrario.crowd.enums.ConnectionTypes;

import java.util.ArrayList;

import adapters.HistoryAdapter;
import adapters.HistoryAdapter.SortColumn;
import adapters.HistoryAdapter.SortOrder;
import fonts.FontHelper;
import actions.FeedbackLauncher;
import model.SpeedtestRecord;

public class ReportFragment extends Fragment {

    // ---------- Sorting ----------
    private SortOrder sortOrder = SortOrder.DESC; // default
    /**
     * With sortOrder, this is the whole sort state; onResume applies it to each new adapter, so a
     * chosen order lasts across reloads.
     */
    private SortColumn sortColumn = SortColumn.TimeStamp; // default

    /**
     * Replaced on every loadHistory call; the header and row listeners read it through this field,
     * so they always act on the newest adapter.
     */
    private HistoryAdapter adapter;
    private SortHeaderListener headerListener;

    /**
     * Holds the ListView found in onCreateView; loadHistory calls setAdapter on it, so
     * onCreateView must run before loadHistory.
     */
    private AdapterView listView;

    /**
     * Held by this fragment from one view creation to the next. onCreateView detaches it from its
     * old parent before inflating a new one.
     */
    private View cachedView = null;

    // Header labels
    private TextView connectionTypeLabel = null;
    /**
     * These five labels stay null until onCreateView looks them up, and updateHeaderLabels
     * dereferences all of them, so it must not run earlier.
     */
    private TextView timeStampLabel = null;
    private TextView downloadLabel = null;
    private TextView uploadLabel = null;
    private TextView pingLabel = null;

    /**
     * A descending sort is marked with a down-pointing triangle and an ascending sort with an
     * up-pointing triangle.
     */
    private final String descArrow = "\u25bc";
    private final String ascArrow = "\u25b2";

    // helper: header text with optional arrow
    private String formatHeaderLabel(String base, boolean isActive, SortOrder order) {
        // An inactive column shows only its base text, so after a column change the old header
        // loses its arrow when all headers are redrawn.
        if (!isActive) {
            return base;
        }
        String arrow = (order == SortOrder.ASC) ? ascArrow : descArrow;
        // Builds the base text, a space, then the arrow: "Ping" with ASC gives "Ping ▲".
        return String.format("%s %s", base, arrow);
    }

    // updates the headers based on active column and order
    private void updateHeaderLabels(SortColumn active, SortOrder order) {
        // All five headers are rewritten on each call, so only the header matching active carries
        // an arrow.
        connectionTypeLabel.setText(formatHeaderLabel(
                getString(2131886507),
                active == SortColumn.ConnectionType,
                order
        ));

        timeStampLabel.setText(formatHeaderLabel(
                getString(2131886508),
                active == SortColumn.TimeStamp,
                order
        ));

        downloadLabel.setText(formatHeaderLabel(
                getString(2131886511),
                active == SortColumn.Download,
                order
        ));

        uploadLabel.setText(formatHeaderLabel(
                getString(2131886541),
                active == SortColumn.Upload,
                order
        ));

        pingLabel.setText(formatHeaderLabel(
                getString(2131886526),
                active == SortColumn.Ping,
                order
        ));
    }

    /**
     * Inner class, so it changes the fragment's own sortColumn and sortOrder and sorts its current
     * adapter. One instance serves all five headers and branches on the id of the clicked view.
     */
    private class SortHeaderListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // decide next column and order
            switch (view.getId()) {
                case R.id.tvThHistoryContype:
                    // A click on a different column switches the column but keeps the order, and a
                    // click on the active column flips the order. From TimeStamp DESC, tapping
                    // Download gives Download DESC, and tapping Download again gives Download ASC.
                    if (sortColumn != SortColumn.ConnectionType) {
                        sortColumn = SortColumn.ConnectionType;
                    } else {
                        sortOrder = (sortOrder == SortOrder.ASC) ? SortOrder.DESC : SortOrder.ASC;
                    }
                    break;
                case R.id.tvThHistoryTimestamp:
                    if (sortColumn != SortColumn.TimeStamp) {
                        sortColumn = SortColumn.TimeStamp;
                    } else {
                        sortOrder = (sortOrder == SortOrder.ASC) ? SortOrder.DESC : SortOrder.ASC;
                    }

                    break;
                case R.id.tvThHistoryDownload:
                    if (sortColumn != SortColumn.Download) {
                        sortColumn = SortColumn.Download;
                    } else {
                        sortOrder = (sortOrder == SortOrder.ASC) ? SortOrder.DESC : SortOrder.ASC;
                    }

                    break;
                case R.id.tvThHistoryPing:
                    if (sortColumn != SortColumn.Ping) {
                        sortColumn = SortColumn.Ping;
                    } else {
                        sortOrder = (sortOrder == SortOrder.ASC) ? SortOrder.DESC : SortOrder.ASC;
                    }

                    break;
                case R.id.tvThHistoryUpload:
                    if (sortColumn != SortColumn.Upload) {
                        sortColumn = SortColumn.Upload;
                    } else {
                        sortOrder = (sortOrder == SortOrder.ASC) ? SortOrder.DESC : SortOrder.ASC;
                    }
                    break;
                // An unknown id leaves the state unchanged, yet the headers are still redrawn and
                // the adapter is sorted again below.
                default:
                    break;
            }

            // update header UI
            updateHeaderLabels(sortColumn, sortOrder);

            // apply sort to adapter
            adapter.sort(sortColumn, sortOrder);
        }
    }

    // Shows a dialog with a close button and a button that opens the feedback
    private void showAboutDialog() {
        // A fresh dialog is built on each call, and the two button handlers below each keep their
        // own reference to it.
        final Dialog dialog = new Dialog(getContext());
        // Window features must be requested before setContentView adds content, so this call has
        // to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131492920);

        TextView aboutTitleTextView = (TextView) dialog.findViewById(R.id.tvAboutTitle);
        aboutTitleTextView.setTypeface(FontHelper.getHeaderTypeface(getContext()));

        aboutTitleTextView.setText(2131886533);

        TextView aboutTextView = (TextView) dialog.findViewById(R.id.tvAboutText);
        aboutTextView.setTypeface(FontHelper.getTextTypeface(getContext()));

        aboutTextView.setText(2131886530);

        Button closeButton = (Button) dialog.findViewById(R.id.btnAboutClose);
        closeButton.setText(2131886270);
        closeButton.setTypeface(FontHelper.getTextTypeface(getContext()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        Button feedbackButton = (Button) dialog.findViewById(R.id.btnAboutFeedback);
        feedbackButton.setText(2131886271);
        feedbackButton.setTypeface(FontHelper.getTextTypeface(getContext()));

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the feedback launcher runs, so it does not stay
                // open.
                dialog.cancel();

                FeedbackLauncher.open(getContext());
            }
        });

        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The item with id action_share shows the about dialog and returns true, which marks
            // the selection as handled.
            case R.id.action_share:

                showAboutDialog();

                return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads all results again on every call through a new DatabaseHelper and sets a new adapter.
     * No sorting happens here, so a caller that wants the chosen order must sort afterwards.
     */
    public void loadHistory() {
        DatabaseHelper db = new DatabaseHelper(getContext());
        ArrayList<SpeedtestRecord> speedtestHistory = db
                .readSpeedtestResults();

        this.adapter = new HistoryAdapter(this.getContext(), speedtestHistory);

        listView.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, the fragment would not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load the history on every show, so a test deleted in its detail screen leaves the list, in the chosen order.
        loadHistory();
        // The sort must follow loadHistory because that call swaps in a fresh adapter; the headers
        // are then redrawn to match the sort that was applied.
        adapter.sort(sortColumn, sortOrder);
        updateHeaderLabels(sortColumn, sortOrder);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(2131623937, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //--------------------------------------------------------------------------------------------------------
        // Detach the cached view from its previous parent
        //--------------------------------------------------------------------------------------------------------

        View v = cachedView;
        // The view from an earlier creation may still be attached to an old container.
        if (v != null) {
            ViewGroup vp = (ViewGroup) v.getParent();
            if (vp != null) {
                vp.removeView(cachedView);
            }
        }

        try {
            // An InflateException is caught and ignored, so cachedView keeps its earlier, already
            // detached view, and the steps below set that view up again.
            cachedView = inflater.inflate(2131492942, container, false);
        } catch (InflateException e) {
        }

        //--------------------------------------------------------------------------------------------------------
        // Get the controls from the UI
        //--------------------------------------------------------------------------------------------------------

        headerListener = new SortHeaderListener();

        // The lookups run on every view creation, so each label field points at the views of the
        // current layout, and each header gets the same listener.
        connectionTypeLabel = (TextView) cachedView.findViewById(R.id.tvThHistoryContype);
        connectionTypeLabel.setTypeface(FontHelper.getTextTypeface(getContext()));
        connectionTypeLabel.setOnClickListener(headerListener);

        timeStampLabel = (TextView) cachedView.findViewById(R.id.tvThHistoryTimestamp);
        timeStampLabel.setTypeface(FontHelper.getTextTypeface(getContext()));
        // Next, the timestamp header gets a fixed DESC arrow, whatever the sort fields hold.
        // onResume's updateHeaderLabels later rewrites every header from sortColumn and sortOrder.
        timeStampLabel.setOnClickListener(headerListener);

        // set default sort: timestamp DESC
        timeStampLabel.setText(formatHeaderLabel(
                String.valueOf(getText(2131886508)),
                true,
                SortOrder.DESC)
        );

        downloadLabel = (TextView) cachedView.findViewById(R.id.tvThHistoryDownload);
        downloadLabel.setTypeface(FontHelper.getTextTypeface(getContext()));
        downloadLabel.setOnClickListener(headerListener);

        uploadLabel = (TextView) cachedView.findViewById(R.id.tvThHistoryUpload);
        uploadLabel.setTypeface(FontHelper.getTextTypeface(getContext()));
        uploadLabel.setOnClickListener(headerListener);

        pingLabel = (TextView) cachedView.findViewById(R.id.tvThHistoryPing);
        pingLabel.setTypeface(FontHelper.getTextTypeface(getContext()));
        pingLabel.setOnClickListener(headerListener);

        this.listView = (ListView) cachedView.findViewById(R.id.lvHistoryResults);
        this.listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter set by the latest loadHistory; a null item
                // ends the click without opening anything.
                SpeedtestRecord record = ReportFragment.this.adapter.getItem(position);
                if (record == null) return;
                Intent intent = new Intent(ReportFragment.this.getContext(), SpeedtestDetailActivity.class);
                // Each record field goes under a fixed string key, so any screen that reads them
                // must use the same keys.
                intent.putExtra("EXTRA_TIMESTAMP", record.timestamp);
                intent.putExtra("EXTRA_DOWNLOAD", record.download);
                intent.putExtra("EXTRA_UPLOAD", record.upload);
                intent.putExtra("EXTRA_PING", record.ping);
                intent.putExtra("EXTRA_SPEEDTESTID", record.id);
                // Mobile records pass a localized string resource in place of their stored value,
                // and all others pass the raw value; equals is called on connectionType, so that
                // value must not be null.
                if (record.connectionType.equals(ConnectionTypes.Mobile.toString())) {
                    intent.putExtra("EXTRA_CONNECTIONTYPE", ReportFragment.this.getContext().getString(2131886506));
                } else {
                    intent.putExtra("EXTRA_CONNECTIONTYPE", record.connectionType);
                }
                intent.putExtra("EXTRA_LATITUDE", record.latitude);
                intent.putExtra("EXTRA_LONGITUDE", record.longitude);
                startActivity(intent);
            }
        });

        TextView pageTitle = (TextView) cachedView.findViewById(R.id.tvTitleHistoryPage);
        pageTitle.setTypeface(FontHelper.getHeaderTypeface(getContext()));

        // Add a click listener to open the map view
        RelativeLayout mapLayout = (RelativeLayout) cachedView.findViewById(R.id.layoutResultsMapNavigation);
        // Opens the map screen with no extras; this handler gets nothing from the row data.
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SpeedtestHistoryMapActivity.class);
                startActivity(intent);
            }
        });

        // The same view is returned and kept in the field for the next onCreateView.
        return cachedView;
    }

}
