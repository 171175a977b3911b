/*
 * Background service that, for each incoming intent, runs SynchDBManager.synchDB twice on the
 * IntentService worker thread. The first run moves rows from the location internal database opened
 * in onCreate. The second run moves rows from the database opened by DatabaseHelper, after opening
 * a new external handle. The second run needs fresh handles because synchDB closes both databases
 * when it ends.
 */
package com.selledor.ecodrive.location;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.selledor.ecodrive.database.DatabaseHelper;
import com.selledor.ecodrive.util.Utils;

public class SynchService extends IntentService {
	private static final String SYNCH = "service_Synch";
	private SynchDBManager manager;
	 
	
	/**
	 * Public constructor
	 */
	public SynchService() {
		super(SYNCH);
	}
	
	public void onCreate() {
		super.onCreate();
		try {
			// If this throws, manager stays null; later calls on it throw and are caught and
			// logged by the try blocks in onHandleIntent and onDestroy.
			manager = new SynchDBManager(this);
		} catch (Exception e) {
			Utils.d("SynchService: onCreate: EXCEPTION - " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.d("SynchService: onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void onDestroy(){
		Utils.d("SynchService ON DESTROY");
		try {
			manager.closeDB();
		} catch(Exception e) {
			Utils.d("Error closing the db ");
		}
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		Utils.shortLong("INTENT arrived");
		Utils.shortLong("STARTING  NEW LOCATION DB");
		try {
			manager.synchDB();
		} catch (Exception e) {
			Utils.shortLong("SynchService: onHandleIntent: EXCEPTION - " + e.getMessage());
			e.printStackTrace();
		}
		Utils.shortLong("STOPPING  NEW LOCATION DB");
		Utils.shortLong("STARTING  OLD LOCATION DB");
		try {
			SQLiteDatabase db;
			db = (new DatabaseHelper(this)).getWritableDatabase();
			if(db.isOpen()) {
				Utils.shortLong("DB IS OPEN");
				// The first synchDB closed both handles, so the internal handle is swapped for the
				// second source and the external handle is reopened before syncing again.
				manager.setInternalDB(db);
				manager.reopenExternalDb(this);
				manager.synchDB();
			}
			else {
				Utils.shortLong("DB IS NOT OPEN");

			}
		} catch (Exception e) {
			Utils.d("SynchService: onHandleIntent: EXCEPTION - " + e.getMessage());
			e.printStackTrace();
		}
		Utils.shortLong("STOPPING  OLD LOCATION DB");
	}
	
	

	 
}
