/*
 * Serializable bean for one speed band with its acceleration and deceleration values, bound to
 * JSON by Jackson 1.x through annotations on the private fields.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AccelerationBandData implements Serializable {
	
	/**
	 * Fixed so Java serialization keeps accepting stored instances as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5377198292066869401L;

	/**
	 * JSON keys come from these field annotations, so renaming a field or accessor leaves the wire
	 * names unchanged.
	 */
	@JsonProperty("LowerSpeed")
	private int lowerSpeed;
	@JsonProperty("UpperSpeed")
	private int upperSpeed;
	@JsonProperty("AccelerationValue")
	private double accelerationValue;
	@JsonProperty("DecelerationValue")
	private double decelerationValue;

	public int getLowerSpeed() {
	    return lowerSpeed;
	}
	
	public void setLowerSpeed(int lowerSpeed) {
	    this.lowerSpeed = lowerSpeed;
	}
	
	public int getUpperSpeed() {
	    return upperSpeed;
	}
	
	public void setUpperSpeed(int upperSpeed) {
	    this.upperSpeed = upperSpeed;
	}

	public double getAccelerationValue() {
	    return accelerationValue;
	}
	
	public void setAccelerationValue(double accelerationValue) {
	    this.accelerationValue = accelerationValue;
	}
	
	public double getDecelerationValue() {
	    return decelerationValue;
	}
	
	public void setDecelerationValue(double decelerationValue) {
	    this.decelerationValue = decelerationValue;
	}

}
