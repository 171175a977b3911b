package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

/**
 * Asks for the signed-in user, their profile and the vehicles they drive.
 */
public class GetUserRequest extends ServiceRequest<GetUserResponse>
{
	private String authToken;

	public GetUserRequest()
	{
		super(GetUserResponse.class);
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	@Override
	public String getEndpoint()
	{
		// The path is GetUser_Filtered. The mapper ignores unknown properties in the reply.
		return NetworkService.ENDPOINT_USER + "GetUser_Filtered";
	}
}
