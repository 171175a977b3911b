/*
 * Plain data holder for one recorded journey, mapped to and from JSON by Jackson 1.x through the
 * @JsonProperty keys, which are capitalized and differ from the field names. Nested types carry
 * the detail: Load holds a flag and a value, the FuelSummary and Saving objects hold fuel and
 * saving figures, and the arrays hold per-category scores, acceleration bands and gear data.
 * Getters return fields directly and setters replace them.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonProperty;

public class Journey implements Serializable {

	/**
	 * Fixed serialization id; Java deserialization rejects a stream whose id differs, so changing
	 * it makes previously serialized Journey objects unreadable.
	 */
	private static final long serialVersionUID = -4693950870196002139L;

	/**
	 * The same "JourneyId" key is used by JourneyUpdate, which pairs it with a load value.
	 */
	@JsonProperty("JourneyId")
	private String journeyId;
	@JsonProperty("StartTime")
	private Calendar startTime;
	@JsonProperty("EndTime")
	private Calendar endTime;
	/**
	 * The field name starts with a capital letter; the annotation sets the JSON key, and
	 * getLastModified/setLastModified are the only accessors.
	 */
	@JsonProperty("LastModified")
	private Calendar LastModified;
	/**
	 * Primitive fields such as this one and cost, co2Emitted and distance stay 0 when their key is
	 * missing from the JSON, while object and array fields stay null.
	 */
	@JsonProperty("EcoIndex")
	private int ecoIndex;
	@JsonProperty("DrivingCategoryScores")
	private DrivingCategoryScore[] drivingCategoryScores;
	/**
	 * Jackson 1.x reads and writes enums by constant name by default, so JSON holds "Urban",
	 * "ExtraUrban" or "HighWay".
	 */
	@JsonProperty("JourneyType")
	private JourneyType journeyType;
	@JsonProperty("ConventionalFuelSummary")
	private FuelSummary conventionalFuelSummary;
	@JsonProperty("AlternateFuelSummary")
	private FuelSummary alternateFuelSummary;
	/**
	 * Three fields share the Saving type: this one, the potential saving below, and
	 * startStopSaving at the end.
	 */
	@JsonProperty("AlternateFuelSaving")
	private Saving alternateFuelSaving;
	@JsonProperty("AlternateFuelPotentialSaving")
	private Saving alternateFuelPotentialSaving;
	@JsonProperty("AccelerationBandData")
	private AccelerationBandData[] accelerationBandData;
	@JsonProperty("GearData")
	private GearData[] gearData;
	@JsonProperty("Cost")
	private double cost;
	@JsonProperty("CO2Emitted")
	private double co2Emitted;
	@JsonProperty("Distance")
	private double distance;
	/**
	 * Load is an object with a HasLoad flag and a Value, unlike the bare int load in JourneyUpdate
	 * and JourneyLoadUpdate.
	 */
	@JsonProperty("Load")
	private Load load;
	@JsonProperty("StartStopSaving")
	private Saving startStopSaving;

	public String getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	public Calendar getLastModified() {
		return LastModified;
	}

	public void setLastModified(Calendar lastModified) {
		LastModified = lastModified;
	}

	public int getEcoIndex() {
		return ecoIndex;
	}

	public void setEcoIndex(int ecoIndex) {
		this.ecoIndex = ecoIndex;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this journey;
	 * the same holds for the other array and Calendar getters.
	 */
	public DrivingCategoryScore[] getDrivingCategoryScores() {
		return drivingCategoryScores;
	}

	public void setDrivingCategoryScores(DrivingCategoryScore[] drivingCategoryScores) {
		this.drivingCategoryScores = drivingCategoryScores;
	}

	public JourneyType getJourneyType() {
		return journeyType;
	}

	public void setJourneyType(JourneyType journeyType) {
		this.journeyType = journeyType;
	}

	public FuelSummary getConventionalFuelSummary() {
		return conventionalFuelSummary;
	}

	public void setConventionalFuelSummary(FuelSummary conventionalFuelSummary) {
		this.conventionalFuelSummary = conventionalFuelSummary;
	}

	public FuelSummary getAlternateFuelSummary() {
		return alternateFuelSummary;
	}

	public void setAlternateFuelSummary(FuelSummary alternateFuelSummary) {
		this.alternateFuelSummary = alternateFuelSummary;
	}

	public Saving getAlternateFuelSaving() {
		return alternateFuelSaving;
	}

	public void setAlternateFuelSaving(Saving alternateFuelSaving) {
		this.alternateFuelSaving = alternateFuelSaving;
	}

	public Saving getAlternateFuelPotentialSaving() {
		return alternateFuelPotentialSaving;
	}

	public void setAlternateFuelPotentialSaving(Saving alternateFuelPotentialSaving) {
		this.alternateFuelPotentialSaving = alternateFuelPotentialSaving;
	}

	public AccelerationBandData[] getAccelerationBandData() {
		return accelerationBandData;
	}

	public void setAccelerationBandData(AccelerationBandData[] accelerationBandData) {
		this.accelerationBandData = accelerationBandData;
	}

	public GearData[] getGearData() {
		return gearData;
	}

	public void setGearData(GearData[] gearData) {
		this.gearData = gearData;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getCo2Emitted() {
		return co2Emitted;
	}

	public void setCo2Emitted(double co2Emitted) {
		this.co2Emitted = co2Emitted;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public Load getLoad() {
		return load;
	}

	public void setLoad(Load load) {
		this.load = load;
	}

	public Saving getStartStopSaving() {
		return startStopSaving;
	}

	public void setStartStopSaving(Saving startStopSaving) {
		this.startStopSaving = startStopSaving;
	}

}
