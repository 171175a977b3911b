package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.FuelType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in a GetAllFuelTypes call.
 */
public class GetAllFuelTypesResponse implements Serializable {

	private static final long serialVersionUID = -6158730385005805943L;
	
	private FuelType[] fuelTypes;

	public FuelType[] getFuelTypes() {
		return fuelTypes;
	}

	/**
	 * Binds "GetAllFuelTypesResult".
	 */
	@JsonProperty("GetAllFuelTypesResult")
	public void setFuelTypes(FuelType[] fuelTypes) {
		this.fuelTypes = fuelTypes;
	}
	
}
