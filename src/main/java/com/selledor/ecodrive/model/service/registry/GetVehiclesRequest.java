/*
 * Carries the parameters of a registry vehicles call: application id, token, market and region,
 * plus optional model, door count, fuel type, engine and gearbox ids that narrow the query. Every
 * filter and the region start as "", so a caller sets only the filters it needs. setMarketCode
 * reduces a MarketCode to its market string and takes its region when present. The reply is typed
 * as GetVehiclesResponse.
 */
package com.selledor.ecodrive.model.service.registry;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * An object of this class represents a GetVehicles request
 */
public class GetVehiclesRequest extends ServiceRequest<GetVehiclesResponse> {
	
	private String applicationId;
	private String authToken;
	private String marketCode;
	/**
	 * Defaults to "" so a market without a region still leaves a non-null value here.
	 */
	private String regionCode = "";
	/**
	 * Filter ids stay "" until set; a setter given null stores null, replacing the default.
	 */
	private String modelId = "";
	private String noOfDoorsId = "";
	private String fuelTypeId = "";
	private String engineId = "";
	private String gearboxId = "";

	public GetVehiclesRequest() {
		super(GetVehiclesResponse.class);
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
		// A null region keeps the current regionCode, which is "" unless an earlier call set a
		// region.
		if (null != marketCode.getRegion()) {
			this.regionCode = marketCode.getRegion();
		}
	}

	public String getRegionCode() {
		return this.regionCode;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.ENDPOINT_REGISTY_ALL_VEHICLES;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String string) {
		modelId=string;
	}

	public String getNoOfDoorsId() {
		return noOfDoorsId;
	}

	public void setNoOfDoorsId(String noOfDoorId) {
		this.noOfDoorsId = noOfDoorId;
	}

	public String getFuelTypeId() {
		return fuelTypeId;
	}

	public void setFuelTypeId(String fuelTypeId) {
		this.fuelTypeId = fuelTypeId;
	}

	public String getEngineId() {
		return engineId;
	}

	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}

	public String getGearboxId() {
		return gearboxId;
	}

	public void setGearboxId(String gearboxId) {
		this.gearboxId = gearboxId;
	}

}
