/*
 * Runs an optional token refresh, then an optional set-access-token call, on an AsyncTask
 * background thread, and reports on the main thread through taskFinished or taskFailed. The
 * chained setters choose which steps run. When a TokenRefresh is set, its result replaces any data
 * given through setAccessTokenData before SetAccessToken runs. A failing step stops the chain, and
 * the map then carries errorDescription plus an operation naming the failed step.
 */
package com.selledor.ecodrive.refreshAndSetToken;

import android.os.AsyncTask;

import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.HashMap;

public abstract class TokenRefreshAndSetTask extends AsyncTask<String, Void, HashMap<String, String>> {

	public static final String RESULT_KEY_ERROR_MESSAGE = "errorDescription";
	public static final String RESULT_KEY_SET_ACCESS_TOKEN_RESULT = "setAccessTokenResult";
	public static final String RESULT_KEY_OPERATION = "operation";
	public static final String OPERATION_REFRESH_TOKEN = "refresh_token";
	public static final String OPERATION_SET_ACCESS_TOKEN = "set_access_token";

	/**
	 * Both callbacks are invoked from onPostExecute on the main thread.
	 */
	public abstract void taskFinished(HashMap<String, String> result);

	public abstract void taskFailed(HashMap<String, String> result);

	private TokenRefresh tokenRefresh = null;
	private SetAccessToken setAccessToken = null;

	private String username = null;
	private String accessToken = null;
	private String encryptedToken = null;
	private String expiresIn = null;

	public TokenRefreshAndSetTask setRefreshTokenTask(TokenRefresh tokenRefresh) {
		this.tokenRefresh = tokenRefresh;
		return this;
	}

	public TokenRefreshAndSetTask setAccessTokenTask(SetAccessToken setAccessToken) {
		this.setAccessToken = setAccessToken;
		return this;
	}

	/**
	 * expiresIn is kept as text and parsed with Long.parseLong only when SetAccessToken runs.
	 */
	public TokenRefreshAndSetTask setAccessTokenData(String username, String accessToken, String encryptedToken, String expiresIn) {
		this.username = username;
		this.accessToken = accessToken;
		this.encryptedToken = encryptedToken;
		this.expiresIn = expiresIn;
		return this;
	}
	
	protected String getSetAccessTokenUsername() {
		return username;
	}

	protected String getAccessToken() {
		return accessToken;
	}

	@Override
	protected HashMap<String, String> doInBackground(String... params) {

		HashMap<String, String> jobResultMap = new HashMap<String, String>();

		//TOKEN REFRESH
		if(tokenRefresh != null) {
			tokenRefresh.execute();
			if(tokenRefresh.getResult().containsKey("error_description")) {
				// The error is copied under errorDescription, the key onPostExecute checks, since
				// it does not look at error_description.
				jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, tokenRefresh.getResult().get("error_description"));
				jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_REFRESH_TOKEN);
				return jobResultMap;
			} else {
				// For a plain TokenRefresh this is its own resultMap, so entries added below also
				// land in that object.
				jobResultMap = tokenRefresh.getResult();
				accessToken = jobResultMap.get("access_token");
				expiresIn = jobResultMap.get("expires_in");
				encryptedToken = jobResultMap.get("encrypted_token");
				username = jobResultMap.get("username");
			}
		}

		//SET ACCESS TOKEN
		if(setAccessToken != null) {

			// With no refresh and no setAccessTokenData call these stay null, which leads to the
			// no-data error.
			if(!Functions.atLeastOneNullOrEmpty(
					username, 
					accessToken,
					encryptedToken,
					expiresIn)) {
				setAccessToken.setAccessTokenData(username, accessToken, encryptedToken, Long.parseLong(expiresIn));
				setAccessToken.execute();
				String setAccessTokenResult = setAccessToken.getResult();

				MessageUtility.inlineDebug("PCF", "set access token result: " + setAccessTokenResult);
				if(setAccessTokenResult.contains("<status>0</status>")) {
					// On success the map keeps the refresh data, if any, plus the raw server
					// reply.
					jobResultMap.put(RESULT_KEY_SET_ACCESS_TOKEN_RESULT, setAccessTokenResult);

				} else {
					MessageUtility.inlineDebug("PCF", setAccessTokenResult);
					jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_SET_ACCESS_TOKEN);
					jobResultMap.put(RESULT_KEY_SET_ACCESS_TOKEN_RESULT, setAccessTokenResult);
					jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, "Set access token returned an error");
					return jobResultMap;
				}
			} else {
				// A fresh map is used, so refreshed token data is not returned with this error.
				jobResultMap = new HashMap<String, String>();
				jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, "no setAccessToken data available");
				jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_SET_ACCESS_TOKEN);
				return jobResultMap;
			}

		}

		// With neither step configured this is an empty map, which onPostExecute passes to
		// taskFinished.
		return jobResultMap;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		super.onPostExecute(result);

		// Only null or an errorDescription key counts as failure.
		if(result == null) {
			taskFailed(result);

		} else if (result.containsKey(RESULT_KEY_ERROR_MESSAGE)) {
			taskFailed(result);

		} else {
			taskFinished(result);
		}
	}

}
