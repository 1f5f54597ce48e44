// Small stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's calls.
package com.baidu.location;

/**
 * One position fix.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
