/*
 * Response holding the won badges as an int array. Annotations on both the getter and the setter
 * bind the array to getMobileWonBadgesResult for reading and for writing.
 */
package com.selledor.ecodrive.model.service.user;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetMobileWonBadgesResponse implements Serializable {

	private int[] badges;

	@JsonProperty("getMobileWonBadgesResult")
	public void setBadges(final int[] badges) {
		this.badges = badges;
	}

	@JsonProperty("getMobileWonBadgesResult")
	public int[] getBadges() {
		return this.badges;
	}
}
