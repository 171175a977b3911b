/*
 * Replaces the parent's two-step flow with a single OAuth token request. execute calls token,
 * which exchanges the SAML assertion under the SAML2 bearer grant. The client authenticates with
 * HTTP Basic credentials built from the consumer key and secret in the environment configuration.
 * The JSON reply is mapped into a token map and stored through the inherited setAuthorized or
 * setUnauthorized, so getResult works as in the parent. The parent's assertion-verification and
 * cookie step is not run.
 */
package com.selledor.ecodrive.authentication;

import android.content.Context;
import android.util.Base64;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.SyncRequest;
import com.selledor.ecodrive.httpLib.UCHeader;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationWSO2 extends Authorization
{
	private String consumerKey;
    private String consumerSecret;

	public AuthorizationWSO2(Context context)
	{
		super(context);
		updateConsumerKeyAndSecret();
	}
	
    /**
     * Missing parameters become empty strings, so the credential string built in token is never
     * null.
     */
    private void updateConsumerKeyAndSecret()
    {
    	this.consumerKey 	= Configuration.getInstance().getEnvironmentParameter("consumerKey");
    	this.consumerSecret = Configuration.getInstance().getEnvironmentParameter("consumerSecret");
    	if (this.consumerKey == null)
    		this.consumerKey = "";
    	if (this.consumerSecret == null)
    		this.consumerSecret = "";
    }
	
	@Override
	public void execute()
	{
		MessageUtility.inlineDebug("LOGIN AUTHORIZATION", "Executing Authorization on WSO2");
		this.token();
	}

	private void token()
	{
		String base64Credentials = "";
		try
		{
			// NO_WRAP keeps the Base64 text on one line as a header value needs; the header
			// becomes Basic followed by base64 of key:secret.
			base64Credentials = new String(Base64.encode((consumerKey + ":" + consumerSecret).getBytes(), Base64.NO_WRAP), "UTF-8");
		}
		catch (UnsupportedEncodingException e1)
		{
			MessageUtility.printStackTrace(e1);
		}
		String url = Configuration.getInstance().getUrl("token");
		SyncRequest request = new SyncRequest();
		try
		{
			URLEncoder.encode(saml, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			saml = saml;
		}
		// The assertion is sent as held in saml, and the scope value is fixed.
		CustomResponse response = request
		.post(url, "grant_type", "urn:ietf:params:oauth:grant-type:saml2-bearer", "assertion", saml, "scope", "PRODUCTION")
		.setHeaders(new UCHeader[]{new UCHeader("Authorization", "Basic " + base64Credentials)})
		.execute();
		HashMap<String, Object> tokenMap = new HashMap<String, Object>();

		if (response.getStatusCode() == 200)
		{
			String body = response.getBody();

			JSONObject jsonBody;
			try
			{
				jsonBody = new JSONObject(body);
				// Check if there is any token in the response
				if (jsonBody.has("access_token"))
				{
					// Six fields are required here, one more than in the parent; any missing one
					// throws and ends in the parsing-token error.
					String accessToken = jsonBody.getString("access_token");
					String tokenType = jsonBody.getString("token_type");
					String expiresIn = jsonBody.getString("expires_in");
					String refreshToken = jsonBody.getString("refresh_token");
					String encryptedToken = jsonBody.getString("encrypted_token");
					String fiatId = jsonBody.getString("fiat_id");

					tokenMap.put("access_token", accessToken);
					tokenMap.put("token_type", tokenType);
					tokenMap.put("expires_in", expiresIn);
					tokenMap.put("refresh_token", refreshToken);
					tokenMap.put("encrypted_token", encryptedToken);
					tokenMap.put("fiat_id", fiatId);

					setAuthorized(tokenMap);
					MessageUtility.inlineDebug("FIAT_ID", "LOGGED FIAT ID: " + fiatId);
				}
				// This check runs after the token branch, so a body with both keys ends
				// unauthorized. A body with neither key sets no result in this call.
				if (jsonBody.has("error"))
				{
					String error = jsonBody.getString("error");
					setUnauthorized(response, error);
				}
			}
			catch (JSONException e)
			{
				// The application context is used because the parent's context field is private.
				setUnauthorized(response, ApplicationContextProvider.getContext().getString(R.string.ecodrive_Error_parsing_token));
			}
		}
		else
		{
			setUnauthorized( response, ApplicationContextProvider.getContext().getString(R.string.ecodrive_Error_generic_authorization));

		}
	}
}
