/*
 * Filled by the Jackson mapper straight into the annotated private fields, since the class has no
 * setters; the capitalised keys must match the reply's keys exactly.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The EcoDrive user returned by GetUser: account state, profile and the vehicles they drive.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("UserId")
	private String userId;

	@JsonProperty("EmailAddress")
	private String emailAddress;

	@JsonProperty("IsVerified")
	private boolean verified;

	@JsonProperty("UserInfo")
	private UserInfo userInfo;

	/**
	 * Stays null when the reply has no Drivers key, so callers must check it before iterating.
	 */
	@JsonProperty("Drivers")
	private Driver[] drivers;

	public String getUserId() {
		return userId;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public boolean isVerified() {
		return verified;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Driver[] getDrivers() {
		return drivers;
	}
}
