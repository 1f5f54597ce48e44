package com.dorvimex.yganxi.manager.beans;

/**
 * Great-circle distance between two coordinates, in metres.
 */
public class Distance {
	private static final double EARTH_RADIUS = 6378137.0;

	public static void main(String[] args) {
		double lng1 = 108.9021212;
		double lat1 = 34.1212312;
		//调用单位是米  
		double lng2 = 115.464806;  
		double lat2 = 38.873891;
		System.out.println("经纬度结果:" + getDistance(lng1, lat1, lng2, lat2)
				+ "米  ");
		System.out.println("经纬度结果:" + getDistance(0.0, 0.0, 0.0, 0.0));
	}

	/**
	 * 转化为弧度(rad)
	 * */
	private static double rad(double d) {
		// Degrees to radians, e.g. 180 becomes pi.
		return d * Math.PI / 180.0;
	}

	/**
	 * 求两经纬度距离
	 * 
	 * @param longitude1
	 *            第一点的经度
	 * @param latitude1
	 *            第一点的纬度
	 * @param longitude2
	 *            第二点的经度
	 * @param latitude2
	 *            第二点的纬度
	 * @return 返回的距离，单位m
	 * */
	public static double getDistance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		double radLat1 = rad(latitude1);
		double radLat2 = rad(latitude2);
		double a = radLat1 - radLat2;
		double b = rad(longitude1) - rad(longitude2);
		// Haversine central angle; for identical points it is 0.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimals, e.g. 1234.567891 becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * Distance in metres from the user's located position to the point, or from the fixed point
	 * (121.538, 31.2223) before the first fix.
	 */
	public static double fromUser(LongitudeAndLatitude user, double longitude, double latitude) {
		if (user == null || user.getLng1() == null) {
			return getDistance(121.538, 31.2223, longitude, latitude);
		}
		return getDistance(Double.parseDouble(user.getLng1()), Double.parseDouble(user.getLat1()), longitude, latitude);
	}
}
