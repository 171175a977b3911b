/*
 * Carries the parameters of a registry engines call and names its endpoint. Unlike the colours
 * request, it keeps the whole MarketCode object and also derives a separate region string from it
 * in setMarketCode. The reply type GetAllEnginesResponse is given both as the generic parameter
 * and to the ServiceRequest constructor.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a GetAllEngines request
 */
public class GetAllEnginesRequest extends ServiceRequest<GetAllEnginesResponse> {
	private String applicationId;
	private String authToken;
	private String regionCode;
	private MarketCode marketCode;

	public GetAllEnginesRequest() {
		super(GetAllEnginesResponse.class);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public MarketCode getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(MarketCode marketCode) {
		this.marketCode = marketCode;
		// Only a non-null region replaces regionCode; otherwise it keeps its earlier value, which
		// is null if it was never set.
		if (null != this.marketCode.getRegion()) {
			this.regionCode = marketCode.getRegion();
		}
	}

	public String getRegionCode() {
		return this.regionCode;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_REGISTY_ALL_ENGINES;
	}
}
