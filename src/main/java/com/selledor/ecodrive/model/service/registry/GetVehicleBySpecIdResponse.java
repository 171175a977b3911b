/*
 * Holds the vehicle array from a GetVehicleBySpecId reply; Jackson fills it through setVehicle,
 * which is bound to the "GetVehicleBySpecId_FromMapping_FilteredResult" JSON property.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.Vehicle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a GetVehicleBySpecId response.
 */
public class GetVehicleBySpecIdResponse implements Serializable {

	private static final long serialVersionUID = -1392921381921024931L;
	
	private Vehicle[] vehicle;

	public Vehicle[] getVehicle() {
		return vehicle;
	}


	@JsonProperty("GetVehicleBySpecId_FromMapping_FilteredResult")
	public void setVehicle(Vehicle[] vehicles) {
		this.vehicle = vehicles;
	} 
	 
}
