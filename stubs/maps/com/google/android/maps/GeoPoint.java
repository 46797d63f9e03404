// Stand-in for Google Maps v1 (com.google.android.maps), written for this app's calls; not the real library.
package com.google.android.maps;

/** A point on the map in integer microdegrees (degrees * 1E6). */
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
	public String toString() {
		return latitudeE6 + "," + longitudeE6;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GeoPoint))
			return false;
		GeoPoint g = (GeoPoint) o;
		return g.latitudeE6 == latitudeE6 && g.longitudeE6 == longitudeE6;
	}

	@Override
	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}
}
