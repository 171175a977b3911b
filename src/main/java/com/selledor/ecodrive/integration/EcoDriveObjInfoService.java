/*
 * Builds and refreshes a home-screen widget view that shows a driving eco index on behalf of a
 * host activity passed in as the delegate. provideInfoToEcoDrive must run first: it stores the
 * credentials and settings in a bean kept in the shared SessionBean map, and getHomePageView then
 * inflates the view and starts loading. In demo mode the data comes from bundled JSON resources.
 * Otherwise a chain of network requests runs: token validation, then user lookup, then the trend
 * baseline for the vehicle matching the VIN, each success starting the next. Session flags record
 * whether validation has started and whether the server reported the user as unknown, and they
 * decide both the loading path and where a tap on the view leads; vehicleConnected and
 * pcfDisconnected start and stop LocationService.
 */
package com.selledor.ecodrive.integration;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledor.ecodrive.CarActivityNewRegistry;
import com.selledor.ecodrive.EcoActivity;
import com.selledor.ecodrive.EcoDrive;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.computation.EcoIndexCalculator;
import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.model.Driver;
import com.selledor.ecodrive.model.User;
import com.selledor.ecodrive.model.service.authenticate.SSOValidateTokenRequest;
import com.selledor.ecodrive.model.service.authenticate.SSOValidateTokenResponse;
import com.selledor.ecodrive.model.service.journey.GetJourneysModifiedSinceRequest;
import com.selledor.ecodrive.model.service.journey.GetJourneysModifiedSinceResponse;
import com.selledor.ecodrive.model.service.journey.GetTrendBaseLineRequest;
import com.selledor.ecodrive.model.service.journey.GetTrendBaselineResponse;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.listener.OnOneOffClickListener;
import com.selledor.ecodrive.util.ApplicationID;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.webview.WebViewRegistrationActivity;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The work is done in the EcoDriveObj methods below; the fields hold the state those calls share,
 * and network callbacks reach the view only through them.
 */
public class EcoDriveObjInfoService extends EcoActivity implements EcoDriveObj {
	private static final String TAG = EcoDriveObjInfoService.class.getName();
	/**
	 * Bean with the caller's credentials and settings; the same instance is stored in the session
	 * under ECO_DRIVE_OBJ, so code reading the session sees the values set here.
	 */
	private EcoDriveObjBean ecoDriveObj;

	/**
	 * Default shared preferences of the delegate activity, loaded together with an editor in
	 * provideInfoToEcoDrive.
	 */
	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	/**
	 * Obtained in getHomePageView from the delegate activity, next to a Utils.checkValidDB call on
	 * the application context.
	 */
	private CipherDBHandler dbHandler;

	/**
	 * Inflated home view; network callbacks find the eco index texts in it and enable it once data
	 * is shown. It stays null until getHomePageView runs.
	 */
	private RelativeLayout myContentView;
	/**
	 * Looked up from the view lazily, so it stays null until a load or login path first fetches
	 * it; the failure handlers in performGetUser check for that.
	 */
	private ProgressBar progressBar;

	/**
	 * Bound to the looper of the thread that creates this object; callbacks post their progress
	 * bar and text changes through it.
	 */
	private final Handler handler = new Handler();

	/**
	 * Map from the SessionBean singleton. Keys used here: ECO_DRIVE_OBJ (the bean),
	 * VALID_TOKEN_CHECK (Boolean, true once token validation has started), VALID_USER_CHECK (null
	 * or the fault name UserNotOnEcoDriveFault) and registrationLRNoCompleteEcoDrive.
	 */
	private HashMap<String, Object> session;

	/**
	 * System location service of the delegate activity, fetched in provideInfoToEcoDrive.
	 */
	private LocationManager locationManager;

	/**
	 * Entry point that must come before getHomePageView: it fills the bean, stores it in the
	 * session and, when a view already exists, reloads it with the new values. The delegate has to
	 * be an Activity, since it is cast for preferences and system services.
	 */
	@Override
	public void provideInfoToEcoDrive(String fiatId, String token, String vin, String tokenExpiryDate, boolean trialOrSubscriptionActive, EcoDriveInterface delegate, int env, int generalUnitMeasurement, int enginePowerUnitMeasurement, boolean demoMode, String modelCode, String brandCode) {
		// On the first call the session field is still null, so a fresh bean is made. Later calls
		// reuse the stored bean, so fields not set below, such as the user id and the eco index
		// value, are kept.
		if (session == null) {
			ecoDriveObj = new EcoDriveObjBean();
		} else {
			ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
		}
		// The field is assigned only after the branch above, which is what lets the null test tell
		// a first call from later ones.
		session = SessionBean.getInstance().getSession();
		//Gestione dei check se l'utente ha cambiato
		if (ecoDriveObj == null || ecoDriveObj.getToken() == null || (!ecoDriveObj.getToken().equals(token))){
			session.put("VALID_TOKEN_CHECK", false);
			session.put("VALID_USER_CHECK", null);
		}
		ecoDriveObj.setFiatId(fiatId);
		ecoDriveObj.setToken(token);
		ecoDriveObj.setVin(vin);
		ecoDriveObj.setDelegate(delegate);
		ecoDriveObj.setTrialOrSubscriptionActive(trialOrSubscriptionActive);
		ecoDriveObj.setEnv(env);
		ecoDriveObj.setGeneralUnitMeasurement(generalUnitMeasurement);
		ecoDriveObj.setEnginePowerUnitMeasurement(enginePowerUnitMeasurement);
		ecoDriveObj.setDemoMode(demoMode);
		// Composite token used by the user and baseline requests: for id u1 and token abc it
		// becomes $SSO$|u1|abc.
		ecoDriveObj.setEcoDriveToken("$SSO$|" + fiatId + "|" + token);
		Log.d(TAG,"model Code: "+modelCode+" brandCode: "+brandCode);
		ecoDriveObj.setModelCode(modelCode);
		ecoDriveObj.setBrandCode(brandCode);
		// Stored again so the session holds the updated bean even when it was newly created.
		session.put("ECO_DRIVE_OBJ", ecoDriveObj);

		prefs = PreferenceManager.getDefaultSharedPreferences((Activity) ecoDriveObj.getDelegate());
		editor = prefs.edit();

		locationManager = (LocationManager) ((Activity)ecoDriveObj.getDelegate()).getSystemService(Activity.LOCATION_SERVICE);

		// Only a view already built by getHomePageView is refreshed here; before that,
		// getHomePageView does the loading itself.
		if (ecoDriveObj != null && ecoDriveObj.getUiView() != null){
			updateHomePageView();
		}
	}

	/**
	 * Inflates a new view on each call, wires its tap handling and starts loading the eco index.
	 * Returns null when no session map has been attached yet.
	 */
	@Override
	public View getHomePageView() {
		dbHandler = CipherDBHandler.getInstance((Activity) ecoDriveObj.getDelegate());
		Utils.checkValidDB(((Activity) ecoDriveObj.getDelegate()).getApplicationContext());
		Log.d(TAG, "getHomePageView");
		// The session field is set only by provideInfoToEcoDrive, vehicleConnected and
		// pcfDisconnected.
		if (session == null) {
			return null;
		} else {
			// This local bean, read from the session, shadows the field, so the listeners below
			// capture this instance.
			final EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			LayoutInflater inflater = (LayoutInflater) ((Activity) ecoDriveObj.getDelegate()).getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			myContentView = (RelativeLayout) inflater.inflate(R.layout.ecodrive_view_uconnect, null, false);

			ImageView ecoDriveText = (ImageView) myContentView.findViewById(R.id.title_super);
			// A long press on the title reveals the hidden version text; returning false leaves
			// the event unconsumed.
			ecoDriveText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					TextView appVersion = (TextView) myContentView.findViewById(R.id.app_version);
					appVersion.setVisibility(View.VISIBLE);
					return false;
				}
			});

			// Taps are routed in this order: demo mode opens EcoDrive, and a recorded unknown-user
			// fault opens the registration web view. Otherwise a login starts if the token is
			// non-blank, and CarActivityNewRegistry opens without waiting for it.
			myContentView.setOnClickListener(new OnOneOffClickListener() {

				@Override
				public void onOneClick(View v) {
					if (ecoDriveObj.isDemoMode()) {
						ecoDriveObj.getDelegate().ecoDriveShouldPresent(EcoDrive.class);
					} else {
						String validUserCheck = (String) session.get("VALID_USER_CHECK");
						if (validUserCheck != null && validUserCheck.equals("UserNotOnEcoDriveFault")) {
							ecoDriveObj.getDelegate().ecoDriveShouldPresent(WebViewRegistrationActivity.class);
						} else {
							if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
								performNormalUserLogin(ecoDriveObj.getFiatId(), ecoDriveObj.getToken());
							}
							ecoDriveObj.getDelegate().ecoDriveShouldPresent(CarActivityNewRegistry.class);

						}
					}
				}
			});

			// The view stays disabled until data or a fault has been shown, so taps are ignored
			// while loading; each path below that completes re-enables it.
			myContentView.setEnabled(false);
			Log.d(TAG, "VIN: " + ecoDriveObj.getVin() + " - TrialOrSubscriptionActive: " + ecoDriveObj.isTrialOrSubscriptionActive() + " - Ambiente: " + ecoDriveObj.getEnv());
			// Loading happens only with an active trial or subscription, or in demo mode.
			if (ecoDriveObj.isTrialOrSubscriptionActive() || ecoDriveObj.isDemoMode()) {
				// Demo mode parses bundled JSON resources with the same reader the network uses,
				// so no request is sent.
				if (ecoDriveObj.isDemoMode()){
					NetworkService network = NetworkService.getInstance();
					int userJsonRes = R.raw.ecodrive_getuser;
					try{
						String jsonString = Utils.loadJSONFromFileToString((Activity) ecoDriveObj.getDelegate(), userJsonRes);
						Utils.hardLong("JSON READ FROM FILE ecodrive_getuser: " + jsonString);
						Class<GetUserResponse> userClass = GetUserResponse.class;
						InputStream userStream = NetworkService.convertStringToStream(jsonString);
						GetUserResponse user = network.readFromInputStream(userClass, userStream);

						// The demo user's id is kept in the bean, and the bean is stored in the
						// session again.
						ecoDriveObj.setUserId(user.getUser().getUserId());
						session.put("ECO_DRIVE_OBJ", ecoDriveObj);

						int journeysJsonRes = R.raw.ecodrive_getjourneymodifiedsince;
						String jsonStringJourneymodifiedsince = Utils.loadJSONFromFileToString((Activity) ecoDriveObj.getDelegate(), journeysJsonRes);
						Utils.hardLong("JSON READ FROM FILE jsonStringJourneymodifiedsince: " + jsonStringJourneymodifiedsince);
						Class<GetJourneysModifiedSinceResponse> journeysClass = GetJourneysModifiedSinceResponse.class;
						InputStream journeysStream = NetworkService.convertStringToStream(jsonStringJourneymodifiedsince);
						GetJourneysModifiedSinceResponse journeysModifiedSince = network.readFromInputStream(journeysClass, journeysStream);

						// The static type selects the journeys overload of fillData, which
						// computes the index from the demo journeys.
						fillData(myContentView, journeysModifiedSince);

						// Enabling the view and hiding the progress bar come after parsing, so an
						// exception in any step above leaves the view disabled; the catch only
						// logs it.
						myContentView.setEnabled(true);
						progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
						progressBar.setVisibility(View.INVISIBLE);
					}catch (Exception ex){
						Utils.hardLong("Exception: " + ex.getMessage());
					}
				}else{
					String validUserCheck = (String) session.get("VALID_USER_CHECK");
					Log.d(TAG, "validUserCheck: " + validUserCheck);
					// When the server has already reported the user as unknown, it is not asked
					// again. Loading stops and the view is enabled, so a tap leads to
					// registration.
					if (validUserCheck != null && validUserCheck.equals("UserNotOnEcoDriveFault")) {
						progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
						progressBar.setVisibility(View.INVISIBLE);
						myContentView.setEnabled(true);
					} else {
						// A null or blank token skips the login and leaves the view disabled.
						if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
							performNormalUserLogin(ecoDriveObj.getFiatId(), ecoDriveObj.getToken());
						}
					}
				}
			} else {
				// Without a trial, subscription or demo mode, only the progress bar is hidden; the
				// view stays disabled.
				progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Stored so that provideInfoToEcoDrive and pcfDisconnected can reload this view
			// through updateHomePageView.
			ecoDriveObj.setUiView(myContentView);
			return myContentView;
		}
	}

	/**
	 * Starts LocationService for the stored bean, passing the bean's id and the given VIN as
	 * extras. Does nothing when the session or the bean is missing.
	 */
	@Override
	public void vehicleConnected(String vinPcfDisconnected) {
		Log.d(TAG, "vehicleConnected session:" + session);
		// Read again from the singleton instead of relying on the field, so the method works even
		// when the field was never set.
		session = SessionBean.getInstance().getSession();
		Log.d(TAG, "pcfDisconnected session:" + session);
		if (session != null){
			EcoDriveObjBean bean = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			Log.d(TAG, "vehicleConnected bean:" + bean);
			if (bean != null){
				Intent intent = new Intent((Activity)bean.getDelegate(), LocationService.class);
				intent.putExtra("fiatId", bean.getFiatId());
				intent.putExtra("vinPcfDisconnected", vinPcfDisconnected);
				((Activity)bean.getDelegate()).startService(intent);
			}
		}
	}

	/**
	 * Sends the user to the registration web view, validating the token first if validation has
	 * not started yet. A null or blank token does nothing.
	 */
	@Override
	public void getUpdateUserWidget() {
		if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
			// The flag is set to true before the request is sent, so a second call while it is
			// pending goes straight to the else branch instead of sending another request.
			if (!(Boolean)session.get("VALID_TOKEN_CHECK")){
				session.put("VALID_TOKEN_CHECK", true);
				NetworkService service = NetworkService.getInstance();
				SSOValidateTokenRequest request = new SSOValidateTokenRequest();
				Log.d(TAG, "performNormalUserLogin: fiatId: " + ecoDriveObj.getFiatId());
				request.setFiatId(ecoDriveObj.getFiatId());
				request.setAccessToken(ecoDriveObj.getToken());
				request.setApplicationId(ApplicationID.applicationID);
				request.setListener(new NetworkServiceListener<SSOValidateTokenResponse>() {
					@Override
					public void requestPerformed(SSOValidateTokenResponse result) {
						// On success a marker is put in the session, and the registration URL from
						// Configuration is added as the url extra of the delegate's intent before
						// the web view is presented.
						session.put("registrationLRNoCompleteEcoDrive", "registrationLRNoCompleteEcoDrive");

						((Activity) ecoDriveObj.getDelegate()).getIntent().putExtra("url", Configuration.getInstance().getUrl("registrationLRNoCompleteEcoDrive"));

						ecoDriveObj.getDelegate().ecoDriveShouldPresent(WebViewRegistrationActivity.class);
					}

					@Override
					public void requestFailed(int status) {
						Log.d(TAG, "AUTHENTICATE FAILED");
						// A failure resets the flag so that a later call validates again.
						session.put("VALID_TOKEN_CHECK", false);
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}

					@Override
					public void requestFailed(Throwable t) {
						Log.d(TAG, "AUTHENTICATE FAILED");
						session.put("VALID_TOKEN_CHECK", false);
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}

					@Override
					public void requestFault(final Fault f) {
						// Faults do not reset the flag. Only UserNotOnEcoDriveFault changes state:
						// it is recorded for the tap handlers and the view is enabled, while other
						// fault names just hide the progress bar.
						Log.d(TAG, "AUTHENTICATE FAULT: " + f.getFault());
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
									Bundle params = new Bundle();
									if (f.getFault().equals("AuthenticationFault")) {

									} else if (f.getFault().equals("AuthorisationFault")) {

									} else if (f.getFault().equals("BadRequestFault")) {

									} else if (f.getFault().equals("UserNotOnEcoDriveFault")) {
										session.put("VALID_USER_CHECK", "UserNotOnEcoDriveFault");
										myContentView.setEnabled(true);
									}
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}
				});

				service.executeRequest(request);
			}else{
				// Validation has already started or finished: registration opens with the same
				// session marker and url extra as in the success path.
				session.put("registrationLRNoCompleteEcoDrive", "registrationLRNoCompleteEcoDrive");
				((Activity) ecoDriveObj.getDelegate()).getIntent().putExtra("url", Configuration.getInstance().getUrl("registrationLRNoCompleteEcoDrive"));
				ecoDriveObj.getDelegate().ecoDriveShouldPresent(WebViewRegistrationActivity.class);
			}
		}
	}

	/**
	 * Stops LocationService for the stored bean, then reloads the home view if one was built.
	 */
	@Override
	public void pcfDisconnected(String vinPcfDisconnected) {
		Log.d(TAG, "pcfDisconnected");
		session = SessionBean.getInstance().getSession();
		Log.d(TAG, "pcfDisconnected session:" + session);
		if (session != null){
			EcoDriveObjBean bean = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			Log.d(TAG, "pcfDisconnected bean:" + bean);
			if (bean != null){
				((Activity)bean.getDelegate()).stopService(new Intent((Activity)bean.getDelegate(), LocationService.class));
			}
		}
		// This test uses the field bean, while updateHomePageView reads the bean from the session.
		if (ecoDriveObj != null && ecoDriveObj.getUiView() != null){
			updateHomePageView();
		}
	}

	/**
	 * Reloads the view stored in the session bean instead of inflating a new one. A new tap
	 * listener replaces the previous one, the view is disabled, and the same demo or network load
	 * as in getHomePageView runs. The session must be set, and both callers set it first.
	 */
	public void updateHomePageView() {
		Log.d(TAG, "updateHomePageView");
		final EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
		if (ecoDriveObj != null && ecoDriveObj.getUiView() != null){
			final RelativeLayout myContentView = (RelativeLayout)ecoDriveObj.getUiView();

			// Same tap routing as in getHomePageView; the long-press listener set at inflation
			// stays on the reused view.
			myContentView.setOnClickListener(new OnOneOffClickListener() {
				@Override
				public void onOneClick(View v) {
					String validUserCheck = (String) session.get("VALID_USER_CHECK");
					if (ecoDriveObj.isDemoMode()){
						ecoDriveObj.getDelegate().ecoDriveShouldPresent(EcoDrive.class);
					}else if (validUserCheck != null && validUserCheck.equals("UserNotOnEcoDriveFault")){
						ecoDriveObj.getDelegate().ecoDriveShouldPresent(WebViewRegistrationActivity.class);
					}else{
						if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
							performNormalUserLogin(ecoDriveObj.getFiatId(), ecoDriveObj.getToken());
						}
						ecoDriveObj.getDelegate().ecoDriveShouldPresent(CarActivityNewRegistry.class);
					}
				}
			});

			// Disabled again so that taps wait until the reload has finished.
			myContentView.setEnabled(false);
			Log.d(TAG, "VIN: " + ecoDriveObj.getVin() + " - TrialOrSubscriptionActive: " + ecoDriveObj.isTrialOrSubscriptionActive() + " - Ambiente: " + ecoDriveObj.getEnv());
			if (ecoDriveObj.isTrialOrSubscriptionActive() || ecoDriveObj.isDemoMode()) {
				if (ecoDriveObj.isDemoMode()){
					NetworkService network = NetworkService.getInstance();
					int userJsonRes = R.raw.ecodrive_getuser;
					try{
						String jsonString = Utils.loadJSONFromFileToString((Activity) ecoDriveObj.getDelegate(), userJsonRes);
						Utils.hardLong("JSON READ FROM FILE ecodrive_getuser: " + jsonString);
						Class<GetUserResponse> userClass = GetUserResponse.class;
						InputStream userStream = NetworkService.convertStringToStream(jsonString);
						GetUserResponse user = network.readFromInputStream(userClass, userStream);

						ecoDriveObj.setUserId(user.getUser().getUserId());
						session.put("ECO_DRIVE_OBJ", ecoDriveObj);

						int journeysJsonRes = R.raw.ecodrive_getjourneymodifiedsince;
						String jsonStringJourneymodifiedsince = Utils.loadJSONFromFileToString((Activity) ecoDriveObj.getDelegate(), journeysJsonRes);
						Utils.hardLong("JSON READ FROM FILE jsonStringJourneymodifiedsince: " + jsonStringJourneymodifiedsince);
						Class<GetJourneysModifiedSinceResponse> journeysClass = GetJourneysModifiedSinceResponse.class;
						InputStream journeysStream = NetworkService.convertStringToStream(jsonStringJourneymodifiedsince);
						GetJourneysModifiedSinceResponse journeysModifiedSince = network.readFromInputStream(journeysClass, journeysStream);

						fillData(myContentView, journeysModifiedSince);

						myContentView.setEnabled(true);
						progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
						progressBar.setVisibility(View.INVISIBLE);
					}catch (Exception ex){
						Utils.hardLong("Exception: " + ex.getMessage());
					}
				}else{
					String validUserCheck = (String) session.get("VALID_USER_CHECK");
					Log.d(TAG, "update validUserCheck: " + validUserCheck);
					// Same shortcut as in getHomePageView: a recorded unknown-user fault skips
					// every request.
					if (validUserCheck != null && validUserCheck.equals("UserNotOnEcoDriveFault")) {
						progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
						progressBar.setVisibility(View.INVISIBLE);
						myContentView.setEnabled(true);
					} else {
						if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
							performNormalUserLogin(ecoDriveObj.getFiatId(), ecoDriveObj.getToken());
						}
					}
				}
			} else {
				progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
				progressBar.setVisibility(View.INVISIBLE);
			}

			ecoDriveObj.setUiView(myContentView);
		}
	}

	/**
	 * Shows the progress bar and starts the chain of token validation, user lookup and trend
	 * baseline. It needs myContentView, where the progress bar is looked up, and any exception
	 * while starting is logged and swallowed.
	 */
	private void performNormalUserLogin(final String fiatId, final String token) {
		try {
			progressBar = (ProgressBar) myContentView.findViewById(R.id.progress_bar_super_app);
			progressBar.setVisibility(View.VISIBLE);

			// The first call after a token change validates. The flag is set before sending, so
			// later calls skip validation while it is pending or once it has succeeded.
			if (!(Boolean)session.get("VALID_TOKEN_CHECK")) {
				session.put("VALID_TOKEN_CHECK", true);
				NetworkService service = NetworkService.getInstance();
				SSOValidateTokenRequest request = new SSOValidateTokenRequest();
				Log.d(TAG, "performNormalUserLogin: fiatId: " + fiatId);
				request.setFiatId(fiatId);
				request.setAccessToken(token);
				request.setApplicationId(ApplicationID.applicationID);
				request.setListener(new NetworkServiceListener<SSOValidateTokenResponse>() {
					@Override
					public void requestPerformed(SSOValidateTokenResponse result) {
						Utils.d("AUTHENTICATE PERFORMED");
						Utils.hardLong("AUTHENTICATE PERFORMED - performGetUser: " + fiatId);
						// The request token is rebuilt from the arguments in the same $SSO$| form
						// as the bean's composite token.
						performGetUser("$SSO$|" + fiatId + "|" + token);
					}

					@Override
					public void requestFailed(int status) {
						Log.d(TAG, "AUTHENTICATE FAILED");
						// Reset on failure so that the next login tries validation again.
						session.put("VALID_TOKEN_CHECK", false);
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}

					@Override
					public void requestFailed(Throwable t) {
						Log.d(TAG, "AUTHENTICATE FAILED");
						session.put("VALID_TOKEN_CHECK", false);
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}

					@Override
					public void requestFault(final Fault f) {
						// As in getUpdateUserWidget, only UserNotOnEcoDriveFault is recorded and
						// enables the view; the flag stays true.
						Log.d(TAG, "AUTHENTICATE FAULT: " + f.getFault());
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									progressBar.setVisibility(View.INVISIBLE);
									Bundle params = new Bundle();
									if (f.getFault().equals("AuthenticationFault")) {

									} else if (f.getFault().equals("AuthorisationFault")) {

									} else if (f.getFault().equals("BadRequestFault")) {

									} else if (f.getFault().equals("UserNotOnEcoDriveFault")) {
										session.put("VALID_USER_CHECK", "UserNotOnEcoDriveFault");
										myContentView.setEnabled(true);
									}
								} catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}
				});

				service.executeRequest(request);
			} else {
				// Validation has already started or finished: unless an unknown-user fault is
				// recorded, the user lookup runs directly without validating again.
				Utils.hardLong("performGetUser: " + fiatId);
				String validUserCheck = (String) session.get("VALID_USER_CHECK");
				if (validUserCheck != null && validUserCheck.equals("UserNotOnEcoDriveFault")) {
					progressBar.setVisibility(View.INVISIBLE);
					myContentView.setEnabled(true);
				} else {
					// The token is tested on the field bean, while the request is built from the
					// arguments.
					if (ecoDriveObj.getToken() != null && !ecoDriveObj.getToken().trim().equals("")) {
						performGetUser("$SSO$|" + fiatId + "|" + token);
					}
				}
			}
		} catch (Exception ex) {
			Utils.hardLong("Exception: " + ex.getMessage());
		}
	}

	/**
	 * Fetches the user with the composite token, and a success passes the user to
	 * performGetTrendBaseline. Failures and faults only hide the progress bar, except
	 * UserNotOnEcoDriveFault, which is recorded and enables the view.
	 */
	private void performGetUser(final String authToken) {
		GetUserRequest request = new GetUserRequest();
		request.setAuthToken(authToken);

		request.setListener(new NetworkServiceListener<GetUserResponse>() {
			@Override
			public void requestFailed(int status) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.d("GET USER FAILED");
						try{
							// progressBar can still be null if no path has looked it up yet.
							if (progressBar != null){
								try{
									progressBar.setVisibility(View.INVISIBLE);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}

							handler.post(new Runnable() {
								@Override
								public void run() {
								}
							});
						}catch (Exception ex){
							Utils.hardLong("Exception: " + ex.getMessage());
						}
					}
				});
			}

			@Override
			public void requestFailed(Throwable t) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.d("GET USER FAILED");
						try{
							if (progressBar != null){
								try{
									progressBar.setVisibility(View.INVISIBLE);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
								}
							});
						}catch (Exception ex){
							Utils.hardLong("Exception: " + ex.getMessage());
						}
					}
				});
			}

			@Override
			public void requestFault(final Fault f) {
				// The bar is hidden directly in the callback and again in the posted runnable;
				// each attempt has its own catch, so a failure here does not stop the posted one.
				try{
					progressBar.setVisibility(View.INVISIBLE);
				}catch (Exception ex) {
					Utils.hardLong("Exception: " + ex.getMessage());
				}
				try{
					Utils.d("GET USER FAULT");
					handler.post(new Runnable() {
						@Override
						public void run() {
							try{
								progressBar.setVisibility(View.INVISIBLE);
								Utils.hardLong("FAULT: " + f.getFault());
								if (f.getFault().equals("AuthenticationFault")) {

								} else if (f.getFault().equals("AuthorisationFault")) {

								} else if (f.getFault().equals("UserNotOnEcoDriveFault")) {
									session.put("VALID_USER_CHECK", "UserNotOnEcoDriveFault");
									myContentView.setEnabled(true);
								}
							}catch (Exception ex){
								Utils.hardLong("Exception: " + ex.getMessage());
							}
						}
					});
				}catch (Exception ex){
					Utils.hardLong("Exception: " + ex.getMessage());
				}
			}

			@Override
			public void requestPerformed(GetUserResponse result) {
				performGetTrendBaseline(authToken, result.getUser());
			}
		});

		NetworkService.getInstance().executeRequest(request);
	}

	/**
	 * Finds the user's vehicle matching the VIN and loads its journeys, from which fillData
	 * computes the eco index; shows not-available when no vehicle matches.
	 */
	private void getJourneys(final String authToken, final User user) {
		String vehicleId = "";
		String nip = "";
		// A vehicle matches when its nip or its vehicle id equals the stored VIN. The loop does
		// not stop at a match, so the last match wins: drivers with (nip A, id 1) and (nip B, id
		// 2) and VIN 2 give nip B and vehicle id 2.
		for (Driver d : user.getDrivers()) {
			if (TextUtils.equals(d.getVehicle().getNip(), ecoDriveObj.getVin()) || TextUtils.equals(d.getVehicle().getVehicleId(), ecoDriveObj.getVin())) {
				nip = d.getVehicle().getNip();
				vehicleId = d.getVehicle().getVehicleId();
			}
		}
		Log.d(TAG, "NIP: " + nip);
		// An empty nip means either no match or a match whose nip is empty, and the not-available
		// text is then shown without a request. If progressBar is still null this branch is
		// skipped and the request goes out with whatever vehicle id was found, possibly empty.
		if (TextUtils.isEmpty(nip) && progressBar != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try{
						progressBar.setVisibility(View.INVISIBLE);
						ecoDriveObj.setUserId(user.getUserId());
						TextView ecoTrendText = (TextView) myContentView.findViewById(R.id.eco_trend_text);
						TextView userIndexSuperText = (TextView) myContentView.findViewById(R.id.user_index_super);
						ecoTrendText.setText(R.string.ecodrive_not_available);
						userIndexSuperText.setText(R.string.ecodrive_not_available);

						session.put("ECO_DRIVE_OBJ", ecoDriveObj);
						myContentView.setEnabled(true);
					}catch (Exception ex) {
						Utils.hardLong("Exception: " + ex.getMessage());
					}
				}
			});
		} else {
			Log.d(TAG, "prepare GetJourneysModifiedSinceRequest");

			GetJourneysModifiedSinceRequest request = new GetJourneysModifiedSinceRequest();
			request.setAuthToken(authToken);
			request.setVehicleId(vehicleId);

			request.setListener(new NetworkServiceListener<GetJourneysModifiedSinceResponse>() {
				@Override
				public void requestFailed(int status) {
					// Failures and faults pass null, which fillData shows as not available.
					manageResponse(user, null);
				}

				@Override
				public void requestFailed(Throwable t) {
					manageResponse(user, null);
				}

				@Override
				public void requestFault(Fault f) {
					manageResponse(user, null);
				}

				@Override
				public void requestPerformed(GetJourneysModifiedSinceResponse result) {
					Log.d(TAG, "Journeys loaded");
					manageResponse(user, result);
				}

				private void manageResponse(final User user, final GetJourneysModifiedSinceResponse result) {
					Log.d(TAG, "manageResponse: " + user.getUserInfo().getLrProfileCompleted());
					// Each branch posts a runnable that hides the progress bar, stores the user id
					// in the bean and session, fills the texts and enables the view.
					if (user.getUserInfo().getLrProfileCompleted()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try{
									progressBar.setVisibility(View.INVISIBLE);
									ecoDriveObj.setUserId(user.getUserId());

									session.put("ECO_DRIVE_OBJ", ecoDriveObj);

									fillData(myContentView, result);
									myContentView.setEnabled(true);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try{
									progressBar.setVisibility(View.INVISIBLE);
									ecoDriveObj.setUserId(user.getUserId());

									session.put("ECO_DRIVE_OBJ", ecoDriveObj);

									fillData(myContentView, result);
									myContentView.setEnabled(true);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}
				}
			});

			NetworkService.getInstance().executeRequest(request);
			Utils.d("getJourneys END");
		}
	}

	/**
	 * Shows the eco index that EcoIndexCalculator computes from the journeys in both texts. It
	 * shows the not-available string when the response or its array is missing, or when the array
	 * is empty.
	 */
	private void fillData(RelativeLayout myContentView, GetJourneysModifiedSinceResponse result) {
		TextView ecoTrendText = (TextView) myContentView.findViewById(R.id.eco_trend_text);
		TextView userIndexSuperText = (TextView) myContentView.findViewById(R.id.user_index_super);
		if (result != null && result.getJourneys() != null && result.getJourneys().length > 0) {
			int mEcoIndexResult = EcoIndexCalculator.computeEcoIndex(result.getJourneys());
			// Concatenating with an empty string gives a CharSequence; passing the int directly
			// would select TextView.setText(int), which treats the value as a string resource id.
			ecoTrendText.setText("" + mEcoIndexResult);
			userIndexSuperText.setText("" + mEcoIndexResult);
		} else {
			ecoTrendText.setText(R.string.ecodrive_not_available);
			userIndexSuperText.setText(R.string.ecodrive_not_available);
		}
	}

	/**
	 * Loads the trend baseline for the user's vehicle matching the current VIN and shows its eco index.
	 */
	protected void performGetTrendBaseline(final String authToken, final User user) {
		// Called from performGetUser on success, with the same composite token that fetched the
		// user.
		Log.d(TAG, "Method - performGetTrendBaseline");

		String vehicleId = "";
		String nip = "";
		// Same matching rule as in getJourneys: the nip or the vehicle id must equal the VIN, and
		// the last match wins.
		for (Driver d : user.getDrivers()) {
			if (TextUtils.equals(d.getVehicle().getNip(), ecoDriveObj.getVin()) || TextUtils.equals(d.getVehicle().getVehicleId(), ecoDriveObj.getVin())) {
				nip = d.getVehicle().getNip();
				vehicleId = d.getVehicle().getVehicleId();
			}
		}
		Log.d(TAG, "NIP: " + nip);
		// With no matching vehicle, not-available is shown without a request; as in getJourneys, a
		// null progressBar lets the request go out instead.
		if (TextUtils.isEmpty(nip) && progressBar != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try{
						progressBar.setVisibility(View.INVISIBLE);
						ecoDriveObj.setUserId(user.getUserId());
						TextView ecoTrendText = (TextView) myContentView.findViewById(R.id.eco_trend_text);
						TextView userIndexSuperText = (TextView) myContentView.findViewById(R.id.user_index_super);
						ecoTrendText.setText(R.string.ecodrive_not_available);
						userIndexSuperText.setText(R.string.ecodrive_not_available);

						session.put("ECO_DRIVE_OBJ", ecoDriveObj);
						myContentView.setEnabled(true);
					}catch (Exception ex) {
						Utils.hardLong("Exception: " + ex.getMessage());
					}
				}
			});
		}else {
			GetTrendBaseLineRequest request = new GetTrendBaseLineRequest();

			request.setAuthToken(authToken);
			request.setVehicleId(vehicleId);

			// Every outcome ends in manageResponse; only a performed request passes a baseline, so
			// the other outcomes fall back inside fillData.
			request.setListener(new NetworkServiceListener<GetTrendBaselineResponse>() {
				@Override
				public void requestFailed(int status) {
					manageResponse(user, null);
				}

				@Override
				public void requestFailed(Throwable t) {
					manageResponse(user, null);
				}

				@Override
				public void requestFault(Fault f) {
					manageResponse(user, null);
				}

				@Override
				public void requestPerformed(GetTrendBaselineResponse result) {
					Utils.d("GET TREND BASELINE PERFORMED");
					manageResponse(user, result);
				}

				private void manageResponse(final User user, final GetTrendBaselineResponse result) {
					// Each branch posts a runnable that hides the progress bar, stores the user
					// id, fills the texts from the baseline and enables the view.
					if (user.getUserInfo().getLrProfileCompleted()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try{
									progressBar.setVisibility(View.INVISIBLE);
									ecoDriveObj.setUserId(user.getUserId());

									session.put("ECO_DRIVE_OBJ", ecoDriveObj);

									// The static type GetTrendBaselineResponse selects the
									// baseline overload of fillData, even when result is null.
									fillData(myContentView, result);
									myContentView.setEnabled(true);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try{
									progressBar.setVisibility(View.INVISIBLE);
									ecoDriveObj.setUserId(user.getUserId());

									session.put("ECO_DRIVE_OBJ", ecoDriveObj);

									fillData(myContentView, result);
									myContentView.setEnabled(true);
								}catch (Exception ex) {
									Utils.hardLong("Exception: " + ex.getMessage());
								}
							}
						});
					}
				}
			});

			NetworkService.getInstance().executeRequest(request);
		}
	}

	/**
	 * fillData: shows the trend baseline eco index, falling back to the last stored value.
	 */
	private void fillData(RelativeLayout myContentView, GetTrendBaselineResponse trendBaseline) {
		TextView ecoTrendText = (TextView) myContentView.findViewById(R.id.eco_trend_text);
		TextView userIndexSuperText = (TextView) myContentView.findViewById(R.id.user_index_super);
		// A baseline shows its eco index. A null one shows the bean's last stored value when the
		// bean and its composite token exist, which provideInfoToEcoDrive sets to a non-null
		// string; only otherwise does the not-available string appear.
		if (trendBaseline != null) {
			ecoTrendText.setText(trendBaseline.getEcoIndex() + "");
			userIndexSuperText.setText(trendBaseline.getEcoIndex() + "");
		} else {
			if (ecoDriveObj != null && ecoDriveObj.getEcoDriveToken() != null){
				ecoTrendText.setText(ecoDriveObj.getEcoIndexValue());
				userIndexSuperText.setText(ecoDriveObj.getEcoIndexValue());
			}else{
				ecoTrendText.setText(R.string.ecodrive_not_available);
				userIndexSuperText.setText(R.string.ecodrive_not_available);
			}
		}
		// Whatever is now shown, index or not-available text, is saved as the bean's eco index
		// value and stored in the session, so a later failed request shows it again: a baseline of
		// 72 shows 72, and a following failure shows 72 once more.
		ecoDriveObj.setEcoIndexValue(ecoTrendText.getText().toString());
		session.put("ECO_DRIVE_OBJ", ecoDriveObj);
	}
}
