/*
 * Sends one SAML response string, under the key samlResponse, to the authentication service's
 * SSOSaveUserInfoSAML operation. SSOSaveUserInfoSAMLResponse is its declared result type.
 */
package com.selledor.ecodrive.model.service.authenticate;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.util.Utils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class SSOSaveUserInfoSAMLRequest extends ServiceRequest<SSOSaveUserInfoSAMLResponse>
{
	private static final long serialVersionUID = 8346604152451764024L;
	protected String samlResponse;


	public SSOSaveUserInfoSAMLRequest()
    {
    	super(SSOSaveUserInfoSAMLResponse.class);
    }

    @JsonProperty("samlResponse")
	public String getSamlResponse() {
		return samlResponse;
	}

    @JsonProperty("samlResponse")
	public void setSamlResponse(String samlResponse) {
		this.samlResponse = samlResponse;
	}

    
	@Override
	@JsonIgnore
    public String getEndpoint()
	{
		Utils.shortLong(NetworkService.ENDPOINT_AUTHENTICATION + "SSOSaveUserInfoSAML");
	    // The endpoint is the authentication base path plus the operation name, and it is kept out
	    // of the JSON body by @JsonIgnore.
	    return NetworkService.ENDPOINT_AUTHENTICATION + "SSOSaveUserInfoSAML";
	}
}
