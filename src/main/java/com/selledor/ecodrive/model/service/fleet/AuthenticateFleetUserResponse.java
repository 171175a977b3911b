/*
 * Holds the auth token that the fleet user authentication call returns. Both accessors map it to
 * the JSON key AuthenticateFleetUserResult rather than authToken.
 */
package com.selledor.ecodrive.model.service.fleet;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Authenticate Fleet User Response
 *
 */
public class AuthenticateFleetUserResponse implements Serializable
{
	private static final long serialVersionUID = 6056210717366333532L;
	private String authToken;

	@JsonProperty("AuthenticateFleetUserResult")
	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("AuthenticateFleetUserResult")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
