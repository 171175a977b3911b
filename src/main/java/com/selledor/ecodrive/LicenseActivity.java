package com.selledor.ecodrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Simple activity for showing license information.
 * </p>
 * 
 * Following are its functionalities:
 * <ul>
 * <li>Sets title and text from values sent with intent
 * </ul>
 */
public class LicenseActivity extends Activity {

	/**
	 * Constant for extra defining title id.
	 */
	public static final String EXTRA_TITLE_ID = ".titleid";

	/**
	 * Constant for extra defining text id.
	 */
	public static final String EXTRA_TEXT_ID = ".textid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ecodrive_license);

		// take text resources from intent and put them in proper places
		final Intent in = getIntent();

		// When the intent carries no title or text extra, the fiat string and the about text are
		// used.
		setTitle(in.getIntExtra(EXTRA_TITLE_ID, R.string.ecodrive_fiat));

		final TextView licenseText = (TextView) findViewById(R.id.license_text);

		// The extra is read as a string resource id, not as literal text.
		licenseText.setText(in.getIntExtra(EXTRA_TEXT_ID,
				R.string.ecodrive_about));
	}
}
