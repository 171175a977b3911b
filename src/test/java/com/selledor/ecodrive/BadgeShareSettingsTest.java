/*
 * Runs the badge screen, the badge service, journey sharing and the settings screen under
 * Robolectric against a local server. setUp opens the server with one account and one vehicle, and
 * tearDown stops it. Screens are reached the way a user reaches them, and results are read from
 * views and dialogs, from the local stores (BadgeStore, ShareStore, EcoindexStore) and from the
 * calls the server recorded. Services the app starts do not run by themselves: each test takes the
 * started intent and runs it with buildIntentService, so the order of steps in a test decides when
 * the service work happens.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selledor.ecodrive.badge.BadgeService;
import com.selledor.ecodrive.badge.BadgeStore;
import com.selledor.ecodrive.bluetooth.BluetoothDetector;
import com.selledor.ecodrive.database.ecoindex.EcoindexStore;
import com.selledor.ecodrive.share.ShareService;
import com.selledor.ecodrive.share.ShareStore;
import com.selledor.ecodrive.ui.BadgeDialog;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * J21-J24: badges, badge evaluation, sharing and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeShareSettingsTest {

	/**
	 * Reassigned by tests that stop the server on purpose, so that tearDown always stops a running
	 * one.
	 */
	private StandInServer server;
	private StandInServer.Account anna;
	private String vehicleId;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		anna = server.addAccount("anna@example.com", "secret1");
		// "NIP1" is the same text the upload files carry in the badge service test.
		vehicleId = server.addVehicle(anna, "1002", "NIP1", "red");
		context = ApplicationContextProvider.getContext();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the dashboard of the user's vehicle, as the user does after signing in. */
	private EcoDrive dashboard() throws Exception {
		CarActivityNewRegistry cars = VehicleTest.myVehicles(anna);
		shadowOf((ListView) cars.findViewById(R.id.car_list)).performItemClick(0);
		final EcoDrive dashboard = Robolectric.buildActivity(EcoDrive.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		// The summary list gets its adapter only once the vehicle's data has arrived, so callers
		// find the dashboard filled in.
		Gate.waitFor(() -> ((ListView) dashboard.findViewById(R.id.ecoindex_list)).getAdapter() != null);
		return dashboard;
	}

	@Test
	public void badgesSendTheLocalWinsThenShowTheServersAndTheirDetail() throws Exception {
		// Server and device start out different: the server already has badge 3 won for the
		// vehicle, while the local store holds one unsent "traveller" win.
		server.wonBadges.put(vehicleId, new TreeSet<Integer>(List.of(3)));
		new BadgeStore(context).addItem("traveller", vehicleId, 1);
		EcoDrive dashboard = dashboard();
		dashboard.findViewById(R.id.button_badges).performClick();
		final BadgeActivity badges = Robolectric.buildActivity(BadgeActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) badges.findViewById(R.id.gv_ecobadge_gridView);
		Gate.waitFor(() -> grid.getAdapter() != null);
		// Opening the badge screen sends the local win, which shows up on the server as badge 2
		// and resets the local value to 0.
		assertEquals(new TreeSet<Integer>(List.of(2, 3)), server.wonBadges.get(vehicleId));
		assertEquals(0, new BadgeStore(context).getBadgeValue("traveller", vehicleId));

		// Grid item 2 is the traveller badge, now won, so its detail shows the first traveller
		// text. Item 0 is the newbie badge, not won, so it shows the "no won" text.
		shadowOf(grid).performItemClick(2);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof BadgeDialog);
		assertEquals(badges.getResources().getStringArray(R.array.ecodrive_badge_traveller)[0], ((TextView) detail.findViewById(R.id.badge)).getText().toString());
		shadowOf(grid).performItemClick(0);
		assertEquals(badges.getString(R.string.ecodrive_no_won_newbie_badge), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.badge)).getText().toString());

		// A local win to send while the server is gone: that failure is shown too.
		new BadgeStore(context).addItem("traveller", vehicleId, 1);
		// With a new local win waiting and the server gone, the next badge screen fails to send.
		// The wait skips the progress dialog and stops at the error alert, and pressing OK on that
		// alert closes the screen.
		server.stop();
		final BadgeActivity failing = Robolectric.buildActivity(BadgeActivity.class, badges.getIntent()).setup().get();
		Gate.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(failing.isFinishing());
		// Reopened so that tearDown has a server to stop.
		server = Gate.open();
	}

	/** The runs of the badge service started since the last look. */
	private List<Intent> badgeRuns() {
		List<Intent> runs = new ArrayList<Intent>();
		// getNextStartedService consumes what it returns, so each call sees only the runs started
		// since the previous call. Services other than BadgeService are dropped.
		for (Intent intent; (intent = shadowOf((Application) context).getNextStartedService()) != null;)
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BadgeService.class.getName()))
				runs.add(intent);
		return runs;
	}

	@Test
	public void badgeServiceRunsOncePerUploadWinsEachRuleAtItsThresholdAndTellsTheDashboard() throws Exception {
		// One journey exists before the dashboard is opened.
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 90, 200));
		CarActivityNewRegistry cars = VehicleTest.myVehicles(anna);
		shadowOf((ListView) cars.findViewById(R.id.car_list)).performItemClick(0);
		Intent open = shadowOf(cars).getNextStartedActivity();
		// Opening and closing the dashboard three times over the same journey must start no badge
		// run; only an upload may start one.
		for (int i = 0; i < 3; i++) {
			ActivityController<EcoDrive> opening = Robolectric.buildActivity(EcoDrive.class, open).setup();
			Gate.waitFor(() -> UploadTest.plotted(opening.get()).length == 1);
			opening.destroy();
		}
		assertEquals(0, badgeRuns().size());
		UploadTest.file("eddrm.NIP1.bin", "NIP1 map\n0101");
		UploadTest.file("edd001.bin", "NIP1 journey\n90 200");
		// The uploaded journey has eco index 90 and distance 200, and it is plotted next to the
		// existing one.
		final EcoDrive dashboard = UploadTest.upload(anna, false, null);
		Gate.waitFor(() -> UploadTest.plotted(dashboard).length == 2);
		List<Intent> runs = badgeRuns();
		assertEquals(1, runs.size());
		// Runs the one badge run by hand, then idles the main looper so the dashboard gets the
		// result and writes its panel message.
		Robolectric.buildIntentService(BadgeService.class, runs.get(0)).handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		BadgeStore store = new BadgeStore(context);
		// The journey reaches the traveller and greenlover thresholds but not the driving king
		// one. The first run of the vehicle also wins newbie.
		assertEquals(1, store.getBadgeValue("traveller", vehicleId));
		assertEquals(1, store.getBadgeValue("drive_greenlover", vehicleId));
		assertEquals(0, store.getBadgeValue("driving_king", vehicleId));
		assertEquals(1, store.getBadgeValue("newbie", vehicleId));
		List<String> panel = UploadTest.panel(dashboard);
		String message = panel.get(panel.size() - 1);
		assertTrue(message, message.contains(dashboard.getString(R.string.ecodrive_traveller_badge_update_message)));
		assertTrue(message, message.contains(dashboard.getString(R.string.ecodrive_greenlover_badge_update_message)));
	}

	/**
	 * Builds the extras BadgeService reads: the vehicle, the stars and distance of one journey
	 * (each a one-element array), the eco index, and two journey counts.
	 */
	private static Intent badgeIntent(String vehicle, float stars, double distance, int ecoIndex, int half, int total) {
		return new Intent().putExtra("ecodrive.extra.vehicle", vehicle)
				.putExtra("ecodrive.extra.vehicle.journey.stars", new float[] { stars })
				.putExtra("ecodrive.extra.vehicle.journey.distance", new double[] { distance })
				.putExtra("ecodrive.extra.vehicle.ecoindex", ecoIndex)
				.putExtra("ecodrive.extra.journeys_half", half).putExtra("ecodrive.extra.journeys_total", total);
	}

	@Test
	public void badgeRulesHoldBelowTheirThresholds() {
		// Each value sits just under a threshold the previous test reached: 89 instead of 90 and
		// 4.4 stars instead of 5. The second intent misses traveller only by 199.9 instead of 200,
		// while its 5 stars win driving king.
		Robolectric.buildIntentService(BadgeService.class, badgeIntent("below", 4.4f, 300, 89, 20, 19)).handleIntent();
		Robolectric.buildIntentService(BadgeService.class, badgeIntent("short", 5f, 199.9, 50, 20, 20)).handleIntent();
		BadgeStore store = new BadgeStore(context);
		for (String badge : new String[] { "traveller", "drive_greenlover", "driving_king" })
			assertEquals(badge, 0, store.getBadgeValue(badge, "below"));
		assertEquals(0, store.getBadgeValue("traveller", "short"));
		assertEquals(1, store.getBadgeValue("driving_king", "short"));

		// newbie starts at 23 and is still not won after one run; a second run wins it.
		// drive_social at 99 stays unwon until it is stored at 100.
		store.addItem("newbie", "veteran", 23);
		store.addItem("drive_social", "veteran", 99);
		Robolectric.buildIntentService(BadgeService.class, badgeIntent("veteran", 0f, 0, 0, 20, 0)).handleIntent();
		assertFalse(store.getRow("veteran").get("newbie"));
		// One service runs both: the second tells of no badge again.
		IntentServiceController<BadgeService> service = Robolectric.buildIntentService(BadgeService.class, badgeIntent("veteran", 0f, 0, 0, 20, 0)).handleIntent();
		assertTrue(store.getRow("veteran").get("newbie"));
		// Running the same service instance again must broadcast nothing new, so a badge already
		// won is not announced a second time.
		int told = shadowOf((Application) context).getBroadcastIntents().size();
		service.handleIntent();
		assertEquals(told, shadowOf((Application) context).getBroadcastIntents().size());
		assertTrue(store.getRow("veteran").get("newbie"));
		assertFalse(store.getRow("veteran").get("drive_social"));
		store.addItem("drive_social", "veteran", 100);
		assertTrue(store.getRow("veteran").get("drive_social"));
	}

	@Test
	public void aNewJourneyIsSharedOnceWhenSharingIsOn() throws Exception {
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 75, 30));
		// Sharing is read from the "RuntimePreference" file, the same file the settings test shows
		// the checkbox writes to.
		context.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE).edit().putBoolean("sharing", true).commit();
		EcoDrive dashboard = dashboard();
		// The token is saved after the dashboard has started ShareService and before that service
		// runs, so the run finds it.
		new ShareStore(context).saveFacebookToken(anna.userId, "fb-token");
		Intent share = UploadTest.startedService((Application) context, ShareService.class);
		Robolectric.buildIntentService(ShareService.class, share).handleIntent();
		// A successful share wins drive_social, stores the shared journey's start as the user's
		// last timestamp, and records one item of network type 0 on the server.
		Gate.waitFor(() -> new BadgeStore(context).getBadgeValue("drive_social", vehicleId) == 1);
		assertEquals(1767225600000L, new EcoindexStore(context).getTimestamp(anna.userId));
		assertTrue(server.calls.toString().contains("\"socialNetworkType\":0,\"numInfoShared\":1"));

		// The second run of the same intent finds the stored timestamp, so it shares nothing. The
		// sleep gives any background post time to reach the server before the count is checked.
		Robolectric.buildIntentService(ShareService.class, share).handleIntent();
		Thread.sleep(300);
		assertEquals(1, server.countCalls("/service/SocialService/RecordSocialNetworkShare"));
	}

	@Test
	public void nothingIsPostedWithSharingOffOrWhenTwitterCantBeReached() throws Exception {
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 75, 30));
		EcoDrive dashboard = dashboard();
		new ShareStore(context).saveFacebookToken(anna.userId, "fb-token");
		Intent share = UploadTest.startedService((Application) context, ShareService.class);
		Robolectric.buildIntentService(ShareService.class, share).handleIntent();
		// With sharing off nothing is shared, so the timestamp stays -1.
		assertEquals(-1, new EcoindexStore(context).getTimestamp(anna.userId));

		context.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE).edit().putBoolean("sharing", true).commit();
		ShareStore store = new ShareStore(context);
		store.saveTwitterToken("twitter-user", "token", "secret");
		// The Twitter user has a saved token but Twitter cannot be reached from the test, so no
		// timestamp is stored and no share is recorded.
		Robolectric.buildIntentService(ShareService.class, share.putExtra("ecodrive.extra.userid", "twitter-user")).handleIntent();
		assertEquals(-1, new EcoindexStore(context).getTimestamp("twitter-user"));
		assertEquals(0, server.countCalls("/service/SocialService/RecordSocialNetworkShare"));
	}

	@Test
	public void settingsAreStoredWhereTheirReadersLook() throws Exception {
		EcoDrive dashboard = dashboard();
		dashboard.findViewById(R.id.button_settings).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		// The settings screen is opened for the signed-in user, whose id it needs for the per-user
		// location flag.
		assertEquals(anna.userId, intent.getStringExtra("ecodrive.extra.userid"));
		Configuration settings = Robolectric.buildActivity(Configuration.class, intent).setup().get();
		SharedPreferences runtime = settings.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);

		CheckBoxPreference sharing = (CheckBoxPreference) settings.findPreference("sharing");
		sharing.setChecked(true);
		// Ticking the checkbox writes straight to the file the share code reads.
		assertTrue(runtime.getBoolean("sharing", false));

		// Location is ticked as the user does; declining the disclaimer leaves it off.
		CheckBoxPreference localization = (CheckBoxPreference) settings.findPreference("localization");
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 of the list is the location setting; tapping it opens the disclaimer instead of
		// simply ticking the box.
		shadowOf(settings.getListView()).performItemClick(0);
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		disclaimer.findViewById(R.id.button_notaccept).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(localization.isChecked());
		assertFalse(runtime.getBoolean("localization", true));
		// Clears earlier service starts so the check below sees only what the headset broadcast
		// starts. With location off, the Bluetooth receiver starts no service.
		shadowOf((Application) context).clearStartedServices();
		new BluetoothDetector().onReceive(context, RouteTest.headset(2, 1));
		assertNull(shadowOf((Application) context).getNextStartedService());

		shadowOf(settings.getListView()).performItemClick(0);
		disclaimer = ShadowDialog.getLatestDialog();
		((CheckBox) disclaimer.findViewById(R.id.dont_show)).setChecked(true);
		((CheckBox) disclaimer.findViewById(R.id.cb_location)).setChecked(true);
		disclaimer.findViewById(R.id.button_accept).performClick();
		assertTrue(runtime.getBoolean("localization_" + anna.userId, false));
		assertTrue(runtime.getBoolean("localization", false));
		shadowOf(settings.getListView()).performItemClick(0);
		// Tapping the row again unticks it and clears the per-user flag.
		assertFalse(runtime.getBoolean("localization_" + anna.userId, true));
	}

	@Test
	public void theTwitterLinkRunsItsOAuthFlowAsFarAsTheNetworkAllows() throws Exception {
		Configuration settings = Robolectric.buildActivity(Configuration.class, new Intent().putExtra("ecodrive.extra.userid", anna.userId)).setup().get();
		Preference twitter = settings.findPreference("twitter");
		// The click is handled (returns true), but the token request cannot reach the network, so
		// after a second no browser screen has been started.
		assertTrue(twitter.getOnPreferenceClickListener().onPreferenceClick(twitter));
		Thread.sleep(1000);
		assertEquals(null, shadowOf(settings).getNextStartedActivity());

		// A callback with a verifier arrives at a settings screen that has no user id. Nothing is
		// saved for the user in ShareStore.
		Robolectric.buildActivity(Configuration.class).setup().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ecodrive://twitter?oauth_verifier=abc")));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new ShareStore(context).isUserIdSaved(anna.userId));
	}
}
