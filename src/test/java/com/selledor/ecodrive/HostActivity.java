package com.selledor.ecodrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveInterface;
import com.selledor.ecodrive.integration.EcoDriveObj;
import com.selledor.ecodrive.integration.helper.InterfaceEcoDriveHelper;

/**
 * Example host app: it embeds EcoDrive in its home screen. It puts the app in super-app mode,
 * gives EcoDrive its user, token, VIN and car (from its intent's extras), shows the widget that
 * EcoDrive returns, asks for the profile widget from a button, and presents the screens that
 * EcoDrive asks for.
 */
public class HostActivity extends Activity implements EcoDriveInterface {

	EcoDriveObj ecoDrive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gate.open turns super-app mode off, so the host turns it on again in every onCreate.
		Constants.setLAUNCH_SUPER_APP(true);
		Intent info = getIntent();
		ecoDrive = InterfaceEcoDriveHelper.getInstance();
		// Missing extras fall back to trial true, demo false and units 0. The other null and 0
		// arguments are always the same.
		ecoDrive.provideInfoToEcoDrive(info.getStringExtra("fiatId"), info.getStringExtra("token"), info.getStringExtra("vin"),
				null, info.getBooleanExtra("trial", true), this, 0, info.getIntExtra("units", 0), 0, info.getBooleanExtra("demo", false),
				info.getStringExtra("modelCode"), info.getStringExtra("brandCode"));
		LinearLayout home = new LinearLayout(this);
		home.setOrientation(LinearLayout.VERTICAL);
		// The widget must stay the first child of home, because HostAppTest.tapWidget clicks child
		// 0.
		home.addView(ecoDrive.getHomePageView());
		Button profile = new Button(this);
		profile.setText("Complete your EcoDrive profile");
		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ecoDrive.getUpdateUserWidget();
			}
		});
		home.addView(profile);
		setContentView(home);
	}

	@Override
	public void ecoDriveShouldPresent(Class<?> screen) {
		// Every screen EcoDrive asks for is started from this activity, so tests read it with
		// getNextStartedActivity on the host.
		startActivity(new Intent(this, screen));
	}

	@Override
	public void ecoDriveDidFinish(Activity activity) {
		// EcoDrive passes in the activity to close, which need not be this host.
		activity.finish();
	}

	@Override
	public void checkAccessToken() {
	}
}
