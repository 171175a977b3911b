/*
 * Records GPS positions of a trip through CipherDBHandler under a trip index that cycles from 1 to
 * 50. onCreate picks the next index from SharedPreferences, clears points left under that index,
 * and schedules a 30-second task that saves the latest fix. onStartCommand then registers the GPS
 * listener; in super-app mode this happens only once an intent supplies fiatId and
 * vinPcfDisconnected. The listener sums the distance between fixes and saves a point each time
 * more than 100 m accumulate, scheduling a fresh 30-second task. onDestroy cancels the scheduled
 * work and unregisters the listener.
 */
package com.selledor.ecodrive.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;
import com.selledor.ecodrive.ServiceHandler.LoginDataInterface;
import com.selledor.ecodrive.utils.Scheduler;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimerTask;

public class LocationService extends Service {

	private static final String TAG = "GPS SERVICE";

	/**
	 * Passed as minTime in ms; with LOCATION_INTERVAL_SPACE at 0 m the listener gets fixes about
	 * once a second even when the device is not moving.
	 */
	private static final int LOCATION_INTERVAL_TIME = 1000;
	private static final int LOCATION_INTERVAL_SPACE = 0;

	LocationListener listenerLocation;
	LocationManager locationManagerGps;
	/**
	 * Previous fix, null until the first update, so the first fix only seeds it and adds no
	 * distance; the timer tasks read it to save the newest position.
	 */
	private Location lastLocation;
	CipherDBHandler storeLocation;
	/**
	 * Metres covered since the last saved point; reset to 0 whenever a point is saved and in
	 * onDestroy.
	 */
	private float totalMeters = 0;
	/**
	 * Trip slot from getNextTripValue, in 1..50, attached to every point this service instance
	 * saves.
	 */
	private int nextValue;

	/**
	 * Set from the start intent and used only in super-app mode; null until onStartCommand runs.
	 */
	private String fiatId;

	private String vinPcfDisconnected;

	private HashMap<String, Object> session;

	protected SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "LocationSerivice onCreate");
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// get instance of the location manager
		locationManagerGps = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The super-app build passes this service as context to CipherDBHandler; the other build
		// uses the no-argument getInstance.
		if (Constants.LAUNCH_SUPER_APP) {
			storeLocation = CipherDBHandler.getInstance(this);
		} else {
			storeLocation = CipherDBHandler.getInstance();
		}

		// listener that receives the locations
		listenerLocation = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					Log.d(getPackageName(), "GPS Out of service");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.d(getPackageName(), "GPS temporarily unavailable");
					break;
				case LocationProvider.AVAILABLE:
					Log.d(getPackageName(), "GPS Available");
					break;
				default:
					break;
				}
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.d(getPackageName(), "GPS enabled");
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.d(getPackageName(), "GPS disabled");
			}

			@Override
			public void onLocationChanged(Location location) {

				Log.d(TAG, "onLocationChanged lastlocation" + String.valueOf(lastLocation) + " newlocation "
						+ location);
				if (lastLocation != null) {
					Log.d(TAG, "totalMeters before:" + totalMeters);
					// Example: fixes 40 m, 35 m and 30 m apart give sums of 40, 75 and 105; the
					// third passes 100, so a point is saved and the sum restarts at 0.
					totalMeters = totalMeters + lastLocation.distanceTo(location);
					Log.d(TAG, "totalMeters after:" + totalMeters);
					if (totalMeters > 100) {
						// Cancels through the shared Scheduler before a fresh 30-second task is
						// scheduled below.
						Scheduler.getInstance().cancel();
						totalMeters = 0;
						Log.d(getPackageName(),
								"NEW LOCATION : " + location.getLatitude() + " " + location.getLongitude());
						if (Constants.LAUNCH_SUPER_APP) {
							storeLocation.saveItemTrack(fiatId, vinPcfDisconnected, location.getLatitude(),
									location.getLongitude(), nextValue);
						} else {
							// Outside super-app mode the id comes from the login data and the VIN
							// is the fixed string "VIN_0001".
							String fiatId = LoginDataInterface.getInstance().getFiatId();
							storeLocation.saveItemTrack(fiatId, "VIN_0001", location.getLatitude(),
									location.getLongitude(), nextValue);
						}
						TimerTask checkTimeout = new TimerTask() {
							// saves the last known position again if no new one arrives in time
							@Override
							public void run() {
								Log.d(TAG, "TimerTask lastLocation: " + String.valueOf(lastLocation));
								// Runs 30 s later and saves lastLocation as it is at that moment:
								// the newest fix received by then, which may be this same point
								// again.
								if (lastLocation != null) {
									Log.d(getPackageName(),
											"TIMER LOCATION : " + lastLocation.getLatitude() + " "
													+ lastLocation.getLongitude() + " " + nextValue);
									if (Constants.LAUNCH_SUPER_APP) {
										storeLocation.saveItemTrack(fiatId, vinPcfDisconnected,
												lastLocation.getLatitude(), lastLocation.getLongitude(), nextValue);
									} else {
										String fiatId = LoginDataInterface.getInstance().getFiatId();
										storeLocation.saveItemTrack(fiatId, "VIN_0001", lastLocation.getLatitude(),
												lastLocation.getLongitude(), nextValue);
									}

								}
							}
						};
						Scheduler.getInstance().scheduleOnce(checkTimeout, 30000);
					}
				}
				// Updated on every fix, including those that stay under 100 m, so each distance is
				// measured between consecutive fixes.
				lastLocation = location;
			}
		};

		// Seeds lastTripIndex with 0 on first run; without it getNextTripValue would see -1, and
		// since -1 % 50 is -1 in Java it would return 0 instead of 1.
		if (prefs.getInt("lastTripIndex", -1) == -1) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("lastTripIndex", 0);
			editor.commit();
		}

		nextValue = getNextTripValue();

		Log.d(TAG, "LocationSerivice nextValue:" + nextValue);
		// Clears the slot through deletePositionsForTrip before any point of this trip is saved,
		// since slots are reused every 50 trips.
		storeLocation.deletePositionsForTrip(nextValue);

		SharedPreferences.Editor editor = prefs.edit();
		// Stored at once, so the next service creation advances from this slot even if no point is
		// ever saved.
		editor.putInt("lastTripIndex", nextValue);
		editor.commit();

		TimerTask checkTimeout = new TimerTask() {
			// saves the last known position if one is available
			@Override
			public void run() {
				Log.d(TAG, "TimerTask lastLocation: " + String.valueOf(lastLocation));
				Utils.d("Time: " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(System.currentTimeMillis()));
				
				if (lastLocation != null) {
					Log.d(getPackageName(), "TIMER LOCATION : " + lastLocation.getLatitude() + " "
							+ lastLocation.getLongitude() + " " + nextValue);
					if (Constants.LAUNCH_SUPER_APP) {
						storeLocation.saveItemTrack(fiatId, vinPcfDisconnected, lastLocation.getLatitude(),
								lastLocation.getLongitude(), nextValue);
					} else {
						String fiatId = LoginDataInterface.getInstance().getFiatId();
						storeLocation.saveItemTrack(fiatId, "VIN_0001", lastLocation.getLatitude(),
								lastLocation.getLongitude(), nextValue);
					}

				}
			}
		};
		// First timeout, 30 s after creation; if no fix has arrived by then, lastLocation is null
		// and nothing is written.
		Scheduler.getInstance().scheduleOnce(checkTimeout, 30000);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Utils.d("LOCATION SERVICE START intent:" + intent);


		// In super-app mode a null intent leaves fiatId and vinPcfDisconnected unset and requests
		// no GPS updates.
		if (Constants.LAUNCH_SUPER_APP) {
			if (intent != null) {
				fiatId = intent.getStringExtra("fiatId");
				vinPcfDisconnected = intent.getStringExtra("vinPcfDisconnected");
				Log.d(TAG, "fiatId [" + fiatId + "]" + "vinPcfDisconnected [" + vinPcfDisconnected + "]");
				locationManagerGps.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_TIME,
						LOCATION_INTERVAL_SPACE, listenerLocation);
			}
		} else {
			locationManagerGps.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL_TIME,
					LOCATION_INTERVAL_SPACE, listenerLocation);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private int getNextTripValue() {
		int lastValue = prefs.getInt("lastTripIndex", -1);
		Log.d(TAG, "getNextTripValue lastValue:" + lastValue);
		// Example: 0 on first run gives 1, 49 gives 50, and 50 gives 1 again, so indices cycle
		// through 1..50.
		if (lastValue % 50 == 0) {
			return 1;
		} else {
			return lastValue + 1;
		}
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		totalMeters = 0;
		Scheduler.getInstance().cancel();
		// Unregisters the same listener instance given to requestLocationUpdates, so no fixes
		// arrive after the service stops.
		locationManagerGps.removeUpdates(listenerLocation);
		Utils.d("LOCATION SERVICE STOP");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}

	private boolean notification(Context context) {
		// Reads tracking_notification from the RuntimePreference file; true when the key has never
		// been written.
		boolean notification = context.getSharedPreferences("RuntimePreference", MODE_PRIVATE).getBoolean(
				"tracking_notification", true);
		return notification;
	}

	private final void showNotification(String message, Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		Notification notification = new Notification(R.drawable.ecodrive_icon, message, System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.ecodrive_notification_layout);
		contentView.setImageViewResource(R.id.notification_image, R.drawable.ecodrive_icon);
		contentView.setTextViewText(R.id.notification_test, message);
		notification.contentView = contentView;

		Intent notificationIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// Alerts only the first time it is posted and is removed when the user taps it.
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

		// Tagged with the message and id 1, so a later call with the same text replaces this
		// notification while different texts add separate ones.
		mNotificationManager.notify(message, 1, notification);

	}

	/**
	 * Check and change the first time bluetooth notification preference
	 * 
	 * @param context
	 *            Application context
	 * @param notification
	 *            notification every connection or disconnection
	 * @return always true
	 */
	private static final String PREFS_BLUETOOTH = "com.selledor.ecodrive.prefs.BLUETOOTH";
	private static final String PREFS_KEY_BLUETOOTH_NOTIFICATION_ON_STOP = "BLUETOOTH_NOTIFICATION_ON_STOP";
	private static final String PREFS_KEY_BLUETOOTH_NOTIFICATION_ON_START = "BLUETOOTH_NOTIFICATION_ON_START";

	/**
	 * Reads the key from the PREFS_BLUETOOTH file, defaulting to true when absent, and writes
	 * false once; later calls find false and write nothing, and the stored value never changes the
	 * result.
	 */
	private final boolean checkAndChangeFirstTimeNotification(Context context, String notification) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_BLUETOOTH, Context.MODE_PRIVATE);
		boolean firstTimeNotification = prefs.getBoolean(notification, true);
		if (firstTimeNotification) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(notification, false);
			editor.commit();
		}
		return true;
	}

}
