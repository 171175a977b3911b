/*
 * Holds the upload ID string that Jackson reads from the JSON key UploadBinFileResult through the
 * setter.
 */
package com.selledor.ecodrive.model.service.journey;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UploadBinFileResponse implements Serializable
{

	private static final long serialVersionUID = -7034728259298466326L;

	private String uploadId;

	public String getUploadId()
	{
		return uploadId;
	}

	@JsonProperty("UploadBinFileResult")
	public void setUploadId(String uploadId)
	{
		this.uploadId = uploadId;
	}
}
