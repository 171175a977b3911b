/*
 * Sends an auth token, vehicle ID, profile tag and default load to the migration service's
 * migrateDriver call, declaring Void as its reply type.
 */
package com.selledor.ecodrive.model.service.migration;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class MigrateDriverRequest extends ServiceRequest<Void>
{
	private String authToken;
	private String vehicleID;
	private String profileTag;
	/**
	 * Being a primitive, the default load is sent as 0 whenever the caller never sets it, whereas
	 * the string fields stay null.
	 */
	private int defaultLoad;

	public MigrateDriverRequest()
	{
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

	public String getVehicleID()
	{
		return vehicleID;
	}

	public void setVehicleID(String vehicleID)
	{
		this.vehicleID = vehicleID;
	}

	public String getProfileTag()
	{
		return profileTag;
	}

	public void setProfileTag(String profileTag)
	{
		this.profileTag = profileTag;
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
		return NetworkService.ENDPOINT_MIGRATION + "migrateDriver";
	}
}
