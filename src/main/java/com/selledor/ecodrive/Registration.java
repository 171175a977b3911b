/*
 * Registration screen that clears WebView cookies and starts either the mail registration web form
 * or a social provider login page. The mail path opens the registration web view at once and
 * finishes this screen. Each social path opens a login web view for a result and keeps this screen
 * alive to receive it. When that result carries a SAMLResponse extra, it is URL-encoded and sent
 * through NetworkService. On success the returned database id is posted with the registration form
 * parameters to the registration web view, and this screen finishes.
 */
package com.selledor.ecodrive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.selledor.ecodrive.model.service.authenticate.SSOSaveUserInfoSAMLRequest;
import com.selledor.ecodrive.model.service.authenticate.SSOSaveUserInfoSAMLResponse;
import com.selledor.ecodrive.net.ConnectivityChecker;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.webview.WebViewActivity;
import com.selledor.ecodrive.webview.WebViewRegistrationActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class Registration extends EcoActivity {

	/**
	 * Set by each register method to a provider key, or to an empty string on the mail path.
	 */
	private String socialProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_register);
		// Clears cookies on creation so the web views start without cookies left by an earlier
		// session.
		deleteCookies();
	}
	
	/**
	 * Launches EcoDrive register from web view.
	 * 
	 * @param view
	 *            Link to clicked object.
	 */
	public void mailRegister(View view) {
		// The form parameters are posted to the registration page; Language is the default
		// locale's string, for example "en_US".
		HashMap<String, String> postParameters = new HashMap<String, String>();
		postParameters.put("OpType", "reg");
		postParameters.put("ViewHeaderMessage", "0");
		postParameters.put("Language", Locale.getDefault()
				.toString());
		Intent webViewLoginActivity = new Intent(this,
				WebViewRegistrationActivity.class);
		webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
				.getInstance().getUrl("registrationEcoDrive"));
		webViewLoginActivity.putExtra("parameters",
				postParameters);
		startActivity(webViewLoginActivity);
		// Finishing removes this screen from the back stack, so back from the web form does not
		// return here.
		finish();
		overridePendingTransition(R.anim.ecodrive_activity_in_right,
				R.anim.ecodrive_activity_out_left);
		
		// This still runs after finish(), because finish() only schedules the close and does not
		// end this method.
		socialProvider = "";
	}

	public void fbRegister(View view) {
		// Cookies are cleared before each social attempt so the provider page does not reuse a
		// previous login.
		deleteCookies();
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(
				this);
		// With no data connection only a toast is shown and socialProvider is left unchanged.
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent webViewLoginActivity = new Intent(this,
					WebViewActivity.class);
			webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
					.getInstance().getUrl("federationSocialLoginFacebook"));
			// Request code 0 is shared by every provider; onActivityResult does not read the code,
			// so all results take one path.
			startActivityForResult(webViewLoginActivity, 0);
			
			socialProvider = "b2CSocialFacebookID";
		} else {
			showConnectionNotAvailableMessage();
		}
	}

	public void yahooRegister(View view) {
		deleteCookies();
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(
				this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent webViewLoginActivity = new Intent(this,
					WebViewActivity.class);
			webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
					.getInstance().getUrl("federationSocialLoginYahoo"));
			startActivityForResult(webViewLoginActivity, 0);
			
			socialProvider = "b2CSocialYahooID";
		} else {
			showConnectionNotAvailableMessage();
		}

	}

	public void linkedinRegister(View view) {
		deleteCookies();
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(
				this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent webViewLoginActivity = new Intent(this,
					WebViewActivity.class);
			webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
					.getInstance().getUrl("federationSocialLoginLinkedin"));
			startActivityForResult(webViewLoginActivity, 0);
			
			socialProvider = "b2CSocialLinkedInID";
		} else {
			showConnectionNotAvailableMessage();
		}

	}

	public void twitterRegister(View view) {
		deleteCookies();
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(
				this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent webViewLoginActivity = new Intent(this,
					WebViewActivity.class);
			webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
					.getInstance().getUrl("federationSocialLoginTwitter"));
			startActivityForResult(webViewLoginActivity, 0);
			
			socialProvider = "b2CSocialTwitterID";
		} else {
			showConnectionNotAvailableMessage();
		}

	}

	public void googleRegister(View view) {
		deleteCookies();
		final ConnectivityChecker connectivityChecker = new ConnectivityChecker(
				this);
		if (connectivityChecker.isDataConnectionAvailable()) {
			Intent webViewLoginActivity = new Intent(this,
					WebViewActivity.class);
			// The Google path uses the federationSocialLoginPage key, unlike the provider-named
			// keys of the other methods.
			webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration
					.getInstance().getUrl("federationSocialLoginPage"));
			startActivityForResult(webViewLoginActivity, 0);
			
			socialProvider = "b2CSocialGoogleID";
		} else {
			showConnectionNotAvailableMessage();
		}

	}
	
	private void showConnectionNotAvailableMessage() {
		// The same text goes to the debug log and to a long toast.
		MessageUtility.inlineDebug("LOGIN", getResources().getString(R.string.ecodrive_HMI_TXT_1307));
		MessageUtility.showLongToast(getResources().getString(
				R.string.ecodrive_HMI_TXT_1307));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The transition is set before anything else, so the returning animation applies whatever
		// the result holds.
		overridePendingTransition(R.anim.ecodrive_activity_open_scale,
				R.anim.ecodrive_slide_out_bottom);
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(getPackageName(), "RESULT");
		// A null intent or null extras, such as when the web view closes without setting a result,
		// ends here with nothing done; resultCode is never checked.
		if (data != null) {
			final Bundle result = data.getExtras();
			if (result != null) {
				Log.d(getPackageName(), "RESULT " + result.containsKey("Error"));
				// Error wins over SAMLResponse when both keys are present.
				if (result.containsKey("Error")) {
					MessageUtility.inlineDebug("LOGIN", "Social login failed. No SAML retrieved.", false, Log.ERROR);
					deleteCookies();
				} else if (result.containsKey("SAMLResponse")) {
					final String samlResponse = result.getString("SAMLResponse");
					// The progress indicator is posted to the inherited handler rather than shown
					// directly.
					handler.post(new Runnable() {
						@Override
						public void run() {
							showProgress(null);
						}
					});
					final NetworkService networkService = NetworkService.getInstance();
					final SSOSaveUserInfoSAMLRequest request = new SSOSaveUserInfoSAMLRequest();
					try {
						// UTF-8 is a charset every Java platform must support, so the catch should
						// not be reached.
						request.setSamlResponse(URLEncoder.encode(samlResponse, "UTF-8"));
					} catch (UnsupportedEncodingException exception) {
						exception.printStackTrace();
					}
					request.setListener(new NetworkServiceListener<SSOSaveUserInfoSAMLResponse>() {
						// Builds the same parameters as mailRegister plus IDSamlResponse, then
						// leaves for the registration web view; progress is not hidden on this
						// path because the screen finishes.
						public void requestPerformed(SSOSaveUserInfoSAMLResponse response) {
							Log.d(getPackageName(), "AUTHENTICATE PERFORMED");

							HashMap<String, String> postParameters = new HashMap<String, String>();
							postParameters.put("OpType", "reg");
							postParameters.put("ViewHeaderMessage", "0");
							postParameters.put("Language", Locale.getDefault().toString());
							postParameters.put("IDSamlResponse", response.getSamlUserInfo()
									.getIdDB());
							
							Intent webViewLoginActivity = new Intent(Registration.this, WebViewRegistrationActivity.class);
							webViewLoginActivity.putExtra("url", com.selledor.ecodrive.utils.Configuration.getInstance().getUrl("registrationEcoDrive"));
							webViewLoginActivity.putExtra("parameters", postParameters);
							startActivity(webViewLoginActivity);
							finish();
							overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
						}

						// Each failure callback only logs and posts hideProgress; no message
						// reaches the user, and the screen stays open for another attempt.
						public void requestFailed(int httpStatusCode) {
							Utils.d("AUTHENTICATE FAILED");
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideProgress();
								}
							});
						}

						public void requestFailed(Throwable e) {
							Utils.d("AUTHENTICATE FAILED");
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideProgress();
								}
							});
						}

						public void requestFault(Fault fault) {
							Utils.d("AUTHENTICATE FAULT: " + fault.getFault());
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideProgress();
								}
							});
						}
					});
					// The listener above receives exactly one of the four callbacks for this
					// request, as NetworkService reports it.
					networkService.executeRequest(request);
				}
			}
		}
	}
	
	private void deleteCookies() {
		MessageUtility.inlineDebug("ACTIVITY", "Error - deleting cookies...");
		// Creating the sync manager first is needed on older Android versions before CookieManager
		// may be used.
		CookieSyncManager.createInstance(this);
		final CookieManager cookieMgr = CookieManager.getInstance();
		// Removes every WebView cookie of the app, not only those of the provider sites.
		cookieMgr.removeAllCookie();
	}

}
