/*
 * Serializable JSON holder for one marketing opt-in id string under "MarketingOptInId"; it is null
 * until set or deserialized.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class MarketingOptIn implements Serializable {
	private static final long serialVersionUID = 6251180023567055015L;
	@JsonProperty("MarketingOptInId")
	private String marketingOptInId;

	public String getMarketingOptInId() {
		return marketingOptInId;
	}

	public void setMarketingOptInId(String marketingOptInId) {
		this.marketingOptInId = marketingOptInId;
	}
}
