/*
 * Holds the auth token returned by the GetAuthTokenFromEmailIfUserIsNotValidated operation. Only
 * the setter is annotated, so the token is read from the
 * GetAuthTokenFromEmailIfUserIsNotValidatedResult key.
 */
package com.selledor.ecodrive.model.service.fleet;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * GetAuthTokenFromEmailIfUserIsNotValidated Response Class.
 *
 */
public class GetAuthTokenFromEmailIfUserIsNotValidatedResponse implements Serializable
{
	private static final long serialVersionUID = -2864393535662783317L;

	private String authToken;

	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("GetAuthTokenFromEmailIfUserIsNotValidatedResult")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
