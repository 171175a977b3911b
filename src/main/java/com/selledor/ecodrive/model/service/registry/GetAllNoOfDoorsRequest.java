/*
 * Carries the parameters of a registry number-of-doors call and names its endpoint. setMarketCode
 * reduces a MarketCode to its market string and takes its region when one is present. The reply is
 * typed as GetAllNoOfDoorsResponse through the generic parameter and the ServiceRequest
 * constructor argument.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a GetAllNoOfDoors request
 */
public class GetAllNoOfDoorsRequest extends ServiceRequest<GetAllNoOfDoorsResponse> {
	private String applicationId;
	private String authToken;
	private String marketCode;
	private String regionCode;
	
	public GetAllNoOfDoorsRequest(){
		super(GetAllNoOfDoorsResponse.class);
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
		// With no region, regionCode keeps its previous value, so a new request returns null from
		// getRegionCode.
		if (null != marketCode.getRegion()) {
			this.regionCode = marketCode.getRegion();
		} 
	}
	
	public String getRegionCode() {
		return this.regionCode;
	}


	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_REGISTY_NO_DOORS;
	}
}
