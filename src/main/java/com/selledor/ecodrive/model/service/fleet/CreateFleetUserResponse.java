/*
 * Holds the auth token returned when a fleet user is created. The annotated setter reads it from
 * the CreateFleetUserResult key.
 */
package com.selledor.ecodrive.model.service.fleet;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Create Fleet User Response
 *
 */
public class CreateFleetUserResponse implements Serializable
{
	private static final long serialVersionUID = 397084481784465544L;

	private String authToken;

	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("CreateFleetUserResult")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
