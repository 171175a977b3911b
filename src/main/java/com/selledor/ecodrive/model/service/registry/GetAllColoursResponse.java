/*
 * Holds the colours array from a registry GetAllColours reply; Jackson fills it through
 * setColours, which is bound to the "GetAllColoursResult" JSON property rather than to the field
 * name.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.Colour;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a registry GetAllColours response
 */

public class GetAllColoursResponse implements Serializable {

	private static final long serialVersionUID = 4200928695566614754L;
	
	private Colour[] colours;
	
	public Colour[] getColours() {
		return colours;
	}
	
	@JsonProperty("GetAllColoursResult")
	public void setColours(Colour[] colours) {
		 this.colours = colours; 
	} 
	 
}
