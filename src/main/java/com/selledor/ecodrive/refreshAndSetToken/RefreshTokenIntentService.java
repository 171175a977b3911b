/*
 * Keeps the login tokens current on an IntentService worker thread, choosing the work from the
 * refresh_type extra. Type 0 refreshes the tokens, stores them in LoginDataInterface and
 * CipherDBHandler, and then sends them to the server through SetAccessToken. Type 2 only resends
 * SetAccessToken. The outcome of each call decides which alarms RefreshTokenAlarmReceiver
 * schedules next. The static REFRESH_COUNT_FAILED spaces out retries after failed refreshes.
 */
package com.selledor.ecodrive.refreshAndSetToken;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.VINutils.GetUserVINsHelper;
import com.selledor.ecodrive.pcf.NuanceCustomFlags;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.taskscheduler.RefreshTokenAlarmReceiver;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.HashMap;

public class RefreshTokenIntentService extends IntentService {

	/**
	 * Counts consecutive failed alarm refreshes. It is static, so it survives between intents in
	 * the same process. A successful refresh sets it back to 0, and so does reaching the retry
	 * limit.
	 */
	public static int REFRESH_COUNT_FAILED = 0;
	public static final String REFRESH_TYPE_TAG 					= "refresh_type";
	public static final int REFRESH_TYPE_ALARM						= 0;
	/**
	 * Values read from REFRESH_TYPE_TAG. Type 1 is also scheduled below, but onHandleIntent has no
	 * branch for it, so an intent carrying 1 does nothing here.
	 */
	public static final int REFRESH_TYPE_SETACCESS_TOKEN 			= 2;
	
	public RefreshTokenIntentService() {
		super("RefreshTokenIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Bundle.getInt returns 0 for a missing key, so an intent without REFRESH_TYPE_TAG is
		// handled as an alarm refresh.
		Bundle extras = intent.getExtras();

		//-- Scheduled refresh token performed by alarm --//
		if(extras.getInt(REFRESH_TYPE_TAG) == REFRESH_TYPE_ALARM) {
			executeRefreshTokenByAlarm(intent);

		}

		//-- Failed SetAccessToken calls reschedule here --//
		if(extras.getInt(REFRESH_TYPE_TAG) == REFRESH_TYPE_SETACCESS_TOKEN) {
			retrySetAccessToken(intent);

		}

	}

	/**
	 * Refresh failure goes to setRefreshByAlarmFailed. On success the new tokens are stored first
	 * and then pushed with SetAccessToken, because that call needs the refreshed values.
	 */
	private void executeRefreshTokenByAlarm(Intent intent) {

		// Runs before any alarm is set in this method, so every alarm scheduled below comes after
		// the wipe.
		RefreshTokenAlarmReceiver.wipeAlarms();
		Bundle extras 	= intent.getExtras();
		String refreshToken 		= extras.getString("refresh_token");
		String authorizationCode 	= extras.getString("authorization_code");
		String username 			= extras.getString("username");

		HashMap<String, String> tokenRefreshResultMap = performRefreshToken(username, refreshToken, authorizationCode);

		// TokenRefresh puts only this key on any failure: a non-200 status, unparsable JSON, empty
		// fields or a server error. None of the success keys are present then.
		if(tokenRefreshResultMap.containsKey("error_description")) {

			String error = tokenRefreshResultMap.get("error_description");
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Error received during refresh: " + error);

			LoginDataInterface.getInstance().setServiceAvailable(false);
			// retryRefresh is true here, so a failed alarm refresh always schedules another one.
			setRefreshByAlarmFailed(error, true);

		} else {

			LoginDataInterface.getInstance().setServiceAvailable(true);
			REFRESH_COUNT_FAILED = 0;
			String accessToken 		= tokenRefreshResultMap.get("access_token");
			String encryptedToken 	= tokenRefreshResultMap.get("encrypted_token");
			// expires_in arrives as text; Long.parseLong throws NumberFormatException if it is not
			// a whole number.
			long expiresIn 			= Long.parseLong(tokenRefreshResultMap.get("expires_in"));
			long expirationDate 	= Functions.getExpirationDate(expiresIn);
			refreshToken 			= tokenRefreshResultMap.get("refresh_token");

			// Falls back to the username. TokenRefresh never adds fiat_id, so with that class the
			// username is the value kept.
			String fiatId = username;
			if(tokenRefreshResultMap.containsKey("fiat_id")) {
				fiatId 				= tokenRefreshResultMap.get("fiat_id");
			}

			LoginDataInterface.getInstance().setFiatId(fiatId);
			// The value from Functions.getExpirationDate goes into the parameter named expiresIn,
			// while SetAccessToken below receives the raw expiresIn.
			updateLoginDataInterface(accessToken, refreshToken, encryptedToken, username, expirationDate);
			//Update token data in the CipherDBHandler
			CipherDBHandler.getInstance().updateTokenData(accessToken, encryptedToken, refreshToken, expirationDate);
			//Update fiat ID
			CipherDBHandler.getInstance().updateFiatID(fiatId);

			String result = performSetAccessToken(fiatId, accessToken, encryptedToken, expiresIn);
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Set access token result: " + result);
			
			// A non-200 reply yields a message without this marker, so it takes the retry branch.
			if(result.contains("<status>0</status>")) {
				NuanceCustomFlags.getInstance().performSetAccessTokenInBackground = true;
			} else {
				//-- RETRY IN 60 SECONDS --//
				LoginDataInterface.getInstance().setRefreshAvailable(true);
				// Type 2 is the value onHandleIntent routes to retrySetAccessToken.
				RefreshTokenAlarmReceiver.setRefreshTokenAlarm(RefreshTokenSettings.Timings.SCHEDULED_EVENTS_SETACCESSTOKEN_RESCHEDULE, REFRESH_TYPE_SETACCESS_TOKEN);
			}

			// Both set-access-token outcomes still schedule the next regular refresh, plus a type
			// 1 alarm after SCHEDULED_EVENTS_REFRESH_UNAVAILABLE (10).
			RefreshTokenAlarmReceiver.setRefreshTokenAlarm(LoginDataInterface.getInstance().getAlarmExpiration(), REFRESH_TYPE_ALARM);
			RefreshTokenAlarmReceiver.setRefreshTokenAlarm(RefreshTokenSettings.Timings.SCHEDULED_EVENTS_REFRESH_UNAVAILABLE, 1);

		}

	}

	/**
	 * Marks refresh as available again. When retryRefresh is set, it schedules the next alarm
	 * refresh with a delay chosen by REFRESH_COUNT_FAILED.
	 */
	private void setRefreshByAlarmFailed(String errorDescription, boolean retryRefresh) {

		LoginDataInterface.getInstance().setRefreshAvailable(true);

		if(errorDescription != null) {
			MessageUtility.inlineDebug("REFRESH_SERVICE", errorDescription);
		}

		if(retryRefresh) {
			// REFRESH_FAILED_ATTEMPTS is 2. Count 0 schedules 5 seconds and becomes 1; count 1
			// schedules 5 seconds and becomes 2. Count 2 fails this check, schedules 60 seconds
			// and resets to 0, so the cycle repeats.
			if(REFRESH_COUNT_FAILED < RefreshTokenSettings.REFRESH_FAILED_ATTEMPTS) {
				RefreshTokenAlarmReceiver.setRefreshTokenAlarm(RefreshTokenSettings.Timings.SCHEDULED_EVENTS_REFRESH_INTERVAL_FAILED, REFRESH_TYPE_ALARM);
				REFRESH_COUNT_FAILED++;
				String msg = "Refresh failed. Count is set to:" + REFRESH_COUNT_FAILED + ". New refresh in " + RefreshTokenSettings.Timings.SCHEDULED_EVENTS_REFRESH_INTERVAL_FAILED + " seconds.";
				MessageUtility.inlineDebug("REFRESH_SERVICE", msg, false, Log.WARN);
			} else {
				RefreshTokenAlarmReceiver.setRefreshTokenAlarm(60, REFRESH_TYPE_ALARM);
				REFRESH_COUNT_FAILED = 0;
				// The message is built after the reset, so the reported count always reads 0.
				String msg = "Refresh failed three times. Count is set to:" + REFRESH_COUNT_FAILED + ". New refresh in " + (60) + " seconds.";
				MessageUtility.inlineDebug("REFRESH_SERVICE", msg, false, Log.WARN);
			}
		}

	}

	/**
	 * Performing the refresh token call
	 * @param username the user's username
	 * @param refreshToken the refresh token
	 * @param authorizationCode the authorization code
	 * @return a hashmap with the refreshed token data
	 */
	private HashMap<String, String> performRefreshToken(String username, String refreshToken, String authorizationCode) {

		MessageUtility.inlineDebug("REFRESH_SERVICE", "---- PERFORMING REFRESH TOKEN BY ALARM ---");
		MessageUtility.inlineDebug("REFRESH_SERVICE", "username:" + username);
		MessageUtility.inlineDebug("REFRESH_SERVICE", "refreshToken:" + (refreshToken != null ? "<redacted>" : null));
		MessageUtility.inlineDebug("REFRESH_SERVICE", "authorizationCode:" + (authorizationCode != null ? "<redacted>" : null));

		TokenRefresh tokenRefreshJob = null;

		// When this check is false, the other TokenRefresh subtype is used and receives null
		// instead of the authorization code.
		if(Configuration.getInstance().isOpenAm()) {
			
			tokenRefreshJob = new TokenRefresh(username, refreshToken, authorizationCode);
		
		} else {
			
			tokenRefreshJob = new TokenRefreshWSO2(username, refreshToken, null);
		
		}
		
		//-- Execute token refresh call --//
		tokenRefreshJob.execute();
		//-- Getting result from the refreshToken call --//
		HashMap<String, String> result = tokenRefreshJob.getResult();
		// execute has already returned, so for TokenRefresh this map is filled rather than null.
		return result;

	}

	/**
	 * Performing the set access token call
	 * @param username the fiat ID
	 * @param accessToken the access token
	 * @param encryptedToken the encrypted token
	 * @param expiresIn the expiration date of the token
	 * @return the response from the server
	 */
	private String performSetAccessToken(String username, String accessToken, String encryptedToken, long expiresIn) {
		MessageUtility.inlineDebug("REFRESH_SERVICE", "---- PERFORMING SET ACCESS TOKEN BY ALARM ---");
		SetAccessToken setAccessToken = new SetAccessToken();
		setAccessToken.setAccessTokenData(username, accessToken, encryptedToken, expiresIn);
		setAccessToken.execute();
		String result = setAccessToken.getResult();
		return result;
	}

	/**
	 * Sending a new set access token request to the server (failed setAccessToken retry).
	 * @param intent which contains the required data for the call
	 */
	private void retrySetAccessToken(Intent intent) {
		
		Bundle extras 		= intent.getExtras();
		String accessToken 	= extras.getString("access_token");
		String username 	= extras.getString("username");
		String encryptedToken = extras.getString("encrypted_token");
		// getLong gives 0 if expires_in is missing from the extras.
		long expiresIn 		= extras.getLong("expires_in");

		String result = performSetAccessToken(username, accessToken, encryptedToken, expiresIn);
		MessageUtility.inlineDebug("PCF", "Set access token result: " + result);
		if(result.contains("<status>0</status>")) {
			// setSetAccessTokenState also notifies the observers of NuanceCustomFlags.
			NuanceCustomFlags.getInstance().setSetAccessTokenState(NuanceCustomFlags.SETACCESSTOKEN_COMPLETED);
			MessageUtility.inlineDebug("REFRESH_SERVICE", "SetAccessToken succeded. Performing PCF signIn.");
			
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Performing 3in1 after SetAccessToken");
			GetUserVINsHelper.getUserAndAssociatedVINs();

		} else {
			MessageUtility.inlineDebug("REFRESH_SERVICE", "Performing 3in1 after SetAccessToken");
			// The same lookup runs on success and on failure. Here it comes before the FAILED
			// state is set, and on success it comes after COMPLETED.
			GetUserVINsHelper.getUserAndAssociatedVINs();

			NuanceCustomFlags.getInstance().setSetAccessTokenState(NuanceCustomFlags.SETACCESSTOKEN_FAILED);
			MessageUtility.inlineDebug("REFRESH_SERVICE", "SetAccessToken failed. Set alarm to retry to 60 seconds.");
			// This method re-arms itself every 60 seconds, with no retry limit, until a reply
			// contains the success marker.
			RefreshTokenAlarmReceiver.setRefreshTokenAlarm(60, REFRESH_TYPE_SETACCESS_TOKEN);
		}

	}

	/**
	 * Updating the login data interface
	 * @param accessToken the access token
	 * @param refreshToken the refresh token
	 * @param encryptedToken the encrypted token
	 * @param username the fiat ID
	 * @param expiresIn the expiration date of the access token
	 */
	private void updateLoginDataInterface(String accessToken, String refreshToken, String encryptedToken, String username, long expiresIn) {
		
		LoginDataInterface.getInstance().setAccessToken(accessToken);
		LoginDataInterface.getInstance().setRefreshToken(refreshToken);
		LoginDataInterface.getInstance().setUsername(username);
		LoginDataInterface.getInstance().setExpirationDate(expiresIn);
		LoginDataInterface.getInstance().setEncryptedToken(encryptedToken);
		
		LoginDataInterface.printLoginData("REFRESH_SERVICE");
		
	}

	

}
