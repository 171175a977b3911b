/*
 * Holds the auth token that Jackson reads from the JSON key MigrateUserResult, which is the reply
 * to MigrateUserRequest.
 */
package com.selledor.ecodrive.model.service.migration;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class MigrateUserResponse implements Serializable
{
	private static final long serialVersionUID = 2456709723738002784L;
	
	private String authToken;

	public String getAuthToken()
	{
		return authToken;
	}

	@JsonProperty("MigrateUserResult")
	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	
}
