package com.selledor.ecodrive.model.service.registry;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An object of this class represents a response in a GetLastVersionNumber request.
 */
public class GetLastVersionNumberResponse  implements Serializable {
	private static final long serialVersionUID = -1308291822515882710L;
	
	private int version;

	public int getVersion() {
		return version;
	}

	/**
	 * Binds "GetLastVersionNumberResult"; an absent key leaves version at 0.
	 */
	@JsonProperty("GetLastVersionNumberResult")
	public void setVersion(int version) {
		this.version = version;
	}
	
	

}
