/*
 * Schedules one-shot wake-up alarms for token upkeep and handles them when they fire.
 * setRefreshTokenAlarm builds a broadcast PendingIntent back to this receiver, tags it with an
 * alarm type, keeps it in one of three static slots and hands it to AlarmManager. onReceive then
 * dispatches on that type. A refresh alarm either starts RefreshTokenIntentService or logs out, a
 * flag alarm reopens the refresh-available flag, and a set-access-token alarm starts the service
 * or reschedules itself. Nothing is scheduled until setAlarmsEnabled(true) has been called.
 */
package com.selledor.ecodrive.taskscheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.net.ConnectivityChecker;
import com.selledor.ecodrive.pcf.NuanceCustomFlags;
import com.selledor.ecodrive.refreshAndSetToken.RefreshTokenIntentService;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.Calendar;

public class RefreshTokenAlarmReceiver extends BroadcastReceiver {
    /**
     * Last alarm handle per type, kept only so cancelRefreshTokenAlarm can reach it; each new
     * alarm of a type replaces it, and cancelling never clears it.
     */
    private static UCAlarm refreshAlarm = null;
    private static UCAlarm refreshEnablerAlarm = null;
    private static UCAlarm retrySetAccessTokenAlarm = null;

    /**
     * The type values double as PendingIntent request codes, so each type maps to its own distinct
     * pending broadcast.
     */
    public static final String KEY_ALARM_TYPE = "alarm_type";
    public static final int ALARM_TYPE_REFRESH = 0;
    public static final int ALARM_TYPE_REFRESH_AVAILABLE_FLAG = 1;
    public static final int ALARM_TYPE_SETACCESSTOKEN = 2;

    /**
     * Gate read by setRefreshTokenAlarm; while false, scheduling only logs, and wipeAlarms
     * overrides it briefly.
     */
    private static boolean alarmsEnabled = false;

    public static void setAlarmsEnabled(boolean alarmsEnabled) {
        RefreshTokenAlarmReceiver.alarmsEnabled = alarmsEnabled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing key reads as 0 and so runs as a refresh alarm; any value outside the three
        // types matches no case and does nothing.
        int type = intent.getExtras().getInt(KEY_ALARM_TYPE);

        switch(type) {
            case ALARM_TYPE_REFRESH:
                MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh alarm called.");
                callIntentServiceToRefreshByAlarm();
                break;
            case ALARM_TYPE_REFRESH_AVAILABLE_FLAG:
                // Reopens the flag that callIntentServiceToRefreshByAlarm clears before it acts.
                MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh flag is " + LoginDataInterface.getInstance().isRefreshAvailable() + ". Set to true.");
                LoginDataInterface.getInstance().setRefreshAvailable(true);
                break;
            case ALARM_TYPE_SETACCESSTOKEN:
                MessageUtility.inlineDebug("REFRESH_SERVICE", "RETRYING SetAccessToken");
                retrySetAccessToken();
                break;
        }
    }

    /**
     * Schedules an alarm of the given type, timeInterval seconds from now.
     */
    public static void setRefreshTokenAlarm(long timeInterval, int type) {

        // When disabled, no alarm is registered and no slot changes.
        if (alarmsEnabled) {
            Calendar c = Calendar.getInstance();
            // timeInterval is in seconds: 32400 becomes 32,400,000 ms, which is nine hours from
            // now.
            c.setTimeInMillis(System.currentTimeMillis() + timeInterval * 1000);

            Intent alarmReceiverIntent = new Intent(ApplicationContextProvider.getContext(),
                    RefreshTokenAlarmReceiver.class);
            alarmReceiverIntent.putExtra(KEY_ALARM_TYPE, type);


            // The type is the request code and FLAG_CANCEL_CURRENT is set, so any pending intent
            // already made for this type is cancelled and replaced by this new one.
            PendingIntent alarm = PendingIntent.getBroadcast(ApplicationContextProvider.getContext(), type, alarmReceiverIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            switch (type) {
                case ALARM_TYPE_REFRESH:
                    refreshAlarm = null;
                    refreshAlarm = new UCAlarm(alarm, type, c.getTimeInMillis());
                    MessageUtility.inlineDebug("REFRESH_SERVICE", "Set REFRESH alarm to " + timeInterval);
                    break;
                case ALARM_TYPE_REFRESH_AVAILABLE_FLAG:
                    refreshEnablerAlarm = null;
                    refreshEnablerAlarm = new UCAlarm(alarm, type, c.getTimeInMillis());
                    MessageUtility.inlineDebug("REFRESH_SERVICE", "Set REFRESH_FLAG alarm to " + timeInterval);
                    break;
                case ALARM_TYPE_SETACCESSTOKEN:
                    retrySetAccessTokenAlarm = null;
                    retrySetAccessTokenAlarm = new UCAlarm(alarm, type, c.getTimeInMillis());
                    MessageUtility.inlineDebug("REFRESH_SERVICE", "Set SETACCESSTOKEN alarm to " + timeInterval);
                    break;
            }

            AlarmManager alarmmanager = (AlarmManager) (ApplicationContextProvider.getContext())
                    .getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; set() fires the alarm
            // only once.
            alarmmanager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarm);
        } else {
            MessageUtility.inlineDebug("REFRESH_SERVICE", "impossible to set new alarm. Alarms disabled.");
        }
    }

    /**
     * Only handles recorded by this process can be cancelled; after a restart the slots are null
     * and this cancels nothing.
     */
    public static void cancelRefreshTokenAlarm() {
        AlarmManager alarmmanager = (AlarmManager) (ApplicationContextProvider.getContext())
                .getSystemService(Context.ALARM_SERVICE);

        if (refreshAlarm != null) {
            alarmmanager.cancel(refreshAlarm.alarm);
            MessageUtility.inlineDebug("REFRESH_SERVICE", "Refresh Alarm Canceled");
        }

        if (refreshEnablerAlarm != null) {
            alarmmanager.cancel(refreshEnablerAlarm.alarm);
            MessageUtility.inlineDebug("REFRESH_SERVICE", "Flag Alarm Canceled");
        }

        if (retrySetAccessTokenAlarm != null) {
            alarmmanager.cancel(retrySetAccessTokenAlarm.alarm);
            MessageUtility.inlineDebug("REFRESH_SERVICE", "Retry SetAccessToken Alarm Canceled");
        }
    }

    /**
     * Registers every alarm type once so that all of them are known, then cancels them all.
     */
    public static void wipeAlarms() {
        MessageUtility.inlineDebug("REFRESH_SERVICE", "WIPING ALARMS______________________________");
        // Saves the gate and forces it on so the three set calls below are not skipped; it is
        // restored afterwards.
        boolean temp = alarmsEnabled;
        alarmsEnabled = true;
        // Setting every type fills all three slots, so the cancel that follows reaches each type
        // even if its slot was empty before.
        setRefreshTokenAlarm(32400L, RefreshTokenAlarmReceiver.ALARM_TYPE_REFRESH);
        setRefreshTokenAlarm(32400L, RefreshTokenAlarmReceiver.ALARM_TYPE_REFRESH_AVAILABLE_FLAG);
        setRefreshTokenAlarm(32400L, RefreshTokenAlarmReceiver.ALARM_TYPE_SETACCESSTOKEN);
        cancelRefreshTokenAlarm();
        alarmsEnabled = temp;
        MessageUtility.inlineDebug("REFRESH_SERVICE", "___________________________________________");
    }


    /**
     * Checks, in order, the refresh flag, whether user data is stored, and whether the token has
     * expired while the service and network are up; only then does it start a refresh.
     */
    private void callIntentServiceToRefreshByAlarm() {

        // A false flag makes this alarm do nothing.
        if (!LoginDataInterface.getInstance().isRefreshAvailable()) {
            MessageUtility.inlineDebug("REFRESH_SERVICE", "RefreshAlarm - Refresh is not available. Do nothing.");
        } else {
            // Cleared before acting, so another refresh alarm that fires meanwhile does nothing
            // until the flag is set again.
            LoginDataInterface.getInstance().setRefreshAvailable(false);
            // With no stored user rows, the flag is restored first so it is not left false, and
            // then logout runs.
            if(CipherDBHandler.getInstance().getUserDataCount() == 0) {
                MessageUtility.inlineDebug("REFRESH_SERVICE", "RememberMe not enabled. Perform Logout.");
                LoginDataInterface.getInstance().setRefreshAvailable(true);
                ApplicationContextProvider.performLogout();
            }
            else {
                long expiration = LoginDataInterface.getInstance().getExpirationDate();
                // Logout happens only if the token has expired and both the service and a data
                // connection are available; an expired token while offline or with the service
                // down falls through and still starts a refresh.
                if (Functions.isExpired(expiration) && LoginDataInterface.getInstance().isServiceAvailable() &&
                        (new ConnectivityChecker(ApplicationContextProvider.getContext()).isDataConnectionAvailable())) {
                    LoginDataInterface.getInstance().setRefreshAvailable(true);
                    MessageUtility.inlineDebug("REFRESH_SERVICE", "Token is expired. Perform Logout.");
                    ApplicationContextProvider.performLogout();
                } else {
                    // This branch only logs; control continues to the service start below.
                    if (Functions.isExpired(expiration) && (!(new ConnectivityChecker(ApplicationContextProvider.getContext()).isDataConnectionAvailable()) || !LoginDataInterface.getInstance().isServiceAvailable())) {
                        MessageUtility.inlineDebug("REFRESH_SERVICE", "Token is expired. Perform PCF Signout.");
                    }

                    String refreshToken = LoginDataInterface.getInstance().getRefreshToken();
                    String username = LoginDataInterface.getInstance().getUsername();
                    String authorizationCode = LoginDataInterface.getInstance().getAuthorizationCode();

                    Intent intent = new Intent(ApplicationContextProvider.getContext(), RefreshTokenIntentService.class);
                    // The flag stays false on this path; in this file, only the flag alarm or a
                    // logout branch sets it back.
                    intent.putExtra("refresh_type", 0);
                    intent.putExtra("refresh_token", refreshToken);
                    intent.putExtra("username", username);
                    intent.putExtra("authorization_code", authorizationCode);

                    ApplicationContextProvider.getContext().startService(intent);
                }
            }
        }
    }

    private void retrySetAccessToken() {

        // In the background, unless the custom flag allows it, the retry is pushed 60 seconds
        // ahead as a new alarm of the same type; that alarm is still subject to the enabled gate.
        if(!ApplicationContextProvider.ApplicationIsForeground && !NuanceCustomFlags.getInstance().performSetAccessTokenInBackground) {
            MessageUtility.inlineDebug("PCF", "App is in background. SetAccessToken rescheduled to 60 seconds");
            setRefreshTokenAlarm(60, RefreshTokenAlarmReceiver.ALARM_TYPE_SETACCESSTOKEN);
        } else {
            String token = LoginDataInterface.getInstance().getAccessToken();
            String username = LoginDataInterface.getInstance().getFiatId();
            String encrypted = LoginDataInterface.getInstance().getEncryptedToken();
            // The expiration is treated as epoch seconds: if it is 1,000 s after now, expires_in
            // is 1000, and a date already past gives a negative value.
            long expiresIn = LoginDataInterface.getInstance().getExpirationDate() - (System.currentTimeMillis() / 1000);

            Intent intent = new Intent(ApplicationContextProvider.getContext(), RefreshTokenIntentService.class);
            intent.putExtra("refresh_type", 2);
            intent.putExtra("access_token", token);
            intent.putExtra("username", username);
            intent.putExtra("encrypted_token", encrypted);
            intent.putExtra("expires_in", expiresIn);

            ApplicationContextProvider.getContext().startService(intent);
        }
    }
}
