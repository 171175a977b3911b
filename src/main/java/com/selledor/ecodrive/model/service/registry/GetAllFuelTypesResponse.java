package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.FuelType;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in a GetAllFuelTypes call.
 */
public class GetAllFuelTypesResponse implements Serializable {

	private static final long serialVersionUID = -6158730385005805943L;
	
	private FuelType[] fielTypes;

	public FuelType[] getFielTypes() {
		return fielTypes;
	}

	/**
	 * Binds "GetAllFuelTypesResult"; the getter name matches the field spelling, so renaming one
	 * alone breaks callers.
	 */
	@JsonProperty("GetAllFuelTypesResult")
	public void setFielTypes(FuelType[] fielTypes) {
		this.fielTypes = fielTypes;
	}
	
}
