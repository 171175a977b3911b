/*
 * Carries the application id, email address and password for the authentication call, each written
 * to JSON under its own field name. It ties the request to AuthenticateResponse as its result
 * type.
 */
package com.selledor.ecodrive.model.service.authenticate;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.util.Utils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class AuthenticateRequest extends ServiceRequest<AuthenticateResponse>
{
	private static final long serialVersionUID = 1L;
    protected String applicationId;
    protected String emailAddress;
    protected String password;
    
    public AuthenticateRequest()
    {
    	// The response class passed up here is what the base class later returns from
    	// getOutputClass.
    	super(AuthenticateResponse.class);
    }
    
    @JsonProperty("applicationId")
    public String getApplicationId() {
		return applicationId;
	}

    @JsonProperty("applicationId")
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

	@JsonProperty("password")
	public String getPassword() {
		return password;
	}

	@JsonProperty("password")
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	@JsonIgnore
    public String getEndpoint()
	{
		Utils.shortLong(NetworkService.ENDPOINT_AUTHENTICATION + "authenticate");
	    // The endpoint is the authentication base path with "authenticate" appended, and
	    // @JsonIgnore keeps it out of the request body.
	    return NetworkService.ENDPOINT_AUTHENTICATION + "authenticate";
	}
}
