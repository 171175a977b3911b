/*
 * A broadcast receiver whose onReceive ignores every intent and context it receives.
 */
package com.selledor.ecodrive.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
