// Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView at once, with no animation.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	/**
	 * Same as {@link #setCenter(GeoPoint)}: there is nothing to animate.
	 */
	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	/**
	 * Sets the zoom level, clamped to 1..21 as the add-on does, and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}
}
