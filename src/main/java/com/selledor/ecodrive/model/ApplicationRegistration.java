/*
 * Serializable pair of strings, application type and user data, exchanged as JSON under the keys
 * ApplicationType and ApplicationUserData.
 */
package com.selledor.ecodrive.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ApplicationRegistration implements Serializable{

	private static final long serialVersionUID = -5990319048047777429L;
	private String applicationType; 
	private String applicationUserData;
	
	/**
	 * Getter and setter carry the same key so reading and writing JSON use one name.
	 */
	@JsonProperty("ApplicationType")
	public String getApplicationType() {
		return applicationType;
	}
	
	@JsonProperty("ApplicationType")
	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}
	@JsonProperty("ApplicationUserData")
	public String getApplicationUserData() {
		return applicationUserData;
	}
	@JsonProperty("ApplicationUserData")
	public void setApplicationUserData(String applicationUserData) {
		this.applicationUserData = applicationUserData;
	}
	
	
	
}
