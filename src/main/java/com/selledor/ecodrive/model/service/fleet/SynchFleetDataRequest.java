/*
 * Requests the fleet service's SynchFleetData operation, sending the fleet code, auth token, fleet
 * URL and fleet URL data as JSON fields. It declares no response object.
 */
package com.selledor.ecodrive.model.service.fleet;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * synch fleet data request
 *
 */
public class SynchFleetDataRequest extends ServiceRequest<Void>
{
	private static final long serialVersionUID = 6189368340467650547L;
	protected String fleetCode;
	protected String authToken;
	protected String fleetUrl;
	protected String fleetUrlData;

	public SynchFleetDataRequest()
    {
    	// Passing Void.class as the output type means no response object is mapped for this call.
    	super(Void.class);
    }
	
	@JsonProperty("fleetcode")
	public String getFleetCode() {
		return fleetCode;
	}

	@JsonProperty("fleetcode")
	public void setFleetCode(String fleetCode) {
		this.fleetCode = fleetCode;
	}
	
	/**
	 * The token goes out under the all-lowercase key authtoken, unlike authToken in
	 * AuthenticateFleetUserRequest.
	 */
	@JsonProperty("authtoken")
	public String getAuthToken() {
		return authToken;
	}

	@JsonProperty("authtoken")
	public void setAuthToken(String authToken) {
	    this.authToken = authToken;
	}

    @JsonProperty("rqFleetUrl")
	public String getFleetUrl() {
		return fleetUrl;
	}

    @JsonProperty("rqFleetUrl")
	public void setFleetUrl(String fleetUrl) {
		this.fleetUrl = fleetUrl;
	}

    /**
     * The extra fleet URL data travels under the key rqFleetUrlData, next to rqFleetUrl.
     */
    @JsonProperty("rqFleetUrlData")
	public String getFleetUrlData() {
		return fleetUrlData;
	}

    @JsonProperty("rqFleetUrlData")
	public void setFleetUrlData(String fleetUrlData) {
		this.fleetUrlData = fleetUrlData;
	}

	@Override
    public String getEndpoint()
	{
		// The endpoint is the fleet base path with SynchFleetData appended.
		return NetworkService.ENDPOINT_FLEET + "SynchFleetData";
	}
}
