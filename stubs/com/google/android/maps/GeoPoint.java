// Stand-in for the Google Maps v1 add-on's GeoPoint: an immutable latitude/longitude pair in microdegrees.
package com.google.android.maps;

public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof GeoPoint)) {
			return false;
		}
		GeoPoint that = (GeoPoint) other;
		return latitudeE6 == that.latitudeE6 && longitudeE6 == that.longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}

	@Override
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}
}
