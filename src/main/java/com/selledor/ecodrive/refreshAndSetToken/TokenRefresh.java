/*
 * Exchanges a refresh token for a new access token. execute posts name-value pairs to the
 * configured getAccessToken URL and turns the JSON reply into resultMap. On success the map holds
 * access_token, expires_in, refresh_token, encrypted_token and username; otherwise it holds only
 * error_description, which callers use to tell the two apart. The fields are protected so
 * subclasses can reuse them.
 */
package com.selledor.ecodrive.refreshAndSetToken;

import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRefresh {
	
	/**
	 * null until execute runs; each call replaces it with a new map.
	 */
	protected HashMap<String, String> resultMap;
	protected String refreshToken = null;
	protected String username = null;
	private String authorizationCode = null;
	
	public TokenRefresh(String username, String refreshToken, String authorizationCode) {
		this.username = username;
		this.refreshToken = refreshToken;
		this.authorizationCode = authorizationCode;
		
		
	}
	

	public void execute() {
		callRefreshToken();
	}

	private void callRefreshToken() {
		
		SyncRequest getAccessTokenRequest = new SyncRequest();
		
		// Arguments alternate name and value: grant_type=refresh_token, refresh_token, username,
		// and tokenid carrying the authorization code, which may be null.
		CustomResponse refreshTokenResponse = getAccessTokenRequest.post(
				Configuration.getInstance().getUrl("getAccessToken"), "grant_type", "refresh_token",
				"refresh_token", refreshToken,
				"username", username,
				"tokenid", authorizationCode).execute();
		
		resultMap =  new HashMap<String, String>();
		
		int statusCode = refreshTokenResponse.getStatusCode();
		if(statusCode == 200) {
			
			String body = refreshTokenResponse.getBody();
			MessageUtility.inlineDebug("REFRESH_SERVICE", "response body received");
			
			try {
				JSONObject responseObj = new JSONObject(body);

				if(responseObj.has("access_token")) {
					
					String newAccessToken 	= responseObj.getString("access_token");
					// getString throws JSONException when expires_in or encrypted_token is absent,
					// which ends in the parse-error result below.
					String expiresIn 		= responseObj.getString("expires_in");
					// The refresh token that was sent is kept; the response is not read for a new
					// one.
					String newRefreshToken 	= refreshToken;
					String encryptedToken 	= responseObj.getString("encrypted_token");
					
					// Empty strings are rejected as well as nulls, giving the Invalid fields
					// error.
					if(!Functions.atLeastOneNullOrEmpty(newAccessToken, 
							expiresIn, 
							newRefreshToken, 
							encryptedToken)) {
					
						resultMap.put("access_token", newAccessToken);
						resultMap.put("expires_in", expiresIn);
						resultMap.put("refresh_token", newRefreshToken);
						resultMap.put("encrypted_token", encryptedToken);
						resultMap.put("username", username);
						
					} else {
						MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Invalid fields.");
						resultMap.put("error_description", "Refresh failed. Invalid fields.");
					}
					
				} else {
					// A 200 reply with neither access_token nor error_description throws here and
					// is reported as a parse error.
					String errorDescription = responseObj.getString("error_description");
					MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Received error:" + errorDescription);
					resultMap.put("error_description", errorDescription);
				}
				

			} catch (JSONException e) {
				MessageUtility.printStackTrace(e);
				MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Error parsing token.");
				resultMap.put("error_description", "Refresh failed. Error parsing token.");
			}
		} else {
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Response code " + statusCode);
			// For example, a 401 status yields "Refresh failed. Response code 401".
			resultMap.put("error_description", "Refresh failed. Response code " + statusCode);
		}
		
	}

	public HashMap<String, String> getResult() {
		
		return resultMap;
		
	}

}
