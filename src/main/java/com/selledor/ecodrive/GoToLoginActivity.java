/*
 * Shows a confirmation screen whose title, two text lines and button label come from intent
 * extras, and whose only exit is its button, which goes to Login. A title extra replaces the logo.
 * Without any extras, the texts stay null and the button reads "START". When a CHANGE_PASSWORD
 * extra is present, logout data is cleared before Login opens.
 */
package com.selledor.ecodrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selledor.ecodrive.utils.ApplicationContextProvider;

public class GoToLoginActivity extends Activity {

	public static final String TITLE  = "TITLE";
	public static final String H1 = "H1";
	public static final String H2 = "H2";
	public static final String BUTTON = "BUTTON";
	//bundled "CHANGE_PASSWORD" is passed only during change password's redirection
	public static final String CHANGE_PASSWORD = "CHANGE_PASSWORD";
	
	private boolean operationChangePassword = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.ecodrive_activity_go_to_login);
		
		// If extras exist but lack BUTTON, getString returns null and that replaces "START".
		String title = null, h1 = null, h2 = null, buttonText = "START";
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)	{
			title = extras.getString(TITLE);
			h1 = extras.getString(H1);
			h2 = extras.getString(H2);
			buttonText = extras.getString(BUTTON);
			
			// Only the presence of this extra matters; its value is never read.
			if (extras.getString(CHANGE_PASSWORD) != null)
				operationChangePassword = true;
		}
		
		if (title != null) {
			((TextView)findViewById(R.id.txt_activity_title)).setText(title);
			((TextView)findViewById(R.id.txt_activity_title)).setVisibility(View.VISIBLE);
			findViewById(R.id.logo).setVisibility(View.INVISIBLE);
		}
		((TextView)findViewById(R.id.txt_h1)).setText(h1);
		((TextView)findViewById(R.id.txt_h2)).setText(h2);
		findViewById(R.id.btn_go_to_login).setOnClickListener(goToLoginButtonClickListener);
		((Button)findViewById(R.id.btn_go_to_login)).setText(buttonText);
	}

	@Override
	public void onBackPressed() {
		//prevent the activity to be dismissed on a backKey pressed
	}
	
	private View.OnClickListener goToLoginButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (operationChangePassword)
				ApplicationContextProvider.clearDataForLogout();
			final Intent intent = new Intent(GoToLoginActivity.this, Login.class);
			// CLEAR_TOP removes the activities above an existing Login in the task rather than
			// adding a new Login on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.ecodrive_activity_in_right, R.anim.ecodrive_activity_out_left);
		}
	};
}
