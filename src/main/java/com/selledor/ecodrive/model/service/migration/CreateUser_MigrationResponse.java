/*
 * Holds the auth token that Jackson reads from the JSON key CreateUserResult through the setter;
 * the token stays null until then.
 */
package com.selledor.ecodrive.model.service.migration;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CreateUser_MigrationResponse implements Serializable
{
	private static final long serialVersionUID = -2908574231789505117L;

	private String authToken;

	public String getAuthToken()
	{
		return authToken;
	}

	@JsonProperty("CreateUserResult")
	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

}
