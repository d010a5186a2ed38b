/*
 * Shows a map card for one of two metrics, chosen by the "TYPE" argument. Type 4 plots
 * per-location data connection success counts and type 5 plots per-location shares of signal
 * levels; both are loaded from the stats database for the last "DAYS" days in onCreateView. The
 * map arrives asynchronously through onMapReady, which builds the heatmap overlay and cluster
 * controller and waits for the map to load before refreshMarkers draws the points, fits the camera
 * and optionally adds the heatmap. Checkbox toggles change per-technology flags and redraw, the
 * info icon opens a host callback or a local dialog, and onDestroyView tells the host's detail
 * listener, if any, which metric closed.
 */
package app.coverage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.alvonia.insight.performancelibrary.ui.SingleLineTextView;
import com.belrario.crowd.InsightCore;
import com.belrario.crowd.database.SortOrder;
import com.belrario.crowd.database.StatsDatabase;
import com.belrario.crowd.database.metrics.CTSuccessLocation;
import com.belrario.crowd.database.metrics.SignalStrengthLocationShare;
import com.belrario.crowd.enums.NetworkGenerations;
import com.belrario.crowd.enums.NetworkTypes;

import listeners.OnDetailViewListener;
import listeners.InfoListener;
import app.map.ClusterMapController;
import app.map.HeatmapOverlay;
import app.res.ColorValues;
import resources.Drawables;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import style.ChartStyle;
import model.MetricType;

public class CoverageMapFragment extends Fragment
        implements OnMapReadyCallback,
        android.widget.CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Per-location success counts, loaded only for type 4; refreshMarkers returns early while this
     * is null or empty.
     */
    private CTSuccessLocation[] lastDaysLocations;

    /**
     * Per-location counts of excellent to bad signal samples, loaded only for type 5.
     */
    private SignalStrengthLocationShare[] signalShares;

    private static final String TAG = "d3.c";

    private SupportMapFragment mapFragment;
    private LinearLayout mapContainer;
    private ImageButton reloadAction;
    /**
     * Read from the "DIALOGCALLBACKS" argument; when true the info icon passes its texts to
     * infoListener instead of opening a local dialog.
     */
    private boolean dialogCallbacks;
    /**
     * Metric selector from the "TYPE" argument; only 4 and 5 are drawn, while onDestroyView also
     * maps 1 to 3 to metric types.
     */
    private int type;
    int days;

    private GoogleMap map;
    private OnDetailViewListener detailListener;
    private InfoListener infoListener;
    private ChartStyle style;
    private String transitionSuffix;

    /**
     * Filters bound to the checkboxes; all start true, so every matching point is drawn until a
     * box is cleared. detailEnabled is set only by the constructor.
     */
    private boolean showOtherTechnologies = true,
            showWifi = true,
            showGen5 = true,
            showGen4 = true,
            showGen3 = true,
            showGen2 = true,
            detailEnabled;

    private HeatmapOverlay heatmapManager;

    private ClusterMapController markerManager;

    /**
     * Area of the points drawn by the last refresh that drew any; a refresh that draws nothing
     * leaves the previous value, which the reload button still zooms to.
     */
    private LatLngBounds bounds;

    private StatsDatabase statsDatabase;

    /**
     * Used by a FragmentManager to re-create the fragment; the detail listener is not looked up.
     */
    public CoverageMapFragment() {
        this(false);
    }

    /**
     * Passing true makes onAttach also look up the host as an OnDetailViewListener.
     */
    protected CoverageMapFragment(boolean detailEnabled) {
        this.detailEnabled = detailEnabled;
    }

    /**
     * Pads the fit by the reload button's width plus 20 pixels, e.g. a 48 px button gives 68 px on
     * each edge. Does nothing until a refresh has drawn at least one point, which also means the
     * map exists.
     */
    private void zoomToBounds() {
        if(bounds != null)
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, reloadAction.getWidth() + 20 /* offset from edges of the map in pixels */));
    }

    /**
     * Builds a legend dot in the given color, or returns null when the resource cannot be loaded,
     * leaving that legend text without an icon.
     */
    private Drawable createTintedIcon(int color, int id, Context context) {

        Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, id);

        if(unwrappedDrawable != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so they must be set here;
            // 30 is in pixels.
            unwrappedDrawable.setBounds(0, 0, 30, 30);

            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, color);

            return wrappedDrawable;
        }

        return null;
    }

    /**
     * Rebuilds markers and heatmap from the cached arrays. heatmapManager and markerManager are
     * created in onMapReady together with map, so the map check guards all three. Everything is
     * cleared first so unchecked technologies vanish; when the data array is empty the method
     * returns right after clearing, leaving an empty map.
     */
    private void refreshMarkers() {

        if(map != null) {

            heatmapManager.clear();
            markerManager.release();
            map.clear();

            double intensity = 0.0;

            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

            int drawnPoints = 0;

            switch (type) {
                case 4:

                    if(lastDaysLocations == null || lastDaysLocations.length == 0)
                        return;

                    for(CTSuccessLocation itemCursor : lastDaysLocations) {
                        // WiFi rows follow showWifi, all other rows except Unknown follow
                        // showOtherTechnologies, and Unknown rows are never drawn.
                        if((itemCursor.technology.equals(NetworkTypes.WiFi.name()) && showWifi)
                            || !itemCursor.technology.equals(NetworkTypes.WiFi.name()) && !itemCursor.technology.equals(NetworkTypes.Unknown.name()) && showOtherTechnologies) {

                            drawnPoints++;

                            // Prepare data for Heatmap generation
                            LatLng itemCoords = new LatLng(itemCursor.locationLatitude, itemCursor.locationLongitude);
                            boundsBuilder.include(itemCoords);

                            // Add item to marker manager
                            markerManager.addItem(itemCursor.locationLatitude, itemCursor.locationLongitude, itemCursor.technology, itemCursor.technologyType, 4, itemCursor);

                            if(style.heatmapEnabled) {

                                // Intensity is the share of successful measurements
                                intensity = itemCursor.successful / ((double) itemCursor.count);

                                WeightedLatLng weightedLatLng = new WeightedLatLng(itemCoords, intensity);
                                heatmapManager.addPoint(weightedLatLng);
                            }
                        }
                    }

                    break;

                case 5:

                    if(signalShares == null || signalShares.length == 0)
                        return;

                    for(SignalStrengthLocationShare itemCursor : signalShares) {
                        // Only WiFi and the four generation names pass; any other technology is
                        // never drawn, and showOtherTechnologies has no effect for this type.
                        if((itemCursor.technology.equals(NetworkTypes.WiFi.name()) && showWifi)
                            || itemCursor.technology.equals("Gen5") && showGen5
                            || itemCursor.technology.equals(NetworkGenerations.Gen4.name()) && showGen4
                            || itemCursor.technology.equals(NetworkGenerations.Gen3.name()) && showGen3
                            || itemCursor.technology.equals(NetworkGenerations.Gen2.name()) && showGen2) {

                            drawnPoints++;

                            // Prepare data for Heatmap generation
                            LatLng itemCoords = new LatLng(itemCursor.latitude, itemCursor.longitude);
                            boundsBuilder.include(itemCoords);

                            // Add item to marker manager
                            markerManager.addItem(itemCursor.latitude, itemCursor.longitude, itemCursor.technology, itemCursor.technologyType, 5, itemCursor);

                            if(style.heatmapEnabled) {
                                // Intensity follows the signal quality level with the largest share
                                if(itemCursor.excellent / ((float) itemCursor.total) > itemCursor.good / ((float) itemCursor.total)
                                        && itemCursor.excellent / ((float) itemCursor.total) > itemCursor.fair / ((float) itemCursor.total)
                                        && itemCursor.excellent / ((float) itemCursor.total) > itemCursor.poor / ((float) itemCursor.total)
                                        && itemCursor.excellent / ((float) itemCursor.total) > itemCursor.bad/ ((float) itemCursor.total))
                                    intensity = 1.0;
                                else if(itemCursor.good / ((float) itemCursor.total) > itemCursor.fair / ((float) itemCursor.total)
                                        && itemCursor.good / ((float) itemCursor.total) > itemCursor.poor / ((float) itemCursor.total)
                                        && itemCursor.good / ((float) itemCursor.total) > itemCursor.bad/ ((float) itemCursor.total))
                                    intensity = 0.75;
                                else if(itemCursor.fair / ((float) itemCursor.total) > itemCursor.poor / ((float) itemCursor.total)
                                        && itemCursor.fair / ((float) itemCursor.total) > itemCursor.bad/ ((float) itemCursor.total))
                                    intensity = 0.50;
                                else if(itemCursor.poor / ((float) itemCursor.total) > itemCursor.bad/ ((float) itemCursor.total))
                                    intensity = 0.25;
                                else intensity = 0;

                                WeightedLatLng weightedLatLng = new WeightedLatLng(itemCoords, intensity);
                                heatmapManager.addPoint(weightedLatLng);
                            }
                        }
                    }

                    break;
            }

            // LatLngBounds.Builder.build throws when no point was included, so bounds, camera,
            // clustering and heatmap are only updated when at least one point passed the filters.
            if(drawnPoints > 0) {
                this.bounds = boundsBuilder.build();

                zoomToBounds();
                markerManager.setUp();

                if(style.heatmapEnabled)
                    heatmapManager.addToMap(map);
            }
        }
    }

    /**
     * Takes string resource ids for title and body; the dismiss button cancels the dialog.
     */
    private void showInfoDialog(int title, int content) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layouts.dialog_info);

        TextView titleTextView = (TextView) dialog.findViewById(Ids.title);
        titleTextView.setText(title);
        TextView contentTextView = (TextView) dialog.findViewById(Ids.dialog_info_text);
        contentTextView.setText(content);

        Button informedButton = (Button) dialog.findViewById(Ids.btn_dismiss);
        informedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if(map != null) {
            map.setMyLocationEnabled(false);
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);

            heatmapManager = new HeatmapOverlay(style);

            markerManager = new ClusterMapController(getContext(), map, style);

            // Fitting the camera to the points needs the map's size, which is known once it is loaded.
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    refreshMarkers();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            infoListener = (InfoListener) context;
        }
        catch (ClassCastException e) {
            Log.i(TAG, context.toString() + " has not implemented OnInfoIconClickedListener");
        }

        try {
            // The detail listener is looked up only for fragments built with detailEnabled true.
            if(detailEnabled)
                detailListener = (OnDetailViewListener) context;
        }
        catch (ClassCastException e) {
            Log.i(TAG, context.toString() + " has not implemented OnDetailViewListener");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(buttonView.getId() == Ids.checkWifi)
            this.showWifi = isChecked;
        else if(buttonView.getId() == Ids.checkOther)
            this.showOtherTechnologies = isChecked;
        else if(buttonView.getId() == Ids.checkGen5)
            this.showGen5 = isChecked;
        else if(buttonView.getId() == Ids.checkGen4)
            this.showGen4 = isChecked;
        else if(buttonView.getId() == Ids.checkGen3)
            this.showGen3 = isChecked;
        else if(buttonView.getId() == Ids.checkGen2)
            this.showGen2 = isChecked;
        refreshMarkers();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == Ids.info_icon) {
            switch(type) {
                case 4:

                    if(dialogCallbacks) {
                        if(infoListener != null)
                            infoListener.showMetricWarning(MetricType.DATAAVAILABILITY, this.getString(Strings.data_availability), this.getString(Strings.metrics_info_paragraph_4));
                    }
                    else showInfoDialog(Strings.data_availability, Strings.metrics_info_paragraph_4);
                    break;

                case 5:

                    if(dialogCallbacks) {
                        if(infoListener != null)
                            infoListener.showMetricWarning(MetricType.SIGNALSTRENGTHSHARE, this.getString(Strings.mpa_signalstrength), this.getString(Strings.metrics_info_paragraph_7));
                    }
                    else showInfoDialog(Strings.mpa_signalstrength, Strings.metrics_info_paragraph_7);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which queries this database; the fragment lifecycle calls
        // onCreate first.
        statsDatabase = InsightCore.getStatsDatabase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.fragment_coverage_map, container, false);

        // Without arguments the bare layout is returned: no style, data or click listeners are set
        // and the map is never requested, so onMapReady and refreshMarkers never run.
        if(getArguments() == null)
            return rootView;

        // style is used below without a null check, so arguments must carry "STYLE" whenever they
        // exist.
        style = getArguments().getParcelable("STYLE");
        type = getArguments().getInt("TYPE");
        days = getArguments().getInt("DAYS");
        dialogCallbacks = getArguments().getBoolean("DIALOGCALLBACKS");

        // Views are looked up by id, so the layout must contain every id used here.
        reloadAction = (ImageButton) rootView.findViewById(Ids.reloadButton);

        mapContainer = (LinearLayout) rootView.findViewById(Ids.mapContainer);

        AppCompatCheckBox showWifi = (AppCompatCheckBox) rootView.findViewById(Ids.checkWifi);
        AppCompatCheckBox showOtherTechnologies = (AppCompatCheckBox) rootView.findViewById(Ids.checkOther);
        AppCompatCheckBox showGen5 = (AppCompatCheckBox) rootView.findViewById(Ids.checkGen5);
        AppCompatCheckBox showGen4 = (AppCompatCheckBox) rootView.findViewById(Ids.checkGen4);
        AppCompatCheckBox showGen3 = (AppCompatCheckBox) rootView.findViewById(Ids.checkGen3);
        AppCompatCheckBox showGen2 = (AppCompatCheckBox) rootView.findViewById(Ids.checkGen2);

        showWifi.setOnCheckedChangeListener(this);
        showOtherTechnologies.setOnCheckedChangeListener(this);
        showGen5.setOnCheckedChangeListener(this);
        showGen4.setOnCheckedChangeListener(this);
        showGen3.setOnCheckedChangeListener(this);
        showGen2.setOnCheckedChangeListener(this);

        TextView excellentTextView = (TextView) rootView.findViewById(Ids.legendExcellent);
        TextView goodTextView = (TextView) rootView.findViewById(Ids.legendGood);
        TextView fairTextView = (TextView) rootView.findViewById(Ids.legendFair);
        TextView poorTextView = (TextView) rootView.findViewById(Ids.legendPoor);
        TextView badTextView = (TextView) rootView.findViewById(Ids.legendBad);

        excellentTextView.setTextColor(style.signalStrengthExcellentColor);
        goodTextView.setTextColor(style.signalStrengthGoodColor);
        fairTextView.setTextColor(style.signalStrengthFairColor);
        poorTextView.setTextColor(style.signalStrengthPoorColor);
        badTextView.setTextColor(style.signalStrengthBadColor);

        if(getContext() != null) {
            Context context = getContext();

            // Each legend entry gets a dot tinted with its own level color, matching the text
            // color set above.
            excellentTextView.setCompoundDrawables(createTintedIcon(style.signalStrengthExcellentColor, Drawables.legend_dot, context), null, null, null);
            goodTextView.setCompoundDrawables(createTintedIcon(style.signalStrengthGoodColor, Drawables.legend_dot, context), null, null, null);
            fairTextView.setCompoundDrawables(createTintedIcon(style.signalStrengthFairColor, Drawables.legend_dot, context), null, null, null);
            poorTextView.setCompoundDrawables(createTintedIcon(style.signalStrengthPoorColor, Drawables.legend_dot, context), null, null, null);
            badTextView.setCompoundDrawables(createTintedIcon(style.signalStrengthBadColor, Drawables.legend_dot, context), null, null, null);
        }

        ImageView metricIcon = (ImageView) rootView.findViewById(Ids.card_icon);
        ImageView infoIcon = (ImageView) rootView.findViewById(Ids.info_icon);
        infoIcon.setOnClickListener(this);

        SingleLineTextView metricText = (SingleLineTextView) rootView.findViewById(Ids.title);
        metricText.setTextColor(style.titleColor);

        CardView metricLayout = (CardView) rootView.findViewById(Ids.card_main_container);
        CardView devicesLayout = (CardView) rootView.findViewById(Ids.devicesCard);

        metricIcon.setTransitionName(metricIcon.getTransitionName() + transitionSuffix);
        infoIcon.setTransitionName(infoIcon.getTransitionName() + transitionSuffix);
        metricText.setTransitionName(metricText.getTransitionName() + transitionSuffix);
        metricLayout.setTransitionName(metricLayout.getTransitionName() + transitionSuffix);
        devicesLayout.setTransitionName(devicesLayout.getTransitionName() + transitionSuffix);

        // Type 5 hides the "other" box because its filter ignores that flag. Type 4 hides the
        // middle legend entries and the generation boxes and relabels the outer two as successful
        // and unsuccessful. Each case loads its data here, in ascending order, before the map is
        // ready.
        switch(type) {
            case 5:
                metricText.setText(this.getString(Strings.mpa_signalstrength));
                metricIcon.setImageResource(Drawables.ic_app);

                showOtherTechnologies.setVisibility(View.GONE);

                signalShares = statsDatabase.getMpaSignalStrengthLocationShare(days, SortOrder.ASC);

                break;

            case 4:
                metricText.setText(this.getString(Strings.data_availability));
                metricIcon.setImageResource(Drawables.ic_data_state_connected);

                goodTextView.setVisibility(View.GONE);
                fairTextView.setVisibility(View.GONE);
                poorTextView.setVisibility(View.GONE);
                badTextView.setText(Strings.legendUnsuccessful);
                excellentTextView.setText(Strings.legendSuccessful);

                showGen5.setVisibility(View.GONE);
                showGen4.setVisibility(View.GONE);
                showGen3.setVisibility(View.GONE);
                showGen2.setVisibility(View.GONE);

                lastDaysLocations = statsDatabase.getCTSuccessLocationForLastDays(days, SortOrder.ASC);

                break;
        }

        // A non-zero icon resource from the style replaces the button image; otherwise only the
        // background color is set.
        if(style.iconResource != 0)
            reloadAction.setImageResource(style.iconResource);
        else reloadAction.setBackgroundColor(ContextCompat.getColor(getContext(), ColorValues.reloadBackground));

        // Reload re-fits the camera to the stored bounds; it does not query the database again.
        reloadAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomToBounds();
            }
        });

        // The map fragment is a child declared in the layout; getMapAsync calls onMapReady later.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(Ids.map);
        if (mapFragment != null) {
            // With no map fragment found, onMapReady never runs and the card shows no points.
            mapFragment.getMapAsync(this);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(detailListener != null) {
            switch(type) {
                case 1:
                    detailListener.onDetailViewClosed(MetricType.RATSHARE);
                    break;
                case 2:
                    detailListener.onDetailViewClosed(MetricType.DROPPEDCALLS);
                    break;
                case 3:
                    detailListener.onDetailViewClosed(MetricType.DATASPEED);
                    break;
                case 4:
                    detailListener.onDetailViewClosed(MetricType.DATAAVAILABILITY);
                    break;
                case 5:
                    detailListener.onDetailViewClosed(MetricType.SIGNALSTRENGTHSHARE);
                    break;
            }
        }
    }
}
