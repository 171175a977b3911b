/*
 * Holds the server-side data rendering map ID that Jackson reads from the JSON key
 * UploadDataRenderingMapResult, the same kind of ID that UploadBinFileRequest sends in its query.
 */
package com.selledor.ecodrive.model.service.journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadDataRenderingMapResponse implements Serializable
{

    private static final long serialVersionUID = 6629626289557130533L;

    private String serverDataRenderingMapId;

    public String getServerDataRenderingMapId()
    {
        return serverDataRenderingMapId;
    }

    @JsonProperty("UploadDataRenderingMapResult")
    public void setServerDataRenderingMapId(String serverDataRenderingMapId)
    {
        this.serverDataRenderingMapId = serverDataRenderingMapId;
    }
}
