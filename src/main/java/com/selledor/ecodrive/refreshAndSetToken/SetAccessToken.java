/*
 * Sends one set-access-token request. The XML body from
 * Functions.buildSetAccessTokenXmlRequestBody is posted to the configured setAccessToken URL, with
 * partnerId and the encrypted token as headers. Callers call setAccessTokenData, then execute,
 * then getResult; execute returns only after the response has been read.
 */
package com.selledor.ecodrive.refreshAndSetToken;

import android.util.Log;

import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.httpLib.UCHeader;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class SetAccessToken {
	private String username;
	private String accessToken;
	private String encryptedToken;
	private long expiresIn;
	private String result;
	 
	public void setAccessTokenData(String username, String accessToken, String encryptedToken, long expiresIn) {
		this.username 		= username;
		this.accessToken 	= accessToken;
		this.encryptedToken = encryptedToken;
		this.expiresIn 		= expiresIn;
	}
	
	public void execute() {
		callSetAccessToken();
	}
	
	private void callSetAccessToken() {

		try {
			// The encrypted token is not in the body; it travels in the X-partnerAuthToken header.
			// The charset argument is why UnsupportedEncodingException must be caught.
			StringEntity xmlPostData = new StringEntity(Functions.buildSetAccessTokenXmlRequestBody(username,
					accessToken, expiresIn), "UTF-8");
			xmlPostData.setContentType("text/xml");
			
			String partnerId = Configuration.getInstance().getEnvironmentParameter("partnerId");
			
			//-- Adding partner Id --//
			UCHeader[] setAccesstokenHeaders = new UCHeader[2];
			setAccesstokenHeaders[0] = new UCHeader("X-partnerId", partnerId);
			setAccesstokenHeaders[1] = new UCHeader("X-partnerAuthToken", encryptedToken);

			SyncRequest setAccessTokenRequest = new SyncRequest();

			CustomResponse setAccessTokenResponse = setAccessTokenRequest.post(Configuration.getInstance().getUrl("setAccessToken"), xmlPostData)
					.setHeaders(setAccesstokenHeaders).execute();

			int statusCode = setAccessTokenResponse.getStatusCode();

			//-- Server response --//
			if(statusCode == 200) {
				// The raw body is kept even when it reports an error; callers search it for
				// <status>0</status>.
				result = setAccessTokenResponse.getBody();
			} else {
				MessageUtility.inlineDebug("PCF", "SetAccessToken Failed. Code: " + statusCode + "Body:" + setAccessTokenResponse.getBody(), false, Log.WARN);
				// This text never contains the success marker, so callers treat any non-200 status
				// as failure.
				result = "SetAccessToken Failed. Code: " + statusCode;
			}

		} catch (UnsupportedEncodingException e) {
			MessageUtility.inlineDebug("PCF", "SetAccessToken Failed. " + MessageUtility.getExceptionMessage(e), false, Log.WARN);
			result = "SetAccessToken Failed. ";
		}

	}

	/**
	 * null until execute has run.
	 */
	public String getResult() {
		return result;
	}
	


}
