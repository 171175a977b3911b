/*
 * Sends a user tag, community tag, application ID and market code to the migration service's
 * migrateUser call. Unlike the other requests, it carries no auth token; the MigrateUserResponse
 * it expects supplies one.
 */
package com.selledor.ecodrive.model.service.migration;

import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class MigrateUserRequest extends ServiceRequest<MigrateUserResponse>
{
	private String userTag;
	private String communityTag;
	private String applicationID;
	private MarketCode marketCode;

	public MigrateUserRequest()
	{
		super(MigrateUserResponse.class);
	}

	public String getUserTag()
	{
		return userTag;
	}

	public void setUserTag(String userTag)
	{
		this.userTag = userTag;
	}

	public String getCommunityTag()
	{
		return communityTag;
	}

	public void setCommunityTag(String communityTag)
	{
		this.communityTag = communityTag;
	}

	public String getApplicationID()
	{
		return applicationID;
	}

	public void setApplicationID(String applicationID)
	{
		this.applicationID = applicationID;
	}

	public MarketCode getMarketCode()
	{
		return marketCode;
	}

	public void setMarketCode(MarketCode marketCode)
	{
		this.marketCode = marketCode;
	}

	@Override
	public String getEndpoint()
	{
		// The endpoint is the migration base plus a fixed method name, with no field values put
		// into the URL.
		return NetworkService.ENDPOINT_MIGRATION + "migrateUser";
	}
}
