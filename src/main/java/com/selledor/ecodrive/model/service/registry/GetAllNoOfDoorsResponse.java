package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.NoOfDoors;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in a GetAllNoOfDoors request.
 */
public class GetAllNoOfDoorsResponse implements Serializable {

	private static final long serialVersionUID = 7637001155851979204L;
	
	private NoOfDoors[] noOfDoors;

	public NoOfDoors[] getNoOfDoors() {
		return noOfDoors;
	}


	/**
	 * Binds "GetAllNoOfDoorsResult"; stays null when absent.
	 */
	@JsonProperty("GetAllNoOfDoorsResult")
	public void setNoOfDoors(NoOfDoors[] noOfDoors) {
		this.noOfDoors = noOfDoors;
	}
	
}
