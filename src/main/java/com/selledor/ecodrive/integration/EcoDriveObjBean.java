/*
 * Carries the values a host hands to the eco-drive component: user and vehicle ids, two tokens
 * with an expiry string, subscription and demo flags, an environment and two unit settings as
 * ints, model and brand codes, and an eco index value. Each has a plain getter and setter with no
 * checks. It also holds a callback delegate and a view, both transient, so after Java
 * deserialization they are null and must be set again, while every other field travels with the
 * bean.
 */
package com.selledor.ecodrive.integration;

import android.view.View;

import java.io.Serializable;

public class EcoDriveObjBean implements Serializable {

	/**
	 * Fixed version id, so serialized beans still load after class edits that keep this value.
	 */
	private static final long serialVersionUID = 8699743004577095124L;

	private String fiatId;
	private String vin;
	public String getFiatId() {
		return fiatId;
	}

	public void setFiatId(String fiatId) {
		this.fiatId = fiatId;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returned as the unparsed String that was stored; no date format is checked here.
	 */
	public String getTokenExpiryDate() {
		return tokenExpiryDate;
	}

	public void setTokenExpiryDate(String tokenExpiryDate) {
		this.tokenExpiryDate = tokenExpiryDate;
	}
	
	public boolean isTrialOrSubscriptionActive() {
		return trialOrSubscriptionActive;
	}

	public void setTrialOrSubscriptionActive(boolean trialOrSubscriptionActive) {
		this.trialOrSubscriptionActive = trialOrSubscriptionActive;
	}
	
	/**
	 * Null on a deserialized bean, because the field is transient.
	 */
	public EcoDriveInterface getDelegate() {
		return delegate;
	}

	public void setDelegate(EcoDriveInterface delegate) {
		this.delegate = delegate;
	}
	
	public int getEnv() {
		return env;
	}

	public void setEnv(int env) {
		this.env = env;
	}
	
	/**
	 * Also null after deserialization, for the same transient reason as the delegate.
	 */
	public View getUiView() {
		return uiView;
	}

	public void setUiView(View uiView) {
		this.uiView = uiView;
	}
	
	public int getGeneralUnitMeasurement() {
		return generalUnitMeasurement;
	}

	public void setGeneralUnitMeasurement(int generalUnitMeasurement) {
		this.generalUnitMeasurement = generalUnitMeasurement;
	}
	
	public int getEnginePowerUnitMeasurement() {
		return enginePowerUnitMeasurement;
	}

	public void setEnginePowerUnitMeasurement(int enginePowerUnitMeasurement) {
		this.enginePowerUnitMeasurement = enginePowerUnitMeasurement;
	}
	
	public boolean isDemoMode() {
		return demoMode;
	}

	public void setDemoMode(boolean demoMode) {
		this.demoMode = demoMode;
	}
	
	public String getEcoDriveToken() {
		return ecoDriveToken;
	}

	public void setEcoDriveToken(String ecoDriveToken) {
		this.ecoDriveToken = ecoDriveToken;
	}
		
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String token;
	private String tokenExpiryDate;
	private boolean trialOrSubscriptionActive;
	/**
	 * The delegate and uiView fields are not Serializable types, so they are left out of a
	 * serialized bean.
	 */
	private transient EcoDriveInterface delegate;
	private int env;
	private transient View uiView;
	private int generalUnitMeasurement;
	private int enginePowerUnitMeasurement;
	private boolean demoMode;
	private String ecoDriveToken;
	private String vinPcfDisconnected;
	private String userId;
	private String modelCode;
	private String brandCode;
	private String ecoIndexValue;
	
	public String getModelCode() {
		return modelCode;
	}

	public void setModelCode(String modelCode) {
		this.modelCode = modelCode;
	}
	
	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getVinPcfDisconnected() {
		return vinPcfDisconnected;
	}

	public void setVinPcfDisconnected(String vinPcfDisconnected) {
		this.vinPcfDisconnected = vinPcfDisconnected;
	}
	
	public String getEcoIndexValue() {
		return ecoIndexValue;
	}	

	public void setEcoIndexValue(String ecoIndexValue) {
		this.ecoIndexValue = ecoIndexValue;
	}
	
}
