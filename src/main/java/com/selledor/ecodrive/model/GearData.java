/*
 * Serializable JSON bean with figures for one gear: its number, average acceleration and
 * deceleration, average up- and downshift RPM, and percent usage.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GearData implements Serializable {
	
	private static final long serialVersionUID = -5715500843453146784L;

	/**
	 * The gear number is the only integer; the five other values are doubles.
	 */
	@JsonProperty("Gear")
	private int gear;
	@JsonProperty("AverageAcceleration")
	private double averageAcceleration;
	@JsonProperty("AverageDeceleration")
	private double averageDeceleration;
	/**
	 * JSON keys keep the capitalised RPM suffix, set by these field annotations rather than the
	 * accessor names.
	 */
	@JsonProperty("AverageDownShiftRPM")
	private double averageDownShiftRPM;
	@JsonProperty("AverageUpShiftRPM")
	private double averageUpShiftRPM;
	/**
	 * Stays 0.0 when PercentUsage is missing, as the other fields stay zero when their keys are
	 * absent.
	 */
	@JsonProperty("PercentUsage")
	private double percentUsage;

	public int getGear() {
	    return gear;
	}
	
	public void setGear(int gear) {
	    this.gear = gear;
	}
	
	public double getAverageAcceleration() {
	    return averageAcceleration;
	}
	
	public void setAverageAcceleration(double averageAcceleration) {
	    this.averageAcceleration = averageAcceleration;
	}
	
	public double getAverageDeceleration() {
	    return averageDeceleration;
	}
	
	public void setAverageDeceleration(double averageDeceleration) {
	    this.averageDeceleration = averageDeceleration;
	}
	
	public double getAverageDownShiftRPM() {
	    return averageDownShiftRPM;
	}
	
	public void setAverageDownShiftRPM(double averageDownShiftRPM) {
	    this.averageDownShiftRPM = averageDownShiftRPM;
	}
	
	public double getAverageUpShiftRPM() {
	    return averageUpShiftRPM;
	}
	
	public void setAverageUpShiftRPM(double averageUpShiftRPM) {
	    this.averageUpShiftRPM = averageUpShiftRPM;
	}
	
	public double getPercentUsage() {
	    return percentUsage;
	}
	
	public void setPercentUsage(double percentUsage) {
	    this.percentUsage = percentUsage;
	}

}
