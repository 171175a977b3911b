/*
 * Requests the fleet service's CreateFleetUser operation, carrying the market code, language,
 * application id, credentials, fleet code, user info and fleet URL. CreateFleetUserResponse is its
 * result type. Here the JSON keys are set by @JsonProperty on the fields themselves, so the
 * getters and setters carry no annotations of their own.
 */
package com.selledor.ecodrive.model.service.fleet;

import com.selledor.ecodrive.model.Language;
import com.selledor.ecodrive.model.MarketCode;
import com.selledor.ecodrive.model.UserInfo;
import com.selledor.ecodrive.model.service.ServiceRequest;
import com.selledor.ecodrive.net.NetworkService;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Create Fleet User Request
 *
 */
public class CreateFleetUserRequest extends ServiceRequest<CreateFleetUserResponse>
{
	private static final long serialVersionUID = 1516878960651693499L;
	@JsonProperty("marketCode")
	private MarketCode marketCode;
	@JsonProperty("language")
	private Language language;
	/**
	 * The key applicationid is all lowercase, as in AuthenticateFleetUserRequest.
	 */
	@JsonProperty("applicationid")
	private String applicationID;
	@JsonProperty("emailAddress")
	private String emailAddress;
	@JsonProperty("password")
	private String password;
	@JsonProperty("fleetcode")
	private String fleetcode;
	@JsonProperty("info")
	private UserInfo info;
	/**
	 * The field is named rgFleetUrl but is written under the key rqFleetUrl, matching the other
	 * fleet requests, while the accessors keep the rg spelling.
	 */
	@JsonProperty("rqFleetUrl")
	private String rgFleetUrl;
	
	public CreateFleetUserRequest()
    {
    	super(CreateFleetUserResponse.class);
    }
	
	public String getApplicationID() {
		return applicationID;
	}
	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFleetcode() {
		return fleetcode;
	}
	public void setFleetcode(String fleetcode) {
		this.fleetcode = fleetcode;
	}
	public String getRgFleetUrl() {
		return rgFleetUrl;
	}
	public void setRgFleetUrl(String rgFleetUrl) {
		this.rgFleetUrl = rgFleetUrl;
	}
	
	public UserInfo getInfo() {
		return info;
	}
	public void setInfo(UserInfo info) {
		this.info = info;
	}
	
	public MarketCode getMarketCode() {
		return marketCode;
	}
	public void setMarketCode(MarketCode marketCode) {
		this.marketCode = marketCode;
	}
	public Language getLanguage() {
		return language;
	}
	public void setLanguage(Language language) {
		this.language = language;
	}

	/**
	 * The endpoint is the fleet base path with CreateFleetUser appended.
	 */
	@Override
    public String getEndpoint()
	{
		return NetworkService.ENDPOINT_FLEET + "CreateFleetUser";
	}
}
