package com.selledor.ecodrive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selledor.ecodrive.ui.DisclaimerDialog;

/**
 * Landing page of the application.
 * </p>
 * 
 * This is the first activity launched after user chooses to open EcoDrive. List
 * of functionalities:
 * <ul>
 * <li>Displays login page (leads to login page)
 * <li>Displays registration page (leads to registration page)
 * <li>Displays tutorial page (leads to tutorial page)
 * <li>Displays disclaimer dialog on the first run of the application
 * </ul>
 */
public class LandingPage extends EcoActivity {

	/**
	 * Unique identifier for Disclaimer dialog.
	 */
	private static final int DIALOG_DISCLAIMER = 0;

	/**
	 * Key used for saving view state to Bundle.
	 */
	private static final String SHOWING_SPLASH = "showingSplash";

	/**
	 * Indicates if splash screen shall be shown.
	 */
	protected boolean viewSplash = true;

	/**
	 * Indicates if login screen shall be shown.
	 */
	private boolean isLogin = false;
	/**
	 * Used for running tasks on UI thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Sets the content view of the landing page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here. The splash handling is done in onResume, so it also runs
		// after returning from another activity.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecodrive_activity_landing_page);
	}

	/**
	 * Performs presentation of the application. On first run of the activity it
	 * displays splash screen. On all further uses of this activity it just
	 * displays the landing page.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!this.isLogin) {
			// viewSplash is true only until the first closeSplash call. It is saved and restored
			// across recreation, so a rotated or restored activity skips the splash.
			if (this.viewSplash) {
				// consume clicks on the splash screen
				this.findViewById(R.id.splash).setOnClickListener(
						new View.OnClickListener() {
							// Empty listener: the splash consumes taps so the buttons underneath
							// cannot be pressed while it is visible.
							public void onClick(View view) {
							}
						});

				// Schedules the fade-out. It also clears viewSplash immediately, not when the
				// animation ends.
				closeSplash();
			} else {
				// After the splash has been removed, findViewById returns null, so later resumes
				// fall through both checks.
				if (findViewById(R.id.splash) != null) {
					ViewManager parentSplash = (ViewManager) findViewById(R.id.splash)
							.getParent();

					if (parentSplash != null) {
						parentSplash.removeView(findViewById(R.id.splash));
					}
					// The splash may go before its fade ended (the screen was paused or
					// recreated during the delay), so the disclaimer is checked here too.
					if (!disclaimerAccepted()) {
						showDialog(DIALOG_DISCLAIMER);
					}
				}
			}

		}
	}

	/**
	 * The pending splash task goes with the screen, so it never acts on a destroyed one.
	 */
	@Override
	protected void onDestroy() {
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * This runs after onCreate and before onResume, so viewSplash is already restored when
	 * onResume decides whether to show the splash.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore information whether the splash screen is shown
		getState(savedInstanceState);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores false once closeSplash has run, including while the delayed fade is still
		// pending.
		outState.putBoolean(SHOWING_SPLASH, this.viewSplash);
	}

	private void getState(Bundle savedInstanceState) {
		// A bundle without the key yields false, meaning the splash is not shown.
		this.viewSplash = savedInstanceState.getBoolean(SHOWING_SPLASH);
	}

	/**
	 * Invoked after menu button is pressed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added, so the options menu is empty.
		return true;
	}

	/**
	 * Invoked after login button is pressed. Performs transition to new
	 * activity.
	 * 
	 * @param view
	 *            View of pressed button.
	 */
	public void login(View view) {
		Intent login = new Intent(this, Login.class);
		startActivity(login);

		overridePendingTransition(R.anim.ecodrive_activity_in_right,
				R.anim.ecodrive_activity_out_left);
	}

	/**
	 * Invoked after register button is pressed. Performs transition to new
	 * activity.
	 * 
	 * @param view
	 *            View of pressed button.
	 */
	public void register(View view) {
		Intent intentSignUp = new Intent(this, Registration.class);
		startActivity(intentSignUp);

		overridePendingTransition(R.anim.ecodrive_activity_in_right,
				R.anim.ecodrive_activity_out_left);
	}

	/**
	 * Launches Tutorial activity.
	 * 
	 * @param view
	 *            Link to clicked object.
	 */
	public void tutorial(View view) {
		final Intent tutorialIntent = new Intent(this, TutorialActivity.class);
		startActivity(tutorialIntent);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_DISCLAIMER:
			dialog = createDisclaimerDialog();
			break;

		// DIALOG_NO_CONNECTION is handled by the superclass with null args, whatever args were
		// passed in.
		case DIALOG_NO_CONNECTION:
			dialog = super.onCreateDialog(DIALOG_NO_CONNECTION, null);
			break;

		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Checks in the application preferences if the disclaimer was accepted.
	 * 
	 * @return <code>true</code> if the disclaimer was accepted
	 */
	private boolean disclaimerAccepted() {
		return getSharedPreferences("ecodrive.pref",
				MODE_PRIVATE).getBoolean(
				"ecodrive.pref.key.accepted", false);
	}

	/**
	 * Check if network connectivity is available.
	 * 
	 * @return Returns <code>true</code> if network connectivity is available;
	 *         <code>false</code> otherwise.
	 */
	private boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before use.
		return ((networkInfo != null) && networkInfo.isConnectedOrConnecting());
	}

	/**
	 * Removes the 'splash' screen on application startup.
	 */
	private void closeSplash() {
		// The splash stays fully visible for 2200 ms, then fades out. The disclaimer check waits
		// until the fade ends.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				final Animation splashOut = AnimationUtils.loadAnimation(
						LandingPage.this, R.anim.ecodrive_fadeout);

				splashOut.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						// The view may already be gone if the activity was recreated during the
						// delay.
						if (findViewById(R.id.splash) != null) {
							findViewById(R.id.splash).setVisibility(View.GONE);
						}
						// check if user accepted disclaimer
						if (!disclaimerAccepted()) {
							// open dialog
							showDialog(DIALOG_DISCLAIMER);
						}

					}
				});
				if (findViewById(R.id.splash) != null) {
					findViewById(R.id.splash).startAnimation(splashOut);
				}
			}
		}, 2200);

		// Cleared before the delayed task runs, so a state save during the 2200 ms delay records
		// that the splash is done.
		this.viewSplash = false;
	}

	/**
	 * Creates Disclaimer dialog.
	 * 
	 * @return Disclaimer dialog
	 */
	private Dialog createDisclaimerDialog() {
		final Dialog dlg = new DisclaimerDialog(this);

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the disclaimer closes the landing page, so it cannot be used without
				// accepting.
				finish();
			}
		});

		return dlg;
	}
}
