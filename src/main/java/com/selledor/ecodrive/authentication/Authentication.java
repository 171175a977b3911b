/*
 * Runs the password step of the login and turns the server reply into a SAML assertion or an error
 * message. execute posts the username and password held by setCredentials to the configured
 * federation page, and onSamlRetrieved parses the reply. Every outcome ends in setAuthenticated or
 * setUnauthenticated, which replace resultMap. getResult is therefore only meaningful after
 * execute has returned.
 */
package com.selledor.ecodrive.authentication;

import android.content.Context;
import android.util.Log;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.HashMap;

public class Authentication
{
	/**
	 * Keys of the map getResult returns: a success map holds saml and username, and a failure map
	 * holds response, errorDescription and username.
	 */
	public static final String RESULT_KEY_RESPONSE 				= "response";
	public static final String RESULT_KEY_SAML					= "saml";
	public static final String RESULT_KEY_USERNAME				= "username";
	public static final String RESULT_KEY_ERROR_MESSAGE			= "errorDescription";

	/**
	 * Form field names and the submit value that getSaml posts along with the credentials.
	 */
	private final String PF_OK									= "pf.ok";
	private final String PF_OK_CLICKED							= "clicked";
	private final String PF_USERNAME							= "pf.username";
	private final String PF_PASSWORD							= "pf.pass";

	private String 					username;
	private String 					password;
	private Context 				context;
	private HashMap<String, Object> resultMap;

	public Authentication(Context context)
	{
		this.context 	= context;
	}

	public Authentication setCredentials(String username, String password)
	{
		this.username = username;
		this.password = password;
		return this;
	}

	/**
	 * getSaml waits for the CustomResponse it gets back, so execute blocks until the request
	 * completes and the result is set.
	 */
	public void execute()
	{
		getSaml(Configuration.getInstance().getUrl("federationLoginPage"));
	}

	private void onLoginPageRetrieved(CustomResponse response)
	{
		if (response.getStatusCode() == 200)
		{
			String body = response.getBody();
			if (body.contains("action=\"/idp/"))
			{
				// Takes the form action path that follows the 'action="' attribute
				int index = body.lastIndexOf("action=\"/idp/");
				// 8 is the length of action=", so the cut starts at the slash of /idp/ and keeps a
				// fixed 41 characters; that path is appended to the federationHostname URL and
				// posted again through getSaml.
				String code = body.substring(index + 8, index + 49);
				String url = Configuration.getInstance().getUrl("federationHostname") + code;
				getSaml(url);
			}
			else
			{
				this.setUnauthenticated(response,
						this.context.getString(R.string.ecodrive_Error_generic_authentication));
			}
		}
		else
		{
			this.setUnauthenticated(response,
						this.context.getString(R.string.ecodrive_Error_generic_authentication));
		}
	}

	private void getSaml(String url)
	{
		MessageUtility.inlineDebug("LOGIN", "----------------- GET SAML -----------------");
		MessageUtility.inlineDebug("LOGIN", "URL:" + url);
		CustomResponse response = new SyncRequest()
			.post(url, 
					PF_USERNAME, username, 
					PF_PASSWORD, password,
					PF_OK, PF_OK_CLICKED)
			.execute();
		this.onSamlRetrieved(response);
	}

	private void onSamlRetrieved(CustomResponse response)
	{
		if (response.getStatusCode() == 200)
		{
			String body = response.getBody();
			if (body.contains("SAMLResponse"))
			{
				// Reads the value attribute of the SAMLResponse form field
				String startPattern = "value=\"";
				String endPattern = "/>";
				// The search uses the first value=" in the whole body. For a body containing
				// value="ABC"/>, the remainder is ABC"/>, /> is at 4, minus 1 gives 3, so saml is
				// ABC without the closing quote.
				int startIndex = body.indexOf(startPattern) + startPattern.length();
				int endIndex = body.substring(startIndex).indexOf(endPattern) - 1;
				String saml = body.substring(startIndex, endIndex + startIndex);
				if (!saml.isEmpty())
					this.setAuthenticated(saml);
				else
					this.setUnauthenticated(response,
							this.context.getString(R.string.ecodrive_Error_generic_authentication));
			}
			else
			{
				// Without SAMLResponse the body is searched for an error code to explain the
				// failure.
				String error = this.getAuthenticationError(body);
				this.setUnauthenticated(response, error);
			}
		}
		else
		{
			this.setUnauthenticated(response,
						this.context.getString(R.string.ecodrive_Error_generic_authentication));
		}
	}

	/**
	 * Tries four markers in turn and stops at the first one found; the four characters right after
	 * it are the code passed to Functions.getPINGErrorDescription, so <div>#Ping-Msg#0042 gives
	 * 0042. Because the test is index > 0, a marker at offset 0 is not taken, and with no match
	 * the generic message is returned.
	 */
	private String getAuthenticationError(String body)
	{
		String error 		= this.context.getString(R.string.ecodrive_Error_generic_authentication);
		String errorToSearch = "<div>#Ping-Msg#";
		int index 			= body.indexOf(errorToSearch);
		if (index > 0)
		{
			String errCode 	= body.substring(index + errorToSearch.length(), index + errorToSearch.length() + 4);
			MessageUtility.inlineDebug("LOGIN_ERROR", errCode);
			error 			= Functions.getPINGErrorDescription(this.context, errCode);
		}
		else
		{
			errorToSearch 	= "<h1>#Ping-Msg#";
			index 			= body.indexOf(errorToSearch);
			if (index > 0)
			{
				String errCode 	= body.substring(index + errorToSearch.length(), index + errorToSearch.length() + 4);
				MessageUtility.inlineDebug("LOGIN_ERROR", errCode);
				error 			= Functions.getPINGErrorDescription(this.context, errCode);
			}
			else
			{
				errorToSearch 	= "<title>#Ping-Msg#";
				index 			= body.indexOf(errorToSearch);
				if (index > 0)
				{
					String errCode 	= body.substring(index + errorToSearch.length(), index + errorToSearch.length() + 4);
					MessageUtility.inlineDebug("LOGIN_ERROR", errCode);
					error 			= Functions.getPINGErrorDescription(this.context, errCode);
				}
				else
				{
					errorToSearch 	= "\">#Ping-Msg#";
					index 			= body.indexOf(errorToSearch);
					if (index > 0)
					{
						String errCode 	= body.substring(index + errorToSearch.length(), index + errorToSearch.length() + 4);
						MessageUtility.inlineDebug("LOGIN_ERROR", errCode);
						error 			= Functions.getPINGErrorDescription(this.context, errCode);
					}
				}
			}
		}
		return error;
	}

	private void setAuthenticated(String saml)
	{
		Functions.printLongLog("LOGIN", "SAML retrieved");
		this.resultMap = new HashMap<String, Object>();
		this.resultMap.put(RESULT_KEY_SAML, saml);
		this.resultMap.put(RESULT_KEY_USERNAME, this.username);
	}

	/**
	 * Logs status and body at error level, then keeps the raw response next to the message so
	 * callers can inspect it.
	 */
	private void setUnauthenticated(CustomResponse response, String message)
	{
		MessageUtility.inlineDebug("LOGIN AUTHENTICATION", "CODE:" + response.getStatusCode(), false, Log.ERROR);
		MessageUtility.inlineDebug("LOGIN AUTHENTICATION", "STATUS LINE:" + response.getStatusLine(), false, Log.ERROR);
		MessageUtility.inlineDebug("LOGIN AUTHENTICATION", "BODY:" + response.getBody(), false, Log.ERROR);
		this.resultMap = new HashMap<String, Object>();
		this.resultMap.put(RESULT_KEY_RESPONSE, response);
		this.resultMap.put(RESULT_KEY_ERROR_MESSAGE, message);
		this.resultMap.put(RESULT_KEY_USERNAME, this.username);
	}

	/**
	 * Returns the live map, which is null until execute has run.
	 */
	public HashMap<String, Object> getResult()
	{
		return this.resultMap;
	}

}
