/*
 * Requests new tokens from the configured token endpoint using the stored refresh token and
 * records the outcome in the inherited resultMap. execute runs the whole exchange synchronously.
 * It builds a Basic header from the configured consumer credentials, posts the refresh grant, and
 * then fills resultMap either with the new token fields plus the username, or with a single
 * error_description entry.
 */
package com.selledor.ecodrive.refreshAndSetToken;

import android.util.Base64;

import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.httpLib.UCHeader;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sends a refresh token message to WSO2 access manager.
 * 
 */
public class TokenRefreshWSO2 extends TokenRefresh{
	public TokenRefreshWSO2(String username, String refreshToken,
			String authorizationCode) {
		super(username, refreshToken, authorizationCode);
	}


	@Override
	public void execute() {
		callRefreshTokenWSO2();	
	}
	
	private void callRefreshTokenWSO2()
	{
		//prepare basic authentication header used by WSO2
		String consumerKey=Configuration.getInstance().getEnvironmentParameter("consumerKey");
		String consumerSecret=Configuration.getInstance().getEnvironmentParameter("consumerSecret");
		String basicAuthorization = "";
		try {
			// NO_WRAP keeps the Base64 output on one line, because a newline inside the header
			// value would break the Authorization header. If encoding fails, the header is sent as
			// "Basic " with an empty credential.
			basicAuthorization = new String(Base64.encode((consumerKey+":"+consumerSecret).getBytes(), Base64.NO_WRAP),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			MessageUtility.printStackTrace(e1);
		}
		
		SyncRequest refreshTokenRequest = new SyncRequest();
		// The request is synchronous, so this call blocks the calling thread until the endpoint
		// answers. Form parameters are given as alternating name, value pairs.
		CustomResponse refreshResponse = refreshTokenRequest.post(Configuration.getInstance()
				.getUrl("token"), "grant_type", "refresh_token",
				"refresh_token", refreshToken,"scope","PRODUCTION")
				.setHeaders(new UCHeader[] { new UCHeader("Authorization", "Basic " + basicAuthorization)}).execute();
		resultMap = new HashMap<String, String>();
		int statusCode = refreshResponse.getStatusCode();

		String body = refreshResponse.getBody();
		// Only 200 counts as success, and any other code, including other 2xx codes, takes the
		// error branch.
		if (statusCode == 200)
		{
			
			MessageUtility.inlineDebug("REFRESH_SERVICE", "response body received");

			try {
				JSONObject jsonBody = new JSONObject(body);

				if(jsonBody.has("access_token"))
				{
					String accessToken = jsonBody.getString("access_token");
					// Each getString throws JSONException when its key is absent, which falls into
					// the catch below with the parse error message.
					String expires = jsonBody.getString("expires_in");
					String newRefreshToken = jsonBody.getString("refresh_token");
					String encryptedToken = jsonBody.getString("encrypted_token");					
					String fiatId = jsonBody.getString("fiat_id");

					// fiat_id is read but left out of this check, so an empty value is still
					// stored.
					if (!Functions.atLeastOneNullOrEmpty(accessToken, expires, newRefreshToken, encryptedToken))
					{
						resultMap.put("access_token", accessToken);
						resultMap.put("expires_in", expires);
						resultMap.put("refresh_token", newRefreshToken);
						resultMap.put("encrypted_token", encryptedToken);
						resultMap.put("username",username);
						resultMap.put("fiat_id", fiatId);
					}
					else
					{
						MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Invalid fields.");
						resultMap.put("error_description", "Refresh failed. Invalid fields.");
					}
				}
				else
				{
					// If the body has neither access_token nor error_description, this throws and
					// the parse error message is stored instead.
					String error_description = jsonBody.getString("error_description");
					MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Received error:"+error_description);
					resultMap.put("error_description", error_description);
				}
			}
			catch(JSONException e)
			{
				MessageUtility.printStackTrace(e);
				MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Error parsing token.");
				resultMap.put("error_description", "Refresh failed. Error parsing token.");
			}
		}
		else
		{
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Response code "+statusCode);
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh failed. Response body "+body);
			resultMap.put("error_description", "Refresh failed. Response code "+statusCode);
		}		
	}
}
