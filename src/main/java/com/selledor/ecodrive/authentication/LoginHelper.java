/*
 * Drives login for the screens and reports progress through LoginListener.
 * performAuthenticationAndAuthorization starts a password login with an Authentication and an
 * AuthorizationWSO2. processSocialAuthenticationResult takes the SAML assertion from a social
 * sign-in and starts authorization only. Both paths run a LoginTask on the thread pool and end in
 * handleLoginResult, which maps errors to messages or stores the tokens in the shared
 * LoginDataInterface. saveLoginDataIntoDbHandler later copies that shared state into
 * CipherDBHandler.
 */
package com.selledor.ecodrive.authentication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SAML.SAMLParser;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.registration.User;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginHelper
{
	private LoginListener	listener;
	private Context			context;
	/**
	 * Set only by the social path and never cleared here, so it still holds the last parsed user
	 * when a later result arrives.
	 */
	private User			user;
	
	
	
	
	public LoginHelper setLoginListener(LoginListener listener)
	{
		this.listener = listener;
		return this;
	}
	
	

	public LoginHelper(Context context)
	{
		this.context 	= context;
	}

	/**
	 * An Error extra wins over SAMLResponse. With neither extra, or with no intent or extras,
	 * nothing is reported to the listener.
	 */
	public void processSocialAuthenticationResult(Intent inputIntent, String socialProvider)
	{
		if(inputIntent != null)
		{
			Bundle dataExtras = inputIntent.getExtras();
			if(dataExtras != null)
			{
				if (dataExtras.containsKey("Error"))
                {
                	MessageUtility.inlineDebug("LOGIN", "Social login failed. No SAML retrieved.", false, Log.ERROR);
					if(listener != null)
						listener.onSocialAuthenticationError();
                }
				else if(dataExtras.containsKey("SAMLResponse"))
				{
					String saml = dataExtras.getString("SAMLResponse");
					 
					 String samlReadable = "";
					 // The decoded text only feeds SAMLParser; the still-encoded saml is what goes
					 // to authorization. Flag 0 is Base64.DEFAULT, and if UTF-8 decoding fails the
					 // parser gets an empty string.
					 byte[]d = Base64.decode(saml, 0);
					 try
					 {
						 samlReadable = new String(d, "UTF-8");
					 } catch (UnsupportedEncodingException e) {}

					user = SAMLParser.parse(samlReadable);
					user.SocialProvider = socialProvider;
					
					if(user.UserStatus.equals("202"))
					{
						
					}
					
					
					
					performAuthorization(saml, user.Username);
					
				}
			}
		}
	}
	
	private void performAuthorization(String saml, String samlUsername)
	{
		if(listener != null)
			listener.onSocialAuthorizationStart();
		
        final Authorization authorizationTask = new AuthorizationWSO2(context);
        // The social sign-in's SAML is authorized directly, as Login does; there is no password
        // to authenticate with.
        LoginTask task = new LoginTask(this.context)
        {
            @Override
            public void getResult(HashMap<String, Object> result)
            {
            	handleLoginResult(result);
            }
        }
        .enableDialog(false)
        .setAuthorizationTask(authorizationTask)
        .setAuthorizationData(saml, samlUsername);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queueing on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void handleLoginResult(HashMap<String, Object> result)
	{
		if(listener != null)
			listener.onAuthorizationEnd();
		
        String error = (String) result.get("errorDescription");
        String errorCode = (String) result.get("errorCode");
		// errorCode defaults to -1 so the equalsIgnoreCase calls below never see null.
		if (Functions.stringIsNullOrEmpty(errorCode))
			errorCode = "-1";
        if (error != null)
        {
        	// A social user with status 202 takes this branch. Code 510 gives a provider-specific
        	// message, and any other error reports the user as unknown through
        	// onSocialUserUnknown.
        	if(user != null && user.UserStatus.equals("202"))
        	{
				if(errorCode.equalsIgnoreCase("510"))
				{
					// The first provider name found in the lowercased error, in this order, is
					// appended to the SDP_ERR_0001 text; with no match, Social is appended. An
					// error mentioning a Google account gives that text followed by Google.
					if (error.toLowerCase().contains("google"))
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Google";
					else if (error.toLowerCase().contains("yahoo"))
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Yahoo";
					else if (error.toLowerCase().contains("linkedin"))
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Linkedin";
					else if (error.toLowerCase().contains("twitter"))
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Twitter";
					else if (error.toLowerCase().contains("facebook"))
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Facebook";
					else
						error = context.getString(R.string.ecodrive_SDP_ERR_0001) + " Social";
					
					if(listener != null)
						listener.onLoginError(error);
				}
				else
				{
					if(listener != null)
						listener.onSocialUserUnknown(user);
				}
        		
        	}
        	else
        	{
				if(errorCode.equalsIgnoreCase("510"))
				{
					error =  context.getString(R.string.ecodrive_SDP_ERR_0001) + " " + error;
				}
				
				if(listener != null)
					listener.onLoginError(error);
        	}
        }
        else
        {
            HashMap<String,String> tokenMap = (HashMap<String,String>) getTokensFromResult(result);
            // A missing or non-map tokenMap entry ends here with no listener call.
            if(tokenMap != null)
            {
				MessageUtility.inlineDebug("LOGIN_HELPER", tokenMap.keySet().toString());
                String username 		= tokenMap.get("username");
                String accessToken 		= tokenMap.get("access_token");
                String expiresIn 		= tokenMap.get("expires_in");
                String encryptedToken 	= tokenMap.get("encrypted_token");
                String refreshToken 	= tokenMap.get("refresh_token");
                // fiat_id falls back to the username when the response has none, which is always
                // the case for tokens from the parent Authorization.
                String fiat_id = username;
                if (tokenMap.containsKey("fiat_id"))
                {
                	fiat_id = tokenMap.get("fiat_id");
                }

	                
				if (Functions.atLeastOneNullOrEmpty(username, accessToken, expiresIn, encryptedToken,
						refreshToken))
				{
					MessageUtility.inlineDebug("LOGIN", "Empty tokens", false, Log.ERROR);
					if(listener != null)
						listener.onLoginError("Error. Empty field in tokens.");
				}
				else
				{
					// expiresIn must be an integer string, or parseInt throws.
					long expiration = Functions.getExpirationDate(Integer.parseInt(expiresIn));
					
					MessageUtility.inlineDebug("REFRESH_SERVICE", "setFiatId called in LoginHelper ");
					LoginDataInterface.getInstance().setFiatId(fiat_id);
					MessageUtility.inlineDebug("REFRESH_SERVICE", "setDataAndScheduleRefresh called in LoginHelper ");
					// Stored in the singleton that saveLoginDataIntoDbHandler later reads.
					LoginDataInterface.getInstance()
							.setDataAndScheduleRefresh(accessToken, refreshToken, encryptedToken, expiration,
									username, null);
					LoginDataInterface.printLoginData("LOGIN");
					
					showRememberMeDialog();
				}
                
            }
        }
	}
	
	
	/**
	 * Only notifies onLoginCompleted; any dialog is left to the listener.
	 */
	private void showRememberMeDialog()
	{
		if(listener != null)
			listener.onLoginCompleted();
	}
	
	@SuppressWarnings ("unchecked")
	private HashMap<String,String> getTokensFromResult(HashMap<String,Object> result)
    {
        Object tokenMapObj = result.get("tokenMap");
        HashMap<String,String> tokenMap = null;
        if(tokenMapObj != null && tokenMapObj instanceof HashMap)
        {
            tokenMap = (HashMap<String,String>)tokenMapObj;
        }
        return tokenMap;
    }
	
	
    /**
     * Both tasks are handed to LoginTask with its dialog off, so progress is reported only through
     * the listener.
     */
    public void performAuthenticationAndAuthorization(String email, String password)
    {
		if(listener != null)
			listener.onLocalAuthenticationStart();
		
        final Authorization authorizationTask = new AuthorizationWSO2(context);
        Authentication authenticationTask = new Authentication(this.context)
			.setCredentials(email, password);
        LoginTask task = new LoginTask(this.context)
        {
            @Override
            public void getResult(HashMap<String, Object> result)
            {
            	handleLoginResult(result);
            }
        }
        .enableDialog(false)
        .setAuthorizationTask(authorizationTask)
        .setAuthenticationTask(authenticationTask);
        
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
	

/**
 * Every value comes from LoginDataInterface, so this must run after handleLoginResult has filled
 * it, for example from onLoginCompleted.
 */
public static void saveLoginDataIntoDbHandler()
{
	MessageUtility.inlineDebug("DBHANDLER", "User chose to rememberMe. Saving data into db.");

	CipherDBHandler dbHandler = CipherDBHandler.getInstance();

	dbHandler.insertUser(LoginDataInterface.getInstance().getUsername(),
			1);
	dbHandler.updateTokenData(LoginDataInterface.getInstance().getAccessToken(),
			LoginDataInterface.getInstance().getEncryptedToken(),
			LoginDataInterface.getInstance().getRefreshToken(),
			LoginDataInterface.getInstance().getExpirationDate());

	dbHandler.updateAuthorizationCode(LoginDataInterface.getInstance().getAuthorizationCode());
	dbHandler.updateFiatID(LoginDataInterface.getInstance().getFiatId());

	dbHandler.printDBSummaryLog("LoginActivity starthomeactivity");

	MessageUtility.inlineDebug("DBHANDLER", "Saved");
}

/**
 * Callbacks from a login run. A start callback fires for the chosen path, onAuthorizationEnd fires
 * when the task result arrives, and then normally one of onLoginError, onSocialUserUnknown or
 * onLoginCompleted follows. When the social result carries an error, onSocialAuthenticationError
 * fires instead.
 */
public interface LoginListener
{
	public void onLocalAuthenticationStart();
	public void onSocialAuthenticationError();
	public void onSocialAuthorizationStart();
	public void onSocialUserUnknown(User user);
	public void onAuthorizationEnd();
	public void onLoginError(String error);
	public void onLoginCompleted();
}


}
