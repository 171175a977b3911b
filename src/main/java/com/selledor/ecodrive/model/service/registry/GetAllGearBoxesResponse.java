/*
 * Holds the gearbox array from a registry GetAllGearBoxes reply; Jackson binds the JSON property
 * "GetAllGearBoxesResult" to it through setGearboxes, while the field itself is named differently.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.GearBox;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in GetAllGearBoxes request.
 */
public class GetAllGearBoxesResponse implements Serializable {

	private static final long serialVersionUID = -4525453578866973912L;
	
	private GearBox[] gearboxes;

	public GearBox[] getGearboxes() {
		return gearboxes;
	}


	@JsonProperty("GetAllGearBoxesResult")
	public void setGearboxes(GearBox[] gearboxes) {
		this.gearboxes = gearboxes;
	}
	
	
}
