/*
 * Carries the parameters of a registry colours call (application id, auth token, market and
 * region) and names the endpoint it goes to. setMarketCode splits a MarketCode into a market
 * string and a region string. The reply type GetAllColoursResponse is given both as the generic
 * parameter and to the ServiceRequest constructor.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a Registry GetAllColours Request
 */
public class GetAllColoursRequest extends ServiceRequest<GetAllColoursResponse> {
	
	private String applicationId;
	private String authToken;
	private String marketCode;
	private String regionCode;

	public GetAllColoursRequest() {
		super(GetAllColoursResponse.class);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId (String applicationId) {
		this.applicationId = applicationId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(MarketCode marketCode) {
		this.marketCode = marketCode.getMarket();
		// Region always gets a value here: a MarketCode with no region sets it to "" and
		// overwrites any region set before.
		if (null != marketCode.getRegion()) {
			this.regionCode = marketCode.getRegion();
		} else {
			this.regionCode = "";
		}

	}

	public String getRegionCode() {
		return this.regionCode;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_REGISTY_ALL_COLOURS;
	}
}
