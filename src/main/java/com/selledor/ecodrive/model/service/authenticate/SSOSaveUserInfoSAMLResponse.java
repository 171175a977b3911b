/*
 * Wraps the SAMLUserInfo object that the SAML save call returns.
 */
package com.selledor.ecodrive.model.service.authenticate;

import com.selledor.ecodrive.model.SAMLUserInfo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class SSOSaveUserInfoSAMLResponse implements Serializable
{
	private static final long serialVersionUID = 3258440579903127546L;
	protected SAMLUserInfo samlUserInfo;
	
	public SAMLUserInfo getSamlUserInfo() {
		return samlUserInfo;
	}

	/**
	 * Only the setter is annotated, so when a response is read the object is taken from the
	 * SSOSaveUserInfoSAMLResult key.
	 */
	@JsonProperty("SSOSaveUserInfoSAMLResult")
	public void setSamlUserInfo(SAMLUserInfo samlUserInfo) {
		this.samlUserInfo = samlUserInfo;
	}
}
