/*
 * Serializable JSON bean with seven double figures for fuel use: CO2 emitted, cost, distance,
 * efficiency, fuel consumed, ratio and price per unit.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class FuelSummary implements Serializable {
	
	private static final long serialVersionUID = -7954347163018786997L;

	/**
	 * Keys live on the fields, so the JSON name CO2Emitted is fixed here while the accessors are
	 * named getCo2Emitted and setCo2Emitted.
	 */
	@JsonProperty("CO2Emitted")
	private double co2Emitted;
	@JsonProperty("Cost")
	private double cost;
	@JsonProperty("Distance")
	private double distance;
	@JsonProperty("Efficiency")
	private double efficiency;
	@JsonProperty("FuelConsumed")
	private double fuelConsumed;
	@JsonProperty("Ratio")
	private double ratio;
	/**
	 * Each value stays at 0.0 when its key is absent, so a missing field and a real zero look the
	 * same.
	 */
	@JsonProperty("PricePerUnit")
	private double pricePerUnit;
	

	public double getCo2Emitted() {
	    return co2Emitted;
	}
	
	public void setCo2Emitted(double co2Emitted) {
	    this.co2Emitted = co2Emitted;
	}
	
	public double getCost() {
	    return cost;
	}
	
	public void setCost(double cost) {
	    this.cost = cost;
	}
	
	public double getDistance() {
	    return distance;
	}
	
	public void setDistance(double distance) {
	    this.distance = distance;
	}
	
	public double getEfficiency() {
	    return efficiency;
	}
	
	public void setEfficiency(double efficiency) {
	    this.efficiency = efficiency;
	}
	
	public double getFuelConsumed() {
	    return fuelConsumed;
	}
	
	public void setFuelConsumed(double fuelConsumed) {
	    this.fuelConsumed = fuelConsumed;
	}
	
	public double getRatio() {
	    return ratio;
	}
	
	public void setRatio(double ratio) {
	    this.ratio = ratio;
	}

	public double getPricePerUnit() {
		return pricePerUnit;
	}

	public void setPricePerUnit(double pricePerUnit) {
		this.pricePerUnit = pricePerUnit;
	}
	
	
}
