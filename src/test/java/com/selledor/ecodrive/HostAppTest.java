/*
 * Drives the app as an embedding host would, through HostActivity and the local server. setUp
 * opens the gate and adds one account per test. host() signs that account in through the server's
 * two sign-in steps, unless demo mode is asked for, and builds HostActivity with the extras it
 * reads. Tests then wait on the widget, tap it with tapWidget and follow the started intents into
 * the app's activities, checking screen state and the server's recorded calls. tearDown stops the
 * server after each test.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selledor.ecodrive.authentication.Authentication;
import com.selledor.ecodrive.authentication.AuthorizationWSO2;
import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.webview.WebViewRegistrationActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * J27: a host app embedding EcoDrive (HostActivity), its widget and the screens it presents, demo
 * mode, the trial flag, route recording on the host's events and the UConnect add-car wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppTest {

	private StandInServer server;
	private StandInServer.Account anna;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		// Gate.open starts a new server each time, so the account is added again for every test.
		anna = server.addAccount("anna@example.com", "secret1");
		context = ApplicationContextProvider.getContext();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The host's own sign-in, through the sign-in services, gives it the user's token. */
	private String hostToken() {
		// The first step trades the credentials for the value under "saml"; the second step needs
		// that value and the user name, so the order is fixed, and its "access_token" result
		// becomes the host's token.
		Authentication authentication = new Authentication(context).setCredentials(anna.email, anna.password);
		authentication.execute();
		AuthorizationWSO2 authorization = new AuthorizationWSO2(context);
		authorization.setSamlAndUsername((String) authentication.getResult().get("saml"), anna.email);
		authorization.execute();
		return (String) authorization.getResult().get("access_token");
	}

	private HostActivity host(String vin, String modelCode, boolean trial, boolean demo) {
		// In demo mode the literal "demo" replaces the token and no sign-in request is sent, which
		// the demo test relies on when it expects zero server calls.
		Intent info = new Intent().putExtra("fiatId", anna.fiatId).putExtra("token", demo ? "demo" : hostToken()).putExtra("vin", vin)
				.putExtra("modelCode", modelCode).putExtra("brandCode", "00").putExtra("trial", trial).putExtra("demo", demo);
		// setup() takes the activity through create, start and resume, so onCreate has already
		// handed the info to EcoDrive and built the home layout when this returns.
		return Robolectric.buildActivity(HostActivity.class, info).setup().get();
	}

	private static String widgetIndex(HostActivity host) {
		return ((TextView) host.findViewById(R.id.user_index_super)).getText().toString();
	}

	private static Intent tapWidget(HostActivity host) {
		// The content view's first child is the vertical layout HostActivity builds, and that
		// layout's first child is the EcoDrive home view; the resulting start is read back from
		// the host's shadow.
		ViewGroup home = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		home.getChildAt(0).performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void theWidgetShowsTheVehiclesEcoIndexAndATapPresentsMyVehicles() throws Exception {
		// One vehicle with one journey whose eco index is 64, so the widget should settle on "64".
		String vehicleId = server.addVehicle(anna, "1002", "VIN123", "red");
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 64, 20));
		final HostActivity host = host("VIN123", "334", true, false);
		Gate.waitFor(() -> widgetIndex(host).equals("64"));
		// The bean that the host filled in travels whole, its delegate and view left out.
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(SessionBean.getInstance().getSession().get("ECO_DRIVE_OBJ"));
		Intent presented = tapWidget(host);
		assertEquals(CarActivityNewRegistry.class.getName(), presented.getComponent().getClassName());
		final CarActivityNewRegistry cars = Robolectric.buildActivity(CarActivityNewRegistry.class, presented).setup().get();
		Gate.waitFor(() -> ((ListView) cars.findViewById(R.id.car_list)).getAdapter().getCount() == 1);
		assertTrue(cars.findViewById(R.id.relative_back) != null);

		// Clicking the only row starts the dashboard, which is then built from that started
		// intent.
		shadowOf((ListView) cars.findViewById(R.id.car_list)).performItemClick(0);
		final EcoDrive dashboard = Robolectric.buildActivity(EcoDrive.class, shadowOf(cars).getNextStartedActivity()).setup().get();
		Gate.waitFor(() -> UploadTest.plotted(dashboard).length == 1);
		assertEquals(64, UploadTest.plotted(dashboard)[0].getEcoIndex());

		// A host in imperial units: 20 km per litre read as miles per US gallon.
		host.getIntent().putExtra("units", 1);
		// Rebuilding HostActivity with units set to 1 hands the info to EcoDrive again; the
		// dashboard built earlier is then read, not rebuilt.
		Robolectric.buildActivity(HostActivity.class, host.getIntent()).setup();
		ListView summary = (ListView) dashboard.findViewById(R.id.ecoindex_list);
		// getView with a null convertView builds a new row, so its text reflects the units in
		// force now.
		String efficiency = ((TextView) summary.getAdapter().getView(0, null, summary).findViewById(R.id.avg_fuel)).getText().toString();
		// 20 km per litre times about 2.352 gives 47.04 miles per US gallon, shown as "47.0"; the
		// comma is swapped for locales that print a decimal comma.
		assertTrue(efficiency, efficiency.replace(',', '.').startsWith("47.0 "));
	}

	@Test
	public void aUserNotOnEcoDriveIsPresentedTheRegistrationPage() throws Exception {
		anna.onEcoDrive = false;
		final HostActivity host = host("VIN123", "334", true, false);
		// The wait keys on the session value the app writes after its user check; the tap only
		// leads to registration once it is set.
		Gate.waitFor(() -> "UserNotOnEcoDriveFault".equals(SessionBean.getInstance().getSession().get("VALID_USER_CHECK")));
		assertEquals(WebViewRegistrationActivity.class.getName(), tapWidget(host).getComponent().getClassName());
	}

	@Test
	public void withoutTrialOrSubscriptionTheWidgetStaysEmptyAndCallsNothing() throws Exception {
		HostActivity host = host("VIN123", "334", false, false);
		// The count is taken after the host is built; 300 ms of real time plus an idle give any
		// background request time to reach the server before counting again.
		int before = server.calls.size();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", widgetIndex(host));
		assertEquals(before, server.calls.size());
	}

	@Test
	public void demoModeReadsTheDemoFilesInsteadOfTheServer() throws Exception {
		HostActivity host = host("DEMO-VEHICLE", "334", false, true);
		// Demo data fills the widget without any waiting, so it must already be a number.
		assertTrue(widgetIndex(host).matches("\\d+"));
		Intent presented = tapWidget(host);
		assertEquals(EcoDrive.class.getName(), presented.getComponent().getClassName());
		EcoDrive dashboard = Robolectric.buildActivity(EcoDrive.class, presented).setup().get();
		ListView summary = (ListView) dashboard.findViewById(R.id.ecoindex_list);
		assertTrue(summary.getAdapter().getCount() > 0);

		dashboard.findViewById(R.id.button_badges).performClick();
		BadgeActivity badges = Robolectric.buildActivity(BadgeActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		assertTrue(((GridView) badges.findViewById(R.id.gv_ecobadge_gridView)).getAdapter().getCount() > 0);
		// Zero calls covers the whole test, including host(), which skipped sign-in for demo mode.
		assertEquals(0, server.calls.size());
	}

	@Test
	public void theHostsCarEventsStartAndStopRouteRecording() throws Exception {
		HostActivity host = host("VIN123", "334", false, false);
		host.ecoDrive.vehicleConnected("VIN123");
		Intent started = shadowOf((Application) context).getNextStartedService();
		// Other services may be started first, so the queue is read until the LocationService
		// intent comes up.
		while (!started.getComponent().getClassName().equals(LocationService.class.getName()))
			started = shadowOf((Application) context).getNextStartedService();
		assertEquals(anna.fiatId, started.getStringExtra("fiatId"));
		assertEquals("VIN123", started.getStringExtra("vinPcfDisconnected"));
		host.ecoDrive.pcfDisconnected("VIN123");
		assertEquals(LocationService.class.getName(), shadowOf((Application) context).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theUConnectWizardAddsTheHostsCarUnderItsVin() throws Exception {
		// Model code 150 leads to a completed wizard here, while 999 below ends in an alert.
		HostActivity host = host("VIN555", "150", true, false);
		final CarActivityNewRegistry cars = Robolectric.buildActivity(CarActivityNewRegistry.class, tapWidget(host)).setup().get();
		// Waits for a started-for-result intent flagged with the uconnect extra; peek leaves it
		// queued so the next line can take it.
		Gate.waitFor(() -> shadowOf(cars).peekNextStartedActivityForResult() != null
				&& shadowOf(cars).peekNextStartedActivityForResult().intent.getBooleanExtra("ecodrive.extra.uconnect_car", false));
		Intent wizard = shadowOf(cars).getNextStartedActivityForResult().intent;
		final AddCarActivityNewRegistry add = Robolectric.buildActivity(AddCarActivityNewRegistry.class, wizard).setup().get();
		final Spinner gearbox = (Spinner) add.findViewById(R.id.transmission_items);
		// The next step is pressed only once the gearbox spinner has its single choice and is
		// enabled and start-stop is ticked.
		Gate.waitFor(() -> gearbox.getAdapter() != null && gearbox.getAdapter().getCount() == 1 && gearbox.isEnabled()
				&& ((android.widget.CheckBox) add.findViewById(R.id.check_start_stop)).isChecked());
		add.findViewById(R.id.button_next_step_3).performClick();
		Gate.waitFor(() -> anna.drivers.size() == 1);
		assertEquals("VIN555", ((Map<?, ?>) anna.drivers.get(0).get("Vehicle")).get("VehicleId"));

		// Clears the user-check result the first host left in the shared session before a second
		// host is built.
		SessionBean.getInstance().getSession().put("VALID_USER_CHECK", null);
		HostActivity unknownModel = host("VIN556", "999", true, false);
		// The earlier wizard intent is reused under the second host with model code 999; after one
		// idle the newest alert must be showing.
		AddCarActivityNewRegistry none = Robolectric.buildActivity(AddCarActivityNewRegistry.class, wizard).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
