/*
 * Carries the parameters of a registry models call and names its endpoint. setMarketCode keeps
 * only the market string from a MarketCode and takes its region when one is present. The reply is
 * typed as GetAllModelsResponse through the generic parameter and the ServiceRequest constructor
 * argument.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a Registy GetAllModels Request
 */
public class GetAllModelsRequest extends ServiceRequest<GetAllModelsResponse> {

	private String applicationId;
	private String authToken;
	private String marketCode;
	/**
	 * Starts as "" so that a MarketCode without a region leaves an empty string here, not null.
	 */
	private String regionCode = "";

	public GetAllModelsRequest() {
		super(GetAllModelsResponse.class);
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

	public String getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(MarketCode marketCode) {
		this.marketCode = marketCode.getMarket();
		if (null != marketCode.getRegion()) {
			this.regionCode = marketCode.getRegion();
		}
	}

	public String getRegionCode() {
		return this.regionCode;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_REGISTY_ALL_MODELS;
	}
}
