/*
 * Request object for adding an application registration for a user. It holds an auth token and an
 * ApplicationRegistration, declares Void as its response type, and builds its endpoint by
 * appending a fixed path to the user endpoint base.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.ApplicationRegistration;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class AddApplicationRegistrationRequest extends ServiceRequest<Void>{
	private String authToken;
	private ApplicationRegistration applicationRegistration;
	
	public AddApplicationRegistrationRequest() {
		// Passes Void.class to the superclass, matching the Void type argument.
		super(Void.class);
	}
	
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public ApplicationRegistration getApplicationRegistration() {
		return applicationRegistration;
	}
	public void setApplicationRegistration(ApplicationRegistration applicationRegistration) {
		this.applicationRegistration = applicationRegistration;
	}
	
	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_USER + "addApplicationRegistration";
	}
}
