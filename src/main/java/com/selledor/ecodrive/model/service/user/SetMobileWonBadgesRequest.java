/*
 * Request that sends the badges won for a vehicle, together with the auth token and a language
 * code, to an endpoint under the social base. Its response type is Void.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

import org.codehaus.jackson.annotate.JsonProperty;

public class SetMobileWonBadgesRequest extends ServiceRequest<Void> {
	private static final long serialVersionUID = -10849049740073047L;

	private String authToken;
	private String vehicleId;
	/**
	 * This is an int code and is 0 when never set.
	 */
	private int language;
	private int[] wonBadges;

	public int getLanguage() {
		return this.language;
	}

	public void setLanguage(final int language) {
		this.language = language;
	}

	/**
	 * The annotation binds the array to wonBadges in JSON. Without it, Jackson would derive the
	 * name badges from setBadges and getBadges.
	 */
	@JsonProperty("wonBadges")
	public void setBadges(final int[] badges) {
		this.wonBadges = badges;
	}

	@JsonProperty("wonBadges")
	public int[] getBadges() {
		return this.wonBadges;
	}

	public SetMobileWonBadgesRequest() {
		super(Void.class);
	}

	public String getAuthToken() {
		return this.authToken;
	}

	public void setAuthToken(final String authToken) {
		this.authToken = authToken;
	}

	public String getVehicleId() {
		return this.vehicleId;
	}

	public void setVehicleId(final String vehicleId) {
		this.vehicleId = vehicleId;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.END_POINT_SOCIAL + "setMobileWonBadges";
	}
}
