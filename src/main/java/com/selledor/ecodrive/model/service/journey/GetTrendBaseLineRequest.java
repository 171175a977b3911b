/*
 * Token and vehicle id for one trend call; NetworkService.executeRequest posts it as JSON and
 * parses a 2xx reply into GetTrendBaselineResponse, the class handed to super.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * Asks for the eco index trend baseline of a vehicle.
 */
public class GetTrendBaseLineRequest extends ServiceRequest<GetTrendBaselineResponse>
{
	private String authToken;
	private String vehicleId;

	public GetTrendBaseLineRequest()
	{
		super(GetTrendBaselineResponse.class);
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	public String getVehicleId()
	{
		return vehicleId;
	}

	public void setVehicleId(String vehicleId)
	{
		this.vehicleId = vehicleId;
	}

	@Override
	public String getEndpoint()
	{
		// Posted to Journey/getTrend on the service base URL.
		return NetworkService.ENDPOINT_JOURNEY + "getTrend";
	}
}
