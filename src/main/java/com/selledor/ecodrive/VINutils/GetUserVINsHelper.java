/*
 * Fetches the logged-in user's type and associated vehicles from the backend through one shared
 * instance, and tells registered observers each time a request ends. The static entry points
 * lazily create the singleton and forward to it, and a POST starts only when none is already in
 * flight. The asynchronous request then calls back onRequestFinished or onRequestCancelled. The
 * finish handler writes results into LoginDataInterface, may show dialogs on the last resumed
 * activity or schedule a delayed retry, and picks a default VIN. It then clears the in-flight
 * request and notifies observers.
 */
package com.selledor.ecodrive.VINutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.Request;
import com.selledor.ecodrive.httpLib.RequestListener;
import com.selledor.ecodrive.httpLib.UCHeader;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton observable: observers added through addNewObserver are notified with no argument after
 * every finished or cancelled request, so they must read the outcome from LoginDataInterface or
 * the static query methods.
 */
public class GetUserVINsHelper extends Observable implements RequestListener
{
    private static GetUserVINsHelper sharedInstance;
    /**
     * Non-null exactly while a request is in flight; it blocks duplicate requests and drives
     * requestIsLoading.
     */
    private Request vinRequest;
    /**
     * Becomes true once a 200 response parses as JSON, whatever its resultStatus; only reset()
     * sets it back to false.
     */
    private boolean vinRequestFinished = false;
    /**
     * Static guard so a second "session expired" dialog is not stacked while one is open; the
     * dialog's ok button clears it.
     */
    private static boolean performLogout = false;
    public static int STATUS_CANCELLED = 1;
    public static int STATUS_AUTHORIZATION_FAILS = 2;
    public static int STATUS_GENERAL_ERROR = 3;

    /**
     * Clears only the finished flag; an in-flight request keeps running and will set the flag
     * again if it succeeds.
     */
    public static void reset()
    {
        GetUserVINsHelper helper = getHelper();
        helper.vinRequestFinished = false;
    }

    public static boolean requestIsFinished()
    {
        return getHelper().vinRequestFinished;
    }

    public static boolean requestIsLoading()
    {
        return getHelper().vinRequest != null;
    }

    /**
     * Lazy creation with no synchronization, so the first call is expected on a single thread.
     */
    private static GetUserVINsHelper getHelper()
    {
        if(sharedInstance == null)
        {
            sharedInstance = new GetUserVINsHelper();
        }
        return sharedInstance;
    }

    public static void addNewObserver(Observer ob)
    {
        getHelper().addObserver(ob);
    }

    public static void getUserAndAssociatedVINs()
    {
        getHelper()._getUserAndAssociatedVINs();
    }

    /**
     * Does nothing while vinRequest is non-null, so repeated calls during a load (for example from
     * several retries) collapse into one request.
     */
    public void _getUserAndAssociatedVINs()
    {
        if(vinRequest == null)
        {
            String fiatID = LoginDataInterface.getInstance().getFiatId();
            String x_fiat_id_key = "x-fiat_id";
            String token = "Bearer " + LoginDataInterface.getInstance().getAccessToken();
            String token_key = "Authorization";
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "######## START GET USER VINS");
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "URL:" + Configuration.getInstance().getUrl("getUserAndAssociatedVins"));
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "HEADERS:");
            MessageUtility.inlineDebug("VIN_ASSOCIATION", x_fiat_id_key+ ": "+fiatID);
            // The log masks the token value and prints only the header name.
            MessageUtility.inlineDebug("VIN_ASSOCIATION", token_key + ": Bearer ***");
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "PARAMS:");
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "id: "+fiatID);
            MessageUtility.inlineDebug("VIN_ASSOCIATION", "#####################################");
            // With no fiat id, nothing is sent, vinRequest stays null and observers are not
            // notified.
            if(!Functions.stringIsNullOrEmpty(LoginDataInterface.getInstance().getFiatId()))
            {
                // The fiat id travels both in the JSON body under "id" and, on the next line, as a
                // header beside the bearer token.
                vinRequest = (new Request(this, null)).jsonPost(Configuration.getInstance().getUrl("getUserAndAssociatedVins"), "id", fiatID);
                vinRequest.setHeaders(new UCHeader[]{new UCHeader(token_key, token), new UCHeader(x_fiat_id_key, fiatID)});
                // The thread-pool executor lets this request run alongside other AsyncTasks
                // instead of waiting in the serial default queue.
                vinRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Schedules one new attempt RETRY_LOOP_TIME (one minute) later on the calling thread's
     * looper; the attempt is skipped if the app is in the background at that moment, and no
     * further retry is scheduled then.
     */
    private void retryWithDelay()
    {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(ApplicationContextProvider.ApplicationIsForeground)
                {
                    GetUserVINsHelper.getUserAndAssociatedVINs();
                }
            }
        }, Constants.GetUserAndAssociatedVins.RETRY_LOOP_TIME); // 1 minuto di attesa
    }

    @Override
    public void onRequestFinished(CustomResponse response)
    {
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "######## RESPONSE GET_USER_AND_VINS");
        MessageUtility.inlineDebug("VIN_ASSOCIATION", response.getBody());
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "statusLine: " + response.getStatusLine());
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "status: " + response.getStatusCode());
        MessageUtility.inlineDebug("VIN_ASSOCIATION", "#####################################");
        String settingVin = "";
        if(response.getStatusCode() == 200)
        {
            JSONObject responseJSON = null;
            try
            {
                responseJSON = new JSONObject(response.getBody());
            }
            catch(JSONException e)
            {
            }
            if(responseJSON != null)
            {
                // Defaults to 1 so a missing resultStatus counts as failure: the finished flag is
                // still set, but no user data is updated.
                int status = 1;
                try
                {
                    status = responseJSON.getJSONObject("resultStatus").getInt("status");
                }
                catch(JSONException e)
                {
                }
                vinRequestFinished = true;
                if(status == 0)
                {
                    // Falls back to 2 when the response carries no userType.
                    int userType = 2;
                    try
                    {
                        userType = responseJSON.getInt("userType");
                    }
                    catch(JSONException e)
                    {
                    }
                    JSONArray vins = null;
                    try
                    {
                        vins = responseJSON.getJSONArray("associatedVins");
                    }
                    catch(JSONException e)
                    {
                    }
                    LoginDataInterface.getInstance().userType = userType;
                    // The stored list is cleared only when the response actually has an
                    // associatedVins array; if the array is missing, the previous list is kept.
                    if(vins != null && LoginDataInterface.getInstance().associatedVINS != null)
                    {
                        LoginDataInterface.getInstance().associatedVINS.clear();
                    }
                    if(vins != null && vins.length() > 0)
                    {
                        for(int i = 0; i < vins.length(); i++)
                        {
                            JSONObject currentVin = null;
                            try
                            {
                                currentVin = vins.getJSONObject(i);
                            }
                            catch(JSONException e)
                            {
                            }
                            if(currentVin != null)
                            {
                                int hasActiveTrial = 0;
                                int hasActiveSubScription = 0;
                                int trialAvailable = 0;
                                String brandCode = null;
                                String brandDescription = null;
                                int modelType = 0;
                                String modelDescription = null;
                                String vinValue = null;
                                int modelYear = 0;
                                String nickName = null;
                                // The getters run in order and the first missing key aborts the
                                // rest; for example, if "modelType" is absent, modelDescription,
                                // modelYear and nickName keep their defaults of null and 0. A
                                // missing "vin" leaves vinValue null, and the entry is skipped
                                // below.
                                try
                                {
                                    vinValue = currentVin.getString("vin");
                                    hasActiveTrial = currentVin.getInt("hasActiveTrial");
                                    hasActiveSubScription = currentVin.getInt("hasActiveSubscription");
                                    trialAvailable = currentVin.getInt("trialAvailable");
                                    brandCode = currentVin.getString("brandCode");
                                    brandDescription = currentVin.getString("brandDescription");
                                    modelType = currentVin.getInt("modelType");
                                    modelDescription = currentVin.getString("modelDescription");
                                    modelYear = currentVin.getInt("modelYear");
                                    nickName = currentVin.getString("nickname");
                                }
                                catch(JSONException e)
                                {
                                }
                                if(!Functions.stringIsNullOrEmpty(vinValue))
                                {
                                    VINObject vinobj = new VINObject(vinValue, hasActiveTrial, hasActiveSubScription, trialAvailable, brandCode, brandDescription, modelType, modelDescription, modelYear);
                                    vinobj.printVINdetails();
                                    vinobj.setNickname(nickName);
                                    // The entry is added before the trial checks, so it reaches
                                    // the list even when those checks show a dialog or schedule a
                                    // retry.
                                    LoginDataInterface.getInstance().associatedVINS.add(vinobj);
                                    // Neither trial nor subscription is active yet; if this VIN
                                    // was marked as awaiting trial activation, another fetch is
                                    // scheduled. Each such VIN schedules its own retry.
                                    if(hasActiveTrial == 0 && hasActiveSubScription == 0) // 0 = false
                                    {
                                        boolean missTrailConfirmation = LoginDataInterface.getInstance().vinIsWaitingForTrialActivation(vinValue, LoginDataInterface.getInstance().getUsername());
                                        if(missTrailConfirmation)
                                        {
                                            retryWithDelay();
                                        }
                                    }
                                    else
                                    {
                                        // A trial or subscription is now active; if the VIN was
                                        // waiting for that, the user is told once, and the waiting
                                        // mark is then cleared whether or not a dialog could be
                                        // shown.
                                        boolean missTrailConfirmation = LoginDataInterface.getInstance().vinIsWaitingForTrialActivation(vinValue, LoginDataInterface.getInstance().getUsername());
                                        if(missTrailConfirmation)
                                        {
                                            Context context = ApplicationContextProvider.lastActivityResumed;
                                            if(context != null)
                                            {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                builder.setMessage(context.getString(R.string.ecodrive_trial_activated_message));
                                                builder.setCancelable(false);
                                                builder.setTitle(context.getString(R.string.ecodrive_trial_activated_title));
                                                builder.setPositiveButton(context.getString(R.string.ecodrive_CREATE_USER_030),
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            public void onClick(DialogInterface dialog, int id)
                                                            {
                                                                // Writes back the current default VIN unchanged.
                                                                LoginDataInterface.getInstance().setDefaultVIN(LoginDataInterface.getInstance().getDefaultVIN());
                                                            }
                                                        });
                                                AlertDialog alert = builder.create();
                                                alert.show();
                                            }
                                        }
                                        LoginDataInterface.getInstance().setVinWaitsForTrialActivation(vinValue, LoginDataInterface.getInstance().getUsername(),false);
                                    }
                                    // Only the first array element can become the default
                                    // candidate; if element 0 lacks a vin, settingVin stays empty
                                    // and no default is chosen.
                                    if(i == 0)
                                    {
                                        settingVin = vinValue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // A 200 whose body is not valid JSON is retried later and leaves the finished flag
                // false.
                retryWithDelay();
            }
        }
        else if(response.getBody().contains("FIAT_ID not recognized"))
        {
            if(ApplicationContextProvider.lastActivityResumed != null && !performLogout)
            {
                performLogout = true;
                new AlertDialog.Builder(ApplicationContextProvider.lastActivityResumed)
                        .setTitle("Session Expired")
                        .setMessage("Your session is expired. Please, log-in on Uconnect")
                        .setNegativeButton("ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                ApplicationContextProvider.performLogout();
                                performLogout = false;
                            }
                        })
                        .show()
                        .setCancelable(false);
            }
        }
        else
        {
            // Any other non-200 status schedules a retry.
            retryWithDelay();
        }
        // The first VIN replaces the default only when no default is set or the current default is
        // not found through getVIN; for example, a stored default that the server no longer lists
        // is replaced.
        if(!Functions.stringIsNullOrEmpty(settingVin) && (Functions.stringIsNullOrEmpty(LoginDataInterface.getInstance().getDefaultVIN()) || LoginDataInterface.getInstance().getVIN(LoginDataInterface.getInstance().getDefaultVIN()) == null))
        {
            LoginDataInterface.getInstance().setDefaultVIN(settingVin);
            // The new default is also saved in the encrypted store, but only when it already holds
            // user data.
            if(CipherDBHandler.getInstance().getUserDataCount() > 0) // se -- users db > 0
            {
                CipherDBHandler.getInstance().updateDefaultVIN(settingVin);
            }
        }
        // Cleared before notifying so observers see requestIsLoading() as false and may start a
        // new request at once.
        vinRequest = null;
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRequestCancelled()
    {
        // A cancel leaves the stored VIN data and the finished flag untouched; observers only
        // learn that loading stopped.
        vinRequest = null;
        setChanged();
        notifyObservers();
    }
}
