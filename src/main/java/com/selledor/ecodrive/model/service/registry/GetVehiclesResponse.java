/*
 * Holds the vehicle array from a GetVehicles reply; Jackson binds the
 * "GetVehicles_FromMapping_FilteredResult" property to it through setVehicles.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.Vehicle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a GetVehicles response.
 */
public class GetVehiclesResponse implements Serializable {

	private static final long serialVersionUID = -3171251877130471558L;
	
	private Vehicle[] vehicles;

	public Vehicle[] getVehicles() {
		return vehicles;
	}


	@JsonProperty("GetVehicles_FromMapping_FilteredResult")
	public void setVehicles(Vehicle[] vehicles) {
		this.vehicles = vehicles;
	} 
	 
}
