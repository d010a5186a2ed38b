/*
 * Plots every stored speedtest with at least one nonzero coordinate as a clustered marker, and
 * shows a small info panel for the tapped one. onCreateView inflates the layout and binds the
 * panel's text views. onMapReady then creates the MarkerManager and its listeners, and once it
 * reports the map loaded, refreshMap reads the records from DatabaseHelper, adds markers, clusters
 * them and zooms to fit. A marker click fills the panel and pans the camera, setting
 * ignoreCameraChange so the camera listener does not hide the panel for that pan; any other camera
 * move or map tap hides it.
 */
package com.alvonia.feedback.gui.fragments;

import fonts.FontHelper;
import model.SpeedtestRecord;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.alvonia.feedback.R;
import com.alvonia.feedback.data.DatabaseHelper;
import com.belrario.crowd.clustering.MapMarker;
import com.belrario.crowd.clustering.MarkerManager;
import com.belrario.crowd.enums.ConnectionTypes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SpeedtestHistoryMapFragment extends Fragment implements OnMapReadyCallback 
{
	/**
	 * Log tag used by refreshMap and onDestroyView.
	 */
	private static final String TAG = SpeedtestHistoryMapFragment.class.getName();
	
	// View kept between view creations of this fragment
	private View cachedView;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private ImageButton recenterButton;
	private LinearLayout infoLayout;
	/**
	 * Pixel height of the map view, read on the first map load; 0 means not yet measured, which
	 * disables part of the offset in showMarkerInfo.
	 */
	private int mapHeight;
	/**
	 * Pixel height of the decoded marker bitmap, used both as a camera offset and as bounds
	 * padding.
	 */
	private int markerHeight;
	/**
	 * Set by a marker click so the next camera change does not hide the panel that the click just
	 * opened.
	 */
	private boolean ignoreCameraChange;
	/**
	 * Null until onMapReady has run.
	 */
	private MarkerManager markerManager;
	
	private TextView dateText;
	private TextView timeText;
	private TextView downloadText;
	private TextView uploadText;
	private TextView pingText;
	private TextView connectionTypeText;
	
	
	/**
	 * Fills the panel from the record, then pans the camera so the marker sits clear of the panel.
	 */
	private void showMarkerInfo(SpeedtestRecord speedtestRecord, MapMarker marker) 
	{
		// Set formatted results
	    String downloadValue = String.format("%,d", speedtestRecord.download);
	    String uploadValue = String.format("%,d", speedtestRecord.upload);
	    // Ping is not grouped, unlike the speeds.
	    String pingValue = "" + speedtestRecord.ping;
	    
	    String downloadText = (speedtestRecord.download == 0) ? "-" : downloadValue;
	    String uploadText = (speedtestRecord.upload == 0) ? "-" : uploadValue;
	    String pingText = (speedtestRecord.ping == 0) ? "-" : pingValue;
	    
	    this.downloadText.setText(downloadText);
	    this.uploadText.setText(uploadText);
	    this.pingText.setText(pingText);
	    
	    // Only the Mobile type is replaced with a localized "cellular" string; any other type is
	    // shown raw.
	    if (speedtestRecord.connectionType.equals(ConnectionTypes.Mobile.toString()))
		{
			connectionTypeText.setText(getActivity().getString(R.string.main_fragment_test_result_connection_type_cellular));
		}
		else
		{
			connectionTypeText.setText(speedtestRecord.connectionType);
		}
	    
	    timeText.setText(timeFormat.format(new Date(speedtestRecord.timestamp)));
	    dateText.setText(dateFormat.format(new Date(speedtestRecord.timestamp)));
	    
	    // Show info layout
	    infoLayout.setVisibility(View.VISIBLE);
	    
	    // Update layout if size changes
	    infoLayout.invalidate();
	    // The panel is INVISIBLE rather than GONE, so it keeps its laid-out size and this height
	    // is already valid.
	    int layoutHeight = infoLayout.getHeight();
	    
	    // Get current camera position
	    CameraPosition camera = googleMap.getCameraPosition();
	    
	    // Get further properties
	    Projection projection = googleMap.getProjection();
	    
	    // Get marker
	    Point p = projection.toScreenLocation(marker.getLatLng());
	    
	    // Move marker
	    p.y = p.y + (mapHeight / 2 - layoutHeight) - markerHeight;
	    
	    // Create new camera centered on marker
	    camera = CameraPosition.fromLatLngZoom(projection.fromScreenLocation(p), camera.zoom);
	    
	    // Move to new camera position
	    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera), 500, null);
	}
	
	/**
	 * Without bounds it goes to a fixed fallback at zoom 5. Otherwise it fits all markers with
	 * padding on every side of button width plus marker height, e.g. 48 + 60 = 108 px.
	 */
	private void zoomToAllMarkers() 
	{
		if (googleMap == null)
		{
			return;
		}

		// Get boundaries of all markers
		LatLngBounds boundaries = markerManager.getBoundsAllMarker();

		if (boundaries == null)
		{
			LatLng germany = new LatLng(51.163375, 10.447683);
			
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(germany, 5));
		}
		else
		{
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundaries, recenterButton.getWidth() + markerHeight));
		}
	}
	
	/**
	 * Applies the display settings and removes anything already drawn on the map.
	 */
	private void setMapOptions(GoogleMap googleMap)
	{
		// Disable my location layer if permitted to access fine or coarse location
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			googleMap.setMyLocationEnabled(false);
		}
		
		// Set map type to normal (roadmap)
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	
		// Adjust UI settings
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		googleMap.getUiSettings().setMapToolbarEnabled(false);
		
		googleMap.clear();
	}
	
	/**
	 * Public and rebuilds everything from the database on each call, hiding the panel because the
	 * selected marker is cleared.
	 */
	public void refreshMap() 
	{
		Log.d(TAG, "refreshMap");
		
		if (googleMap == null)
		{
			return;
		}
		
		// Hide location info popup
		infoLayout.setVisibility(View.INVISIBLE);
		
		// Clear marker manager
		markerManager.clearMarkers();
		
		// Get speedtest results from database helper
		DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
		ArrayList<SpeedtestRecord> speedtestRecords = databaseHelper.readSpeedtestResults();
		
		// With no records the camera is still recentred after the markers are cleared.
		if (speedtestRecords.size() == 0)
		{
			zoomToAllMarkers();
			
			return;
		}
		
		for (int i = 0; i < speedtestRecords.size(); i++)
		{	
			SpeedtestRecord speedtestRecord = speedtestRecords.get(i);
			
	    	// A record is skipped only when both coordinates are 0; one zero coordinate is still
	    	// plotted.
	    	if (speedtestRecord.latitude != 0 || speedtestRecord.longitude != 0)
			{							
			    // The third argument is true only for index 0, the first record in the list the
			    // helper returned.
			    markerManager.addMarker(speedtestRecord.latitude, speedtestRecord.longitude, (i == 0), speedtestRecord);
			}
		}

		// Clustering runs once, after every marker is added and before the bounds are read for the
		// zoom.
		markerManager.clusterMarkers();
		zoomToAllMarkers();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Get date and time format
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		// Created once per fragment instance and reused by every showMarkerInfo call.
		timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		
		// Get marker height
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.map_marker);
		markerHeight = bitmap.getHeight();
		bitmap.recycle();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Removing the old view from its former parent avoids the IllegalStateException thrown
		// when a view that already has a parent is added again.
		if (cachedView != null) 
		{
			ViewGroup viewGroup = (ViewGroup) cachedView.getParent();
		
			if (viewGroup != null)
			{
				viewGroup.removeView(cachedView);
			}
		}

		try 
		{
			cachedView = inflater.inflate(R.layout.fragment_speedtest_history_map, container, false);
		} 
		catch (InflateException e) 
		{
		}
		
		// Recenter button
		recenterButton = (ImageButton) cachedView.findViewById(R.id.activity_speedtest_history_map_recenter);
		recenterButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				zoomToAllMarkers();
			}
		});
		
		// Get map fragment and register callback
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.activity_speedtest_history_map);
		// onMapReady runs later on this instance and sets up the marker manager there.
		mapFragment.getMapAsync(this);
		
		// Get info layout
		infoLayout = (LinearLayout) cachedView.findViewById(R.id.activity_speedtest_history_map_info_layout);
		
		// Hide info layout per default when creating view
		infoLayout.setVisibility(View.INVISIBLE);
		
		// Date
		dateText = (TextView) cachedView.findViewById(R.id.main_fragment_test_result_time);
		dateText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		
		// Time
		timeText = (TextView) cachedView.findViewById(R.id.main_fragment_test_result_time_small);
		timeText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_date_header_small)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		// Download
		downloadText = (TextView) cachedView.findViewById(R.id.main_fragment_test_result_download_small);
		downloadText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_download_header_small)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_download_unit)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		// Upload
		uploadText = (TextView) cachedView.findViewById(R.id.main_fragment_test_result_upload_small);
		uploadText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_upload_unit)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_ping_header_small)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		// Ping
		pingText = (TextView) cachedView.findViewById(R.id.main_fragment_test_result_ping_small);
		pingText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));
		
		// Ping unit
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_ping_unit)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		((TextView) cachedView.findViewById(R.id.main_fragment_test_result_connectiontype_header_small)).setTypeface(FontHelper.getSecondaryTypeface(getActivity()));
		
		// Connection type
		connectionTypeText = ((TextView) cachedView.findViewById(R.id.main_fragment_test_result_connectiontype_small));
		connectionTypeText.setTypeface(FontHelper.getPrimaryTypeface(getActivity()));

		// The same view is kept in cachedView for the next onCreateView call.
		return cachedView;
	}
	
	@Override
	public void onDestroyView()
	{
		Log.d(TAG, "onDestroyView");
		
		// Null when the map never became ready before the view was destroyed.
		if (markerManager != null)
		{
			// Cancel marker manager
			markerManager.cancel();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onMapReady(GoogleMap map) 
	{	
		googleMap = map;
		
        // getContext() is null once detached, which setMapOptions' permission checks need.
        if (googleMap != null && getContext() != null)
        {      
    		setMapOptions(googleMap);

			// Create marker manager which handles clustering etc.
			markerManager = new MarkerManager(googleMap);
			
			markerManager.setMarkerClusterIcon(R.drawable.map_marker_cluster);
			markerManager.setMarkerClusterSpecialIcon(R.drawable.map_marker_cluster_special);
			markerManager.setMarkerIcon(R.drawable.map_marker);
			markerManager.setMarkerSelectedIcon(R.drawable.map_selected_marker);
			markerManager.setMarkerSpecialIcon(R.drawable.map_marker_special);
			markerManager.setMarkerSpecialSelectedIcon(R.drawable.map_selected_marker);
			// Centre-bottom anchor puts the pin's tip on the location.
			markerManager.setMarkerIconAnchor(0.5f, 1.0f);
			
			// Give listener to get callbacks when marker is clicked
			markerManager.setOnMapMarkerClickListener(new MarkerManager.OnMapMarkerClickListener() 
			{
				@Override
				public boolean onMarkerClick(MapMarker marker) 
				{
					SpeedtestRecord speedtestRecord = (SpeedtestRecord) marker.getTag();
					
					if (speedtestRecord == null)
					{
						// No record attached: returns false, reporting the click as not handled,
						// and the panel stays as it is.
						return false;
					}
					
					// Ignore the next camera move
					ignoreCameraChange = true;
					
					// Show marker info
					showMarkerInfo(speedtestRecord, marker);
					
					return true;
				}
			});
			
			// Give listener to get callbacks when map is loaded
			markerManager.setOnMapLoadedListener(new MarkerManager.OnMapLoadedListener() 
			{	
				@Override
				public void onMapLoaded() 
				{
					// Get map height if not already set
					if (mapHeight == 0)
					{
						// Read here because by the time the map has loaded its view has been laid
						// out; showMarkerInfo needs this for its offset.
						mapHeight = mapFragment.getView().getHeight();
					}
					
					refreshMap();
				}
			});
			
			// Give listener to get callbacks when map is clicked
			markerManager.setOnMapClickedListener(new MarkerManager.OnMapClickedListener() 
			{	
				@Override
				public void onMapClicked(LatLng location) 
				{
					// Hide location info
					infoLayout.setVisibility(View.INVISIBLE);
				}
			});
			
			// Give listener to get callbacks when map is moved
			markerManager.setOnCameraChangedListener(new MarkerManager.OnCameraChangedListener() 
			{
				@Override
				public void onCameraChanged(CameraPosition position) 
				{
					// Skips just one camera change after a marker click, then clears the flag so
					// later moves hide the panel again.
					if (ignoreCameraChange)
					{
						ignoreCameraChange = false;
						
						return;
					}
					
					// Hide location info
					infoLayout.setVisibility(View.INVISIBLE);
					
					// Unselect marker
					markerManager.unselectMarker();
				}
			});
        }
	}
}
