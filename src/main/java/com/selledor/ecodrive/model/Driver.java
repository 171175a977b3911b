/*
 * Serializable JSON bean for a driver: id, default load, owner flag and a nested Vehicle, bound
 * through annotated accessors.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Driver implements Serializable {
	
	private static final long serialVersionUID = 2576149375751772401L;
	
	private Vehicle vehicle;
	private boolean owner;
	private String driverId;
	private int defaultLoad;
	
	@JsonProperty("DefaultLoad")
	public int getDefaultLoad() {
		return defaultLoad;
	}
	
	@JsonProperty("DefaultLoad")
	public void setDefaultLoad(int defaultLoad) {
		this.defaultLoad = defaultLoad;
	}
	
	@JsonProperty("DriverId")
	public String getDriverId() {
		return driverId;
	}
	
	@JsonProperty("DriverId")
	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}
	
	/**
	 * The boolean property owner appears in JSON as IsOwner through this getter and setter.
	 */
	@JsonProperty("IsOwner")
	public boolean isOwner() {
		return owner;
	}
	
	@JsonProperty("IsOwner")
	public void setOwner(boolean owner) {
		this.owner = owner;
	}
	
	/**
	 * Java serialization of a Driver also serializes this Vehicle, which then must be Serializable
	 * too.
	 */
	@JsonProperty("Vehicle")
	public Vehicle getVehicle() {
		return vehicle;
	}
	
	@JsonProperty("Vehicle")
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

}
