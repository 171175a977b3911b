/*
 * Resets entries in the private "RuntimePreference" shared preferences file. One method turns the
 * remember-me flag off and removes the stored email, password and fleet id; the other restores
 * fixed defaults for a per-user localization flag and for sharing, upload, automatic upload and
 * tracking notification. Both write synchronously with commit().
 */
package com.selledor.ecodrive.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selledor.ecodrive.constants.RuntimePreference;

public class RuntimePreferenceUtils {
	
	//IT RESETS THE VALUE OF REMEMBER ME CHECKBOX IN THE PREFERENCES, AND FORGETS THE REMEMBERED ACCOUNT
	public static void clearRememberMe(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("check_remember_me", false);
		editor.remove(RuntimePreference.ECO_DRIVE_REMEMBER_ME_EMAIL);
		editor.remove(RuntimePreference.ECO_DRIVE_REMEMBER_ME_PASSWORD);
		editor.remove(RuntimePreference.ECO_DRIVE_REMEMBER_ME_FLEET_ID);
		editor.commit();
	}
	
	public static void clearPreference(Context context, String mUserId) {
		// Log here is the same-package Log, whose methods are empty, so this call writes nothing.
		Log.d(RuntimePreferenceUtils.class.getPackage().getName(), "clearPreference");
		SharedPreferences sharedPref = context.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// The key is built per user, so user 42 gets "localization_42".
		editor.putBoolean("localization_" + mUserId, true);
		editor.putBoolean("sharing", false);
		editor.putBoolean("upload", true);
		editor.putBoolean("automatic_upload", true);
		editor.putBoolean("tracking_notification", true);
		editor.commit();
	}

}
