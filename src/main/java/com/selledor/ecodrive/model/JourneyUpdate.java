/*
 * JSON payload carrying a journey id under the same "JourneyId" key as Journey, plus an integer
 * load that stays 0 when absent.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class JourneyUpdate implements Serializable {

	private static final long serialVersionUID = 2774260099779630213L;
	@JsonProperty("JourneyId")
	private String journeyId;
	@JsonProperty("Load")
	private int load;

	public String getJourneyId() {
		return journeyId;
	}

	public void setJourneyId(String journeyId) {
		this.journeyId = journeyId;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}
}
