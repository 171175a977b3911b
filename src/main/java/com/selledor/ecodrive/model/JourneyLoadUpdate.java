/*
 * JSON payload pairing a server-side id under "EcoIndexServerId" with an integer load; unlike
 * Journey's Load object, the load here is a bare int.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class JourneyLoadUpdate implements Serializable {

	private static final long serialVersionUID = 8621400553668700611L;
	@JsonProperty("EcoIndexServerId")
	private String ecoIndexServerId;
	@JsonProperty("Load")
	private int load;

	public String getEcoIndexServerId() {
		return ecoIndexServerId;
	}

	public void setEcoIndexServerId(String ecoIndexServerId) {
		this.ecoIndexServerId = ecoIndexServerId;
	}

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
	}

}
