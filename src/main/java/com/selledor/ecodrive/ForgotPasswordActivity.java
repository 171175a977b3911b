/*
 * Takes an email address, checks it, and posts a password-reset request whose URL carries the
 * username and whose headers carry Basic credentials chosen by environment. The request runs on
 * AsyncTask's thread pool. While it is pending, the submit button is disabled and a loading panel
 * fades in. The reply arrives through the RequestListener callbacks: onRequestFinished reads the
 * body as JSON and either opens GoToLoginActivity with fixed texts or shows an alert, and
 * onRequestCancelled only restores the controls. Typing in the field clears the error text and the
 * red outline, and back returns to Login.
 */
package com.selledor.ecodrive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selledor.ecodrive.enums.Environments;
import com.selledor.ecodrive.httpLib.CustomResponse;
import com.selledor.ecodrive.httpLib.Request;
import com.selledor.ecodrive.httpLib.RequestListener;
import com.selledor.ecodrive.httpLib.UCHeader;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.EcodriveKeysHelper;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements RequestListener {

	private TextView errorDescription;
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.ecodrive_activity_forgot_password);
		
		// to modify the header
		TextView activityLogo = (TextView) findViewById(R.id.logo);
		// The title replaces the logo only when this layout has a title view; the logo view is
		// assumed to exist whenever the title does.
		TextView activityTitle = (TextView) findViewById(R.id.txt_activity_title);
		if (activityTitle != null) {
			activityTitle.setText(getString(R.string.ecodrive_FORGOT_PASSWORD_ACTIVITY_TITLE));
			activityTitle.setVisibility(View.VISIBLE);
			activityLogo.setVisibility(View.INVISIBLE);
		}
		
		errorDescription = (TextView) findViewById(R.id.errorDescription);
		
		// A tap anywhere on the content root hides the keyboard, which through hideKeyboard also
		// clears the error text.
		findViewById(android.R.id.content).setOnClickListener(
				new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyboard();
			}
		});
		
		// Each edit undoes what an invalid submit leaves behind: the error line is emptied and the
		// field goes back to its normal background.
		final TextWatcher textWatcher = new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// hide the error
				showError("");
				// setBackground exists from API 16 on, so older devices fall back to
				// setBackgroundDrawable with the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					((EditText)findViewById(R.id.txt_username)).setBackground(getResources().getDrawable(R.drawable.ecodrive_editextcustom));
				} else {
					((EditText)findViewById(R.id.txt_username)).setBackgroundDrawable(getResources().getDrawable(R.drawable.ecodrive_editextcustom));
				}				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		((EditText)findViewById(R.id.txt_username)).requestFocus();
		
		((EditText)findViewById(R.id.txt_username)).addTextChangedListener(textWatcher);
	}

	@Override
	public void onBackPressed() {
		// Back button pressed, return to Login activity
		final Intent intent = new Intent(this, Login.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.ecodrive_activity_in_left, R.anim.ecodrive_activity_out_right);
	}
	
	
	/**
	 * The View argument is not read; the method sends a request only when the field holds a valid
	 * email, and otherwise marks the field as invalid.
	 */
	@SuppressLint("NewApi")
	public void resetPassword(View view) {
		hideKeyboard();
		
		final String username = ((EditText)findViewById(R.id.txt_username)).getText().toString();
		
		if (Functions.validateEmail(username)) {
			String url = Configuration.getInstance().getUrl("resetPassword");
			url = url.replace("#keyvalue#", "username=" + username );
			
			MessageUtility.inlineDebug("FORGOT_PASSWORD", "URL" + url);
						
			Request resetPwd = new Request(this, this).post(url);
			
			// Only ENV_PROD selects the production key and secret; every other environment uses
			// the PRE pair.
			boolean isProd = false;
			if (Configuration.getInstance().getEnvironment() == Environments.ENV_PROD)
				isProd = true;
			
			final String key = EcodriveKeysHelper.getInstance(this).getIAMParameter(isProd ? "ecodriveIAMK_PROD" : "ecodriveIAMK_PRE");
			final String secret = EcodriveKeysHelper.getInstance(this).getIAMParameter(isProd ? "ecodriveIAMS_PROD" : "ecodriveIAMS_PRE");
			final String requester = EcodriveKeysHelper.getInstance(this).getIAMParameter("ecodriveIAMRequester");
			
			String iamBase64 = "";
			try {
				// NO_WRAP keeps the encoded value on one line, as a header needs. If encoding
				// fails, the header carries "Basic " with an empty value.
				iamBase64 = new String(Base64.encode((key + ":" + secret).getBytes(), Base64.NO_WRAP), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				MessageUtility.printStackTrace(e1);
			}
			
			// These headers are set before execution so they go out with the request: the
			// requester id, Basic credentials from "key:secret", and the device language code such
			// as "en".
			resetPwd.setHeaders(new UCHeader[] { 
				new UCHeader("IdmB2c-Application-Requester", requester),
				new UCHeader("Authorization", "Basic " + iamBase64),
				new UCHeader("Accept-Language", Locale.getDefault().getLanguage())});
									
			resetPwd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			
			
			// Disabling the button blocks a second submit while one is pending; both
			// onRequestFinished and onRequestCancelled enable it again.
			findViewById(R.id.btn_login).setEnabled(false);
			// Anim
			final Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
			final View progressLayout = findViewById(R.id.loadingPanel);
			progressLayout.setAnimation(animFadeIn);
			progressLayout.setVisibility(View.VISIBLE);
			
		} else {
			// invalid email address input
			showError(getResources().getString(R.string.ecodrive_insert_valid_email_address));			
			// if available, outline username with red string
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				((EditText)findViewById(R.id.txt_username)).setBackground(getResources().getDrawable(R.drawable.ecodrive_editextcustom_red));
			} else {
				((EditText)findViewById(R.id.txt_username)).setBackgroundDrawable(getResources().getDrawable(R.drawable.ecodrive_editextcustom_red));
			}
			((EditText)findViewById(R.id.txt_username)).requestFocus();
		}
	}

	/**
	 * The controls are restored first, so they are usable again whichever dialog or screen
	 * follows.
	 */
	@Override
	public void onRequestFinished(CustomResponse response) {
		MessageUtility.inlineDebug("FORGOT_PASSWORD", "response status:" + response.getStatusCode());
		MessageUtility.inlineDebug("FORGOT_PASSWORD", "response body:" + response.getBody());
	
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		findViewById(R.id.btn_login).setEnabled(true);
		
		if (mDialog != null)
			mDialog.dismiss();
		
		// email sent on "success"?
		JSONObject responseJson = null;
		// A body that is not JSON leaves responseJson null and leads to the generic error dialog.
		try {
			responseJson = new JSONObject(response.getBody());
		}catch (JSONException e ) { }
		
		if (responseJson != null) {
			// status stays -1 when "code" is missing or is not an integer, so that reply takes the
			// same error branch as a zero or negative code.
			int status = -1;
			try {
				status = responseJson.getInt("code");
			} catch (JSONException e) {}
			
			// A positive code counts as success: code 1 opens GoToLoginActivity, while code 0
			// shows the IAM error. finish() before startActivity keeps this screen out of the back
			// stack.
			if (status > 0 ) {
				final Intent intent = new Intent(this, GoToLoginActivity.class);
				intent.putExtra("TITLE", getString(R.string.ecodrive_GO_TO_LOGIN_FP_TITLE));
				intent.putExtra("H1", getString(R.string.ecodrive_GO_TO_LOGIN_FP_H1));
				intent.putExtra("H2", getString(R.string.ecodrive_GO_TO_LOGIN_FP_H2));
				intent.putExtra("BUTTON",  getString(R.string.ecodrive_GO_TO_LOGIN_BUTTON));
				finish();
				startActivity(intent);			
				overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
			} else {
				// The helper returns the title at index 0 and the description at index 1.
				String[] error = Functions.getIAMErrorTitleAndDescription(this, responseJson);
				// show Error
				String title = error[0];
				String description = error[1];
				
				new AlertDialog.Builder(this)		
					.setTitle(title)
					.setMessage(description)
					.setNegativeButton(getString(R.string.ecodrive_FORGOT_PASSWORD_OK), null)
					.show();
				
			}
		} else {
			new AlertDialog.Builder(this)		
			.setTitle(getString(R.string.ecodrive_FORGOT_PASSWORD_ERROR))
			.setMessage(getString(R.string.ecodrive_FORGOT_PASSWORD_GENERIC_ERROR))
			.setNegativeButton(getString(R.string.ecodrive_FORGOT_PASSWORD_OK), null)
			.show();
		}
	}

	/**
	 * A cancelled request shows no message; only the loading panel and the button are reset.
	 */
	@Override
	public void onRequestCancelled() {
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		findViewById(R.id.btn_login).setEnabled(true);
		
		if (mDialog != null)
			mDialog.dismiss();
	}
	
	/**
	 * Show an error in the red zone under the header
	 * @param errorText
	 */
	private void showError(final String errorText) {
		errorDescription.setText(errorText);
	}
	
	/**
	 * Besides hiding the keyboard, this also empties the error line. The keyboard is hidden only
	 * when some view has focus, since the window token comes from that view.
	 */
	private void hideKeyboard() {
		showError("");
		
		if (getCurrentFocus() != null) {
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
}
