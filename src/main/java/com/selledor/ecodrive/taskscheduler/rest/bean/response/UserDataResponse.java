package com.selledor.ecodrive.taskscheduler.rest.bean.response;

import com.selledor.ecodrive.taskscheduler.rest.bean.BeanResponse;

import java.util.Arrays;

public class UserDataResponse extends BeanResponse 
{
	private static final long serialVersionUID = -2412782739696428677L;
	
	private String userId;
	private String myCarLastAccessTimestamp;
	/**
	 * Held and returned as the same array reference; a null array prints as "null" in toString.
	 */
	private DeviceDetails[] devices;
		
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * @return the myCarLastAccessTimestamp
	 */
	public String getMyCarLastAccessTimestamp() {
		return myCarLastAccessTimestamp;
	}
	/**
	 * @param myCarLastAccessTimestamp the myCarLastAccessTimestamp to set
	 */
	public void setMyCarLastAccessTimestamp(String myCarLastAccessTimestamp) {
		this.myCarLastAccessTimestamp = myCarLastAccessTimestamp;
	}
	
	/**
	 * @return the devices
	 */
	public DeviceDetails[] getDevices() {
		return devices;
	}
	/**
	 * @param devices the devices to set
	 */
	public void setDevices(DeviceDetails[] devices) {
		this.devices = devices;
	}
	@Override
	public String toString() {
		// Arrays.toString prints each device through its own toString, not the array identity.
		return "UserDataResponse [userId=" + userId
				+ ", myCarLastAccessTimestamp=" + myCarLastAccessTimestamp
				+ ", devices=" + Arrays.toString(devices) + "]";
	}
	
	
	
	
	
}
