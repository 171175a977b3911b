/*
 * Response of the vehicle creation call. Jackson reads the new vehicle's id from the
 * CreateVehicleResult property into vehicleId through the annotated setter.
 */
package com.selledor.ecodrive.model.service.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CreateVehicleResponse implements Serializable {
	private static final long serialVersionUID = -6547759189172800096L;

	private String vehicleId;

	public String getVehicleId() {
		return vehicleId;
	}

	@JsonProperty("CreateVehicleResult")
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
}
