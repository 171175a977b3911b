/*
 * Token, vehicle id and language for one badge call; NetworkService.executeRequest posts it as
 * JSON through its mapper and parses a 2xx reply into GetMobileWonBadgesResponse, the class given
 * to super.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * Asks for the badges won with a vehicle. Language is an int code.
 */
public class GetMobileWonBadgesRequest extends ServiceRequest<GetMobileWonBadgesResponse>
{
	private String authToken;
	private String vehicleId;
	/**
	 * Sent as a number; 0 until setLanguage is called.
	 */
	private int language;

	public GetMobileWonBadgesRequest()
	{
		super(GetMobileWonBadgesResponse.class);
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

	public int getLanguage()
	{
		return language;
	}

	public void setLanguage(int language)
	{
		this.language = language;
	}

	@Override
	public String getEndpoint()
	{
		// Uses the Social/ path, not Journey/ or User/.
		return NetworkService.END_POINT_SOCIAL + "getMobileWonBadges";
	}
}
