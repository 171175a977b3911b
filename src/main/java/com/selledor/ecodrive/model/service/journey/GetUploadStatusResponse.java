/*
 * Holds the upload status that Jackson fills through the setter from the JSON key
 * GetUploadStatusResult; the field stays null until that setter runs or if the reply lacks it.
 */
package com.selledor.ecodrive.model.service.journey;

import com.selledor.ecodrive.model.UploadStatus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetUploadStatusResponse implements Serializable
{
    private static final long serialVersionUID = -5363469706920911907L;

    private UploadStatus uploadStatus;

    public UploadStatus getUploadStatus()
    {
        return uploadStatus;
    }

    @JsonProperty("GetUploadStatusResult")
    public void setUploadStatus(UploadStatus uploadStatus)
    {
        this.uploadStatus = uploadStatus;
    }
}
