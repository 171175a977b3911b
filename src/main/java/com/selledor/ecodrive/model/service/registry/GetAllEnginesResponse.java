package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.registry.Engine;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in a GetAllEngines call.
 */
public class GetAllEnginesResponse implements Serializable {

	private static final long serialVersionUID = 1691961355996580090L;

	private Engine[] engines;

	public Engine[] getEngines() {
		return engines;
	}

	/**
	 * Binds the JSON key "GetAllEnginesResult"; stays null when that key is absent.
	 */
	@JsonProperty("GetAllEnginesResult")
	public void setEngines(Engine[] engines) {
		this.engines = engines;
	}
}
