// Small stand-in replacement for the Baidu location SDK (com.baidu.location), written from this app's calls.
package com.baidu.location;

/**
 * Location request settings. Only the mode is used by this stand-in: it picks the providers asked.
 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	// The settings below have no counterpart here: positions are LocationManager's (WGS84),
	// one fix per start()/requestLocation(), without address or direction.

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
