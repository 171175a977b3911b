/*
 * Checks the vehicle dashboard, its journey plot, the journey details and route map, the community
 * screen, and the calculators and unit tables they use, under Robolectric with native graphics so
 * the plot can really be measured and drawn. Each test opens the local server with one account and
 * vehicle, adds journeys there, and reaches the dashboard by signing in and tapping the vehicle.
 * Plot markers are found by reading the plot's private rectangle list by reflection after a 1000
 * by 400 layout and draw, so taps land on real marker centres. The pure calculations are tested
 * directly, without the UI.
 */
package com.selledor.ecodrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.computation.EcoIndexCalculator;
import com.selledor.ecodrive.computation.MeasureConverter;
import com.selledor.ecodrive.model.Journey;
import com.selledor.ecodrive.model.SymbolMap;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.ui.EcoTipDialog;
import com.selledor.ecodrive.ui.JourneyDetailsDialog;
import com.selledor.ecodrive.ui.LoadDialog;
import com.selledor.ecodrive.utils.ApplicationContextProvider;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * J15-J17: the dashboard of a vehicle, journey details and route map, the community page, and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardTest {

	/**
	 * One day in milliseconds, used to put journeys on different days.
	 */
	private static final long DAY = 86400000L;

	private StandInServer server;
	private StandInServer.Account anna;
	private String vehicleId;

	@Before
	public void setUp() throws Exception {
		server = Gate.open();
		anna = server.addAccount("anna@example.com", "secret1");
		vehicleId = server.addVehicle(anna, "1002", "NIP1", "red");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Signs in, opens the vehicle list and taps the vehicle, as the user does. */
	private EcoDrive dashboard() throws Exception {
		CarActivityNewRegistry cars = VehicleTest.myVehicles(anna);
		shadowOf((ListView) cars.findViewById(R.id.car_list)).performItemClick(0);
		Intent intent = shadowOf(cars).getNextStartedActivity();
		final EcoDrive dashboard = Robolectric.buildActivity(EcoDrive.class, intent).setup().get();
		Gate.waitFor(() -> ((ListView) dashboard.findViewById(R.id.ecoindex_list)).getAdapter() != null);
		return dashboard;
	}

	private static Plot plot(EcoDrive dashboard) {
		// The plot is the only view added to plot_container, at index 0. It is measured, laid out
		// and drawn at a fixed 1000 by 400 before marker() reads its rectangles.
		Plot plot = (Plot) ((FrameLayout) dashboard.findViewById(R.id.plot_container)).getChildAt(0);
		plot.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		plot.layout(0, 0, 1000, 400);
		plot.draw(new Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888)));
		return plot;
	}

	@SuppressWarnings("unchecked")
	private static Rect marker(Plot plot, int point) throws Exception {
		// mRectList holds one rectangle per plotted journey, read here by index.
		Field rects = Plot.class.getDeclaredField("mRectList");
		rects.setAccessible(true);
		return ((List<Rect>) rects.get(plot)).get(point);
	}

	private static void tap(Plot plot, int point) throws Exception {
		Rect rect = marker(plot, point);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap. Idling afterwards lets any
		// dialog it opens be shown before the caller checks.
		plot.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
		plot.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dashboardShowsTheJourneysAndTheirSummaryAndOpensItsParts() throws Exception {
		long base = 1767225600000L;
		// The journeys are added newest first, yet point 0 shows eco index 60, the older j1, so
		// the plot orders points oldest first.
		server.addJourney(vehicleId, StandInServer.journey("j2", base + 2 * DAY, 80, 100));
		server.addJourney(vehicleId, StandInServer.journey("j1", base + DAY, 60, 60));
		EcoDrive dashboard = dashboard();

		ListView summary = (ListView) dashboard.findViewById(R.id.ecoindex_list);
		View overview = summary.getAdapter().getView(0, null, summary);
		assertEquals(dashboard.getString(R.string.ecodrive_total_distance), text(overview, R.id.total_distance_label));
		assertEquals(dashboard.getString(R.string.ecodrive_fuel_cost), text(overview, R.id.fuel_cost_label));
		// The total distance is 100 + 60 = 160 km, converted to miles for the UK market. Commas
		// are replaced so the check holds in locales that use a decimal comma.
		assertEquals(String.format("%.1f mi", MeasureConverter.convert("UK", 160, MeasureConverter.DISTANCE)), text(overview, R.id.total_distance).replace(',', '.'));
		assertEquals("£ 16.00", text(overview, R.id.fuel_cost).replace(',', '.'));
		assertTrue(text(overview, R.id.avg_fuel), text(overview, R.id.avg_fuel).replace(',', '.').startsWith("56.5 "));
		assertEquals("16000.00 Kg", text(overview, R.id.co2_emetted_cost).replace(',', '.'));

		tap(plot(dashboard), 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof JourneyDetailsDialog);
		Gallery pages = (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.gallery);
		View page = pages.getAdapter().getView(0, null, pages);
		assertEquals("60", text(page, R.id.journey_ecoindex));
		assertEquals(dashboard.getString(R.string.ecodrive_co2_emitted), text(page, R.id.co2_emetted_label));

		// Summary row 2 opens the tip dialog with tip title 2, so the row position picks the tip.
		shadowOf(summary).performItemClick(2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof EcoTipDialog);
		assertEquals(dashboard.getResources().getStringArray(R.array.ecodrive_tip_titles)[2],
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip_title));

		dashboard.findViewById(R.id.button_load).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog);
		dashboard.findViewById(R.id.button_ecoville).performClick();
		assertEquals(EcovilleActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		dashboard.findViewById(R.id.button_badges).performClick();
		Intent badges = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(BadgeActivity.class.getName(), badges.getComponent().getClassName());
		assertEquals(vehicleId, badges.getStringExtra("ecodrive.extra.vehicle"));
		// Trend 70 is the rounded mean of the daily means 60 and 80, which lie on different days.
		assertEquals("Eco index trend: 70", text(dashboard.getWindow().getDecorView(), R.id.eco_trend));
	}

	@Test
	public void aVehicleWithoutJourneysShowsAnEmptySummary() throws Exception {
		EcoDrive dashboard = dashboard();
		ListView summary = (ListView) dashboard.findViewById(R.id.ecoindex_list);
		// With no journeys the summary shows zero distance, and the plot must still draw without
		// any points.
		assertEquals("0.0 mi", text(summary.getAdapter().getView(0, null, summary), R.id.total_distance).replace(',', '.'));
		plot(dashboard);
	}

	@Test
	public void theMapButtonAppearsForRecordedPointsAndShowsTheRoute() throws Exception {
		long start = System.currentTimeMillis() - 600000;
		// The journey starts ten minutes ago, with the default zone's offset added to the start.
		start += TimeZone.getDefault().getOffset(start);
		server.addJourney(vehicleId, StandInServer.journey("j1", start, 70, 12));
		EcoDrive dashboard = dashboard();
		tap(plot(dashboard), 0);
		final Dialog details = ShadowDialog.getLatestDialog();
		// With no recorded track points, the map button ends up disabled or not visible.
		Gate.waitFor(() -> !details.findViewById(R.id.journey_show_map).isEnabled() || details.findViewById(R.id.journey_show_map).getVisibility() != View.VISIBLE);
		assertFalse(details.findViewById(R.id.journey_show_map).getVisibility() == View.VISIBLE);

		// Saves two coordinates for VIN_0001 under the signed-in user's id. Opening the details
		// again then shows the map button.
		CipherDBHandler.getInstance().saveItemTrack(LoginDataInterface.getInstance().getFiatId(), "VIN_0001", 45.0, 7.6, 1);
		CipherDBHandler.getInstance().saveItemTrack(LoginDataInterface.getInstance().getFiatId(), "VIN_0001", 45.01, 7.61, 1);
		tap(plot(dashboard), 0);
		final Dialog withMap = ShadowDialog.getLatestDialog();
		Gate.waitFor(() -> withMap.findViewById(R.id.journey_show_map).getVisibility() == View.VISIBLE);
		withMap.findViewById(R.id.journey_show_map).performClick();
		Intent map = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(EcoMapActivity.class.getName(), map.getComponent().getClassName());
		EcoMapActivity route = Robolectric.buildActivity(EcoMapActivity.class, map).setup().get();
		// The route screen shows its map view with the route and hides the message view.
		assertEquals(2, ((FrameLayout) route.findViewById(R.id.map_container)).getChildCount());
		assertEquals(View.GONE, route.findViewById(R.id.map_message).getVisibility());
	}

	@Test
	public void communityShowsTheDriversAndTheCo2SavedOrClosesOnAFailure() throws Exception {
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 70, 100));
		org.robolectric.android.controller.ActivityController<EcovilleActivity> controller = Robolectric.buildActivity(EcovilleActivity.class,
				new Intent().putExtra("ecodrive.extra.market_code", "IT")).setup();
		final EcovilleActivity first = controller.get();
		Gate.waitFor(() -> first.findViewById(R.id.tv_ecoville_text_pop).getVisibility() == View.VISIBLE
				&& ((TextView) first.findViewById(R.id.tv_ecoville_text_pop)).getText().length() > 0);
		EcovilleActivity ecoville = first;
		// One driver with one journey of 100 gives a population of 1 and a saving of 5 Kg for the
		// IT market.
		assertEquals(ecoville.getString(R.string.ecodrive_population) + " 1", text(ecoville.getWindow().getDecorView(), R.id.tv_ecoville_text_pop));
		assertEquals(ecoville.getString(R.string.ecodrive_co2saving) + " 5 Kg", text(ecoville.getWindow().getDecorView(), R.id.tv_ecoville_text_co));
		// A screen gone (e.g. rotated) while its request is on the way shows no failure.
		server.hold = new java.util.concurrent.CountDownLatch(1);
		org.robolectric.android.controller.ActivityController<EcovilleActivity> gone = Robolectric.buildActivity(EcovilleActivity.class).setup();
		Dialog shown = ShadowDialog.getLatestDialog();
		final Field progress = EcoActivity.class.getDeclaredField("progressDialog");
		progress.setAccessible(true);
		// The screen is destroyed while its request is held. The server is stopped before the
		// reply is released, so the request fails after the screen is gone. The wait lasts until
		// the screen has cleared its progress dialog.
		final EcovilleActivity rotated = gone.pause().stop().destroy().get();
		server.stop();
		server.hold.countDown();
		Gate.waitFor(() -> {
			try {
				return progress.get(rotated) == null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// No failure alert was shown for the destroyed screen.
		assertEquals(shown, ShadowDialog.getLatestDialog());
		// Recreating the first screen shows the same figures again.
		ecoville = controller.recreate().get();
		assertEquals(ecoville.getString(R.string.ecodrive_population) + " 1", text(ecoville.getWindow().getDecorView(), R.id.tv_ecoville_text_pop));
		assertEquals(ecoville.getString(R.string.ecodrive_co2saving) + " 5 Kg", text(ecoville.getWindow().getDecorView(), R.id.tv_ecoville_text_co));

		final EcovilleActivity failing = Robolectric.buildActivity(EcovilleActivity.class).setup().get();
		// The server is stopped, so a new screen shows the server error, and pressing OK on it
		// closes the screen.
		Gate.waitFor(() -> Gate.alertShows(failing.getString(R.string.ecodrive_error_server)));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(failing.isFinishing());
		// Reopened so that tearDown has a server to stop.
		server = Gate.open();
	}

	@Test
	public void ecoIndexIsTheRoundedMeanOfTheDailyMeansOfTheLastFiveDays() {
		long base = 1767225600000L;
		Journey[] sameDay = journeys(new long[] { base, base + 3600000 }, new int[] { 70, 71 });
		// Both journeys are on one day, so their daily mean is 70.5, which rounds to 71.
		assertEquals(71, EcoIndexCalculator.computeEcoIndex(sameDay));
		Journey[] sixDays = journeys(new long[] { base, base + DAY, base + 2 * DAY, base + 3 * DAY, base + 4 * DAY, base + 5 * DAY },
				new int[] { 0, 50, 50, 50, 50, 100 });
		// Only the last five days count: 50, 50, 50, 50 and 100 give 60, and the oldest day's 0 is
		// dropped.
		assertEquals(60, EcoIndexCalculator.computeEcoIndex(sixDays));
	}

	private static Journey[] journeys(long[] starts, int[] indexes) {
		Journey[] journeys = new Journey[starts.length];
		for (int i = 0; i < starts.length; i++) {
			journeys[i] = new Journey();
			// GMT calendars keep the day boundaries independent of the default time zone of the
			// machine running the tests.
			Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			start.setTimeInMillis(starts[i]);
			journeys[i].setStartTime(start);
			journeys[i].setEcoIndex(indexes[i]);
		}
		return journeys;
	}

	@Test
	public void unitsFollowTheMarket() {
		HashMap<String, String> uk = SymbolMap.getInstance(ApplicationContextProvider.getContext(), "export_market.csv").getPropertiesByCode("UK");
		HashMap<String, String> it = SymbolMap.getInstance(ApplicationContextProvider.getContext(), "export_market.csv").getPropertiesByCode("IT");
		assertEquals("mi", uk.get("DistanceFormat"));
		assertEquals("km", it.get("DistanceFormat"));
		assertEquals("€", it.get("CurrencySymbol"));
		// For the UK, 160.934 km becomes about 100 mi; for IT the value is unchanged.
		assertEquals(100, MeasureConverter.convert("UK", 160.934, MeasureConverter.DISTANCE), 0.1);
		assertEquals(160.934, MeasureConverter.convert("IT", 160.934, MeasureConverter.DISTANCE), 0.0);
		assertEquals(2.2075, MeasureConverter.convert("US", 1, MeasureConverter.MASS), 0.001);
		assertEquals(47.05, MeasureConverter.convert("US", 20, MeasureConverter.EFFICIENCY), 0.01);
		// Changing the default locale affects every later test, so the old one is put back in
		// finally. Each row lists language, country and the code expected for them.
		java.util.Locale locale = java.util.Locale.getDefault();
		try {
			for (String[] language : new String[][] { { "cs", "CZ", "1" }, { "da", "DK", "2" }, { "el", "GR", "9" }, { "sv", "SE", "19" } }) {
				java.util.Locale.setDefault(new java.util.Locale(language[0], language[1]));
				assertEquals(Integer.parseInt(language[2]), com.selledor.ecodrive.util.Utils.getLanguageCode());
			}
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	private static MotionEvent touch(int action, float... xy) {
		// Takes x,y pairs, one per pointer, and gives the pointers ids 0, 1 and so on, so the plot
		// can tell two fingers apart.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float field(Plot plot, String name) throws Exception {
		Field field = Plot.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(plot);
	}

	@Test
	public void thePlotOpensOnTheNewestJourneysAndIsDraggedAndPinched() throws Exception {
		for (int i = 0; i < 8; i++)
			server.addJourney(vehicleId, StandInServer.journey("j" + i, 1767225600000L + i * DAY, 50 + i, 12));
		Plot plot = plot(dashboard());
		float newest = field(plot, "mTranslateX");
		// The plot opens scrolled to the newest journeys, which shows as a negative translation.
		assertTrue(newest < 0);
		// At the newest journey the plot drags only back in time; a drag that ends over a point
		// opens nothing.
		plot.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 200));
		plot.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400, 200));
		plot.onTouchEvent(touch(MotionEvent.ACTION_UP, 400, 200));
		assertEquals(newest, field(plot, "mTranslateX"), 0);
		Rect point = marker(plot, 7);
		Dialog shown = ShadowDialog.getLatestDialog();
		// A 50-pixel drag to the right that ends on the newest point moves back in time and must
		// not open that point's details.
		plot.onTouchEvent(touch(MotionEvent.ACTION_DOWN, point.centerX() - 50, point.centerY()));
		plot.onTouchEvent(touch(MotionEvent.ACTION_MOVE, point.centerX(), point.centerY()));
		plot.onTouchEvent(touch(MotionEvent.ACTION_UP, point.centerX(), point.centerY()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(field(plot, "mTranslateX") > newest);
		assertEquals(shown, ShadowDialog.getLatestDialog());

		float before = field(plot, "mScaleX");
		plot.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 100));
		// The second finger's index is encoded in the action bits. Moving the fingers from 200 to
		// 300 pixels apart widens the horizontal scale by 300/200 = 1.5.
		plot.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 100, 600, 300));
		plot.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 350, 100, 650, 300));
		assertEquals(before * 1.5f, field(plot, "mScaleX"), 0.001);
	}

	@Test
	public void aTapOutsideThePointsOpensNothing() throws Exception {
		server.addJourney(vehicleId, StandInServer.journey("j1", 1767225600000L, 70, 12));
		EcoDrive dashboard = dashboard();
		Plot plot = plot(dashboard);
		Dialog before = ShadowDialog.getLatestDialog();
		long now = SystemClock.uptimeMillis();
		// The top right corner at (999, 1) misses the single marker, so no new dialog appears.
		plot.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 999, 1, 0));
		plot.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 999, 1, 0));
		assertEquals(before, ShadowDialog.getLatestDialog());
	}
}
