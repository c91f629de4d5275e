// Stand-in for the Google Maps v1 add-on's Overlay: something kept in a MapView's overlay list that may answer taps; it draws nothing.
package com.google.android.maps;

public abstract class Overlay {
	/**
	 * Called by {@link MapView#tapAt(GeoPoint)} with the tapped point. Returns whether the tap was
	 * handled; this default handles nothing.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
