/*
 * Exercises route recording on Robolectric: LocationService fed simulated GPS fixes, the trip
 * slots kept in shared preferences, SynchService moving points from the internal to the external
 * store, and BluetoothDetector starting and stopping recording. setUp sets fiat id F7 after Gate's
 * reset. recorded() counts the points CipherDBHandler holds for F7 and VIN_0001 between a start
 * time and now. simulate() advances the main looper clock by 1.1 s before each fix.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.bluetooth.BluetoothDetector;
import com.selledor.ecodrive.bluetooth.BluetoothServiceActivity;
import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.location.SynchDBManager;
import com.selledor.ecodrive.location.SynchService;
import com.selledor.ecodrive.location.externalDb.ExternalLocationStore;
import com.selledor.ecodrive.location.externalDb.SDDatabaseHelper;
import com.selledor.ecodrive.location.internalDb.InternalDatabaseHelper;
import com.selledor.ecodrive.location.internalDb.InternalLocationStore;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/**
 * J25-J26: route recording, its storage and sync, and the Bluetooth start of recording.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	private StandInServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		context = ApplicationContextProvider.getContext();
		// Gate nulls this singleton, so the id is set again for each test; recorded() queries the
		// same "F7".
		LoginDataInterface.getInstance().setFiatId("F7");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** A GPS fix a second after the last one, as the service asks for them. */
	private static void simulate(LocationManager manager, Location fix) {
		// idleFor advances the looper clock 1.1 s and runs whatever falls due, putting each fix
		// just over a second after the last.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		// The elapsed time is read after the advance, so the fix carries the moved clock.
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private int recorded(long since) {
		return CipherDBHandler.getInstance().getPathSize("F7", "VIN_0001", since, System.currentTimeMillis());
	}

	@Test
	public void locationServiceRecordsAPointEvery100MetresInItsTripSlot() throws Exception {
		long start = System.currentTimeMillis();
		// startCommand passes flags 0 and start id 1.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		simulate(manager, fix(45.0, 7.6));
		// 0.0005 degrees of latitude is about 55 m, and the test expects nothing stored yet.
		simulate(manager, fix(45.0005, 7.6));
		assertEquals(0, recorded(start));
		// 0.0010 degrees is about 111 m from the first fix, and one point is now stored: the new
		// fix itself, as the coordinates below show.
		simulate(manager, fix(45.0010, 7.6));
		assertEquals(1, recorded(start));
		ArrayList<LatLng> route = CipherDBHandler.getInstance().getPath("F7", "VIN_0001", start, System.currentTimeMillis());
		assertEquals(45.0010, route.get(0).latitude, 1e-9);
		assertEquals(7.6, route.get(0).longitude, 1e-9);
		// The first trip of a fresh install takes slot 1.
		assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt("lastTripIndex", -1));

		// Sleeps 30.5 s of wall-clock time with no new fix, and the test expects a second point to
		// be stored in that interval.
		Thread.sleep(30500);
		assertEquals(2, recorded(start));
		service.destroy();
	}

	@Test
	public void tripSlotsRunFrom1To50AndANewTripClearsItsSlot() {
		// With lastTripIndex 49, the new service takes slot 50 and clears its one point, leaving
		// the slot-1 point, so 1 remains. With the index at 50, another slot-1 point makes 2, and
		// the next service wraps to slot 1 and clears both, so 0 remain.
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("lastTripIndex", 49).commit();
		CipherDBHandler.getInstance().saveItemTrack("F7", "VIN_0001", 45, 7, 50);
		CipherDBHandler.getInstance().saveItemTrack("F7", "VIN_0001", 45, 7, 1);
		Robolectric.buildService(LocationService.class).create().destroy();
		assertEquals(1, recorded(0));
		assertEquals(50, android.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt("lastTripIndex", -1));
		CipherDBHandler.getInstance().saveItemTrack("F7", "VIN_0001", 45, 7, 1);
		Robolectric.buildService(LocationService.class).create().destroy();
		assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt("lastTripIndex", -1));
		assertEquals(0, recorded(0));
	}

	@Test
	public void synchMovesTheInternalPointsToTheExternalStoreInBatches() throws Exception {
		// The iFiat folder is made under the external storage Gate set up, before any external
		// store is opened.
		new java.io.File(android.os.Environment.getExternalStorageDirectory(), "iFiat").mkdirs();
		InternalLocationStore internal = new InternalLocationStore(context);
		long start = System.currentTimeMillis();
		for (int i = 0; i < 7; i++) {
			// Latitudes run from 45.000 to 45.006 and longitudes from 7.000 to 7.006, with 3 ms
			// sleeps so each stored time differs.
			internal.saveItem(45 + i / 1000.0, 7 + i / 1000.0);
			Thread.sleep(3);
		}
		// The first point stored gets the latest time: the points still move in time order.
		new InternalDatabaseHelper(context).getWritableDatabase().execSQL("UPDATE location SET Date = Date + 60000 WHERE _id = (SELECT MIN(_id) FROM location)");
		// An external store that refuses the points (a full card) leaves them all inside.
		SQLiteDatabase external = new SDDatabaseHelper(context).getWritableDatabase();
		// The trigger aborts every insert into the external table.
		external.execSQL("CREATE TRIGGER card_full BEFORE INSERT ON location BEGIN SELECT RAISE(ABORT, 'full'); END");
		// The batch limit is static, so the finally block restores 500 for later tests.
		SynchDBManager.setLimitNumberElementsFromInternalDb(2);
		try {
			Robolectric.buildIntentService(SynchService.class, new Intent("SYNCH_LOCATION_TABLE")).create().handleIntent();
			// A failed move leaves all seven points in the internal store.
			assertEquals(7, internal.getItems().size());
			external.execSQL("DROP TRIGGER card_full");
			Robolectric.buildIntentService(SynchService.class, new Intent("SYNCH_LOCATION_TABLE")).create().handleIntent();
		} finally {
			SynchDBManager.setLimitNumberElementsFromInternalDb(500);
		}
		ArrayList<LatLng> moved = new ExternalLocationStore(context).getPath(start, System.currentTimeMillis());
		// Even with a batch limit of 2, the second run moves six points, in time order from 45.001
		// to 45.006. The one left inside is the first point, at 45.0, whose time was pushed 60 s
		// ahead.
		assertEquals(6, moved.size());
		assertEquals(45.001, moved.get(0).latitude, 1e-12);
		assertEquals(45.006, moved.get(5).latitude, 1e-12);
		assertEquals(7.006, moved.get(5).longitude, 1e-12);
		assertEquals(1, internal.getItems().size());
		assertEquals(45.0, internal.getItems().get(0).getLatitude(), 1e-12);
	}

	static Intent headset(int state, int previous) {
		return new Intent("android.bluetooth.headset.action.STATE_CHANGED").putExtra("android.bluetooth.headset.extra.STATE", state)
				.putExtra("android.bluetooth.headset.extra.PREVIOUS_STATE", previous);
	}

	@Test
	public void theCarsHeadsetStartsAndStopsRecordingWhileLocalizationIsOn() {
		Application app = (Application) context;
		// The detector is expected to act on headset events only while "localization" is true in
		// the RuntimePreference file.
		app.getSharedPreferences("RuntimePreference", 0).edit().putBoolean("localization", true).commit();
		new BluetoothDetector().onReceive(app, headset(2, 1));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("ACTION_ECODRIVE_LOCATION", started.getAction());
		// resolveService checks that the started action maps to LocationService through the
		// manifest.
		assertEquals(LocationService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		new BluetoothDetector().onReceive(app, headset(0, 2));
		assertEquals("ACTION_ECODRIVE_LOCATION", shadowOf(app).getNextStoppedService().getAction());

		app.getSharedPreferences("RuntimePreference", 0).edit().putBoolean("localization", false).commit();
		new BluetoothDetector().onReceive(app, headset(2, 1));
		// With localization off, the same event starts no service.
		assertNull(shadowOf(app).getNextStartedService());
		// Runs the activity through a full lifecycle; this part passes as long as no step throws.
		Robolectric.buildActivity(BluetoothServiceActivity.class).setup().pause().resume().pause().stop().destroy();
	}
}
