/*
 * Exercises the landing page with its splash and disclaimer dialog, the tutorial, and
 * LicenseActivity under Robolectric in native graphics mode, so views really draw into bitmaps.
 * passSplash is the shared step, also used by SignInTest: it moves the main looper's clock past
 * the splash delay and then draws the window frame by frame so that the fade can complete. Tests
 * then read views, started intents, the latest dialog and the "ecodrive.pref" shared preferences.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start and J1-J3: the landing page with its splash, the disclaimer and its texts, the tutorial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	/**
	 * Also checks that the splash is visible right after setup, before passSplash hides it.
	 */
	private LandingPage startAndPassSplash() {
		LandingPage landing = Robolectric.buildActivity(LandingPage.class).setup().get();
		assertEquals(View.VISIBLE, landing.findViewById(R.id.splash).getVisibility());
		passSplash(landing);
		return landing;
	}

	/** Lets the 2.2 s splash and its fade run; the fade advances as the screen is drawn. */
	static void passSplash(LandingPage landing) {
		// 2300 ms covers the 2.2 s delay with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Eight draws, each followed by 100 ms of looper time, give the fade 800 ms of frames. The
		// 480x800 bitmap serves only as a draw target.
		for (int frame = 0; frame < 8; frame++) {
			landing.getWindow().getDecorView().draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void landingPageStarts() throws Exception {
		LandingPage landing = startAndPassSplash();
		View root = landing.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Landing page:" + texts);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measuring and laying out at exactly 480x800 gives the decor view a definite size before
		// it is drawn into the picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory; FileOutputStream throws
		// FileNotFoundException if target does not exist.
		try (FileOutputStream out = new FileOutputStream("target/landing.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertEquals(View.GONE, landing.findViewById(R.id.splash).getVisibility());
		// The check is on the literal text "Login", so it depends on the string resources in use.
		assertTrue(texts.toString().contains("Login"));
	}

	/**
	 * Depth-first walk that drops any view that is not VISIBLE together with its whole subtree, so
	 * a hidden splash adds nothing. Every TextView, including buttons because Button extends
	 * TextView, appends its text in brackets, for example " [Login]".
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	@Test
	public void splashSwallowsTapsThenButtonsOpenTheirScreens() throws Exception {
		LandingPage landing = Robolectric.buildActivity(LandingPage.class).setup().get();
		// performClick returns true only when a click listener ran, so the splash consumes the
		// tap, and no activity is started.
		assertTrue(landing.findViewById(R.id.splash).performClick());
		assertNull(shadowOf(landing).getNextStartedActivity());
		passSplash(landing);
		// After the splash the disclaimer is showing; it is dismissed before the landing buttons
		// are tapped.
		ShadowDialog.getLatestDialog().dismiss();
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// start caused by the call just before it.
		landing.login(null);
		assertEquals(Login.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		landing.register(null);
		assertEquals(Registration.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
		landing.tutorial(null);
		Intent tutorial = shadowOf(landing).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
		assertEquals(screen.getString(R.string.ecodrive_tutorial_title), ((TextView) screen.findViewById(R.id.tutorial_title)).getText().toString());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void disclaimerIsAcceptedOnceAndItsButtonsOpenTheTexts() throws Exception {
		LandingPage landing = startAndPassSplash();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());
		// Accept is disabled while neither box is ticked.
		assertFalse(disclaimer.findViewById(R.id.button_accept).isEnabled());
		disclaimer.findViewById(R.id.button_show_location).performClick();
		Intent text = shadowOf(landing).getNextStartedActivity();
		// Resource ids are never 0, so the default of 0 cannot pass by accident when the extra is
		// missing.
		assertEquals(R.string.ecodrive_location_text, text.getIntExtra(LicenseActivity.EXTRA_TEXT_ID, 0));
		((CheckBox) disclaimer.findViewById(R.id.dont_show)).setChecked(true);
		((CheckBox) disclaimer.findViewById(R.id.cb_location)).setChecked(true);
		disclaimer.findViewById(R.id.button_accept).performClick();
		assertFalse(disclaimer.isShowing());
		// Accepting stores the location flag in "ecodrive.pref"; on the next start that flag is
		// what keeps the dialog from showing.
		assertTrue(landing.getSharedPreferences("ecodrive.pref", Context.MODE_PRIVATE).getBoolean("ecodrive.pref.location.accepted", false));

		Dialog before = ShadowDialog.getLatestDialog();
		startAndPassSplash();
		// The latest dialog is still the same object, so the second start opened no new
		// disclaimer.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void notAcceptingTheDisclaimerClosesTheLandingPage() {
		// Left during its splash, the landing page still asks for the disclaimer when it comes back.
		LandingPage landing = Robolectric.buildActivity(LandingPage.class).setup().pause().resume().get();
		// The splash is passed only after the pause and resume, so the dialog is raised on the
		// resumed activity.
		passSplash(landing);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_notaccept).performClick();
		// Idling runs any work posted by the not-accept button before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(landing.isFinishing());
	}

	@Test
	public void licenseShowsTheTextsItIsGivenOrItsDefaults() {
		Intent intent = new Intent().putExtra(LicenseActivity.EXTRA_TITLE_ID, R.string.ecodrive_eula)
				.putExtra(LicenseActivity.EXTRA_TEXT_ID, R.string.ecodrive_eula_text);
		LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, intent).setup().get();
		// The title extra is a resource id, and it is expected to resolve to "EULA".
		assertEquals("EULA", license.getTitle().toString());
		assertEquals(license.getString(R.string.ecodrive_eula_text), ((TextView) license.findViewById(R.id.license_text)).getText().toString());

		// Without extras, LicenseActivity falls back to the default title and text resources
		// checked below.
		license = Robolectric.buildActivity(LicenseActivity.class).setup().get();
		assertEquals(license.getString(R.string.ecodrive_fiat), license.getTitle().toString());
		assertEquals(license.getString(R.string.ecodrive_about), ((TextView) license.findViewById(R.id.license_text)).getText().toString());
	}
}
