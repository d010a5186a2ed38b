// Stand-in for play-services-maps' AdvancedMarkerOptions: android-maps-utils' marker collection names
// it in a method signature, so the class must load; the project adds no advanced markers.
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
