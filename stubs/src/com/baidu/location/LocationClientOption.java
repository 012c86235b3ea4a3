// Stand-in for the Baidu location SDK (not served): how fixes are taken.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	boolean openGps;
	String coorType = "gcj02";
	boolean needAddress;
	boolean needDeviceDirect;
	LocationMode mode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	/**
	 * This type is ignored by the fixes here, while the SDK converts its fixes to it.
	 */
	public void setCoorType(String type) {
		coorType = type;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}
}
