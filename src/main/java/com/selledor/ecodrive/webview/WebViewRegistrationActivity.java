/*
 * Runs a registration web flow inside a WebView and turns its outcome into a result Intent for the
 * login screen. onCreate takes the start URL, query parameters and optional headers either from
 * the embedding delegate (super-app mode) or from this activity's intent extras. It then sets up
 * the WebView with JavaScript on, no cache and no cookies, and loads the URL. The WebViewClient
 * uses loadingFinished and redirect to skip intermediate redirects, and re-arms a 25-second
 * timeout on each page start that the timeout flag disarms. On a finished page it leaves on marker
 * URLs, injects CSS and a logo, or asks the page to pass its HTML to processHTML, which extracts a
 * SAMLResponse value and hands it to setResultAndFinish.
 */
package com.selledor.ecodrive.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selledor.ecodrive.CarActivityNewRegistry;
import com.selledor.ecodrive.EcoActivity;
import com.selledor.ecodrive.Login;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.model.service.user.GetUserRequest;
import com.selledor.ecodrive.model.service.user.GetUserResponse;
import com.selledor.ecodrive.net.Fault;
import com.selledor.ecodrive.net.NetworkService;
import com.selledor.ecodrive.net.NetworkServiceListener;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.ValidationDialog;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.Scheduler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimerTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * session, backRelative, backButton, showProgress and hideProgress are not declared here, so they
 * are inherited from EcoActivity.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
@SuppressWarnings({"deprecation" })
public class WebViewRegistrationActivity extends EcoActivity{
	protected static final int MENU_TUTORIAL = 100;
	// Filled only by processHTML from the SAMLResponse form field before it is handed to
	// setResultAndFinish.
	private String saml=null;
	private WebView webView;
	private ValidationDialog validationDialog;
	// Ids handled by onCreateDialog; the login-error id is routed to the base class's DIALOG_ERROR
	// with the same arguments.
	private static final int DIALOG_VALIDATION_FOR_RETAIL_USER = 1;
	private static final int DIALOG_VALIDATION_FOR_FLEET_USER = 2;
	protected static final int DIALOG_NO_CONNECTION = 300;
	private static final int DIALOG_LOGIN_ERROR = 4;
	protected static final int DIALOG_DISCLAIMER = 400;
	protected static final int DIALOG_ERROR = 100;

	protected static final String EXTRA_DIALOG_MESSAGE = "ecodrive.dialog.message";

	// parameters becomes the query string at the end of onCreate; headers is only set from intent
	// extras and is sent as extra request headers.
	HashMap<String, String> parameters,headers;
	protected static final int DIALOG_ERROR_ONLOADING = 404;
	private String fiatId;
	private String token;
	// Cleared by setResultAndFinish, so page callbacks arriving after a result is set show no
	// progress and skip the finished-page handling.
	boolean showDialog=true;
	// loadingFinished and redirect are the redirect tracker shared by shouldOverrideUrlLoading,
	// onPageStarted and onPageFinished.
	boolean loadingFinished = true;
	boolean redirect = false;
	private CipherDBHandler dbHandler;
	private Scheduler scheduler;
	private MessageUtility messageUtility;
	private String mAuthToken;
	// Built when the activity is constructed on the main thread, so work posted here from timer or
	// network callbacks runs on the UI thread.
	private final Handler handler = new Handler();

	
    protected static final String PROGRESS_DIALOG_SHOWN = "progress.shown";
    protected static final String PROGRESS_DIALOG_MESSAGE = "progress.message";
    protected static final int DIALOG_ERROR_WITH_CLOSING = 200;

    protected boolean progressShown;
    protected Integer idProgressBarMessage;

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_web_view);
		overridePendingTransition(R.anim.ecodrive_slide_in_bottom, R.anim.ecodrive_activity_scale_out);			
		((TextView)findViewById(R.id.logo)).setText(R.string.ecodrive_title_activity_registration);
		messageUtility =  new MessageUtility(this);
		String url = "";
		// In super-app mode this object must be present in the session, since every access below
		// dereferences it without a null check.
		final EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
			if (Constants.LAUNCH_SUPER_APP) {

			//if a fresh install is detected, copy new pack
			Utils.checkUnzipFileBackup(this);

			SessionBean.getInstance().getSession();

			Locale currentLocale = Locale.getDefault();
			Log.i("TAG","Phone Language: "+currentLocale);
			// For example, a phone set to en_IE sends Language=en_GB, and it_IT is sent unchanged.
			String langLocale = getEnumFromLocale(currentLocale);
			
			// These three values are appended to the URL as a query string near the end of
			// onCreate.
			parameters = new HashMap<String,String>();
		    parameters.put("AuthToken",ecoDriveObj.getEcoDriveToken());
		    parameters.put("Language",langLocale);
		    parameters.put("ViewTC",String.valueOf(0));
		    ApplicationContextProvider.setContext(this);
			findViewById(R.id.header_layout).setVisibility(View.GONE);

			backRelative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ecoDriveObj.getDelegate().ecoDriveDidFinish(WebViewRegistrationActivity.this);
				}
			});

			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					ecoDriveObj.getDelegate().ecoDriveDidFinish(WebViewRegistrationActivity.this);
				}
			});

		    // The extras come from the delegate's own intent, so the delegate must be an Activity
		    // or this cast throws ClassCastException.
		    Bundle extras = ((Activity)ecoDriveObj.getDelegate()).getIntent().getExtras();
			if(extras!=null){
				url = extras.getString("url");
			}
		    // Only whether url is null picks the configured key; the extra's value is never
		    // loaded. With no extras at all url stays the empty string, so the first key is
		    // chosen.
		    if(url!=null)url = Configuration.getInstance().getUrl("registrationLRNoCompleteEcoDrive");
		    else url = Configuration.getInstance().getUrl("registrationLRNoEcoDrive");
			
			this.fiatId = ecoDriveObj.getFiatId();
			this.token = ecoDriveObj.getEcoDriveToken();
			
		} else {
			// Standalone mode: the URL, parameters, headers and identifiers all come from the
			// extras that started this activity.
			Bundle extras = getIntent().getExtras();

			if(extras!=null){
				url = extras.getString("url");
				parameters = (HashMap<String,String>) extras.get("parameters");
				headers = (HashMap<String,String>) extras.get("header");
				this.fiatId = extras.getString("fiatId");
				this.token = extras.getString("token");
			} else {
				messageUtility.showLongToast("No social url selected");
				// setResultAndFinish only requests finishing, so the rest of onCreate still runs,
				// with url empty and parameters and headers null.
				setResultAndFinish(null,-1);
			}
    	}
		
		scheduler = Scheduler.getInstance();
		dbHandler = CipherDBHandler.getInstance();
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must stay on for the injected CSS and logo scripts and for the HTMLOUT
		// bridge; cache and saved form data are off so each run starts fresh.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		// setSavePassword is only called up to API 18.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webSettings.setSavePassword(false);
		}
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		// Makes processHTML callable from page scripts as window.HTMLOUT.processHTML(...).
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		webView.clearCache(true);
		// Remove any existing cookies before loading the web view
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies and cache are cleared before the first load so no earlier web session carries
		// over into registration.
		cookieManager.removeAllCookie();
		// Hidden until a finished page reveals it, either after the 1000 ms delay in
		// onPageFinished or on the GOTOLOGIN branch.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
				MessageUtility.inlineDebug("WEBVIEW",
						"shouldOverrideUrlLoading: showDialog: " + showDialog +" urlNewString: "+urlNewString);
				if (!loadingFinished) {
					redirect = true;
				}
				
				loadingFinished = false;
				webView.loadUrl(urlNewString);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				MessageUtility.inlineDebug(getPackageName(), "ssl error:" + error.toString());
				handler.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewRegistrationActivity.this);
				builder.setMessage(getString(R.string.ecodrive_IAM_ERR_M_0000));
				builder.setCancelable(false)
						.setPositiveButton(getString(R.string.ecodrive_alert_close),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingFinished = false;
				MessageUtility.inlineDebug(getPackageName(), "PAGE STARTED:" + url + " showDialog: " + showDialog);

				// Show an error popup if the page has not finished loading after 25 seconds
				Scheduler.getInstance().cancel();
				timeout = true;
				TimerTask checkTimeout = new TimerTask() {
					@Override
					public void run() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (timeout) {
									 Log.d(getPackageName(), "checkTimeout");
									 syncHideProgress();
									 final Message message = new Message();
									 // The message is empty; handlerPopup only uses its arrival to
									 // build and show createErrorDialog.
									 handlerPopup.sendMessage(message);
								}
							}
						});
					}
				};
				Scheduler.getInstance().scheduleOnce(checkTimeout, 25000);

				if (showDialog)
					showProgress(null);

				// The step-2 page is hidden as soon as it starts, before its content paints.
				if (url != null && url.contains("GOTOCHOICEVEHICLE")) {
					MessageUtility.inlineDebug("WEBVIEW", "STEP2 START PAGE ");
					view.setVisibility(View.INVISIBLE);
				}

			}

			// Example: page A is loading and shouldOverrideUrlLoading fires for B, which sets
			// redirect. A's finish then takes the final else branch, which clears redirect and
			// hides progress. B's finish sets loadingFinished and runs the handling below.
			// Everything here needs showDialog to be true.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MessageUtility.inlineDebug("WEBVIEW", "redirect:" + url);
				timeout=false;
				if(!redirect){ loadingFinished = true;}
				
				if(loadingFinished && !redirect){
					if (showDialog) {
						MessageUtility.inlineDebug("WEBVIEW", "PAGE FINISHED:"+ url);
						
						// Marker URL that ends the web flow: super-app mode resets the session's
						// token and user checks and returns to the delegate; otherwise Login is
						// started and this activity finishes.
						if (url.contains("GOTOLOGIN")) {
							hideProgress();
							
							if (Constants.LAUNCH_SUPER_APP) {
								
								HashMap<String,Object> sessionBean = SessionBean.getInstance().getSession();
								sessionBean.put("VALID_TOKEN_CHECK", false);
								sessionBean.put("VALID_USER_CHECK", null);

								webView.setVisibility(View.INVISIBLE);
								ecoDriveObj.getDelegate().ecoDriveDidFinish(WebViewRegistrationActivity.this);
								
							}else{
								Intent intent = new Intent(WebViewRegistrationActivity.this,Login.class);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.ecodrive_activity_open_scale, R.anim.ecodrive_slide_out_bottom);
							}
							view.setVisibility(View.VISIBLE);
								
						} 
						else if (url.contains("GOTOCHOICEVEHICLE")){
							MessageUtility.inlineDebug("WEBVIEW", "STEP2 ");
							hideProgress();

							if (Constants.LAUNCH_SUPER_APP) {
								
								HashMap<String,Object> sessionBean = SessionBean.getInstance().getSession();
								sessionBean.put("VALID_TOKEN_CHECK", false);
								sessionBean.put("VALID_USER_CHECK", null);
								
								webView.setVisibility(View.INVISIBLE);
								ecoDriveObj.getDelegate().ecoDriveDidFinish(WebViewRegistrationActivity.this);

							}else{
								Intent intent = new Intent(WebViewRegistrationActivity.this,Login.class);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.ecodrive_activity_open_scale, R.anim.ecodrive_slide_out_bottom);
								view.setVisibility(View.VISIBLE);
							}
															
							
						} else {
							MessageUtility.inlineDebug("WEBVIEW", "STEP3 ");

							// The asset's lines are joined without newlines into a single-quoted
							// JavaScript literal, so the CSS must contain no single quote or the
							// injected script fails. An IOException skips only this injection.
							try {
								InputStream is = getAssets().open("ecodrive/registration/ecodrive_new.css");
								BufferedReader br = new BufferedReader(new InputStreamReader(is));
								String line = "";
								String css = "";
								while ((line = br.readLine()) != null) {
									Log.e(getPackageName(),line);
									css+=line;
								}
								br.close();
								MessageUtility.inlineDebug("WEBVIEW","STEP3 urlNewString: loadUrl");
								// Adds the CSS as a style element in the head, using
								// styleSheet.cssText where the browser exposes it and a text node
								// otherwise.
								view.loadUrl("javascript:var css = '"+ css+ "';"+ 
										"var head = document.head || document.getElementsByTagName('head')[0];"+
										"var style = document.createElement('style');"+
										"style.type = 'text/css';"+
										"if (style.styleSheet)"+
										"{"+
										"style.styleSheet.cssText = css;"+
										"}"+ 
										" else "+
										"{"+
										"style.appendChild(document.createTextNode(css));"+
										"};"+
										"head.appendChild(style);");
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							// On the configured SAML page, or on a connect URL carrying callback
							// or id=, loading stops and the whole document HTML is sent to
							// processHTML, which may finish the activity.
							if (url.contains(Configuration.getInstance().getUrl("samlPagePath"))
									|| ((url.contains("tweddletech.com/connect")) && ( url.contains("callback")))
									|| ((url.contains("tweddletech.com/connect")) && ( url.contains("id=")))){
								view.stopLoading();
								MessageUtility.inlineDebug("WEBVIEW","SAML_PAGE_PATH : loadUrl");
								view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+"
										+ "document.getElementsByTagName('html')[0].innerHTML+'</html>');");
							}

							// On the user registration page, the bundled logo is inlined as a
							// base64 PNG data URI. It is placed in a new div before the parent of
							// the element with id submit, so the page needs that element for the
							// script to run.
							if (url.contains("UserReg.aspx")) {
								InputStream open = null;
								try {
									StringBuilder src = new StringBuilder();
									src.append("data:image/png;base64,");

									open = getAssets().open("ecodrive/ecodrive_logo.png");

									ByteArrayOutputStream buffer = new ByteArrayOutputStream();
									// The asset is copied in 1024-byte chunks into memory; NO_WRAP
									// keeps the base64 text on one line, so it fits inside the
									// single-line script string.
									byte[] data = new byte[1024];
									int nRead;
									while ((nRead = open.read(data, 0,data.length)) != -1) {
										buffer.write(data, 0, nRead);
										buffer.flush();
									}
									open.close();
									byte[] imageByteArray = buffer.toByteArray();
									src.append(Base64.encodeToString(imageByteArray, Base64.NO_WRAP));
									Log.d("ByteCode", src.toString());
									view.loadUrl("javascript:var father = document.getElementById('submit').parentNode.parentNode; "
											+"var sibling = document.getElementById('submit').parentNode; "
											+"var elementNew = '<img src=\""+ src.toString()+ "\">'; "
											+ "var divNew = document.createElement('div');"
											+ "divNew.innerHTML = elementNew;"
											+ "divNew.className += 'block w24 center logoNew';"
											+ "father.insertBefore(divNew,sibling);");
								} catch (IOException e) {
									// the logo is optional, the page is shown without it
								} finally {
									if (open != null) {
										try {
											open.close();
										} catch (IOException e) {
											Log.e(getPackageName(), "BOOOOM: " + e.getMessage());
										}
									}
								}
							}

							// The page is shown and the progress hidden 1000 ms after the finish,
							// on the UI thread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Handler handler = new Handler(); 
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											view.setVisibility(View.VISIBLE);
											hideProgress();

											
										}

									}, 1000); 


								}
							});
						}
					}
					
					
				}
				else{
					// A finish that ran while redirect was set only resets the flag and hides
					// progress; the next finish does the page handling.
					redirect = false;
					hideProgress();
				}
			}

			

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e(getPackageName(), "AIUTOOOOOOOOO: " + errorCode + " description: " + description);
				handleErrorCode(errorCode);
				hideProgress();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		
		// Logs only the parameter names, not their values.
		Log.e(getPackageName(),"parameters: "+(parameters != null ? parameters.keySet() : null));
		if(parameters !=null){
			// Example: {AuthToken=t, ViewTC=0} yields url?AuthToken=t&ViewTC=0 once the trailing &
			// is cut. Order follows HashMap iteration, and values are appended without URL
			// encoding. With an empty map the substring removes the lone ?.
			url= url + "?";
			Set<String> keyParameters = parameters.keySet();
			Iterator<String> keyIterator =  keyParameters.iterator();
			while (keyIterator.hasNext()) {
				String key = keyIterator.next();
				url = url + key+"="+parameters.get(key)+"&";
			}
			url = url.substring(0,url.length()-1);
		}
		// Headers exist only in standalone mode, where they come from the extras.
		if (headers == null) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl(url, headers);
		}
	}

	// Shared between onPageStarted, onPageFinished, onDestroy and the timeout task. It starts as
	// true, so a timeout scheduled before any page finishes will show the popup.
	private boolean timeout = true;
	// Built on the main thread with the activity, so handleMessage, and the dialog it shows, run
	// on the UI thread.
	private Handler handlerPopup = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Dialog dialog = createErrorDialog();
				dialog.show();
				
				
			}
	};
	
	
	// Both validation ids return a new ValidationDialog and keep it in validationDialog.
	// DIALOG_ERROR_ONLOADING reuses the server error dialog, and unknown ids go to the base class.
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_VALIDATION_FOR_RETAIL_USER:

			dialog = createValidationDialog();
			break;
		case DIALOG_VALIDATION_FOR_FLEET_USER:

			dialog = createValidationDialog();
			break;
		case DIALOG_NO_CONNECTION:

			dialog = super.onCreateDialog(DIALOG_NO_CONNECTION, null);
			break;
		case DIALOG_LOGIN_ERROR:

			dialog = super.onCreateDialog(DIALOG_ERROR, args);
			break;
		case DIALOG_ERROR_ONLOADING:

			dialog = createErrorDialog();
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	// Sends a GetUserRequest with the token. Failures and faults hide progress and post a
	// DIALOG_ERROR whose message depends on the fault name. A verified user is sent to
	// CarActivityNewRegistry with the token and user id. An unverified user gets the validation
	// dialog, with the token passed as the message argument.
	private void performGetUser(final String authToken) {

		GetUserRequest request = new GetUserRequest();
		request.setAuthToken(authToken);

		request.setListener(new NetworkServiceListener<GetUserResponse>() {

			@Override
			public void requestFailed(int statusCode) {

				Utils.d("GET USER FAILED");
				syncHideProgress();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Bundle args = new Bundle();
						args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
						showDialog(DIALOG_ERROR, args);
					}
				});
			}

			@Override
			public void requestFailed(Throwable exception) {
				Utils.d("GET USER FAILED");
				syncHideProgress();
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Bundle args = new Bundle();
						args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
						showDialog(DIALOG_ERROR, args);
					}
				});
			}

			@Override
			public void requestFault(final Fault fault) {
				syncHideProgress();
				Utils.d("GET USER FAULT");
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						Bundle args = new Bundle();
						// AuthenticationFault and AuthorisationFault get their own messages; any
						// other fault name shows the generic server error.
						if (fault.getFault().equals("AuthenticationFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_token_authentication_fault));
						} else if (fault.getFault().equals("AuthorisationFault")) {
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_authorisation_fault));
						} else {
							args.putString(EXTRA_DIALOG_MESSAGE, getString(R.string.ecodrive_alert_server_error));
						}
						showDialog(DIALOG_ERROR, args);
					}
				});
			}

			@Override
			public void requestPerformed(GetUserResponse response) {

				Utils.d("GET USER PERFORMED");
				if (response.getUser().isVerified()) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							hideProgress();
						}
					});
					// Progress hiding is posted to the handler, but this activity switch runs
					// directly in the listener callback.
					Intent i = new Intent(WebViewRegistrationActivity.this, CarActivityNewRegistry.class);
					i.putExtra("ecodrive.extra.auth.token", authToken);
					i.putExtra("ecodrive.extra.userid", response.getUser().getUserId());
					startActivity(i);
					finish();
				} else {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							hideProgress();
							Bundle args = new Bundle();
							args.putString(EXTRA_DIALOG_MESSAGE, authToken);
							showDialog(DIALOG_VALIDATION_FOR_RETAIL_USER, args);
						}
					});
				}
			}
		});

		NetworkService.getInstance().executeRequest(request);
	
	}

	@Override
	protected void syncHideProgress() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				hideProgress();
			}

		});

	}

	@Override
	public void unlockRotation() {
		
	}
	private Dialog createValidationDialog() {
		validationDialog = new ValidationDialog((this));
		return validationDialog;
	}
	// Maps the WebViewClient error constant to a readable line and logs it at ERROR level; it has
	// no other effect.
	private void handleErrorCode(int errorCode) {
		String error="";
		switch (errorCode) {
		case WebViewClient.ERROR_TOO_MANY_REQUESTS:
			error= "WebViewClient error "+errorCode+"  - Error too many requests";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_FILE_NOT_FOUND:
			error= "WebViewClient error "+errorCode+"  - Error file not found";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_FILE:
			error= "WebViewClient error "+errorCode+"  - Error file";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_BAD_URL:
			error= "WebViewClient error "+errorCode+"  - Error Bad URL";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);			
			break;
		case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
			error= "WebViewClient error "+errorCode+"  - Error failed ssl handshake";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
			error= "WebViewClient error "+errorCode+"  - Error unsupported scheme";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_REDIRECT_LOOP:
			error= "WebViewClient error "+errorCode+"  - Error redirect loop";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_TIMEOUT:
			error= "WebViewClient error "+errorCode+"  - Error timeout";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_IO:
			error= "WebViewClient error "+errorCode+"  - Error IO";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_CONNECT:
			error= "WebViewClient error "+errorCode+"  - Error Connect";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);			
			break;
		case WebViewClient.ERROR_PROXY_AUTHENTICATION:
			error= "WebViewClient error "+errorCode+"  - Error proxy authentication";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_AUTHENTICATION:
			error= "WebViewClient error "+errorCode+"  - Error Authentication";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
			error= "WebViewClient error "+errorCode+"  - Error unsupported auth scheme";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_HOST_LOOKUP:
			error= "WebViewClient error "+errorCode+"  - Error host lookup";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		case WebViewClient.ERROR_UNKNOWN:
			error= "WebViewClient error "+errorCode+"  - Unknown error";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		default:
			error= "WebViewClient error "+errorCode+"  - Default";
			messageUtility.inlineDebug("LOGIN", error,false,android.util.Log.ERROR);
			break;
		}
	}
	// resultCode >= 0 stores saml under SAMLResponse; a negative code stores null under Error. The
	// result code is RESULT_CANCELED in both cases, so the receiver must tell them apart by the
	// extra's key. showDialog is cleared first so later page callbacks do nothing.
	protected void setResultAndFinish(String saml,int resultCode) {
		
		showDialog=false;
		Intent intent = new Intent(this,Login.class);
	    String intentExtraKey = resultCode >=0 ? "SAMLResponse":"Error";
		intent.putExtra(intentExtraKey, saml);
		setResult(RESULT_CANCELED,intent);
		finish();
		overridePendingTransition(R.anim.ecodrive_activity_open_scale, R.anim.ecodrive_slide_out_bottom);
	}

	@Override
	public void onBackPressed() {
		setResultAndFinish(null,-1);
	}

	@Override
	protected void onDestroy() {
		// A timeout task still pending finds the flag cleared and shows nothing on this screen.
		timeout = false;
		super.onDestroy();
	}
	// Non-cancelable server error dialog whose OK button closes this activity; used by the timeout
	// popup and by DIALOG_ERROR_ONLOADING.
	private Dialog createErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.ecodrive_alert_server_error);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ecodrive_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		AlertDialog alert = builder.create();
		return alert;
	}

	// Bridge object registered as HTMLOUT; its method is called by the script injected in
	// onPageFinished with the page's full HTML.
	public class MyJavaScriptInterface {
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void processHTML(String html) {
			// process the html as needed by the app
			MessageUtility.inlineDebug("LOGIN",
					"######### JAVASCRIPTINTERFACE ##################");
			// Any HTML containing the text SAMLResponse is parsed. The first element named
			// SAMLResponse supplies its value attribute. A non-empty value finishes with code 1,
			// and an empty value or no such element finishes with -1.
			if (html.contains("SAMLResponse")) {
				// Millisecond timestamps, used only to log how long the parse took.
				long start = System.nanoTime() / 1000000;
				Document doc = Jsoup.parse(html);
				Elements elem = doc
						.getElementsByAttributeValue("name", "SAMLResponse");
				if (elem.size() > 0) {
					Attributes attribute = elem.get(0).attributes();
					saml = attribute.get("value");
					MessageUtility.inlineDebug("LOGIN",
							"saml length:" + saml.length());
					long end = (System.nanoTime() / 1000000) - start;
					MessageUtility.inlineDebug("TIME", "Webview parsing time:"
							+ end);

					if (!Functions.stringIsNullOrEmpty(saml))
						setResultAndFinish(saml,1);
					else
						setResultAndFinish(null,-1);

				}
				else
					setResultAndFinish(null,-1);
			}
			else if(html.contains("linked")){
				setResultAndFinish(null, -1);
			}
		}
	}
	// Works on Locale.toString form such as en_IE or fr_FR; only en_IE is rewritten, to en_GB, and
	// every other value is returned as is.
	private static String getEnumFromLocale(Locale loc) {
		  String lang = "";
		  if (loc.toString().equalsIgnoreCase("en_IE")) lang = "en_GB";
		  else lang = loc.toString();
		  return lang;
	}
	
}
