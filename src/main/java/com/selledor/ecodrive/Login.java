/*
 * Runs sign-in for the app in three ways: a typed email and password, five social logins through a
 * web view that returns a SAML response, and an automatic resume from user data already stored in
 * CipherDBHandler. The typed and social paths run a LoginTask whose result reaches
 * handleLoginResult; that method and the resume path both end in startHomeActivity, which loads
 * the tokens into the LoginDataInterface singleton. From there a chain of requests follows: token
 * validation, then get-user, then fleet authentication when a fleet code applies. Depending on the
 * replies the activity opens the car screen, a registration web page, a validation dialog or an
 * error dialog. Buttons are disabled while a login runs and re-enabled on the error paths, and
 * network callbacks pass their UI work through the shared handler.
 */
package com.selledor.ecodrive;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selledor.ecodrive.SAML.SAMLParser;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.authentication.Authentication;
import com.selledor.ecodrive.authentication.Authorization;
import com.selledor.ecodrive.authentication.AuthorizationWSO2;
import com.selledor.ecodrive.authentication.Credentials;
import com.selledor.ecodrive.authentication.LoginHelper;
import com.selledor.ecodrive.authentication.LoginTask;
import com.selledor.ecodrive.constants.RuntimePreference;
import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.model.service.authenticate.SSOValidateTokenRequest;
import com.selledor.ecodrive.model.service.authenticate.SSOValidateTokenResponse;
import com.selledor.ecodrive.model.service.fleet.AuthenticateFleetUserRequest;
import com.selledor.ecodrive.model.service.fleet.AuthenticateFleetUserResponse;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.ConnectivityChecker;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.registration.User;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.ValidationDialog;
import com.selledor.ecodrive.ui.listener.ValidationDialogListener;
import com.selledor.ecodrive.util.EcoDriveFileUtils;
import com.selledor.ecodrive.util.RuntimePreferenceUtils;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.webview.WebViewActivity;
import com.selledor.ecodrive.webview.WebViewRegistrationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Login screen activity. Its fields hold the bound views, the CipherDBHandler singleton, the user
 * parsed from a social SAML response, and an optional fleetCode and email that, when non-null,
 * send a profile-complete user into the fleet login.
 */
public class Login extends EcoActivity {

	/**
	 * Menu ids are offset from Menu.FIRST. Only MENU_DEV_CREDENTIALS is acted on, by opening the
	 * fleet validation dialog.
	 */
	private static final int MENU_DEV_CREDENTIALS = Menu.FIRST;
	private static final int MENU_DEV_START_SERVICE = Menu.FIRST + 1;
	private static final int MENU_DEV_STOP_SERVICE = Menu.FIRST + 2;
	/**
	 * Dialog ids handled here next to the superclass ids. DIALOG_LOGIN_ERROR is shown through the
	 * superclass error dialog rather than a dialog of its own.
	 */
	private static final int DIALOG_VALIDATION_FOR_RETAIL_USER = 1;
	private static final int DIALOG_VALIDATION_FOR_FLEET_USER = 2;
	private static final int DIALOG_LOGIN_ERROR = 4;

	/**
	 * Set each time a validation dialog is created. onSaveInstanceState reads it to record whether
	 * the dialog is showing, and stores false while it is null.
	 */
	private ValidationDialog validationDialog;
	private CipherDBHandler dbHandler;
	private String fleetCode;
	private User user;
	private String email;
	/**
	 * Written only through showingProgressDialog and saved under
	 * PROGRESS_DIALOG_CAR_CONFIGURATION_SHOWING.
	 */
	private boolean showingProgressDialogCarConfiguration;
	protected ProgressDialog progressDialog;
	
	private static final String PROGRESS_DIALOG_CAR_CONFIGURATION_SHOWING = "car_configuration_dialog";
	private static final String SHOWING_VALIDATION = "showingValidation";
	
	
	private String mAuthToken;
	
	private CheckBox mRememberCheckBox;
	
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mFleetEditText;
	private RadioButton mRadioButtonPositiveFleet;
	private RadioButton mRadioButtonNegativeFleet;
	private RadioGroup mRadioGroupFleet;
	private String password;
	private String saml;

	/**
	 * Created together with the activity, so it is bound to the looper of the thread that
	 * constructs the activity. Network listener callbacks post their dialog, progress and button
	 * work through it.
	 */
	private final Handler handler = new Handler();

	private HashMap<String, String> credentials = new HashMap<String, String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before any findViewById below, or every lookup returns
		// null.
		super.onCreate(savedInstanceState);
		Utils.setContext(getApplicationContext());
		Utils.d("LOGIN ONCREATE");

		mFinishOnErrorDialog = false;
		this.setContentView(R.layout.ecodrive_activity_login_layout_new);
		// Backup extraction is checked first, and the database validity check follows the handler
		// lookup.
		checkUnzipFileBackup();
		dbHandler = CipherDBHandler.getInstance();
		Utils.checkValidDB(getApplicationContext());
		
		Button loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		
		mRememberCheckBox = (CheckBox) findViewById(R.id.chkb_save_credentials);
		// The checkbox starts from the "check_remember_me" flag in the "RuntimePreference"
		// preferences. It is false when that flag was never written.
		mRememberCheckBox.setChecked(isRememberMeChecked());
		
		mEmailEditText = (EditText) findViewById(R.id.txt_username);
		mPasswordEditText = (EditText) findViewById(R.id.txt_password);
		mFleetEditText = (EditText) findViewById(R.id.txt_fleet_login_id);
		mRadioGroupFleet = (RadioGroup) findViewById(R.id.fleet_login_group);
		mRadioButtonPositiveFleet = (RadioButton) mRadioGroupFleet.findViewById(R.id.rb_positive_fleet);
		mRadioButtonNegativeFleet = (RadioButton) mRadioGroupFleet.findViewById(R.id.rb_negative_fleet);
		// Shows the fleet code field only while the positive fleet button is checked. The explicit
		// setChecked calls keep the two buttons mutually exclusive. Until the first change, the
		// field's visibility comes from the layout.
		mRadioGroupFleet.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if(group.getCheckedRadioButtonId()==R.id.rb_positive_fleet){
					mFleetEditText.setVisibility(View.VISIBLE);
					mRadioButtonPositiveFleet.setChecked(true);
					mRadioButtonNegativeFleet.setChecked(false);
				}else{
					mFleetEditText.setVisibility(View.GONE);
					mRadioButtonPositiveFleet.setChecked(false);
					mRadioButtonNegativeFleet.setChecked(true);
				}
				
			}
		});
		
		// Must run after every view is bound, because it can go straight into startHomeActivity,
		// which reads mRememberCheckBox.
		checkRememberMe();

	}
	
	/**
	 * Reads the same flag used to preset the checkbox. A missing key yields false.
	 */
	private boolean isRememberMeChecked() {
		SharedPreferences sharedPref = getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("check_remember_me", false);
	}
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		overridePendingTransition(R.anim.ecodrive_activity_open_scale, R.anim.ecodrive_slide_out_bottom);
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {

			Bundle dataExtras = data.getExtras();
			if (dataExtras != null) {
				if (dataExtras.containsKey("Error")) {
					MessageUtility.inlineDebug("LOGIN", "Social login failed. No SAML retrieved.", false, Log.ERROR);
					deleteCookies();
				}
				else if (dataExtras.containsKey("SAMLResponse")) {

					// Progress without a message and disabled buttons stay in place until
					// handleLoginResult or a later request reports back.
					showProgress(null);
					enableButtons(false);

					String saml = dataExtras.getString("SAMLResponse");

					// Decoding Base64
					String samlReadable = "";

					// The extra is Base64 text. Android's Base64.decode throws
					// IllegalArgumentException on malformed input, and nothing here catches it.
					byte[] d = Base64.decode(saml, Base64.DEFAULT);
					try {
						// UTF-8 is always available on Android, so the catch does not run in
						// practice. samlReadable would otherwise stay empty.
						samlReadable = new String(d,"UTF-8");
					} catch (UnsupportedEncodingException e) { }
					// Parse SAML and get Userstatus
					user = SAMLParser.parse(samlReadable);

					if (user.UserStatus.equals("202")) {
					}
					// The still-encoded SAML string is what goes to authorization, not the decoded
					// text.
					performAuthorization(saml, user.Username);
				}
			}
		}
	}

	/**
	 * Chooses the OpenAM or WSO2 authorization implementation from Configuration. It runs a
	 * LoginTask that only authorizes the given SAML and username, with no authentication step. The
	 * task's own dialog is turned off because the activity already shows its progress.
	 * executeOnExecutor with THREAD_POOL_EXECUTOR runs it in parallel instead of queueing it
	 * behind other AsyncTasks on the default serial executor.
	 */
	private void performAuthorization(String saml, String username) {
		Authorization authorization;
		if (com.selledor.ecodrive.utils.Configuration.getInstance().isOpenAm()) {
			authorization = new Authorization(this);
		} else {
			authorization = new AuthorizationWSO2(this);
		}
		new LoginTask(this) {
			public void getResult (HashMap<String, Object> result) {
				handleLoginResult(result);
			};
		}.enableDialog(false).setAuthorizationTask(authorization)
		.setAuthorizationData(saml, username)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Starts BackupZipService only when EcoDriveFileUtils reports that the directory tree is
	 * missing. Otherwise nothing is started.
	 */
	private void checkUnzipFileBackup() {
		Utils.hardLong("check the zip file");
		if (!EcoDriveFileUtils.directoryTreeThere()) {
			Utils.hardLong("Launch service....");
			Intent intent = new Intent(this, BackupZipService.class);
			startService(intent);
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The progress state is restored before the superclass restores the view hierarchy.
		getState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		return;
	}

	/**
	 * Stores whether the validation dialog, the car-configuration progress and the superclass
	 * progress are showing. idProgressBarMessage is a nullable superclass field, so -1 stands in
	 * for no message. For example, progress shown by showProgress(null) is saved as -1 and comes
	 * back as showProgress(null) again, while progress shown with R.string.ecodrive_loading keeps
	 * that resource id.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (validationDialog != null)
			outState.putBoolean(SHOWING_VALIDATION, validationDialog.isShowing());
		else
			outState.putBoolean(SHOWING_VALIDATION, false);

		outState.putBoolean(PROGRESS_DIALOG_CAR_CONFIGURATION_SHOWING, showingProgressDialogCarConfiguration);

		outState.putBoolean("progress.shown", progressShown);
		if (idProgressBarMessage == null)
			outState.putInt("progress.message", -1);
		else
			outState.putInt("progress.message", idProgressBarMessage);
	}
	
	/**
	 * Only the progress indicator is restored here. The -1 sentinel written by onSaveInstanceState
	 * maps back to a progress with no message.
	 */
	private void getState(Bundle savedInstanceState) {
		boolean progressShown = savedInstanceState.getBoolean("progress.shown");
		if (progressShown) {
			int msg = savedInstanceState.getInt("progress.message");
			if(msg == -1)
				showProgress(null);
			else
				showProgress(msg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is displayed.
		return false;
	}

	/**
	 * MENU_DEV_CREDENTIALS opens the fleet validation dialog and is consumed by returning true.
	 * Every other id returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;

		if (item.getItemId() == MENU_DEV_CREDENTIALS) {
			showDialog(DIALOG_VALIDATION_FOR_FLEET_USER);
		} else {
			Intent intent = new Intent(this, LocationService.class);
			switch (item.getItemId()) {

			}
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	public void showingProgressDialog(boolean bool){
		showingProgressDialogCarConfiguration = bool;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Both validation ids build a new ValidationDialog through createValidationDialog, which
		// also replaces the validationDialog field.
		Dialog dialog;
		switch (id) {
		case DIALOG_VALIDATION_FOR_RETAIL_USER:
			dialog = createValidationDialog();
			break;
			
		case DIALOG_VALIDATION_FOR_FLEET_USER:
			dialog = createValidationDialog();
			break;
			
		case DIALOG_LOGIN_ERROR:
			// DIALOG_LOGIN_ERROR is built by the superclass under DIALOG_ERROR. The text comes from the
			// EXTRA_DIALOG_MESSAGE entry in args.
			dialog = super.onCreateDialog(DIALOG_ERROR, args);
			break;
			
		case DIALOG_NO_CONNECTION:
			// The no-connection dialog is built without arguments, whatever args were passed.
			dialog = super.onCreateDialog(DIALOG_NO_CONNECTION, null);
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}

		return dialog;
	}

	@Override	
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case DIALOG_VALIDATION_FOR_RETAIL_USER:
			((ValidationDialog) dialog).setToken(args.getString(EXTRA_DIALOG_MESSAGE));
			((ValidationDialog) dialog).setListener(new ValidationDialogListener() {

				@Override
				public void onTapValidationDialog(String message) {
					Bundle args = new Bundle();
					args.putString(EXTRA_DIALOG_MESSAGE, message);
					showDialog(DIALOG_ERROR, args);
				}
			});
			break;
			
		case DIALOG_VALIDATION_FOR_FLEET_USER:
			((ValidationDialog) dialog).setEmail(args.getString(EXTRA_DIALOG_MESSAGE));
			break;
			
		case DIALOG_LOGIN_ERROR:
			super.onPrepareDialog(100, dialog, args);
			break;

		default:
			break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	
	
	/**
	 * LOGIN
	 */
	public void login() {
		// Runs before the connectivity check, so the social flag is cleared and the stored user is
		// deleted even when no connection is available.
		LoginDataInterface.getInstance().setLoginTypeSocial(false);
		dbHandler.deleteUser();
		ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {

			// These lookups return the same views already held in the fields bound in onCreate.
			EditText txt_username = (EditText) findViewById(R.id.txt_username);
			EditText txt_password = (EditText) findViewById(R.id.txt_password);
			EditText  fleetEditText =  (EditText) findViewById(R.id.txt_fleet_login_id);
			
			Credentials credentials = new Credentials(txt_username.getText().toString(),
					txt_password.getText().toString());

			// When the format check fails, only a toast appears. The remember-me choice is not
			// saved and no request starts.
			boolean credentialsOk = credentials.checkFormat();
			if (credentialsOk) {
				
				// The remember-me choice is saved only after the credential format check passes,
				// with the account that the automatic upload signs in with.
				Utils.saveRememberMe(mRememberCheckBox.isChecked());
				if (mRememberCheckBox.isChecked()) {
					// Stores the email, the password and the fleet id. The fleet id is the trimmed
					// field text only when the positive fleet button is checked, and null
					// otherwise. commit writes synchronously before the login starts.
					getSharedPreferences(RuntimePreference.RUNTIME_PREFERENCE, Context.MODE_PRIVATE).edit()
							.putString(RuntimePreference.ECO_DRIVE_REMEMBER_ME_EMAIL, credentials.getUsername())
							.putString(RuntimePreference.ECO_DRIVE_REMEMBER_ME_PASSWORD, credentials.getPassword())
							.putString(RuntimePreference.ECO_DRIVE_REMEMBER_ME_FLEET_ID, mRadioGroupFleet.getCheckedRadioButtonId() == R.id.rb_positive_fleet
									? fleetEditText.getText().toString().trim() : null).commit();
				} else {
					// An unchecked box removes any previously stored remember-me values.
					RuntimePreferenceUtils.clearRememberMe(this);
				}
				
				// Buttons are disabled and progress is shown before the asynchronous task starts.
				// The error paths reached from handleLoginResult turn the buttons back on.
				enableButtons(false);
				dbHandler.printDBSummaryLog("LoginActivity login");
				showProgress(R.string.ecodrive_loading);
				performAuthenticationAndAuthorization(credentials.getUsername(), credentials.getPassword());
				
				
			} else {
				MessageUtility.showShortToast(getResources().getString(R.string.ecodrive_insert_credentials));
			}
		} else {
			showConnectionNotAvailableMessage();
		}
	}
	
	private void showConnectionNotAvailableMessage(){
		// The same connectivity message is logged and shown as a long toast.
		MessageUtility.inlineDebug("LOGIN", getResources().getString(R.string.ecodrive_HMI_TXT_1307));
		MessageUtility.showLongToast(getResources().getString(R.string.ecodrive_HMI_TXT_1307));		
	}
	
	/**
	 * Works like performAuthorization, but an Authentication task carrying the typed username and
	 * password runs together with the authorization task. The result again goes to
	 * handleLoginResult.
	 */
	private void performAuthenticationAndAuthorization(final String username, final String password) {
		Authorization authorization;
		if (com.selledor.ecodrive.utils.Configuration.getInstance().isOpenAm()) {
			authorization = new Authorization(this);
		} else {
			authorization = new AuthorizationWSO2(this);
		}
		new LoginTask(this) {
			public void getResult (HashMap<String, Object> result) {
				handleLoginResult(result);
			};
		}.enableDialog(false).setAuthenticationTask(new Authentication(this).setCredentials(username, password))
		.setAuthorizationTask(authorization)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void handleLoginResult(HashMap<String, Object> result) {
			
		// A missing or empty errorCode becomes "-1", so the later equalsIgnoreCase calls never run
		// on null.
		String error = (String) result.get("errorDescription");
		String errorCode = (String) result.get("errorCode");
		if(Functions.stringIsNullOrEmpty(errorCode)){
			errorCode="-1";
		}
		if (error != null) {
			hideProgress();
			// A SAML user with status "202" marks a social login. For code "510" the provider is
			// picked by the first substring match in the lowercased description. For example,
			// "Google account not linked" contains "google", so the message becomes SDP_ERR_0001
			// followed by " Google". Any other social error code shows PING_ERR_E001.
			if (user != null && user.UserStatus.equals("202")) {
				if (errorCode.equalsIgnoreCase("510")) {
					if (error.toLowerCase().contains("google")) {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Google";
					}
					else if (error.toLowerCase().contains("yahoo")) {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Yahoo";
					}
					else if (error.toLowerCase().contains("linkedin")) {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Linkedin";
					}
					else if (error.toLowerCase().contains("twitter")) {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Twitter";
					}
					else if (error.toLowerCase().contains("facebook")) {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Facebook";
					}
					else {
						error = getString(R.string.ecodrive_SDP_ERR_0001) + " Social";
					}
					error(error);
				}
				else
					error(getString(R.string.ecodrive_PING_ERR_E001));
			}
			else {
				// For a non-social login, code "510" prefixes the server description with
				// SDP_ERR_0001. Any other error shows the description unchanged.
				if (errorCode.equalsIgnoreCase("510"))
				{
					error = getString(R.string.ecodrive_SDP_ERR_0001) + " " + error; 
				}
				error(error);
			}
		} else {
			// When tokenMap is missing or is not a HashMap, nothing further happens here and the
			// progress stays on screen.
			HashMap<String, String> tokens = getTokensFromResult(result);
					
			if (tokens != null) {
				
				// only the keys are logged, the token values stay out of the log
				MessageUtility.inlineDebug("LOGIN_HELPER", tokens.keySet().toString());

				String mUsername = tokens.get("username");
				String mAccessToken = tokens.get("access_token");
				String expiresIn = tokens.get("expires_in");
				String mEncryptedToken = tokens.get("encrypted_token");
				String mRefreshToken = tokens.get("refresh_token");
				// The Fiat id falls back to the username unless the result carries a "fiat_id"
				// entry.
				String fiatId = mUsername;
				if(tokens.containsKey("fiat_id"))
					fiatId = tokens.get("fiat_id");
					
				// All five values must be non-empty to continue. fiat_id is not part of this
				// check.
				if (!Functions.atLeastOneNullOrEmpty(mUsername, mAccessToken, expiresIn, mEncryptedToken, mRefreshToken)) {
					
					
					// calculate time
					long expiration = Functions.getExpirationDate(Integer.parseInt(expiresIn));
					
					MessageUtility.inlineDebug("REFRESH_SERVICE", "setFiatId called in LoginHelper ");
					
					LoginDataInterface.getInstance().setFiatId(fiatId);
					LoginDataInterface.getInstance().setUsername(mUsername);
					
					MessageUtility.inlineDebug("REFRESH_SERVICE", "setDataAndScheduleRefresh called in LoginHelper ");
					
					LoginDataInterface.getInstance().setDataAndScheduleRefresh(mAccessToken, mRefreshToken, mEncryptedToken, expiration, mUsername, null);
					LoginDataInterface.printLoginData("LOGIN");

					// Continues into token validation and user lookup with the values just stored.
					startHomeActivity(mUsername, mAccessToken, expiration, mEncryptedToken, mRefreshToken, fiatId);
				} else {
					MessageUtility.inlineDebug("LOGIN", "Empty tokens", false, Log.ERROR);
					error("Error. Empty field in tokens.");
				}
			}
		}
	}
	
	public void fblogin(View view) {
		// The social flag is set before the connectivity check. The web view's result returns to
		// onActivityResult under request code 0.
		LoginDataInterface.getInstance().setLoginTypeSocial(true);
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The start URL comes from Configuration under the Facebook federation key.
			intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("federationSocialLoginFacebook"));
			startActivityForResult(intent, 0);
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void twitterlogin(View view) {
		LoginDataInterface.getInstance().setLoginTypeSocial(true);
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Same flow as fblogin, using the Twitter federation URL.
			intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("federationSocialLoginTwitter"));
			startActivityForResult(intent, 0);
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void linkedinlogin(View view) {
		LoginDataInterface.getInstance().setLoginTypeSocial(true);
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Same flow as fblogin, using the LinkedIn federation URL.
			intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("federationSocialLoginLinkedin"));
			startActivityForResult(intent, 0);
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void yahooLogin(View view) {
		LoginDataInterface.getInstance().setLoginTypeSocial(true);
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Same flow as fblogin, using the Yahoo federation URL.
			intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("federationSocialLoginYahoo"));
			startActivityForResult(intent, 0);
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void googlelogin(View view) {
		LoginDataInterface.getInstance().setLoginTypeSocial(true);
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// Same flow as fblogin. The Google button uses the "federationSocialLoginPage"
			// configuration key.
			intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("federationSocialLoginPage"));
			startActivityForResult(intent, 0);
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void forgotPassword(View view) {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
		// The login activity finishes after starting the forgot-password screen, so going back
		// does not return here.
		finish();
	}

	/**
	 * Returns the tokens are inside the HashMap
	 * @param result the result hashmap
	 * @return the hashmap with tokens info
	 */
	private HashMap<String, String> getTokensFromResult(HashMap<String, Object> result) {
		
		// Returns the map only when "tokenMap" holds a HashMap. Anything else, including a missing
		// key, gives null. The cast to String values is unchecked.
		Object obj = result.get("tokenMap");
		
		if (!(obj instanceof HashMap)) {
			obj = null;
		}
		
		return (HashMap<String, String>) obj;
		
	}
	
	/**
	 * Persists the login data only when remember-me is checked. It then loads the tokens and Fiat
	 * id into LoginDataInterface and moves on to validating the access token.
	 */
	private void startHomeActivity(String username, String accessToken, long expiration, String encryptedToken, String refreshToken, String fiatId) {

		// save data into DB
		if(mRememberCheckBox.isChecked())
			LoginHelper.saveLoginDataIntoDbHandler();

		dbHandler.printDBSummaryLog("LoginActivity starthomeactivity");

		LoginDataInterface.getInstance().setFiatId(fiatId);

		LoginDataInterface.getInstance().setDataAndScheduleRefresh(accessToken, refreshToken, encryptedToken, expiration, username, null);
		LoginDataInterface.printLoginData("LOGIN");
		performNormalUserLogin(fiatId, accessToken);

	}


	/**
	 * Shows an error message
	 */
	private void error(String error) {

		// The stored user is deleted before the dialog is shown. A null message falls back to the
		// generic login error text. Cookies are cleared and the buttons are re-enabled afterwards.
		// Hiding progress is left to the caller.
		dbHandler.deleteUser();

		if (error == null) {
			new MessageUtility(this).showDialog(getString(R.string.ecodrive_Error_generic_login), getString(R.string.ecodrive_warning_header));
		} else {
			new MessageUtility(this).showDialog(error, getString(R.string.ecodrive_warning_header));
		}
		
		deleteCookies();
		enableButtons(true);

	}

	/**
	 * Clean all cookies
	 */
	@SuppressWarnings("deprecation")
	private void deleteCookies() {
		MessageUtility.inlineDebug("ACTIVITY", "Error - deleting cookies...");
		// @SuppressWarnings covers the deprecated CookieSyncManager and removeAllCookie calls.
		// removeAllCookie clears every web view cookie, including any social login session.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	/**
	 * Enable or disable buttons
	 * @param enable true for enabling the buttons
	 */
	private void enableButtons(boolean enable) {
		// Toggles the login and social buttons, the remember-me checkbox, the email and password
		// fields, and the forgot-password button. The fleet field and radio group are left as they
		// are.
		Button btn_login = (Button) findViewById(R.id.btn_login);
		ImageButton btn_fb_login = (ImageButton) findViewById(R.id.btn_facebook_login);
		ImageButton btn_tw_login = (ImageButton) findViewById(R.id.btn_twitter_login);
		ImageButton btn_li_login = (ImageButton) findViewById(R.id.btn_linkedin_login);
		ImageButton btn_yh_login = (ImageButton) findViewById(R.id.btn_yahoo_login);
		ImageButton btn_gg_login = (ImageButton) findViewById(R.id.btn_google_login);
		Button btn_forgot_password = (Button) findViewById(R.id.buttonForgot);

		btn_login.setEnabled(enable);
		btn_fb_login.setEnabled(enable);
		btn_tw_login.setEnabled(enable);
		btn_li_login.setEnabled(enable);
		btn_yh_login.setEnabled(enable);
		btn_gg_login.setEnabled(enable);
		mRememberCheckBox.setEnabled(enable);
		mEmailEditText.setEnabled(enable);
		mPasswordEditText.setEnabled(enable);
		btn_forgot_password.setEnabled(enable);
		
	}

	/**
	 * perform check of user existence and get it from wsapi 
	 * @param fiatId
	 * @param token
	 */
	private void performNormalUserLogin(final String fiatId, final String token) {
		// Validates the access token for this application id. On success it builds the auth token
		// "$SSO$|fiatId|token"; for example, fiatId "abc" and token "xyz" give "$SSO$|abc|xyz",
		// which is passed to performGetUser. Failures and faults post their UI work to the
		// handler.
		showProgress(R.string.ecodrive_login_load);
		NetworkService service = NetworkService.getInstance();

		SSOValidateTokenRequest request = new SSOValidateTokenRequest();
		request.setFiatId(fiatId);
		request.setAccessToken(token);
		request.setApplicationId("com.selledor.ecoDrive.mobile");
		request.setListener(new NetworkServiceListener<SSOValidateTokenResponse>() {

			@Override
			public void requestPerformed(SSOValidateTokenResponse result) {
				
				Utils.d("AUTHENTICATE PERFORMED");
				
				performGetUser("$SSO$|" + fiatId + "|" + token);
			}

			@Override
			public void requestFailed(int status) {
				Utils.d("AUTHENTICATE FAILED");
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						
						showDialog(DIALOG_NO_CONNECTION);
						enableButtons(true);
					}
				});
			}

			@Override
			public void requestFailed(Throwable t) {
				Utils.d("AUTHENTICATE FAILED");
				handler.post(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						showDialog(DIALOG_NO_CONNECTION);
						enableButtons(true);
					}
				});
			}

			@Override
			public void requestFault(final Fault f) {
				Utils.d("AUTHENTICATE FAULT: "+ f.getFault());
				handler.post(new Runnable() {

					@Override
					public void run() {
						enableButtons(true);
						hideProgress();
						Bundle args = new Bundle();
						
						// Known fault names map to specific messages in the login error dialog.
						// Any unrecognised fault falls through to the no-connection dialog.
						if(f.getFault().equals("AuthenticationFault")){
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_login_authentication_fault));
							showDialog(DIALOG_LOGIN_ERROR,args);
							
						}else if(f.getFault().equals("AuthorisationFault")){
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_login_authorisation_fault));
							showDialog(DIALOG_LOGIN_ERROR,args);
							
						}else if(f.getFault().equals("BadRequestFault")){
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_parameters_incomplete));
							showDialog(DIALOG_LOGIN_ERROR,args);
						} else if(f.getFault().equals("UserNotOnEcoDriveFault")) {
							HashMap<String, String> parameters = new HashMap<String, String>();
							try {
								// The token is URL-encoded here, so "$SSO$|abc|xyz" is sent as
								// "%24SSO%24%7Cabc%7Cxyz".
								parameters.put("AuthToken", URLEncoder.encode("$SSO$|" + fiatId + "|" + token, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The language goes through getEnumFromLocale, so an en_IE device
							// sends en_GB.
							String language = getEnumFromLocale(Locale.getDefault());
							parameters.put("Language", language);

							Intent intent = new Intent(Login.this, WebViewRegistrationActivity.class);
							intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("registrationLRNoEcoDrive"));
							intent.putExtra("parameters", parameters);
							intent.putExtra("fiatId", fiatId);
							intent.putExtra("token", token);
							startActivity(intent);
							// The login activity finishes, so the registration web view replaces
							// it on the back stack.
							Login.this.finish();
							overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
						} 
						else {
							showDialog(DIALOG_NO_CONNECTION);
						}
					}
				});
			}
		});
		service.executeRequest(request);
	}

	/**
	 * Looks up the user with the SSO auth token. Failures hide progress at once with
	 * syncHideProgress and then post an error dialog.
	 */
	private void performGetUser(final String authToken) {
		GetUserRequest request = new GetUserRequest();
		request.setAuthToken(authToken);
		request.setListener(new NetworkServiceListener<GetUserResponse>() {

			@Override
			public void requestFailed(int status) {
				
				Utils.d("GET USER FAILED");
				syncHideProgress();
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						enableButtons(true);
						Bundle bundle = new Bundle();
						bundle.putString(EXTRA_DIALOG_MESSAGE,
								getString(R.string.ecodrive_alert_server_error));
						showDialog(DIALOG_ERROR, bundle);
					}
				});
			}

			@Override
			public void requestFailed(Throwable t) {
				
				Utils.d("GET USER FAILED");
				syncHideProgress();
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						enableButtons(true);
						Bundle bundle = new Bundle();
						bundle.putString(EXTRA_DIALOG_MESSAGE,
								getString(R.string.ecodrive_alert_server_error));
						showDialog(DIALOG_ERROR, bundle);
					}
				});
			}

			@Override
			public void requestFault(final Fault f) {
				syncHideProgress();
				Utils.d("GET USER FAULT");
				handler.post(new Runnable() {

					@Override
					public void run() {
						enableButtons(true);
						Bundle bundle = new Bundle();
						// Known faults pick specific texts, and anything else gets the server
						// error text. UserNotOnEcoDriveFault opens registration instead and
						// returns before any dialog is shown. That registration call sends the
						// token unencoded and the plain Locale string.
						if (f.getFault().equals("AuthenticationFault")) {
							bundle.putString(EXTRA_DIALOG_MESSAGE,
									getString(R.string.ecodrive_token_authentication_fault));
						} 
						else if(f.getFault().equals("AuthorisationFault")){
							bundle.putString(EXTRA_DIALOG_MESSAGE,
									getString(R.string.ecodrive_authorisation_fault));
						} else if(f.getFault().equals("UserNotOnEcoDriveFault")) {
							HashMap<String, String> parameters = new HashMap<String, String>();
							parameters.put("AuthToken", authToken);
							parameters.put("Language", Locale.getDefault().toString());

							Intent intent = new Intent(Login.this, WebViewRegistrationActivity.class);
							intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("registrationLRNoEcoDrive"));
							intent.putExtra("parameters", parameters);
							startActivity(intent);
							Login.this.finish();
							overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
							return;
						}
						else {
							bundle.putString(EXTRA_DIALOG_MESSAGE,
									getString(R.string.ecodrive_alert_server_error)); 
						}
						showDialog(DIALOG_ERROR, bundle);
					}
				});
			}

			@Override
			public void requestPerformed(GetUserResponse result) {
				
				Utils.d("GET USER PERFORMED");
				
				// A verified user with a completed profile goes on to fleet login or the car
				// screen. A verified user with an incomplete profile gets the
				// registration-completion page, and the login activity stays open. An unverified
				// user gets the retail validation dialog, with the auth token passed as its
				// message.
				if (result.getUser().isVerified()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							enableButtons(true);
							hideProgress();
						}
					});
					if (result.getUser().getUserInfo().getLrProfileCompleted()) {
						// When the positive fleet button is checked, the fleet login uses the
						// server's email address and the typed fleet code. Otherwise the fleetCode
						// and email fields are used when fleetCode is non-null.
						if(mRadioGroupFleet.getCheckedRadioButtonId()== R.id.rb_positive_fleet){
							performFleetUserLogin(result.getUser(), result.getUser()
									.getEmailAddress(), authToken, mFleetEditText.getText().toString());
						}else if (fleetCode != null) {
							performFleetUserLogin(result.getUser(), email,
									authToken, fleetCode);
						} else {
							Intent intent = new Intent(Login.this,
									CarActivityNewRegistry.class);
							intent.putExtra("ecodrive.extra.auth.token",
									authToken);
							intent.putExtra("ecodrive.extra.userid", result
									.getUser().getUserId());
							// The fleet extra is added only when the trimmed field text is
							// non-empty. Text left in the hidden field still counts even when the
							// negative button is checked.
							if(mFleetEditText.getEditableText().toString()!=null && !mFleetEditText.getEditableText().toString().trim().equals("")){
								intent.putExtra("ecodrive.extra.fleet", mFleetEditText.getEditableText().toString().trim());
							}
							startActivity(intent);
							Login.this.finish();
						}
					} else {
						
						final HashMap<String, String> parameters = new HashMap<String, String>();
						parameters.put("AuthToken", authToken);
						parameters.put("Language", Locale.getDefault()
								.toString());
						Intent intent = new Intent(Login.this,
								WebViewRegistrationActivity.class);
						intent.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("registrationLRNoCompleteEcoDrive"));
						intent.putExtra("parameters", parameters);
						startActivity(intent);
					}
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							enableButtons(true);
							hideProgress();
							Bundle args = new Bundle();
							args.putString(EXTRA_DIALOG_MESSAGE, 
									authToken);
							showDialog(DIALOG_VALIDATION_FOR_RETAIL_USER, args);
						}
					});
				}
			}
		});
		NetworkService.getInstance().executeRequest(request);
	}

	/**
	 * Each call creates a new dialog and replaces the field that onSaveInstanceState inspects.
	 */
	private Dialog createValidationDialog() {

		validationDialog = new ValidationDialog(this);

		return validationDialog;
	}

	/**
	 * Runs only when the database holds user data. It loads the stored tokens, VIN and Fiat id
	 * into LoginDataInterface. Only when the stored expiration is neither expired nor expiring
	 * does it show progress and skip the form through startHomeActivity. Otherwise the form stays
	 * on screen with those values loaded.
	 */
	private void checkRememberMe() {
		CipherDBHandler dbHandler = CipherDBHandler.getInstance();
		if (CipherDBHandler.getInstance().getUserDataCount() > 0) {

			Hashtable<String, String> userData = dbHandler.getUserData();
			String mUsername = userData.get("username");
			String mAccessToken = userData.get("access_token");
			String mEncryptedToken = userData.get("encrypted_token");
			String mRefreshToken = userData.get("refresh_token");
			String mDefaultVIN = userData.get("default_vin");
			String fiatId = userData.get("fiatID");

			// Long.parseLong throws NumberFormatException if "token_expiration" is missing or not
			// numeric.
			long expiration = Long.parseLong(userData.get("token_expiration"));

			LoginDataInterface.getInstance().setFiatId(fiatId);
			LoginDataInterface.getInstance().setUsername(mUsername);
			LoginDataInterface.getInstance().setDefaultVIN(mDefaultVIN);
			LoginDataInterface.getInstance().setAccessToken(mAccessToken);
			LoginDataInterface.getInstance().setEncryptedToken(mEncryptedToken);
			LoginDataInterface.getInstance().setRefreshToken(mRefreshToken);

			LoginDataInterface.printLoginData("LOGIN");
			
			if(!Functions.isExpiredOrExpiring(expiration)) {

				showProgress(R.string.ecodrive_login_load);
				MessageUtility.inlineDebug("LOGIN", "RememberMe active. Read from db and save to loginDataInterface.");	

				MessageUtility.inlineDebug("REFRESH_SERVICE", "setDataAndScheduleRefresh called in SplashScreen ");
				LoginDataInterface.getInstance().setDataAndScheduleRefresh(mAccessToken, mRefreshToken, mEncryptedToken, expiration, mUsername, null);

				MessageUtility.inlineDebug("REFRESH_SERVICE", "setFiatId called in SplashScreen ");

				startHomeActivity(mUsername, mAccessToken, expiration, mEncryptedToken, mRefreshToken, fiatId);
			}
		}
	}
	
	/**
	 * Authenticates the user against the given fleet code, sending an empty fleet URL. On success
	 * it opens the car screen with the token, user id and fleet code, and finishes the login
	 * activity. Failures show the no-connection dialog. Faults map to fleet-specific messages,
	 * including InvalidOperationFault, and anything unrecognised shows no-connection.
	 */
	private void performFleetUserLogin(final com.selledor.ecodrive.model.User user, String email, final String authToken, final String fleetCode) {
		NetworkService service = NetworkService.getInstance();
		AuthenticateFleetUserRequest request = new AuthenticateFleetUserRequest();
		request.setApplicationId("com.selledor.ecoDrive.mobile");
		request.setEmailAddress(email);
		request.setAuthToken(authToken);
		request.setFleetCode(fleetCode);
		request.setFleetURL("");
		request.setListener(new NetworkServiceListener<AuthenticateFleetUserResponse>() {

			@Override
			public void requestPerformed(AuthenticateFleetUserResponse result) {

				// This success callback starts the activity directly instead of posting to the
				// handler, unlike the error callbacks below.
				Intent intent = new Intent(Login.this, CarActivityNewRegistry.class);
				intent.putExtra("ecodrive.extra.auth.token", authToken);
				intent.putExtra("ecodrive.extra.userid", user.getUserId());
				intent.putExtra("ecodrive.extra.fleet", fleetCode);
				startActivity(intent);
				Login.this.finish();
			}

			@Override
			public void requestFailed(int status) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						showDialog(DIALOG_NO_CONNECTION);
						enableButtons(true);
					}
				});
			}

			@Override
			public void requestFailed(Throwable t) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						hideProgress();
						showDialog(DIALOG_NO_CONNECTION);
						enableButtons(true);
					}
				});
			}

			@Override
			public void requestFault(final Fault f) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						enableButtons(true);
						hideProgress();
						Bundle args = new Bundle();
					
						if (f.getFault().equals("AuthenticationFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, 
									getString(R.string.ecodrive_fleet_user_authentication_fault));
							showDialog(DIALOG_LOGIN_ERROR, args);
						} else if (f.getFault().equals("AuthorisationFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, 
									getString(R.string.ecodrive_fleet_user_authorisation_fault));
							showDialog(DIALOG_LOGIN_ERROR, args);
						} else if (f.getFault().equals("BadRequestFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, 
									getString(R.string.ecodrive_fleet_user_bad_fault));
							showDialog(DIALOG_LOGIN_ERROR, args);
						} else if (f.getFault().equals("InvalidOperationFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, 
									getString(R.string.ecodrive_invalid_operation_fault));
							showDialog(DIALOG_LOGIN_ERROR, args);
						} else {
							showDialog(DIALOG_NO_CONNECTION);
						}
					}
				});
			}
		});
		service.executeRequest(request);
	}

	private  static String getEnumFromLocale(Locale locale) {

		// Maps en_IE to en_GB, ignoring case, and otherwise returns Locale.toString unchanged. For
		// example, "it_IT" stays "it_IT".
		return  locale.toString().equalsIgnoreCase("en_IE") ? "en_GB": locale.toString();
	}
}
