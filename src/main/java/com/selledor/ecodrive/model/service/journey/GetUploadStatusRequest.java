/*
 * Carries an auth token and an upload ID for the journey service's getUploadStatus call, and hands
 * GetUploadStatusResponse.class to the base request as the expected reply type.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class GetUploadStatusRequest extends ServiceRequest<GetUploadStatusResponse>
{
	private String authToken;
	private String uploadID;

	public GetUploadStatusRequest()
	{
		super(GetUploadStatusResponse.class);
	}

	public String getAuthToken()
	{
		return authToken;
	}

	public void setAuthToken(String authToken)
	{
		this.authToken = authToken;
	}

	public String getUploadID()
	{
		return uploadID;
	}

	public void setUploadID(String uploadID)
	{
		this.uploadID = uploadID;
	}

	@Override
	public String getEndpoint()
	{
		// Unlike the upload requests, no field values are appended to this URL; it is the journey
		// base endpoint plus a fixed method name.
		return NetworkService.ENDPOINT_JOURNEY + "getUploadStatus";
	}
}
