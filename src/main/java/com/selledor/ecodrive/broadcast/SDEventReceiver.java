package com.selledor.ecodrive.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selledor.ecodrive.AutomaticUploadService;
import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.location.SynchService;
import com.selledor.ecodrive.util.Utils;

/**
 * On storage mount, starts the synch service unless it or LocationService is already running, then
 * always starts the automatic upload; on unmount, stops the synch service.
 */
public class SDEventReceiver extends BroadcastReceiver {

    private static final String action_synch = "SYNCH_LOCATION_TABLE";


    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	// Destination Intent (service starter)
	Intent synch_intent = new Intent();
	// The synch service is addressed by action string within this package, so start and stop both
	// target whatever handles this action.
	synch_intent.setAction(action_synch);
	synch_intent.setPackage(context.getPackageName());
	
	// Mount is compared ignoring case, unmount exactly; both are the exact platform action
	// strings.
	if(action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)){
	    if (!isSynchServiceRunning(context)) {
		Utils.d("MOUNT: starting synch service");
		context.startService(synch_intent);

	    } else {
		// Skip task. Task is already running.
		Utils.shortLong("Synch Service does not start because it is already running or LocationService is running ");
	    }

	    // Started on every mount, whether or not synch was skipped.
	    Intent automaticUpload = new Intent(context, AutomaticUploadService.class);
	    context.startService(automaticUpload);


	}
	else if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED)){
	    Utils.d("UNMOUNT: stopping synch service");
	    context.stopService(synch_intent);
	}


    }


    /**
     * Checks if the synch service or the location service is currently running
     */

    private boolean isSynchServiceRunning(Context context) {
	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	boolean isRunning = false;
	// MAX_VALUE asks for every running service so none is missed in the check.
	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    String runningServiceClassName = service.service.getClassName();
	    if (runningServiceClassName.equals(SynchService.class.getName()) || runningServiceClassName.equals(LocationService.class.getName())) {
		isRunning = true;
		break;
	    }
	}

	return isRunning;
    }
}
