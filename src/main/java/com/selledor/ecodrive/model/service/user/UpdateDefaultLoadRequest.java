/*
 * Token, vehicle id and load for one update, posted as JSON by NetworkService.executeRequest to
 * User/updateDefaultLoad on the service base URL.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * Stores the default load of a vehicle, in kg.
 */
public class UpdateDefaultLoadRequest extends ServiceRequest<Void>
{
	private String authToken;
	private String vehicleId;
	/**
	 * 0 until set; sent as given, with no range check.
	 */
	private int defaultLoad;

	public UpdateDefaultLoadRequest()
	{
		// With Void as the output class, send never parses the reply, so a 2xx answer reaches
		// requestPerformed with null.
		super(Void.class);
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

	public int getDefaultLoad()
	{
		return defaultLoad;
	}

	public void setDefaultLoad(int defaultLoad)
	{
		this.defaultLoad = defaultLoad;
	}

	@Override
	public String getEndpoint()
	{
		return NetworkService.ENDPOINT_USER + "updateDefaultLoad";
	}
}
