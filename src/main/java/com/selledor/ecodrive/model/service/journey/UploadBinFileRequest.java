/*
 * Describes a file upload to the journey service's uploadBinFile call, putting the auth token,
 * data rendering map ID and vehicle ID into the URL query instead of a body. The reply maps to
 * UploadBinFileResponse, which carries an upload ID.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.service.FileUploadServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class UploadBinFileRequest extends FileUploadServiceRequest<UploadBinFileResponse>
{

	private static final long serialVersionUID = 2454462022994833724L;

	private String authToken;
	private String serverDataRenderingMapId;
	private String vehicleId;

	public UploadBinFileRequest()
	{
		super(UploadBinFileResponse.class);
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

	public String getServerDataRenderingMapId()
	{
		return serverDataRenderingMapId;
	}

	public void setServerDataRenderingMapId(String serverDataRenderingMapId)
	{
		this.serverDataRenderingMapId = serverDataRenderingMapId;
	}

    @Override
    public String getEndpoint()
    {
        // Values are appended as is, and an unset field appears as the text null; for example,
        // token abc, map m1 and vehicle v2 give the journey base followed by
        // uploadBinFile?authToken=abc&serverDataRenderingMapId=m1&vehicleId=v2.
        return new StringBuffer().append(NetworkService.ENDPOINT_JOURNEY).append("uploadBinFile?")
                .append("authToken=").append(authToken).append("&")
                .append("serverDataRenderingMapId=").append(serverDataRenderingMapId).append("&")
                .append("vehicleId=").append(vehicleId).toString();
    }

}
