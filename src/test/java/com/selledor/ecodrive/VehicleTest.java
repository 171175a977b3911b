package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.refreshAndSetToken.RefreshTokenIntentService;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.LoadDialog;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * J11-J14: my vehicles, the add-car wizard, the VIN association and the default load.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

	private StandInServer server;
	private StandInServer.Account anna;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		anna = server.addAccount("anna@example.com", "secret1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Signs in through Login and opens the vehicle list it leads to. */
	static CarActivityNewRegistry myVehicles(StandInServer.Account account) throws Exception {
		Intent home = SignInTest.nextScreen(SignInTest.signIn(account.email, account.password, false));
		final CarActivityNewRegistry cars = Robolectric.buildActivity(CarActivityNewRegistry.class, home).setup().get();
		final int expected = account.drivers.size();
		final ListView list = (ListView) cars.findViewById(R.id.car_list);
		Gate.waitFor(() -> list.getAdapter().getCount() == expected && cars.findViewById(R.id.car_list_empty).getVisibility() != View.GONE == (expected == 0));
		return cars;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myVehiclesListsTheUsersVehiclesAndOpensTheirDashboard() throws Exception {
		server.addVehicle(anna, "1002", "NIP1", "red");
		server.addVehicle(anna, "1004", "NIP2", "white");
		final CarActivityNewRegistry cars = myVehicles(anna);
		ListView list = (ListView) cars.findViewById(R.id.car_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			rows.append(((TextView) row.findViewById(R.id.car_text_name)).getText()).append('/')
					.append(((TextView) row.findViewById(R.id.car_text_engine_name)).getText()).append('/')
					.append(((TextView) row.findViewById(R.id.car_text_color_name)).getText()).append(';');
		}
		assertTrue(rows.toString(), rows.toString().contains("Panda/1.3 Multijet 95hp/Rosso;"));
		assertTrue(rows.toString(), rows.toString().contains("500/1.0 Hybrid 70hp/Bianco;"));
		Gate.waitFor(() -> Utils.imageSaved(cars, "334", "3"));

		shadowOf(list).performItemClick(0);
		Intent dashboard = shadowOf(cars).getNextStartedActivity();
		assertEquals(EcoDrive.class.getName(), dashboard.getComponent().getClassName());
		assertTrue(dashboard.getStringExtra("ecodrive.extra.vehicle").startsWith("VH"));
	}

	@Test
	public void aUserWithoutVehiclesIsOfferedTheBrandsToAddOne() throws Exception {
		CarActivityNewRegistry cars = myVehicles(anna);
		assertEquals(View.VISIBLE, cars.findViewById(R.id.car_list_empty).getVisibility());
		shadowOf((ListView) cars.findViewById(R.id.brand_list)).performItemClick(1);
		Intent wizard = shadowOf(cars).getNextStartedActivityForResult().intent;
		assertEquals(AddCarActivityNewRegistry.class.getName(), wizard.getComponent().getClassName());
		assertEquals("FIAT_PROFESSIONAL", wizard.getStringExtra("ecodrive.extra.brand_code"));
	}

	/** Opens the wizard for a brand as the vehicle list does. */
	private AddCarActivityNewRegistry wizard(CarActivityNewRegistry cars, int brand) {
		shadowOf((ListView) cars.findViewById(R.id.brand_list)).performItemClick(brand);
		Intent intent = shadowOf(cars).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AddCarActivityNewRegistry.class, intent).setup().get();
	}

	private static void pick(Spinner spinner, final String item) throws Exception {
		Gate.waitFor(() -> spinner.isEnabled() && indexOf(spinner, item) >= 0);
		spinner.setSelection(indexOf(spinner, item));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int indexOf(Spinner spinner, String item) {
		for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++)
			if (item.equals(spinner.getAdapter().getItem(i).toString()))
				return i;
		return -1;
	}

	@Test
	public void addingACarWalksTheRegistryLevelsAndCreatesIt() throws Exception {
		CarActivityNewRegistry cars = myVehicles(anna);
		final AddCarActivityNewRegistry add = wizard(cars, 0);
		add.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(add.isFinishing());
		add.findViewById(R.id.button_next_step_3).performClick();
		assertEquals(add.getString(R.string.ecodrive_car_not_choice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		android.widget.Gallery gallery = (android.widget.Gallery) add.findViewById(R.id.gallery_fiat);
		add.findViewById(R.id.fiat_professional).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20", ((com.selledor.ecodrive.model.registry.Model) gallery.getAdapter().getItem(0)).getId());
		add.findViewById(R.id.fiat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(View.INVISIBLE, add.findViewById(R.id.arrow_left).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.arrow_right).getVisibility());

		// The model's picture is not stored yet: once fetched, the wizard moves on to the configuration.
		new java.io.File(com.selledor.ecodrive.util.Utils.getImageStoragePath(add, "334", "8")).delete();
		shadowOf(gallery).performItemClick(0);
		final Spinner chassis = (Spinner) add.findViewById(R.id.scocca_items);
		Gate.waitFor(() -> chassis.getAdapter() != null && chassis.getAdapter().getCount() == 1);
		assertEquals(1, ((android.widget.ViewFlipper) add.findViewById(R.id.flipper)).getDisplayedChild());
		assertEquals("5 doors", chassis.getSelectedItem().toString());
		// Petrol has one engine and one gearbox: the registry's answer makes 1001 the choice.
		final android.widget.CheckBox startStop = (android.widget.CheckBox) add.findViewById(R.id.check_start_stop);
		pick((Spinner) add.findViewById(R.id.petrol_items), "Petrol");
		Gate.waitFor(() -> startStop.isEnabled());
		pick((Spinner) add.findViewById(R.id.petrol_items), "Diesel");
		final Spinner gearbox = (Spinner) add.findViewById(R.id.transmission_items);
		Gate.waitFor(() -> gearbox.isEnabled() && indexOf(gearbox, "Automatic 6") > 0);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		add.findViewById(R.id.button_next_step_3).performClick();
		assertTrue(Gate.alertShows(add.getString(R.string.ecodrive_car_not_choice)));
		assertEquals(0, server.countCalls("/service/User/createVehicle"));

		pick(gearbox, "Automatic 6");
		Gate.waitFor(() -> startStop.isChecked() && !startStop.isEnabled());
		pick((Spinner) add.findViewById(R.id.color_items), "Rosso");

		add.findViewById(R.id.button_next_step_3).performClick();
		Gate.waitFor(() -> Gate.alertShows(add.getString(R.string.ecodrive_add_car_occurred)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(1, anna.drivers.size());
		assertEquals("1003", ((Map<?, ?>) anna.drivers.get(0).get("Vehicle")).get("EcoIndexSpecId"));
		assertEquals("red", ((Map<?, ?>) anna.drivers.get(0).get("Vehicle")).get("Colour"));

		shadowOf(cars).receiveResult(shadowOf(cars).peekNextStartedActivity() == null ? new Intent(cars, AddCarActivityNewRegistry.class) : shadowOf(cars).getNextStartedActivity(), Activity.RESULT_OK, null);
		final ListView list = (ListView) cars.findViewById(R.id.car_list);
		Gate.waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void anotherChassisOffersOnlyItsOwnFuels() throws Exception {
		final AddCarActivityNewRegistry add = wizard(myVehicles(anna), 2);
		shadowOf((android.widget.Gallery) add.findViewById(R.id.gallery_fiat)).performItemClick(0);
		final Spinner fuel = (Spinner) add.findViewById(R.id.petrol_items);
		pick((Spinner) add.findViewById(R.id.scocca_items), "3 doors");
		Gate.waitFor(() -> indexOf(fuel, "Petrol") >= 0);
		pick((Spinner) add.findViewById(R.id.scocca_items), "5 doors");
		Gate.waitFor(() -> indexOf(fuel, "Diesel") >= 0);
		assertEquals(-1, indexOf(fuel, "Petrol"));
	}

	@Test
	public void aProfessionalModelNeedsItsLoadAndBackClearsTheChoices() throws Exception {
		CarActivityNewRegistry cars = myVehicles(anna);
		final AddCarActivityNewRegistry add = wizard(cars, 1);
		shadowOf((android.widget.Gallery) add.findViewById(R.id.gallery_fiat)).performItemClick(0);
		final Spinner gearbox = (Spinner) add.findViewById(R.id.transmission_items);
		Gate.waitFor(() -> gearbox.getAdapter() != null && gearbox.getAdapter().getCount() == 1 && gearbox.isEnabled()
				&& add.findViewById(R.id.check_start_stop).isEnabled());
		assertEquals(View.VISIBLE, add.findViewById(R.id.spinner_load).getVisibility());
		add.findViewById(R.id.button_next_step_3).performClick();
		assertEquals(add.getString(R.string.ecodrive_load_not_insert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		add.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertFalse(gearbox.isEnabled());
		assertEquals(0, ((Spinner) add.findViewById(R.id.scocca_items)).getAdapter().getCount());
	}

	@Test
	public void vinsOfTheUserAreStoredAfterSetAccessToken() throws Exception {
		anna.vins.add("VIN000111");
		SignInTest.nextScreen(SignInTest.signIn(anna.email, anna.password, true));
		Intent retry = new Intent(ApplicationContextProvider.getContext(), RefreshTokenIntentService.class).putExtra("refresh_type", 2)
				.putExtra("access_token", LoginDataInterface.getInstance().getAccessToken())
				.putExtra("username", LoginDataInterface.getInstance().getFiatId()).putExtra("encrypted_token", "ET").putExtra("expires_in", 3000L);
		Robolectric.buildIntentService(RefreshTokenIntentService.class, retry).handleIntent();
		Gate.waitFor(() -> LoginDataInterface.getInstance().getVIN("VIN000111") != null);
		assertEquals("VIN000111", LoginDataInterface.getInstance().getDefaultVIN());
		assertEquals("VIN000111", CipherDBHandler.getInstance().getUserData().get("default_vin"));
	}

	@Test
	public void anExpiredSessionIsReportedAndLogsOut() throws Exception {
		Intent home = SignInTest.nextScreen(SignInTest.signIn(anna.email, anna.password, true));
		CarActivityNewRegistry cars = Robolectric.buildActivity(CarActivityNewRegistry.class, home).setup().get();
		LoginDataInterface.getInstance().setAccessToken("expired");
		com.selledor.ecodrive.VINutils.GetUserVINsHelper.getUserAndAssociatedVINs();
		Gate.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Session Expired".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, LoginDataInterface.getInstance().getAccessToken());
		assertEquals(0, CipherDBHandler.getInstance().getUserDataCount());
		assertTrue(cars.isFinishing());
	}

	@Test
	public void defaultLoadSnapsToItsStepsAndIsSent() throws Exception {
		String vehicleId = server.addVehicle(anna, "1005", "NIP5", "white");
		CarActivityNewRegistry cars = myVehicles(anna);
		String token = cars.getIntent().getStringExtra("ecodrive.extra.auth.token");
		LoadDialog load = new LoadDialog(cars, token, vehicleId, 0);
		load.show();
		SeekBar seekBar = (SeekBar) load.findViewById(R.id.seekbar_load);
		seekBar.setProgress(60);
		assertEquals(50, seekBar.getProgress());
		seekBar.setProgress(90);
		assertEquals(100, seekBar.getProgress());
		load.findViewById(R.id.load_done).performClick();
		Gate.waitFor(() -> Gate.alertShows(cars.getString(R.string.ecodrive_load_updated)));
		assertEquals(1005, ((Number) anna.drivers.get(0).get("DefaultLoad")).intValue());
	}
}
