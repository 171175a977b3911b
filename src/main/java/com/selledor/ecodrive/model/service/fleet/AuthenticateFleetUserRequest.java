/*
 * Requests the fleet service's SSOAuthenticateFleetUser operation, carrying the application id,
 * email, auth token, fleet code and fleet URL. AuthenticateFleetUserResponse is its result type.
 * Unlike the authentication requests, its endpoint is built on the fleet base path.
 */
package com.selledor.ecodrive.model.service.fleet;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AuthenticateFleetUserRequest extends ServiceRequest<AuthenticateFleetUserResponse>
{
	private static final long serialVersionUID = 8638847732504554296L;
	protected String applicationId;
	protected String emailAddress;
	protected String authToken;
	protected String fleetCode;
	protected String fleetURL;
	
	public AuthenticateFleetUserRequest()
    {
    	super(AuthenticateFleetUserResponse.class);
    }
	
    /**
     * This request writes the id under the all-lowercase key applicationid, unlike the
     * applicationId key in AuthenticateRequest.
     */
    @JsonProperty("applicationid")
	public String getApplicationId() {
		return applicationId;
	}

    @JsonProperty("applicationid")
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

    @JsonProperty("emailAddress")
	public String getEmailAddress() {
		return emailAddress;
	}
	
    @JsonProperty("emailAddress")
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

    @JsonProperty("authToken")
	public String getAuthToken() {
		return authToken;
	}

    @JsonProperty("authToken")
	public void setAuthToken(String authToken) {
	    this.authToken = authToken;
	}

    /**
     * The fleet code goes out under the lowercase key fleetcode.
     */
    @JsonProperty("fleetcode")
	public String getFleetCode() {
		return fleetCode;
	}

    @JsonProperty("fleetcode")
	public void setFleetCode(String fleetCode) {
		this.fleetCode = fleetCode;
	}
	
    /**
     * The fleet URL is written under rqFleetUrl, the same key the other fleet requests use for
     * their fleet URL.
     */
    @JsonProperty("rqFleetUrl")
	public String getFleetURL() {
		return fleetURL;
	}
    
    @JsonProperty("rqFleetUrl")
	public void setFleetURL(String fleetURL) {
		this.fleetURL = fleetURL;
	}

	@Override
	@JsonIgnore
    public String getEndpoint()
	{
		return NetworkService.ENDPOINT_FLEET + "SSOAuthenticateFleetUser";
	}
}
