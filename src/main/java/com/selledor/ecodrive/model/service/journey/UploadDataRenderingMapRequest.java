/*
 * Describes a file upload to the journey service's uploadDataRenderingMap call, with the auth
 * token as the only query parameter; the reply maps to UploadDataRenderingMapResponse.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.service.FileUploadServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class UploadDataRenderingMapRequest extends FileUploadServiceRequest<UploadDataRenderingMapResponse>
{

    private static final long serialVersionUID = 6321797709812204570L;
    private String authToken;

    public UploadDataRenderingMapRequest()
    {
        super(UploadDataRenderingMapResponse.class);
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
        // The token is appended without changes; for example, abc yields the journey base followed
        // by uploadDataRenderingMap?authToken=abc.
        return new StringBuffer().append(NetworkService.ENDPOINT_JOURNEY)
                .append("uploadDataRenderingMap?authToken=")
                .append(authToken).toString();
    }


}
