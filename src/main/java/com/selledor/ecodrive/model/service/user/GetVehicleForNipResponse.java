/*
 * Response wrapper whose Vehicle Jackson binds to the GetVehicleForNipResult property through the
 * annotated setter. getVehicle returns that Vehicle, or null if the property never arrived.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.Vehicle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetVehicleForNipResponse implements Serializable {
	private static final long serialVersionUID = -6244048926150397121L;

	private Vehicle vehicle;

	public Vehicle getVehicle() {
		return vehicle;
	}

	@JsonProperty("GetVehicleForNipResult")
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
}
