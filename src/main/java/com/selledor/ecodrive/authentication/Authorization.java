/*
 * Turns a SAML assertion into tokens in two HTTP steps. verifyAssertion posts the assertion and
 * pulls a session code from a Set-Cookie header, then getAccessToken posts a password grant with
 * that code and the username and reads the JSON tokens. setSamlAndUsername must be called before
 * execute, because both requests read saml and username. Each branch ends in setAuthorized or
 * setUnauthorized, which fill resultMap for getResult. The protected fields and setters let a
 * subclass replace execute with its own exchange.
 */
package com.selledor.ecodrive.authentication;

import android.content.Context;
import android.util.Log;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Authorization
{
	/**
	 * Failure keys; a success map instead holds the token names plus username.
	 */
	public static final String RESULT_KEY_RESPONSE 				= "response";
	public static final String RESULT_KEY_USERNAME				= "username";
	public static final String RESULT_KEY_ERROR					= "error description";
	public static final String RESULT_KEY_ERROR_CODE			= "error code";

	protected String 				saml;
	protected String 				username;
	private String 					authorizationCode;
	private Context 				context;
	private HashMap<String, Object> resultMap;

	public Authorization(Context context)
	{
		this.context 	= context;
	}

	public Authorization setSamlAndUsername(String saml, String username)
	{
		this.saml = saml;
		this.username = username;
		return this;
	}


	/**
	 * Performs the authorization steps
	 */
	public void execute()
	{
		this.verifyAssertion();
	}


	private void verifyAssertion()
	{
		MessageUtility.inlineDebug("LOGIN", "----------------- VERIFY ASSERTION -----------------");

		CustomResponse response = new SyncRequest()
			.post(Configuration.getInstance().getUrl("verifyAssertion"), 
					"SAMLResponse",saml)		
			.execute();
		onAuthorizationCodeRetrieved(response);
	}
	
	public void onAuthorizationCodeRetrieved(CustomResponse response)
	{
		if (response.getStatusCode() == 200)
		{
			String authorizationCode = "";

			// Each matching header overwrites the code, so if several headers match, the last one
			// wins.
			ArrayList<Header> cookies = response.getHeaders("Set-Cookie");
			for (Header cookie : cookies)
			{
				String cookieValue = cookie.getValue();
				if(cookieValue.contains("iPlanetDirectoryPro") && cookieValue.contains("Domain=.sso.example"))
				{
					// Example: the header value name=abc; Domain=...; Path=/ splits on ; to
					// name=abc, and then on = to abc, the cookie value.
					authorizationCode = cookieValue.split(";")[0].split("=")[1];
				}
			}
			if (!authorizationCode.isEmpty())
			{
				MessageUtility.inlineDebug("LOGIN", "AUTHORIZATIONCODE retrieved");
				// The code is stored in the shared LoginDataInterface before the token call, so it
				// is kept even if that call fails.
				LoginDataInterface.getInstance().setAuthorizationCode(authorizationCode);
				this.getAccessToken(authorizationCode);
			}
			else
			{
				this.setUnauthorized(response, 
	    				this.context.getString(R.string.ecodrive_Error_parsing_authorization_code));
			}
		}
		else
		{
			this.setUnauthorized(response,
					this.context.getString(R.string.ecodrive_Error_generic_authorization));
		}
	}

	private void getAccessToken(String authorizationCode)
	{
		MessageUtility.inlineDebug("LOGIN", "----------------- GET ACCESS TOKEN -----------------");
		
		CustomResponse response = new SyncRequest()
		.post(Configuration.getInstance().getUrl("getAccessToken"), 
				"grant_type","password",
				"username",username,
				"tokenid",authorizationCode)		
		.execute();
		this.onTokenRetrieved(response);
	}

	/**
	 * The success branch needs all five fields, because getString throws JSONException for any
	 * missing one. That exception gives the parsing-token error rather than a partial result. A
	 * body with neither access_token nor error_description ends in the same parsing error.
	 */
	private void onTokenRetrieved(CustomResponse response)
	{
		if (response.getStatusCode() == 200)
		{
			String body = response.getBody();
			JSONObject jsonBody;
			try
			{
				jsonBody = new JSONObject(body);
				// Check if there is any token in the response
		        if(jsonBody.has("access_token"))
		        {
		        	HashMap<String, Object> tokenMap = new HashMap<String, Object>();
		            String accessToken 		= jsonBody.getString("access_token");
		            String tokenType 		= jsonBody.getString("token_type");
		            String expiresIn 		= jsonBody.getString("expires_in");
		            String refreshToken 	= jsonBody.getString("refresh_token");
		            String encryptedToken 	= jsonBody.getString("encrypted_token");
		            tokenMap.put("access_token", accessToken);
		            tokenMap.put("token_type", tokenType);
		            tokenMap.put("expires_in", expiresIn);
		            tokenMap.put("refresh_token", refreshToken);
		            tokenMap.put("encrypted_token", encryptedToken);
		        	
		            this.setAuthorized(tokenMap);
		        }
		        else
		        {
		        	String errorDescription = jsonBody.getString("error_description");
		        	this.setUnauthorized(response, errorDescription);
		        }
			}
			catch (JSONException e)
			{
			    this.setUnauthorized(response, 
    				this.context.getString(R.string.ecodrive_Error_parsing_token));
			}
		}
		else
		{
			this.setUnauthorized(response,
					this.context.getString(R.string.ecodrive_Error_generic_authorization));
		}
	}

	public String getAuthorizationCode()
	{
		return this.authorizationCode;
	}

	/**
	 * The token map itself becomes the result, so callers see the token names and username as
	 * top-level keys.
	 */
	protected void setAuthorized(HashMap<String, Object> tokenMap)
	{
		this.resultMap = tokenMap;
		this.resultMap.put(RESULT_KEY_USERNAME, this.username);
	}

	/**
	 * Logs code, status line and body at error level, then builds a fresh map with the message,
	 * the raw response and the username.
	 */
	protected void setUnauthorized(CustomResponse response, String errorDescription)
	{
		MessageUtility.inlineDebug("LOGIN AUTHORIZATION", "CODE:" + response.getStatusCode(), false, Log.ERROR);
		MessageUtility.inlineDebug("LOGIN AUTHORIZATION", "STATUS LINE:" + response.getStatusLine(), false, Log.ERROR);
		MessageUtility.inlineDebug("LOGIN AUTHORIZATION", "BODY:" + response.getBody(), false, Log.ERROR);

		this.resultMap = new HashMap<String, Object>();
		this.resultMap.put(RESULT_KEY_ERROR, errorDescription);
		this.resultMap.put(RESULT_KEY_RESPONSE, response);
		this.resultMap.put(RESULT_KEY_USERNAME, this.username);
	}

	public HashMap<String, Object> getResult()
	{
		return this.resultMap;
	}

}
