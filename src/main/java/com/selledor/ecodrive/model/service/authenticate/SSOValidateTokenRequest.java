/*
 * Requests the SSOValidateToken operation, carrying a fiatId, an access token and an application
 * id as JSON fields. SSOValidateTokenResponse is its declared result type.
 */
package com.selledor.ecodrive.model.service.authenticate;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.util.Utils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class SSOValidateTokenRequest extends ServiceRequest<SSOValidateTokenResponse>
{
	private static final long serialVersionUID = -6313346760475915631L;
	protected String fiatId;
	protected String accessToken;
	protected String applicationId;

    public SSOValidateTokenRequest()
    {
    	super(SSOValidateTokenResponse.class);
    }

    @JsonProperty("fiatId")
	public String getFiatId() {
		return fiatId;
	}

	@JsonProperty("fiatId")    
    public void setFiatId(String fiatId) {
		this.fiatId = fiatId;
	}

	@JsonProperty("accessToken")    
    public String getAccessToken() {
		return accessToken;
	}

	@JsonProperty("accessToken")	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}


	public String getApplicationId() {
		return applicationId;
	}
	
	@JsonProperty("applicationId")	
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	
	
	@Override
    @JsonIgnore
    public String getEndpoint()
	{
		Utils.shortLong(NetworkService.ENDPOINT_AUTHENTICATION + "SSOValidateToken");
	    // The endpoint is the authentication base path with SSOValidateToken appended.
	    return NetworkService.ENDPOINT_AUTHENTICATION + "SSOValidateToken";
	}
}
