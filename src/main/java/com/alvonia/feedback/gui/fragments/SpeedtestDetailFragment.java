/*
 * Shows the results of one speedtest (download, upload, ping, connection type and time) together
 * with a map of where it was run. onCreateView reads everything from the hosting activity's intent
 * extras into fields. The map callback and the actions dialog later read those fields, so both
 * only see real values when the extras were present. The options menu opens a dialog whose buttons
 * pass the stored id or results to FeedbackLauncher.
 */
package com.alvonia.feedback.gui.fragments;

import fonts.FontHelper;
import actions.FeedbackLauncher;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alvonia.feedback.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Registers itself with the child map fragment as the map-ready callback, so onMapReady runs on
 * this instance once the map exists.
 */
public class SpeedtestDetailFragment extends Fragment implements OnMapReadyCallback
{
    /**
     * Location from the extras; onMapReady treats a value of 0 in either coordinate as no
     * location.
     */
    private double latitude;
    private double longitude;
	/**
	 * Stays 0 if the intent carried no extras, because onCreateView then returns before assigning
	 * it.
	 */
	private long speedtestId;
	
	/**
	 * Speeds in kbit/s as labelled in the view; a value of 0 is displayed as "-".
	 */
	private long downloadSpeed;
	private long uploadSpeed;
	private int ping;

	/**
	 * Builds a title-less dialog each time it is called, so nothing is kept between openings.
	 */
	private void showActionsDialog()
	{
		// Create dialog with actions for this speedtest.
		final Dialog dialog = new Dialog(getActivity());
		// Window features must be requested before setContentView, or Android throws when the
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_speedtest_actions);

		TextView header = (TextView) dialog.findViewById(R.id.dialog_global_information_header);
		header.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		header.setText(R.string.dialog_speedtest_actions_header);

		TextView description = (TextView) dialog.findViewById(R.id.dialog_global_information_description);
		description.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		description.setText(R.string.dialog_speedtest_actions_description);

		Button deleteButton = (Button) dialog.findViewById(R.id.dialog_speedtest_actions_button_cancel);
		deleteButton.setText(R.string.dialog_action_cancel);
		deleteButton.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();

				FeedbackLauncher.deleteSpeedtest(speedtestId, getActivity());
			}
		});

		// Each button cancels the dialog first, so the dialog is already gone when the chooser
		// starts.
		Button shareButton = (Button) dialog.findViewById(R.id.dialog_speedtest_actions_button_share);
		shareButton.setText(R.string.dialog_speedtest_actions_button_share);
		shareButton.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		shareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Close dialog
				dialog.cancel();

				// Show system sharing dialog
				Intent shareIntent = FeedbackLauncher.createShareIntent(downloadSpeed, uploadSpeed, ping, getActivity());

				// Wrapping the intent in a chooser makes the system show an app picker every time,
				// instead of reusing a default share target.
				startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.fab_share_dialog_header)));
			}
		});
		
		// Show dialog
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
		// called.
		setHasOptionsMenu(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{	
		// Show actions dialog when the actions menu item is selected.
		if (menuItem.getItemId() == R.id.action_show_actions)
		{
			showActionsDialog();

			return true;
		}
		
		// Returning false leaves items this fragment does not own to the activity or other
		// fragments.
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		// Supplies the action_show_actions item that onOptionsItemSelected checks for.
		menuInflater.inflate(R.menu.activity_speedtest_details, menu);
	}
	
	/**
	 * Reads the activity's intent rather than fragment arguments, so this fragment depends on
	 * being hosted by an activity started with these extras.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    // Get layout for speedtest details fragment
        View view = inflater.inflate(R.layout.fragment_speedtest_detail, container, false);
        
        // Retrieve data passed to activity.
        Bundle bundle = getActivity().getIntent().getExtras();

        // With no extras the bare layout is returned: the fields keep their defaults, no map
        // callback is registered and the labels keep their layout text.
        if (bundle == null)
        {
        	return view;
        }

        // Retrieve results for speedtest
		downloadSpeed = bundle.getLong("EXTRA_DOWNLOAD");
		// Bundle getters return 0 for a missing key, which the labels below then show as "-".
		uploadSpeed = bundle.getLong("EXTRA_UPLOAD");
		ping = bundle.getInt("EXTRA_PING");
		
		// Get further details about speedtest
		speedtestId = bundle.getLong("EXTRA_SPEEDTESTID");

		// Get location of speedtest
		latitude = bundle.getDouble("EXTRA_LATITUDE");
		longitude = bundle.getDouble("EXTRA_LONGITUDE");

        // Get map fragment and register callback
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.activity_speedtest_map);
        
        // The map arrives later through onMapReady, so the location fields must be assigned before
        // this call, as they are above.
        mapFragment.getMapAsync(this);

        // Get references to informative textviews
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        // Both formats follow the default locale; the date uses the short style and the time the
        // medium style.
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        ((TextView) view.findViewById(R.id.main_fragment_test_result_time_header)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        TextView timeTextView = (TextView) view.findViewById(R.id.main_fragment_test_result_time);
        timeTextView.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        
        // The extra is taken as milliseconds since the epoch, since that is what the Date
        // constructor expects; date and time are joined with ", ".
        timeTextView.setText(dateFormat.format(new Date(bundle.getLong("EXTRA_TIMESTAMP"))) +  
				", " + timeFormat.format(new Date(bundle.getLong("EXTRA_TIMESTAMP"))));
        
        ((TextView) view.findViewById(R.id.main_fragment_test_result_download_header)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        TextView downloadTextView = (TextView) view.findViewById(R.id.main_fragment_test_result_download);
        downloadTextView.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        // "%,d" adds the default locale's grouping separators, e.g. 12345 becomes "12,345" in an
        // English locale, while 0 is replaced to give "- kbit/s".
        String text = String.format("%,d", downloadSpeed);
        downloadTextView.setText(((downloadSpeed == 0) ? "-" : text) + " kbit/s");

        ((TextView) view.findViewById(R.id.main_fragment_test_result_upload_header)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        TextView uploadTextView = (TextView) view.findViewById(R.id.main_fragment_test_result_upload);
        uploadTextView.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        text = String.format("%,d", uploadSpeed);
        uploadTextView.setText(((uploadSpeed == 0) ? "-" : text) + " kbit/s");
        
        ((TextView) view.findViewById(R.id.main_fragment_test_result_ping_header)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        TextView pingTextView = (TextView) view.findViewById(R.id.main_fragment_test_result_ping);
        pingTextView.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        text = String.format("%,d", ping);
        // Same zero rule as the speeds with the test written the other way round: ping 0 gives "-
        // ms", ping 23 gives "23 ms".
        pingTextView.setText(((ping != 0) ? text : "-") + " ms");
        
        ((TextView) view.findViewById(R.id.main_fragment_test_result_connectiontype_header)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        TextView connectionTypeTextView = (TextView) view.findViewById(R.id.main_fragment_test_result_connectiontype);
        connectionTypeTextView.setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
        // The string is shown exactly as passed, with no mapping to a localized name.
        connectionTypeTextView.setText(bundle.getString("EXTRA_CONNECTIONTYPE"));
        
        return view;
	}

	/**
	 * Styles the map, then either zooms in on the speedtest with a marker or shows a wide fallback
	 * view with no marker.
	 */
	public void onMapReady(GoogleMap map)
	{
        // The callback can arrive after the fragment is detached, when getContext() is null and
        // the permission checks below would fail.
        if (map != null && getContext() != null)
        {
        	// Disable my location layer if permitted to access fine or coarse location
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            {
            	map.setMyLocationEnabled(false);
            }

            // Set map type to normal (roadmap)
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Adjust UI settings
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);

            // Create location object
            LatLng location = new LatLng(latitude, longitude);

            // Check if location information is present
            if (location.latitude != 0 && location.longitude != 0)
            {
            	// Move camera to speedtest location
            	map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15f));
                
                // Create marker and add it to map
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker))
                        .anchor(0.05f, 1.0f)
                        .position(location);

                map.addMarker(markerOptions);
            }
            // No location information present, move camera to center of Germany
            else
            {
            	// Zoom 4 is far out, showing a wide region around this fixed point.
            	map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.163375, 10.447683), 4));
            }
        }
	}
}
