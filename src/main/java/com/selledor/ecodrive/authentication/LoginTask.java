/*
 * Runs an optional authentication step and an optional authorization step off the UI thread,
 * chains them through the saml and username fields, and hands one result map to the subclass's
 * getResult on the UI thread. Callers set up the instance with the chained setters before execute.
 * When authentication runs, its saml and username replace any values given to
 * setAuthorizationData. Authorization goes ahead only if both values are non-null. A failure stops
 * the chain and is reported through the operation and error-message keys, while a successful
 * authorization stores its full result under the token-map key.
 */
package com.selledor.ecodrive.authentication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SAML.SAMLParser;
import com.selledor.ecodrive.registration.User;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.SharedPreferencesHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Abstract AsyncTask running authentication and/or authorization
 * Result is retrieved via the getResult method
 */
public abstract class LoginTask extends AsyncTask<String, Void, HashMap<String, Object>> {
    // result map keys
    public static final String RESULT_KEY_ERROR_CODE = "errorCode";
    public static final String RESULT_KEY_ERROR_MESSAGE = "errorDescription";
    /**
     * Holds OPERATION_AUTHENTICATION or OPERATION_AUTHORIZATION to tell which step produced the
     * error message; success results carry no operation entry.
     */
    public static final String RESULT_KEY_OPERATION = "operation";

    public static final String OPERATION_AUTHENTICATION = "authentication";
    public static final String OPERATION_AUTHORIZATION = "authorization";

    /**
     * Key under which the whole authorization result map is stored when authorization ends with no
     * error description.
     */
    public static final String RESULT_KEY_TOKEN_MAP = "tokenMap";
    public static final String RESULT_KEY_RESPONSE = "response";

    private Authentication authenticator;
    private Authorization authorizator;
    private ProgressDialog dialog;
    private boolean enableDialog = false;

    /**
     * Input to authorization; set by setAuthorizationData or overwritten from the authentication
     * result inside doInBackground.
     */
    String saml = null;
    String username = null;

    /**
     * The single map returned by every non-null path of doInBackground; each path adds its entries
     * and returns it.
     */
    HashMap<String, Object> jobResultMap = new HashMap<>();
    private Context context;

    /**
     * Constructor
     * @param context required for object instantiation and progress dialog
     */
    public LoginTask(Context context) {
        this.context = context;
    }

    /**
     * Enable authentication asynctask to execute
     * @param authenticator Authentication asynctask
     */
    public LoginTask setAuthenticationTask(Authentication authenticator) {
        this.authenticator = authenticator;
        // Returning this lets the setters be chained before calling execute.
        return this;
    }

    /**
     * Enable authorization asynctask to execute
     * @param authorizator Authorization asynctask
     */
    public LoginTask setAuthorizationTask(Authorization authorizator) {
        this.authorizator = authorizator;
        return this;
    }

    /**
     * Enable a progress dialog while authentication or authorization are happening
     * @param flag true to show the dialog
     */
    public LoginTask enableDialog(boolean flag) {
        this.enableDialog = flag;
        return this;
    }

    /**
     * Set saml and username
     * @param saml saml of the user (output of authentication)
     * @param username username used for authentication
     */
    public LoginTask setAuthorizationData(String saml, String username) {
        // Use this without an authentication task to authorize with a saml obtained earlier; both
        // values must be non-null or authorization reports an error.
        this.saml = saml;
        this.username = username;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // show dialog if enabled
        if (this.enableDialog) {
            dialog = new ProgressDialog(context);
            dialog.setTitle("Login");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... params) {
        // Authentication
        if (authenticator != null) {
            // The result map is read straight after this call; a null saml in it ends the task as
            // an authentication failure.
            authenticator.execute();

            HashMap<String, Object> authenticationResultMap = authenticator.getResult();
            this.saml = (String) authenticationResultMap.get("saml");
            this.username = (String) authenticationResultMap.get("username");

            // The error text is copied from the authentication map's errorDescription entry, and
            // authorization is skipped even if it is configured.
            if (this.saml == null) {
                String authenticationError = (String) authenticationResultMap.get(RESULT_KEY_ERROR_MESSAGE);
                jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_AUTHENTICATION);
                jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, authenticationError);
                return jobResultMap;
            }
        }

        // Authorization
        if (authorizator != null) {
            if (saml != null  &&  username != null) {
                authorizator.setSamlAndUsername(saml, username);
                authorizator.execute();
                HashMap<String, Object> authenticationResultMap = authorizator.getResult();

                // Read with the key "error description", not RESULT_KEY_ERROR_MESSAGE; it is only
                // acted on after the user status checks below pass.
                String authorizationError = (String) authenticationResultMap.get("error description");

                String samlReadable = "";
                // The saml string is Base64 text, which is decoded to bytes and turned into a
                // UTF-8 string before being parsed into a User.
                byte[] data = Base64.decode(saml, Base64.DEFAULT);
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    samlReadable = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                User user = SAMLParser.parse(samlReadable);
                // Status "200", and statuses "204" or "206", each end the task with an
                // authorization error message from string resources; any other status goes on to
                // name storage and the error check.
                if (user.UserStatus.equals("200")) {
                    jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_AUTHORIZATION);
                    jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, context.getString(R.string.ecodrive_HMI_TXT_1311));
                    return jobResultMap;

                } else if (user.UserStatus.equals("204") || user.UserStatus.equals("206")) {
                    jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_AUTHORIZATION);
                    jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, context.getString(R.string.USER_DISABLED_ERROR));
                    return jobResultMap;

                } else {
                    SharedPreferencesHelper spHelper = new SharedPreferencesHelper();

                    // A null or empty name is stored as an empty string rather than skipped.
                    if (!Functions.stringIsNullOrEmpty(user.Name)) {
                        spHelper.setSAMLUserFirstName(user.Name);
                    } else {
                        spHelper.setSAMLUserFirstName("");
                    }

                    if (!Functions.stringIsNullOrEmpty(user.Surname)) {
                        spHelper.setSAMLUserLastName(user.Surname);
                    } else {
                        spHelper.setSAMLUserLastName("");
                    }
                }

                // A non-null error description fails authorization even when the user status was
                // accepted above.
                if (authorizationError != null) {
                    jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_AUTHORIZATION);
                    jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, authorizationError);
                    return jobResultMap;
                } else {
                    jobResultMap.put(RESULT_KEY_TOKEN_MAP, authenticationResultMap);
                    return jobResultMap;
                }
            } else {
                // Reached when authorization is configured but neither setAuthorizationData nor
                // authentication supplied both a saml and a username.
                jobResultMap.put(RESULT_KEY_OPERATION, OPERATION_AUTHORIZATION);
                jobResultMap.put(RESULT_KEY_ERROR_MESSAGE, context.getString(R.string.ecodrive_IAM_ERR_M_0000));
                MessageUtility.inlineDebug("LOGIN", "no saml and-or username available");
                return jobResultMap;
            }
        }
        // Null is returned when no authorization task is set, including after a successful
        // authentication, and getResult then receives null.
        return null;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> resultMap) {
        super.onPostExecute(resultMap);
        if (enableDialog) {
            // Runs on the UI thread after doInBackground, so the dialog closes before the subclass
            // sees the result.
            dialog.dismiss();
        }
        // resultMap may be null, as described in doInBackground.
        getResult(resultMap);
    }

    /**
     * Execute upon completion of either authentication or authentication + authorization operations
     * @param resultMap result hashmap
     */
    public abstract void getResult(HashMap<String, Object> resultMap);
}
