package com.selledor.ecodrive.net;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A fault returned by the service: its name (see model.ConstantsFault) and the detail text.
 * The service answers a fault with a non-2xx status and the body {"Fault": name, "AdditionalInfo": text}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fault {

	/**
	 * A body without Fault leaves this null, and parseFault then treats the reply as no fault at
	 * all.
	 */
	@JsonProperty("Fault")
	private String fault;

	@JsonProperty("AdditionalInfo")
	private String additionalInfo;

	public String getFault() {
		return fault;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}
}
