/*
 * Request that removes an application registration for the user behind the auth token. The
 * registration is named by its type as a String rather than by an ApplicationRegistration object.
 * Void is the response type, and the endpoint extends the user base.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class RemoveApplicationRegistrationRequest extends ServiceRequest<Void>{
	private String authToken;
	private String applicationRegistrationType;
		
	public RemoveApplicationRegistrationRequest() {
		super(Void.class);
	}
	
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public String getApplicationRegistrationType() {
		return applicationRegistrationType;
	}
	public void setApplicationRegistrationType(String applicationRegistrationType) {
		this.applicationRegistrationType = applicationRegistrationType;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_USER + "removeApplicationRegistration";
	}
}
