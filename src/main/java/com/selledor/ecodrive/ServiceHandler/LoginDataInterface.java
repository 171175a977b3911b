/*
 * Keeps one process-wide login state in a lazily created singleton that callers read and change
 * through getters and setters. setDataAndScheduleRefresh stores a fresh token set and schedules a
 * refresh alarm from getAlarmExpiration, which turns the stored expiration into seconds from now.
 * reset clears the session fields for logout. Trial-activation flags live separately in private
 * SharedPreferences keyed by VIN and username, so reset leaves them in place.
 */
package com.selledor.ecodrive.ServiceHandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.selledor.ecodrive.VINutils.VINObject;
import com.selledor.ecodrive.refreshAndSetToken.RefreshTokenSettings;
import com.selledor.ecodrive.taskscheduler.RefreshTokenAlarmReceiver;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's data and tokens, kept in memory for the whole process. The secure store
 * (CipherDBHandler) holds the remembered copy. Expiration dates are in epoch seconds.
 */
public class LoginDataInterface {

	private static final String TRIAL_PREFERENCES = "ecodrive.trial.activation";

	/**
	 * Created on the first getInstance call; because that accessor is synchronized, two threads
	 * can't create two instances.
	 */
	private static LoginDataInterface instance;

	public int userType;
	/**
	 * The user's VINs; getVIN searches this list and reset empties it in place rather than
	 * replacing it.
	 */
	public List<VINObject> associatedVINS = new ArrayList<VINObject>();

	private String fiatId;
	private String username;
	private String defaultVIN;
	private String accessToken;
	private String encryptedToken;
	private String refreshToken;
	private String authorizationCode;
	private long expirationDate;
	/**
	 * Both availability flags start true, and reset returns them to true.
	 */
	private boolean serviceAvailable = true;
	private boolean refreshAvailable = true;

	private LoginDataInterface() {
	}

	public static synchronized LoginDataInterface getInstance() {
		if (instance == null)
			instance = new LoginDataInterface();
		return instance;
	}

	/**
	 * Logs the data; the tokens are shown only as present or absent.
	 */
	public static void printLoginData(String tag) {
		LoginDataInterface data = getInstance();
		MessageUtility.inlineDebug(tag, "fiatId: " + data.fiatId + " username: " + data.username + " defaultVIN: "
				+ data.defaultVIN + " accessToken: " + (data.accessToken != null) + " refreshToken: "
				+ (data.refreshToken != null) + " expiration: " + data.expirationDate);
	}

	public void setLoginTypeSocial(boolean social) {
		new SharedPreferencesHelper().setLoginTypeSocial(social);
	}

	/**
	 * Stores the tokens and starts the refresh chain: alarms enabled, old ones wiped, and the next
	 * refresh scheduled before the expiration. A null authorization code keeps the current one.
	 */
	public void setDataAndScheduleRefresh(String accessToken, String refreshToken, String encryptedToken,
			long expirationDate, String username, String authorizationCode) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.encryptedToken = encryptedToken;
		this.expirationDate = expirationDate;
		this.username = username;
		if (authorizationCode != null)
			this.authorizationCode = authorizationCode;
		// Alarms are enabled and the old ones wiped, and refresh is marked available again, before
		// the new refresh alarm is set.
		RefreshTokenAlarmReceiver.setAlarmsEnabled(true);
		RefreshTokenAlarmReceiver.wipeAlarms();
		setRefreshAvailable(true);
		RefreshTokenAlarmReceiver.setRefreshTokenAlarm(getAlarmExpiration(), RefreshTokenAlarmReceiver.ALARM_TYPE_REFRESH);
	}

	/**
	 * Seconds from now to the next refresh: the expiration less the anticipation, never negative.
	 */
	public long getAlarmExpiration() {
		// With fixed timings, the anticipation leaves room for every failed retry plus one
		// reschedule: attempts × failed interval + reschedule interval.
		long anticipation = RefreshTokenSettings.Timings.useFixedTimings
				? RefreshTokenSettings.REFRESH_FAILED_ATTEMPTS * RefreshTokenSettings.Timings.SCHEDULED_EVENTS_REFRESH_INTERVAL_FAILED
						+ RefreshTokenSettings.Timings.SCHEDULED_EVENTS_REFRESH_INTERVAL_RESCHEDULE
				: RefreshTokenSettings.Timings.SCHEDULED_REFRESH_ANTICIPATION;
		// The current time is converted from milliseconds to seconds to match the expiration.
		// Example: an expiration 10,000 s from now with an anticipation of 600 gives 9,400; an
		// expiration closer than the anticipation gives 0.
		return Math.max(0, expirationDate - System.currentTimeMillis() / 1000 - anticipation);
	}

	/**
	 * Clears the session (logout).
	 */
	public void reset() {
		fiatId = null;
		username = null;
		defaultVIN = null;
		accessToken = null;
		encryptedToken = null;
		refreshToken = null;
		authorizationCode = null;
		expirationDate = 0;
		userType = 0;
		// The trial flags in SharedPreferences are not touched here.
		serviceAvailable = true;
		refreshAvailable = true;
		associatedVINS.clear();
	}

	public VINObject getVIN(String vin) {
		// Returns the first entry whose vin equals the argument, skipping entries with a null vin,
		// and returns null when none matches.
		for (VINObject vinObject : associatedVINS) {
			if (vinObject.vin != null && vinObject.vin.equals(vin))
				return vinObject;
		}
		return null;
	}

	public boolean vinIsWaitingForTrialActivation(String vin, String username) {
		// The key is the VIN, an underscore, then the username, so each VIN and user pair has its
		// own flag; a missing key reads as false.
		return trialPreferences().getBoolean(vin + "_" + username, false);
	}

	public void setVinWaitsForTrialActivation(String vin, String username, boolean waiting) {
		// commit writes synchronously before returning.
		trialPreferences().edit().putBoolean(vin + "_" + username, waiting).commit();
	}

	private SharedPreferences trialPreferences() {
		return ApplicationContextProvider.getContext().getSharedPreferences(TRIAL_PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getFiatId() {
		return fiatId;
	}

	public void setFiatId(String fiatId) {
		this.fiatId = fiatId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDefaultVIN() {
		return defaultVIN;
	}

	public void setDefaultVIN(String defaultVIN) {
		this.defaultVIN = defaultVIN;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getEncryptedToken() {
		return encryptedToken;
	}

	public void setEncryptedToken(String encryptedToken) {
		this.encryptedToken = encryptedToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
	}

	public boolean isServiceAvailable() {
		return serviceAvailable;
	}

	public void setServiceAvailable(boolean serviceAvailable) {
		this.serviceAvailable = serviceAvailable;
	}

	public boolean isRefreshAvailable() {
		return refreshAvailable;
	}

	public void setRefreshAvailable(boolean refreshAvailable) {
		this.refreshAvailable = refreshAvailable;
	}
}
