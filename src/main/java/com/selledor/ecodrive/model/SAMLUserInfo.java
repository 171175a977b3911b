package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The user data that SSOSaveUserInfoSAML stored, under the id the registration page is given.
 */
public class SAMLUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter, so Jackson fills this field through the annotation.
	 */
	@JsonProperty("IdDB")
	private String idDB;

	public String getIdDB() {
		return idDB;
	}
}
