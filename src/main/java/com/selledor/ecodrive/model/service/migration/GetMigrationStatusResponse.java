/*
 * Holds the migration state as an UploadState that Jackson reads from the JSON key
 * GetMigrationStatusResult through the setter; the state stays null until then.
 */
package com.selledor.ecodrive.model.service.migration;

import com.selledor.ecodrive.model.UploadState;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetMigrationStatusResponse implements Serializable
{
	private static final long serialVersionUID = -4566144380232759247L;

	private UploadState status;

	public UploadState getStatus()
	{
		return status;
	}

	@JsonProperty("GetMigrationStatusResult")
	public void setStatus(UploadState status)
	{
		this.status = status;
	}
}
