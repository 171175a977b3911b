/*
 * Tracks app-wide activity state and drives logout and disposal. The Application subclass stores
 * its context in a static field in onCreate and registers a lifecycle listener. The listener
 * records the last created activity class, the last resumed activity and a foreground flag.
 * performLogout clears login data, the CipherDB user, cookies and the refresh-token alarm. It then
 * finishes the last resumed activity and sets a flag that makes each activity resumed afterwards
 * finish as well.
 */
package com.selledor.ecodrive.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.taskscheduler.RefreshTokenAlarmReceiver;

public class ApplicationContextProvider extends Application {

    /**
     * Null until onCreate runs, unless setContext was called first; getContext and the static
     * cleanup methods read it.
     */
    private static Context sContext;
    public static Class<?> lastOpenedActivityClass;
    /**
     * Not cleared on pause, so it holds the most recently resumed activity even when that activity
     * is no longer visible; performLogout finishes it.
     */
    public static Activity lastActivityResumed;
    /**
     * Set true on each resume and false on each pause, so it reads false in the gap between one
     * activity's pause and the next one's resume.
     */
    public static boolean ApplicationIsForeground = true;
    /**
     * Set once disposeApplication has run; nothing in this class resets it.
     */
    public static boolean isDisposed = false;
    /**
     * Set by performLogout: every activity resumed afterwards finishes itself, until an activity is
     * newly created (not restored), which starts the app again.
     */
    private static boolean isPerformingLogout = false;

    /**
     * Registered in onCreate; apart from finishing activities during a logout, it only logs and
     * updates the static fields above.
     */
    private Application.ActivityLifecycleCallbacks applicationEventListener = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity a) {

            MessageUtility.inlineDebug("ACTIVITY", "RESUMED: " + a.getClass().getName());
            ApplicationIsForeground = true;
            MessageUtility.inlineDebug("ACTIVITY", "Application is foreground");

            // Stored before the logout check, so even an activity that is about to finish becomes
            // lastActivityResumed.
            lastActivityResumed = a;

            // Perform logout full invoked
            if (ApplicationContextProvider.isPerformingLogout) {
                MessageUtility.inlineDebug("LOGOUT", "FINISH ON " + a.getClass().toString());
                // As each activity finishes, the one beneath it is resumed and finished in turn,
                // so the back stack unwinds one activity at a time.
                a.finish();
                return;
            }

        }

        @Override
        public void onActivityStarted(Activity a) {
            MessageUtility.inlineDebug("ACTIVITY", "STARTED: " + a.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity a) {
            MessageUtility.inlineDebug("ACTIVITY", "STOPPED: " + a.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity a) {
            MessageUtility.inlineDebug("ACTIVITY", "PAUSED:" + a.getClass().getName());
            ApplicationIsForeground = false;
            MessageUtility.inlineDebug("ACTIVITY", "Application is background");
        }

        @Override
        public void onActivityCreated(Activity a, Bundle arg1) {
            MessageUtility.inlineDebug("ACTIVITY", "CREATED: " + a.getClass().getName());
            ApplicationContextProvider.lastOpenedActivityClass = a.getClass();
            // A null bundle means a fresh creation rather than a restore, and this ends the logout
            // unwind; restored activities keep finishing.
            if (arg1 == null)
                isPerformingLogout = false;

        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle arg1) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            MessageUtility.inlineDebug("ACTIVITY", "DESTROYED:" + a.getClass().getName());
        }
    };

    /**
     * Clears session state without closing any screen, in this order: login data, the CipherDB
     * user, all web cookies, then the refresh-token alarm, which is disabled before it is
     * cancelled. It uses getContext, so onCreate must already have run.
     */
    public static void clearDataForLogout() {

        LoginDataInterface.getInstance().reset();
        LoginDataInterface.printLoginData("LOGIN");

        // Call delete user for CipherDB
        CipherDBHandler.getInstance().deleteUser();
        CipherDBHandler.getInstance().printDBSummaryLog("On Logout");

        /* Delete Cookies */
        MessageUtility.inlineDebug("ACTIVITY", "logout : deleting cookies...");
        CookieSyncManager.createInstance(ApplicationContextProvider.getContext());
        CookieManager c = CookieManager.getInstance();
        c.removeAllCookie();


        // Disable eco individual alarm (refresh token one)
        RefreshTokenAlarmReceiver.setAlarmsEnabled(false);
        // Delete alarm related to eco drive
        RefreshTokenAlarmReceiver.cancelRefreshTokenAlarm();

    }

    public static void performLogout() {

        clearDataForLogout();
        // Close last Activity on foreground
        if (!isPerformingLogout && lastActivityResumed != null) {
            MessageUtility.inlineDebug("LOGOUT", "START PERFORMING LOGOUT FINISH ON " + lastActivityResumed.getClass().toString());
            isPerformingLogout = true;
            lastActivityResumed.finish();
        }

        // If app is not shown, do nothing

    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any activity exists, so the lifecycle callbacks and the static helpers can
        // reach a context.
        sContext = getApplicationContext();
        registerActivityLifecycleCallbacks(applicationEventListener);

    }

    public static Context getContext() {
        return sContext;
    }


    /**
     * Replaces the stored context; later calls to getContext and the cleanup methods use the new
     * one.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Cancels the refresh token alarm and deletes cookies, only once.
     */
    public static void disposeApplication() {

        MessageUtility.inlineDebug("ACTIVITY", "isDisposed flag is " + isDisposed);
        // The guard makes repeat calls only log. Unlike logout, the alarm is cancelled but not
        // disabled, and login data is kept.
        if (!isDisposed) {
            MessageUtility.inlineDebug("ACTIVITY", "Disposing application...");
            MessageUtility.inlineDebug("ACTIVITY", "Dispose : Deleting cookies...");
            CookieSyncManager.createInstance(ApplicationContextProvider.getContext());
            CookieManager c = CookieManager.getInstance();
            c.removeAllCookie();

            RefreshTokenAlarmReceiver.cancelRefreshTokenAlarm();
            isDisposed = true;
        }
    }
}
