/*
 * Covers sending journey files from external storage to the server: the dashboard's upload button,
 * UploadBinService and AutomaticUploadService, SDEventReceiver's response to the storage being
 * mounted and unmounted, and BackupZipService creating folders on first run. Helpers write files
 * into the Data folder, read the information panel and the plot's journeys, and upload repeats the
 * user's steps from My Vehicles to the dashboard before running the started UploadBinService on
 * the test thread. Assertions check the panel's lines, which files remain on disk, and what the
 * server recorded.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selledor.ecodrive.broadcast.SDEventReceiver;
import com.selledor.ecodrive.constants.PanelInformationConstants;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * J18-J20: journey upload with its information panel, automatic upload on mount, first-run folders.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	private StandInServer server;
	private StandInServer.Account anna;
	/**
	 * The Data folder under external storage, created before each test;
	 * firstRunCreatesTheFolderTreeOnce deletes it again.
	 */
	private File data;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		anna = server.addAccount("anna@example.com", "secret1");
		data = new File(Environment.getExternalStorageDirectory(), "iFiat/ecoDrive/Data");
		data.mkdirs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Writes content into a named file in the Data folder, creating parent folders. In the tests,
	 * the first word of the content ties a file to a vehicle's NIP, for example "NIP1 journey".
	 */
	static File file(String name, String content) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), "iFiat/ecoDrive/Data/" + name);
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(content);
		}
		return file;
	}

	/**
	 * Collects String.valueOf of each adapter item in order, so the result can be compared with a
	 * list of expected messages.
	 */
	static List<String> panel(EcoDrive dashboard) {
		ListAdapter adapter = ((ListView) dashboard.findViewById(R.id.information_panel)).getAdapter();
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			lines.add(String.valueOf(adapter.getItem(i)));
		return lines;
	}

	/** The journeys in the dashboard's plot, none before the plot is shown. */
	static Journey[] plotted(EcoDrive dashboard) {
		// The plot is the first child of plot_container, and it has no child until the plot is
		// shown. Its private mJourneys field is read by reflection, and any reflection failure
		// becomes an AssertionError so that the test fails.
		View plot = ((FrameLayout) dashboard.findViewById(R.id.plot_container)).getChildAt(0);
		try {
			Field journeys = Plot.class.getDeclaredField("mJourneys");
			journeys.setAccessible(true);
			return plot == null ? new Journey[0] : (Journey[]) journeys.get(plot);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Opens the dashboard of the user's first vehicle and taps upload, as the user does; returns
	 * when the upload has stopped its progress.
	 */
	static EcoDrive upload(StandInServer.Account account, boolean professional, String fleet) throws Exception {
		// Clicking row 0 of the vehicle list yields the dashboard intent; the professional flag
		// and the fleet code are added to it before EcoDrive is built.
		CarActivityNewRegistry cars = VehicleTest.myVehicles(account);
		shadowOf((ListView) cars.findViewById(R.id.car_list)).performItemClick(0);
		Intent intent = shadowOf(cars).getNextStartedActivity().putExtra("ecodrive.extra.vehicle.isprofessional", professional)
				.putExtra("ecodrive.extra.fleet", fleet);
		final EcoDrive dashboard = Robolectric.buildActivity(EcoDrive.class, intent).setup().get();
		// The eco index list gets its adapter once the dashboard has loaded, and only then is
		// upload tapped.
		Gate.waitFor(() -> ((ListView) dashboard.findViewById(R.id.ecoindex_list)).getAdapter() != null);
		dashboard.findViewById(R.id.button_upload).performClick();
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.upload_progress).getVisibility());
		Intent start = shadowOf(dashboard).getNextStartedService();
		while (!start.getComponent().getClassName().equals(UploadBinService.class.getName()))
			start = shadowOf(dashboard).getNextStartedService();
		// handleIntent runs the upload on the test thread; the progress bar is hidden later, hence
		// the wait.
		Robolectric.buildIntentService(UploadBinService.class, start).handleIntent();
		Gate.waitFor(() -> dashboard.findViewById(R.id.upload_progress).getVisibility() == View.GONE);
		return dashboard;
	}

	@Test
	public void uploadSendsTheVehiclesFilesAndReportsEachStep() throws Exception {
		// Four files: a NIP1 map, a NIP1 journey with data, an empty NIP1 journey, and a journey
		// for a NIP no vehicle has.
		String vehicleId = server.addVehicle(anna, "1002", "NIP1", "red");
		File map = file("eddrm.NIP1.bin", "NIP1 map\n0101");
		File first = file("edd001.bin", "NIP1 journey\n70 12");
		File empty = file("edd002.bin", "NIP1 journey\n");
		File foreign = file("edd003.bin", "NIP9 journey\n0303");
		anna.fleetCode = "FLEET-7";
		final EcoDrive dashboard = upload(anna, false, "FLEET-7");
		Gate.waitFor(() -> plotted(dashboard).length == 1);
		// Only the journey with data is plotted, and its eco index matches the 70 written into
		// edd001.bin.
		assertEquals(70, plotted(dashboard)[0].getEcoIndex());

		// "%N" becomes 2, the number of NIP1 journey files, and the panel must show exactly these
		// four lines in this order.
		assertEquals(List.of(dashboard.getString(R.string.ecodrive_files_found).replace("%N", "2"),
				dashboard.getString(R.string.ecodrive_file_load), "File not uploaded.", dashboard.getString(R.string.ecodrive_upload_done)),
				panel(dashboard));
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.information_panel).getVisibility());
		// Advancing the clock by TIMER_TIME hides the panel again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PanelInformationConstants.TIMER_TIME));
		assertEquals(View.GONE, dashboard.findViewById(R.id.information_panel).getVisibility());
		assertEquals(2, server.uploads.size());
		assertEquals(2, server.dataRenderingMaps.size());
		assertFalse(first.exists());
		assertFalse(map.exists());
		// The uploaded journey and the map are deleted, while the NIP9 file stays because no
		// vehicle of the account has that NIP.
		assertTrue(foreign.exists());
		assertEquals(1, server.countCalls("/service/SocialService/UpdateDriverExt"));
		assertTrue(server.calls.toString().contains("\"vehicleid\":\"" + vehicleId + "\""));
		assertEquals(0, server.countCalls("/service/Journey/getIncompleteJourneys"));
		// The fleet sync is awaited because it only happens after a fleet code has been passed.
		Gate.waitFor(() -> server.countCalls("/service/Fleet/SynchFleetData") == 1);
	}

	@Test
	public void aProfessionalVehicleGetsItsLoadOnTheNewJourneys() throws Exception {
		String vehicleId = server.addVehicle(anna, "1005", "NIP5", "white");
		anna.drivers.get(0).put("DefaultLoad", 750);
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 70, 12));
		file("eddrm.NIP5.bin", "NIP5 map\n0101");
		file("edd001.bin", "NIP5 journey\n70 12");
		upload(anna, true, null);
		// Map.equals compares entries, so the server's map matches whatever its implementation,
		// once the load of 750 is set on j1.
		Gate.waitFor(() -> Map.of("HasLoad", true, "Value", 750).equals(server.journeys.get(vehicleId).get(0).get("Load")));
		assertEquals(1, server.countCalls("/service/Journey/updateJourneys"));
	}

	@Test
	public void mountingTheStorageUploadsForEachVehicleWithANipWithTheRememberedAccount() throws Exception {
		String vehicleId = server.addVehicle(anna, "1002", "NIP1", "red");
		// A vehicle without a NIP is expected to get no upload.
		server.addVehicle(anna, "1004", null, "white");
		File map = file("eddrm.NIP1.bin", "NIP1 map\n0101");
		File journey = file("edd001.bin", "NIP1 journey\n70 12");
		SignInTest.nextScreen(SignInTest.signIn(anna.email, anna.password, true));
		Application app = (Application) ApplicationContextProvider.getContext();
		// With automatic_upload false, running the service must add no server calls within 500 ms
		// of real time.
		app.getSharedPreferences("RuntimePreference", 0).edit().putBoolean("automatic_upload", false).commit();
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		new SDEventReceiver().onReceive(app, mounted);
		Intent automatic = startedService(app, AutomaticUploadService.class);
		int calls = server.calls.size();
		Robolectric.buildIntentService(AutomaticUploadService.class, automatic).handleIntent();
		Thread.sleep(500);
		assertEquals(calls, server.calls.size());

		app.getSharedPreferences("RuntimePreference", 0).edit().putBoolean("automatic_upload", true).commit();
		// Clearing first means the later null peek shows that UploadBinService was started only
		// once, for NIP1.
		shadowOf(app).clearStartedServices();
		Robolectric.buildIntentService(AutomaticUploadService.class, automatic).handleIntent();
		Gate.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent upload = startedService(app, UploadBinService.class);
		assertEquals("NIP1", upload.getStringExtra("ecodrive.extra.nip_vehicle"));
		assertNull(shadowOf(app).peekNextStartedService());
		// Mounted twice in a row: the second upload waits for the first and goes over no file again.
		Robolectric.buildIntentService(UploadBinService.class, upload).handleIntent();
		Robolectric.buildIntentService(UploadBinService.class, upload).handleIntent();
		// After both runs there is one upload and one journey, and both files are deleted.
		Gate.waitFor(() -> !map.exists());
		assertFalse(journey.exists());
		assertEquals(1, server.uploads.size());
		assertEquals(1, server.journeys.get(vehicleId).size());

		new SDEventReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_UNMOUNTED));
		// Unmounting stops a service whose intent action is SYNCH_LOCATION_TABLE.
		assertEquals("SYNCH_LOCATION_TABLE", shadowOf(app).getNextStoppedService().getAction());

		SignInTest.nextScreen(SignInTest.signIn(anna.email, anna.password, false));
		// A later sign-in without remember-me removes password_remember_me from RuntimePreference.
		assertFalse(app.getSharedPreferences("RuntimePreference", 0).contains("password_remember_me"));
	}

	@Test
	public void anUploadThatCannotStartEndsAsFailed() throws Exception {
		file("eddrm.NIP1.bin", "NIP1 map\n0101");
		file("edd001.bin", "NIP1 journey\n70 12");
		Application app = (Application) ApplicationContextProvider.getContext();
		// There is no sign-in here, so the service gets only the NIP extra; its outcome is read
		// from the MESSAGE extra of the broadcasts.
		Robolectric.buildIntentService(UploadBinService.class, new Intent().putExtra("ecodrive.extra.nip_vehicle", "NIP1")).handleIntent();
		Gate.waitFor(() -> shadowOf(app).getBroadcastIntents().size() >= 3);
		List<String> told = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			told.add(intent.getStringExtra("MESSAGE"));
		// told.toString() becomes the failure message, listing every message that was broadcast.
		assertTrue(told.toString(), told.contains(app.getString(R.string.ecodrive_upload_failed)) && told.contains("STOP_PROGRESSBAR_UPLOAD"));
	}

	/**
	 * Pops started services, skipping those without a component, until one runs the given class.
	 */
	static Intent startedService(Application app, Class<?> service) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(service.getName()));
		return intent;
	}

	@Test
	public void firstRunCreatesTheFolderTreeOnce() throws Exception {
		// File.delete removes only an empty directory, so keep.txt has to go before the folder.
		new File(data, "keep.txt").delete();
		data.delete();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Building Login starts BackupZipService, and running it recreates the Data folder.
		Intent backup = startedService((Application) ApplicationContextProvider.getContext(), BackupZipService.class);
		Robolectric.buildIntentService(BackupZipService.class, backup).handleIntent();
		assertTrue(data.isDirectory());
		File marker = new File(data, "keep.txt");
		marker.createNewFile();
		// A second run leaves keep.txt in place, so existing folders are not rebuilt.
		Robolectric.buildIntentService(BackupZipService.class, backup).handleIntent();
		assertTrue(marker.exists());
		Robolectric.buildActivity(Login.class).setup();
		// After a second Login is built, nothing more is queued on the first activity's shadow.
		assertNull(shadowOf(login).peekNextStartedService());
	}
}
