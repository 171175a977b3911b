/*
 * Carries the parameters for fetching vehicles by an eco-index spec id and names the endpoint.
 * Beyond the usual application id, token, market and region, the caller sets ecoIndexSpecId.
 * setMarketCode always fills the region, using "" when the MarketCode has none. The reply is typed
 * as GetVehicleBySpecIdResponse.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a GetVehicleBySpecId request
 */
public class GetVehicleBySpecIdRequest extends ServiceRequest<GetVehicleBySpecIdResponse> {
	
	private String applicationId;
	private String authToken;
	private String marketCode;
	private String regionCode;
	/**
	 * Unlike the other parameters, this one has no default, so it is null until setEcoIndexSpecId
	 * is called.
	 */
	private String ecoIndexSpecId;

	public GetVehicleBySpecIdRequest() {
		super(GetVehicleBySpecIdResponse.class);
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
		// Example: a MarketCode whose region is null sets regionCode to "", replacing any region
		// from an earlier call.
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
		return NetworkService.ENDPOINT_REGISTY_GET_VEHICLE_BY_SPEC_ID;
	}

	public String getEcoIndexSpecId() {
		return ecoIndexSpecId;
	}

	public void setEcoIndexSpecId(String ecoIndexSpecId) {
		this.ecoIndexSpecId = ecoIndexSpecId;
	}

}
