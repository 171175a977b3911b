package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A market and its region, as the registry and the market list use them.
 */
public class MarketCode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The JSON names are capitalised; the annotations map them onto the lower-case fields, for
	 * reading and writing alike.
	 */
	@JsonProperty("Market")
	private String market;

	@JsonProperty("Region")
	private String region;

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}
}
