/*
 * Per-market display settings read from JSON: market code, currency name and symbol, a flag for
 * the currency symbol's side, and the unit formats for distance, fuel efficiency, length, mass and
 * volume. The unit fields are enums whose getSymbol, as shown in LengthFormat and MassFormat,
 * turns a constant into a string from a resource array.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Market implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized Market objects unreadable.
	 */
	private static final long serialVersionUID = 8251372832558785724L;
	@JsonProperty("Code")
	private MarketCode marketCode;
	@JsonProperty("CurrencyName")
	private String currencyName;
	@JsonProperty("CurrencySymbol")
	private String currencySymbol;
	/**
	 * A primitive boolean, so it stays false when the key is missing from the JSON.
	 */
	@JsonProperty("CurrencySymbolLeft")
	private boolean currencySymbolLeft;
	@JsonProperty("DistanceFormat")
	private DistanceFormat distanceFormat;
	@JsonProperty("FuelEfficiencyFormat")
	private FuelEfficiencyFormat fuelEfficiencyFormat;
	/**
	 * Jackson 1.x maps enums by constant name by default, so the JSON holds "Millimetres" or
	 * "Inches", not an ordinal.
	 */
	@JsonProperty("LengthFormat")
	private LengthFormat lengthFormat;
	/**
	 * Kilograms or Pounds, mapped by constant name like the other formats.
	 */
	@JsonProperty("MassFormat")
	private MassFormat massFormat;
	@JsonProperty("VolumeFormat")
	private VolumeFormat volumeFormat;
	
	public MarketCode getMarketCode() {
		return marketCode;
	}
	public void setMarketCode(MarketCode marketCode) {
		this.marketCode = marketCode;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	public String getCurrencySymbol() {
		return currencySymbol;
	}
	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
	public boolean isCurrencySymbolLeft() {
		return currencySymbolLeft;
	}
	public void setCurrencySymbolLeft(boolean currencySymbolLeft) {
		this.currencySymbolLeft = currencySymbolLeft;
	}
	public DistanceFormat getDistanceFormat() {
		return distanceFormat;
	}
	public void setDistanceFormat(DistanceFormat distanceFormat) {
		this.distanceFormat = distanceFormat;
	}
	public FuelEfficiencyFormat getFuelEfficiencyFormat() {
		return fuelEfficiencyFormat;
	}
	public void setFuelEfficiencyFormat(FuelEfficiencyFormat fuelEfficiencyFormat) {
		this.fuelEfficiencyFormat = fuelEfficiencyFormat;
	}
	public LengthFormat getLengthFormat() {
		return lengthFormat;
	}
	public void setLengthFormat(LengthFormat lengthFormat) {
		this.lengthFormat = lengthFormat;
	}
	public MassFormat getMassFormat() {
		return massFormat;
	}
	public void setMassFormat(MassFormat massFormat) {
		this.massFormat = massFormat;
	}
	public VolumeFormat getVolumeFormat() {
		return volumeFormat;
	}
	public void setVolumeFormat(VolumeFormat volumeFormat) {
		this.volumeFormat = volumeFormat;
	}
	
}
