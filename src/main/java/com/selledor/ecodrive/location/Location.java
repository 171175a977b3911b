/*
 * Plain mutable holder with one getter and setter per field and no range checks; unset fields read
 * as 0 and any coordinate values are kept as given.
 */
package com.selledor.ecodrive.location;

/**
 * A recorded position: its time and coordinates.
 */
public class Location {

	private long time;

	private double latitude;

	private double longitude;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
