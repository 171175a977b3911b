/*
 * Serializable set of six integer vehicle measurements: gross and unladen weight, length, roof
 * height, wheelbase length and width, bound to JSON by Jackson through annotated accessors.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ConversionDetails implements Serializable{

	private static final long serialVersionUID = 5857994986197146393L;
	private int grossWeight;
	private int length;
	private int roofHeight;
	private int unladenWeight;
	private int baseLength;
	
	private int width;
	
	
	/**
	 * Each getter and setter pair is annotated with the same key, so both directions of JSON
	 * binding use one name.
	 */
	@JsonProperty("GrossWeight")
	public int getGrossWeight() {
		return grossWeight;
	}
	@JsonProperty("GrossWeight")
	public void setGrossWeight(int grossWeight) {
		this.grossWeight = grossWeight;
	}
	
	@JsonProperty("Length")
	public int getLength() {
		return length;
	}
	@JsonProperty("Length")
	public void setLength(int length) {
		this.length = length;
	}
	
	@JsonProperty("RoofHeight")
	public int getRoofHeight() {
		return roofHeight;
	}
	
	@JsonProperty("RoofHeight")
	public void setRoofHeight(int roofHeight) {
		this.roofHeight = roofHeight;
	}
	
	@JsonProperty("UnladenWeight")
	public int getUnladenWeight() {
		return unladenWeight;
	}
	@JsonProperty("UnladenWeight")
	public void setUnladenWeight(int unladenWeight) {
		this.unladenWeight = unladenWeight;
	}
	
	/**
	 * The Java property is baseLength but its JSON key is WheelBaseLength, so searching the
	 * payload for BaseLength finds nothing.
	 */
	@JsonProperty("WheelBaseLength")
	public int getBaseLength() {
		return baseLength;
	}
	@JsonProperty("WheelBaseLength")
	public void setBaseLength(int baseLength) {
		this.baseLength = baseLength;
	}
	
	@JsonProperty("Width")
	public int getWidth() {
		return width;
	}
	@JsonProperty("Width")
	public void setWidth(int width) {
		this.width = width;
	}
	
	
}
