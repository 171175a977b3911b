/*
 * Serializable JSON bean pairing an integer DateOffset with an integer EcoIndex, bound by Jackson
 * through field annotations.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CommunityEcoIndex implements Serializable {
	
	private static final long serialVersionUID = 7397739619094641524L;
	
	/**
	 * Both values stay 0 when their key is missing from the JSON.
	 */
	@JsonProperty("DateOffset")
	private int dateOffset;
	@JsonProperty("EcoIndex")
	private int ecoIndex;
	
	public int getDateOffset() {
	    return dateOffset;
	}
	
	public void setDateOffset(int dateOffset) {
	    this.dateOffset = dateOffset;
	}
	
	public int getEcoIndex() {
	    return ecoIndex;
	}
	
	public void setEcoIndex(int ecoIndex) {
	    this.ecoIndex = ecoIndex;
	}
}
