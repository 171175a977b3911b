/*
 * Request that updates extended driver data for a vehicle, sent to an endpoint under the social
 * service base. Besides the auth token and vehicle id, it carries four trend and projection values
 * as strings and a RegenSummaryInfos value.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class UpdateDriverExtRequest extends ServiceRequest<Void>{
	private String authToken;
	private String vehicleid;
	
	/**
	 * These four start as null and stay null unless their setters are called, so a caller can fill
	 * in only some of them.
	 */
	private String UserEcotrend = null;
	private String UserProjectedCo2Saved = null;
	private String UserProjectedMoneySaved = null;
	private String UserProjectedFuelSaved = null;
	
	/**
	 * This starts as the string "true" rather than null, so it has a value even if
	 * setRegenSummaryInfos is never called. The setter accepts any string.
	 */
	private String RegenSummaryInfos = "true";

	public UpdateDriverExtRequest() {
		super(Void.class);
	}
    
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getVehicleid() {
		return vehicleid;
	}
	public void setVehicleid(String vehicleid) {
		this.vehicleid = vehicleid;
	}
	public String getUserEcotrend() {
		return UserEcotrend;
	}
	public void setUserEcotrend(String userEcotrend) {
		// The setters assign the capitalised fields without a this. prefix, because the field
		// names differ from the lowercase parameter names.
		UserEcotrend = userEcotrend;
	}
	public String getUserProjectedCo2Saved() {
		return UserProjectedCo2Saved;
	}
	public void setUserProjectedCo2Saved(String userProjectedCo2Saved) {
		UserProjectedCo2Saved = userProjectedCo2Saved;
	}
	public String getUserProjectedMoneySaved() {
		return UserProjectedMoneySaved;
	}
	public void setUserProjectedMoneySaved(String userProjectedMoneySaved) {
		UserProjectedMoneySaved = userProjectedMoneySaved;
	}
	public String getUserProjectedFuelSaved() {
		return UserProjectedFuelSaved;
	}
	public void setUserProjectedFuelSaved(String userProjectedFuelSaved) {
		UserProjectedFuelSaved = userProjectedFuelSaved;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.END_POINT_SOCIAL_SERVICE + "UpdateDriverExt";
	}

	public String getRegenSummaryInfos() {
		return RegenSummaryInfos;
	}

	public void setRegenSummaryInfos(String regenSummaryInfos) {
		RegenSummaryInfos = regenSummaryInfos;
	}
}
