/*
 * Request that records a share to a social network for the user behind the auth token. It carries
 * an int network type and an int count of the items shared, and its endpoint comes from the social
 * service base rather than the user base.
 */
package com.selledor.ecodrive.model.service.user;

import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

public class RecordSocialNetworkShareRequest extends ServiceRequest<Void>{
	private String authToken;
	/**
	 * Both ints are 0 until their setters run, and this class checks no range.
	 */
	private int socialNetworkType;
	private int numInfoShared;
	
	public RecordSocialNetworkShareRequest() {
		super(Void.class);
	}
	
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public int getSocialNetworkType() {
		return socialNetworkType;
	}
	public void setSocialNetworkType(int socialNetworkType) {
		this.socialNetworkType = socialNetworkType;
	}
	public int getNumInfoShared() {
		return numInfoShared;
	}
	public void setNumInfoShared(int numInfoShared) {
		this.numInfoShared = numInfoShared;
	}

	@Override
	public String getEndpoint() {
		return NetworkService.END_POINT_SOCIAL_SERVICE + "RecordSocialNetworkShare";
	}
}
