/*
 * Response wrapper carrying an array of boolean verified flags, which Jackson fills through the
 * annotated setter. getVerifiedStatuses returns the stored array itself, and returns null until
 * the setter has run.
 */
package com.selledor.ecodrive.model.service.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetVerifiedStatusesResponse implements Serializable {
	private static final long serialVersionUID = 4447370820550508586L;
	private boolean[] verifiedStatuses;

	public boolean[] getVerifiedStatuses() {
		return verifiedStatuses;
	}

	@JsonProperty(" GetVerifiedStatusesResult")
	public void setVerifiedStatuses(boolean[] verifiedStatuses) {
		this.verifiedStatuses = verifiedStatuses;
	}
}
