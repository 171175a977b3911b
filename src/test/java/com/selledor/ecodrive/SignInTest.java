/*
 * Drives the sign-in screens end to end under Robolectric against a StandInServer that setUp gets
 * from Gate.open and seeds with one account, which each test reshapes through its public fields
 * before signing in. The static helpers signIn and nextScreen are the common path: signIn fills
 * and submits a fresh Login form, and nextScreen waits for the resulting screen change and hands
 * back its intent. Assertions then check the started intents and their extras, dialogs and toasts,
 * the requests the server recorded, the token held by LoginDataInterface and the CipherDBHandler
 * store. UploadTest reuses both helpers.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.refreshAndSetToken.RefreshTokenIntentService;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.taskscheduler.RefreshTokenAlarmReceiver;
import com.selledor.ecodrive.ui.ValidationDialog;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.webview.WebViewActivity;
import com.selledor.ecodrive.webview.WebViewRegistrationActivity;

import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J4-J10: sign-in and its routes by user state, remember-me, fleet and social sign-in, forgot
 * password, registration, validation, and the session's refresh and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Replaced before every test and stopped after it, so accounts and recorded calls from one
	 * test are not seen by the next.
	 */
	private StandInServer server;
	/**
	 * The one seeded account; tests change verified, profileCompleted, onEcoDrive, fleetCode or
	 * tokenLifetime to choose which route the sign-in takes, and read userId back to check extras.
	 */
	private StandInServer.Account anna;

	@Before
	public void setUp() throws Exception {
		// Opened first, before any activity is built, because the helpers and assertions read
		// server.url and server.calls from this instance.
		server = Gate.open();
		anna = server.addAccount("anna@example.com", "secret1");
	}

	@After
	public void tearDown() {
		// JUnit runs @After methods even when a test fails, so the server is stopped in every
		// case.
		server.stop();
	}

	/**
	 * Builds and sets up a new Login, types both fields, sets the remember-me checkbox and taps
	 * login, then returns without waiting. Callers read the outcome later through nextScreen,
	 * Gate.waitFor or by idling the main looper. The email is passed exactly as given, so a
	 * malformed value reaches the screen's own check.
	 */
	static Login signIn(String email, String password, boolean rememberMe) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.txt_username)).setText(email);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		((android.widget.CheckBox) login.findViewById(R.id.chkb_save_credentials)).setChecked(rememberMe);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/**
	 * The condition only peeks at the queue of started activities, so the getNextStartedActivity
	 * call after it pops that same intent. Because the intent is removed, a second call on the
	 * same activity waits for a further start.
	 */
	static Intent nextScreen(final Activity activity) throws Exception {
		Gate.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void knownUserReachesMyVehicles() throws Exception {
		Login login = signIn("anna@example.com", "secret1", false);
		Intent next = nextScreen(login);
		assertEquals(CarActivityNewRegistry.class.getName(), next.getComponent().getClassName());
		assertEquals(anna.userId, next.getStringExtra("ecodrive.extra.userid"));
		// The token extra has three parts joined by bars: the "$SSO$" prefix, the account's id as
		// the server assigned it, and the access token the client now holds. It therefore has to
		// match the token LoginDataInterface stored during this sign-in.
		assertEquals("$SSO$|" + anna.fiatId + "|" + LoginDataInterface.getInstance().getAccessToken(), next.getStringExtra("ecodrive.extra.auth.token"));
		// Login has called finish after handing over, so the form is not left on the back stack.
		assertTrue(login.isFinishing());
	}

	@Test
	public void malformedCredentialsAreRefusedBeforeAnyCall() {
		// "not-an-email" fails the email format check. Idling the main looper lets the toast post,
		// and an empty server.calls list shows the check runs before any request is sent.
		signIn("not-an-email", "secret1", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ApplicationContextProvider.getContext().getString(R.string.ecodrive_insert_credentials), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.calls.size());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndEnablesTheFieldsAgain() throws Exception {
		final Login login = signIn("anna@example.com", "wrong", false);
		// The error alert appears asynchronously and is recognised by its E001 text, so the test
		// waits for it instead of checking at once.
		Gate.waitFor(() -> Gate.alertShows(login.getString(R.string.ecodrive_PING_ERR_E001)));
		// The re-enabled username field shows the form was unlocked after the failed call, and no
		// started activity means the user stays on Login.
		assertTrue(login.findViewById(R.id.txt_username).isEnabled());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unverifiedUserIsAskedToValidateTheAccountThenSignsInAgain() throws Exception {
		// An unverified account ends the sign-in in a ValidationDialog rather than on a new
		// screen.
		anna.verified = false;
		Login login = signIn("anna@example.com", "secret1", false);
		Gate.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ValidationDialog);
		Dialog validation = ShadowDialog.getLatestDialog();
		assertEquals(validation.getContext().getString(R.string.ecodrive_validation_text),
				((TextView) validation.findViewById(R.id.validation_text)).getText().toString());
		validation.findViewById(R.id.validation_button).performClick();
		// Idling the looper lets the alert raised by the validation button show before its message
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(validation.getContext().getString(R.string.ecodrive_validation_check_email),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The account is flagged verified only on the server side. Login is then reused, which
		// relies on both the field and the button having been enabled again after the dialog.
		anna.verified = true;
		assertTrue(login.findViewById(R.id.txt_username).isEnabled() && login.findViewById(R.id.btn_login).isEnabled());
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(CarActivityNewRegistry.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void incompleteProfileOrUserNotOnTheServiceGoToTheRegistrationPage() throws Exception {
		anna.profileCompleted = false;
		Intent next = nextScreen(signIn("anna@example.com", "secret1", false));
		assertEquals(WebViewRegistrationActivity.class.getName(), next.getComponent().getClassName());
		// With profileCompleted false, the registration page gets the server's
		// /registration/complete address as its url extra.
		assertEquals(server.url("/registration/complete"), next.getStringExtra("url"));

		// profileCompleted is still false, so both flags are off for this second sign-in and the
		// noecodrive page is expected. A new Login is built because the first one has already
		// handed over.
		anna.onEcoDrive = false;
		Login login = signIn("anna@example.com", "secret1", false);
		next = nextScreen(login);
		assertEquals(server.url("/registration/noecodrive"), next.getStringExtra("url"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
		// getLatestDialog may be null when no dialog was ever shown; the check accepts that as
		// well as a dismissed dialog.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rememberedUserIsSignedInAgainWhileTheTokenIsValid() throws Exception {
		nextScreen(signIn("anna@example.com", "secret1", true));
		// Remember-me leaves exactly one user row in the CipherDBHandler store, and its fiatID
		// entry matches the account.
		assertEquals(1, CipherDBHandler.getInstance().getUserDataCount());
		assertEquals(anna.fiatId, CipherDBHandler.getInstance().getUserData().get("fiatID"));

		// Nothing is typed into this second Login; the remembered user and the still-valid token
		// alone make it start the vehicles screen.
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals(CarActivityNewRegistry.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void rememberedUserWhoseTokenExpiresSoonMustSignInAgain() throws Exception {
		// A short tokenLifetime makes the remembered token count as expiring soon, so the next
		// Login has to stay on its form.
		anna.tokenLifetime = 300;
		nextScreen(signIn("anna@example.com", "secret1", true));
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		// The real sleep gives any background check time to finish, and idling runs what it
		// posted, before the test checks that no screen was started.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void fleetUserReachesMyVehiclesWithTheFleetCode() throws Exception {
		anna.fleetCode = "FLEET-7";
		// The fleet radio button and the fleet id field switch the form to fleet sign-in, and the
		// typed code matches the account's fleetCode.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((RadioButton) login.findViewById(R.id.rb_positive_fleet)).setChecked(true);
		((EditText) login.findViewById(R.id.txt_fleet_login_id)).setText("FLEET-7");
		((EditText) login.findViewById(R.id.txt_username)).setText("anna@example.com");
		((EditText) login.findViewById(R.id.txt_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextScreen(login);
		assertEquals(CarActivityNewRegistry.class.getName(), next.getComponent().getClassName());
		assertEquals("FLEET-7", next.getStringExtra("ecodrive.extra.fleet"));
		// One call to SSOAuthenticateFleetUser shows that the fleet route was taken, not the
		// ordinary one.
		assertEquals(1, server.countCalls("/service/Fleet/SSOAuthenticateFleetUser"));
	}

	@Test
	public void socialSignInTakesTheSamlResponseOfThePage() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.fblogin(null);
		// fblogin starts the social page before it returns, so its intent can be read straight
		// away.
		Intent social = shadowOf(login).getNextStartedActivity();
		assertEquals(server.url("/idp/social/facebook"), social.getStringExtra("url"));

		// The page activity is built from that same intent. The test then does the page's part: it
		// reports the SAML page as finished and feeds its HTML to the HTMLOUT interface.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, social).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.webview);
		String samlPage = server.url("/idp/saml?email=anna@example.com");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, samlPage);
		String html;
		// The "\A" delimiter matches only at the start of input, so next() returns the whole
		// response body as one token.
		try (Scanner scanner = new Scanner(new URL(samlPage).openStream()).useDelimiter("\\A")) {
			html = scanner.next();
		}
		((WebViewActivity.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT")).processHTML(html);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());

		// The page's result code and intent are delivered back to Login as the answer to the
		// social request, which lets Login finish signing in as the same user.
		shadowOf(login).receiveResult(social, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		Intent next = nextScreen(login);
		assertEquals(CarActivityNewRegistry.class.getName(), next.getComponent().getClassName());
		assertEquals(anna.userId, next.getStringExtra("ecodrive.extra.userid"));
	}

	@Test
	public void forgotPasswordSendsTheResetForAKnownEmailOnly() throws Exception {
		final ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		EditText email = (EditText) forgot.findViewById(R.id.txt_username);
		// With the email field empty, the invalid-email text is set on errorDescription before
		// resetPassword returns, so it is read directly.
		forgot.resetPassword(null);
		assertEquals(forgot.getString(R.string.ecodrive_insert_valid_email_address),
				((TextView) forgot.findViewById(R.id.errorDescription)).getText().toString());

		email.setText("nobody@example.com");
		forgot.resetPassword(null);
		// An unknown address does reach the server and comes back as the IAM_ERR_M_1 alert.
		Gate.waitFor(() -> Gate.alertShows(forgot.getString(R.string.ecodrive_IAM_ERR_M_1)));

		email.setText("anna@example.com");
		forgot.resetPassword(null);
		Intent done = nextScreen(forgot);
		assertEquals(GoToLoginActivity.class.getName(), done.getComponent().getClassName());
		// The CHANGE_PASSWORD extra selects the password-change wording. The "old" token is seeded
		// so that the final null check shows the go-to-login button clears it.
		done.putExtra("CHANGE_PASSWORD", "yes");
		LoginDataInterface.getInstance().setAccessToken("old");
		GoToLoginActivity goToLogin = Robolectric.buildActivity(GoToLoginActivity.class, done).setup().get();
		assertEquals(forgot.getString(R.string.ecodrive_GO_TO_LOGIN_FP_H1), ((TextView) goToLogin.findViewById(R.id.txt_h1)).getText().toString());
		goToLogin.findViewById(R.id.btn_go_to_login).performClick();
		assertEquals(Login.class.getName(), shadowOf(goToLogin).getNextStartedActivity().getComponent().getClassName());
		assertNull(LoginDataInterface.getInstance().getAccessToken());
	}

	@Test
	public void registrationOpensTheRegistrationPageAndItsRedirectsLeadOn() throws Exception {
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		registration.mailRegister(null);
		Intent page = shadowOf(registration).getNextStartedActivity();
		assertEquals(server.url("/registration/new"), page.getStringExtra("url"));
		// The parameters extra is a serializable HashMap; OpType "reg" marks an ordinary email
		// registration.
		assertEquals("reg", ((java.util.HashMap<?, ?>) page.getSerializableExtra("parameters")).get("OpType"));

		WebViewRegistrationActivity web = Robolectric.buildActivity(WebViewRegistrationActivity.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webview);
		// The page loads the new-registration address with a query string appended, so only the
		// prefix is compared.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url("/registration/new?")));
		// A finished page whose address is /registration/GOTOLOGIN sends the user back to Login
		// once the looper has run.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, server.url("/registration/GOTOLOGIN"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Login.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void socialRegistrationSavesTheSamlUserAndOpensTheRegistrationPageWithIt() throws Exception {
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		registration.fbRegister(null);
		Intent social = shadowOf(registration).getNextStartedActivity();
		assertEquals(server.url("/idp/social/facebook"), social.getStringExtra("url"));
		String html;
		try (Scanner scanner = new Scanner(new URL(server.url("/idp/saml?email=anna@example.com")).openStream()).useDelimiter("\\A")) {
			html = scanner.next();
		}
		// The SAML value is cut between the first value=" (7 characters, hence +7) and the first
		// "/>. For example, <input value="abc"/> yields abc.
		String saml = html.substring(html.indexOf("value=\"") + 7, html.indexOf("\"/>"));
		// Here the social page's result is built by hand, with RESULT_OK and the SAMLResponse
		// extra.
		shadowOf(registration).receiveResult(social, Activity.RESULT_OK, new Intent().putExtra("SAMLResponse", saml));
		Intent page = nextScreen(registration);
		assertEquals(WebViewRegistrationActivity.class.getName(), page.getComponent().getClassName());
		// IDSamlResponse is a key into server.savedSamlUsers. Finding the same SAML string under
		// it shows the response was saved on the server before the registration page opened.
		String id = (String) ((java.util.HashMap<?, ?>) page.getSerializableExtra("parameters")).get("IDSamlResponse");
		assertEquals(saml, server.savedSamlUsers.get(id));
	}

	@Test
	public void refreshStoresNewTokensAndSchedulesTheNext() throws Exception {
		nextScreen(signIn("anna@example.com", "secret1", true));
		String firstToken = LoginDataInterface.getInstance().getAccessToken();
		Context context = ApplicationContextProvider.getContext();
		// A remembered sign-in leaves exactly one alarm scheduled.
		assertEquals(1, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

		// The receiver starts services; the loop pops other started services until it reaches the
		// intent for RefreshTokenIntentService.
		new RefreshTokenAlarmReceiver().onReceive(context, new Intent().putExtra(RefreshTokenAlarmReceiver.KEY_ALARM_TYPE, 0));
		Intent refresh = shadowOf((android.app.Application) context).getNextStartedService();
		while (!refresh.getComponent().getClassName().equals(RefreshTokenIntentService.class.getName()))
			refresh = shadowOf((android.app.Application) context).getNextStartedService();
		// handleIntent runs the service body on the test thread, so the new token is in place when
		// it returns.
		Robolectric.buildIntentService(RefreshTokenIntentService.class, refresh).handleIntent();

		String newToken = LoginDataInterface.getInstance().getAccessToken();
		assertNotEquals(firstToken, newToken);
		assertEquals(newToken, CipherDBHandler.getInstance().getUserData().get("access_token"));
		assertEquals(1, server.countCalls("/partner/setAccessToken"));
		// A non-empty alarm list after the refresh shows that the next refresh was scheduled.
		assertFalse(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void refreshWithoutARememberedUserLogsOut() throws Exception {
		Login login = signIn("anna@example.com", "secret1", false);
		Intent home = nextScreen(login);
		// An open TutorialActivity is there so that the logout can be seen closing it.
		Activity screen = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		Context context = ApplicationContextProvider.getContext();

		// With no remembered user, the same alarm logs out at once: the token is cleared, the
		// store emptied, alarms cancelled and the open screen finished.
		new RefreshTokenAlarmReceiver().onReceive(context, new Intent().putExtra(RefreshTokenAlarmReceiver.KEY_ALARM_TYPE, 0));
		assertNull(LoginDataInterface.getInstance().getAccessToken());
		assertEquals(0, CipherDBHandler.getInstance().getUserDataCount());
		assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		assertTrue(screen.isFinishing());

		// After the logout, a fresh landing page still passes its splash and stays open.
		LandingPage landing = Robolectric.buildActivity(LandingPage.class).setup().get();
		StartTest.passSplash(landing);
		assertFalse(landing.isFinishing());
		assertEquals(android.view.View.GONE, landing.findViewById(R.id.splash).getVisibility());
	}
}
