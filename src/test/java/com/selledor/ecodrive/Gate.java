/*
 * Resets the app's static state and points it at a newly started local server before each
 * Robolectric test. open() first nulls singleton fields through reflection, empties the shared
 * session and recreates the external storage folder. Only then does it start the server and
 * overwrite private JSON fields on the Configuration and EcodriveKeysHelper instances. waitFor
 * drives the main looper until a condition holds, and alertShows inspects the newest dialog. set
 * and hasField are the reflection helpers behind open(); set is package-visible so tests can use
 * it too.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.helper.InterfaceEcoDriveHelper;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.taskscheduler.RefreshTokenAlarmReceiver;
import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.Configuration;
import com.selledor.ecodrive.utils.EcodriveKeysHelper;
import com.selledor.ecodrive.model.SymbolMap;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/**
 * Puts the app behind the hidden-configuration gate for a test: starts the stand-in server and
 * fills utils.Configuration and utils.EcodriveKeysHelper with its 127.0.0.1 URLs and made-up keys.
 * It also clears the app's process-wide singletons, which outlive a test in Robolectric.
 */
public final class Gate {

	private Gate() {
	}

	public static StandInServer open() throws Exception {
		// Each class may keep its singleton under either name, so hasField checks first and only a
		// field that exists is nulled; a null target in set means a static field.
		for (Class<?> type : new Class<?>[] { Configuration.class, EcodriveKeysHelper.class, CipherDBHandler.class,
				CryptoUtils.class, SymbolMap.class, LoginDataInterface.class })
			for (String name : new String[] { "instance", "mInstance" })
				if (hasField(type, name))
					set(type, null, name, null);
		set(InterfaceEcoDriveHelper.class, null, "ecoDriveObj", null);
		// The session map lives for the whole process, so values one test leaves there would
		// otherwise reach the next.
		SessionBean.getInstance().getSession().clear();
		// HostActivity switches super-app mode on, so every test starts with it off.
		Constants.setLAUNCH_SUPER_APP(false);
		// One external storage for every test, as on a device: some paths are kept in static fields.
		File storage = new File("target/external-storage").getAbsoluteFile();
		// Removing the old tree before mkdirs gives each test an empty folder at the same path.
		delete(storage);
		storage.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		shadowOf(ApplicationContextProvider.getContext().getPackageManager()).setSystemFeature("android.hardware.touchscreen.multitouch", true);
		RefreshTokenAlarmReceiver.setAlarmsEnabled(false);

		// The server is started first because the url() calls below build the addresses from it.
		StandInServer server = new StandInServer().start();
		JSONObject urls = new JSONObject()
				.put("ecodriveService", server.url("/service/"))
				.put("ecodriveServiceRegistry", server.url("/registry/"))
				.put("federationLoginPage", server.url("/idp/login"))
				.put("token", server.url("/oauth/token"))
				.put("setAccessToken", server.url("/partner/setAccessToken"))
				.put("getUserAndAssociatedVins", server.url("/vins"))
				.put("resetPassword", server.url("/iam/reset?#keyvalue#"))
				.put("samlPagePath", "/idp/saml")
				.put("federationSocialLoginPage", server.url("/idp/social/google"))
				.put("federationSocialLoginFacebook", server.url("/idp/social/facebook"))
				.put("federationSocialLoginTwitter", server.url("/idp/social/twitter"))
				.put("federationSocialLoginLinkedin", server.url("/idp/social/linkedin"))
				.put("federationSocialLoginYahoo", server.url("/idp/social/yahoo"))
				.put("registrationEcoDrive", server.url("/registration/new"))
				.put("registrationLRNoEcoDrive", server.url("/registration/noecodrive"))
				.put("registrationLRNoCompleteEcoDrive", server.url("/registration/complete"));
		JSONObject environment = new JSONObject().put("consumerKey", StandInServer.CONSUMER_KEY)
				.put("consumerSecret", StandInServer.CONSUMER_SECRET).put("partnerId", StandInServer.PARTNER_ID);
		set(Configuration.class, Configuration.getInstance(), "urls", urls);
		set(Configuration.class, Configuration.getInstance(), "environmentParams", environment);

		EcodriveKeysHelper keys = EcodriveKeysHelper.getInstance(ApplicationContextProvider.getContext());
		set(EcodriveKeysHelper.class, keys, "socialParams", new JSONObject().put("facebookAppId", "test-app")
				.put("twitterAppConsumerKey", "test-key").put("twitterAppSecretKey", "test-secret")
				.put("twitterCallbackUrl", "ecodrive://twitter").put("twitterUrlParameterOauthVerifier", "oauth_verifier"));
		set(EcodriveKeysHelper.class, keys, "iamParams", new JSONObject().put("ecodriveIAMK_PROD", StandInServer.IAM_KEY)
				.put("ecodriveIAMS_PROD", StandInServer.IAM_SECRET).put("ecodriveIAMRequester", "ecodrive"));
		set(EcodriveKeysHelper.class, keys, "cipherDbParams", new JSONObject().put("dbPasswordSalt", "test-salt")
				.put("dbPasswordDefault", "test-password"));
		set(EcodriveKeysHelper.class, keys, "cryptoParams", new JSONObject().put("internalDbKeyId", 1)
				.put("externalDbKeyId", 2).put("key1", "test-internal-key").put("key2", "test-external-key"));
		return server;
	}

	/** Runs the main looper until the condition holds (30 s at most: an upload waits 8 s a file). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// When the deadline passes with the condition still false, this assertion fails the
			// test with "timed out".
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs tasks posted to the main looper, and the 20 ms sleep lets work on other
			// threads move on before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs callbacks posted as the condition turned true, so the caller's
		// assertions see them done.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty directory. listFiles returns null for
	 * a plain file or a missing path, so the loop is skipped and only the path itself is removed;
	 * a failed delete is ignored.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		file.delete();
	}

	/** Whether the latest alert on screen (not a progress dialog) shows this message. */
	public static boolean alertShows(String message) {
		android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a null message into "null", so an alert without a message does not
		// match ordinary text; trim drops surrounding whitespace first.
		return alert != null && !(alert instanceof android.app.ProgressDialog) && alert.isShowing()
				&& message.equals(String.valueOf(shadowOf(alert).getMessage()).trim());
	}

	/**
	 * getDeclaredField sees only fields the class itself declares, not inherited ones;
	 * setAccessible lets private fields be written.
	 */
	static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static boolean hasField(Class<?> type, String name) {
		try {
			type.getDeclaredField(name);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}
}
