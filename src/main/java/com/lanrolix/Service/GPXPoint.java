package com.lanrolix.Service;

import java.util.Date;

/**
 * A location fix as the GPS service hands it out: latitude and longitude in microdegrees,
 * elevation in metres and the time of the fix.
 */
public class GPXPoint {

	public int latitude;
	public int longitude;
	public double elevation;
	public Date timestamp;

	public GPXPoint(int latitude, int longitude, double elevation, Date timestamp) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.elevation = elevation;
		this.timestamp = timestamp;
	}
}
