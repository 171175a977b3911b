/*
 * Holds the single string result of the authentication call. Both accessors map it to the JSON key
 * AuthenticateResult, which starts with a capital A.
 */
package com.selledor.ecodrive.model.service.authenticate;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Authenticate Response
 *
 */
public class AuthenticateResponse implements Serializable
{
	private static final long serialVersionUID = -7830864116158953186L;
	protected String authenticateResult;

	@JsonProperty("AuthenticateResult")
	public String getAuthenticateResult() {
		return authenticateResult;
	}
	
	@JsonProperty("AuthenticateResult")
	public void setAuthenticateResult(String authenticateResult) {
		this.authenticateResult = authenticateResult;
	}
	

}
