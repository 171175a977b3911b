/*
 * Holds the auth token returned when a user is created. Jackson fills the field from the
 * CreateUserResult property through the annotated setter, because the field's own name differs.
 */
package com.selledor.ecodrive.model.service.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CreateUser_UserResponse implements Serializable {
	private static final long serialVersionUID = -1963580045161853155L;
	private String authToken;

	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("CreateUserResult")
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

}
