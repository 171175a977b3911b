/*
 * Listens for legacy headset connection-state broadcasts and, while the Bluetooth autostart
 * preference is on, starts or stops this app's location service by action name. A change to
 * connected starts the service, and a change from connected to disconnected stops it; both happen
 * only when the "localization" runtime preference is on. Error and connecting states are only
 * logged. Both preferences default to true when never written.
 */
package com.selledor.ecodrive.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selledor.ecodrive.util.Log;

public final class BluetoothDetector extends BroadcastReceiver
{
	private static final String TAG                                     = BluetoothDetector.class.getName();
	private static final String BLUE_ME                                 = "Blue&Me";
	private static final String ACTION_STATE_CHANGED                    = "android.bluetooth.headset.action.STATE_CHANGED";
	private static final String ACTION_AUDIO_STATE_CHANGED              = "android.bluetooth.headset.action.AUDIO_STATE_CHANGED";
	private static final String EXTRA_AUDIO_STATE                       = "android.bluetooth.headset.extra.AUDIO_STATE";
	private static final String EXTRA_STATE                             = "android.bluetooth.headset.extra.STATE";
	private static final String EXTRA_PREVIOUS_STATE                    = "android.bluetooth.headset.extra.PREVIOUS_STATE";
	private static final int STATE_ERROR                                = -1;
	private static final int STATE_DISCONNECTED                         = 0;
	private static final int STATE_CONNECTING                           = 1;
	private static final int STATE_CONNECTED                            = 2;

	private final static String PREFS_BLUETOOTH                         = "com.selledor.ecodrive.prefs.BLUETOOTH";
	private static final String PREFS_KEY_BLUETOOTH_AUTOSTART_ENABLED   = "BLUETOOTH_ENABLED";

	final private static String ACTION_LOCATION = "ACTION_ECODRIVE_LOCATION";
	
	@Override
	public final void onReceive( Context context, final Intent intent )
	{
		Log.d( TAG, "onReceive" );
		
		Log.d( TAG, "isBluetoothAutostartEnabled [" + isBluetoothAutostartEnabled( context ) + "]" );
		
		if ( isBluetoothAutostartEnabled( context ) )
		{
			String action = intent.getAction();
			
			Log.d( TAG, "action :" + action );

			// Any other action, including the audio-state one, is ignored.
			if ( ACTION_STATE_CHANGED.equals( action ) )
			{
				// A broadcast without these extras reads as disconnected to disconnected, which
				// stops nothing, because the stop below needs a previous state of connected.
				int state = intent.getIntExtra( EXTRA_STATE, STATE_DISCONNECTED );
				int prevState = intent.getIntExtra( EXTRA_PREVIOUS_STATE, STATE_DISCONNECTED );
				SharedPreferences pref = context.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);
				
				if(pref != null) {
	    			Log.d( TAG, "Preferences :" + pref.getAll() );
	    		}
				
				Log.d( TAG, "STATE :" + state );
				Log.d( TAG, "PREV STATE :" + prevState );
	
				switch ( state )
				{
				case STATE_ERROR:
					Log.d( TAG, "STATE_ERROR" );
					break;
	
				case STATE_DISCONNECTED:
					Log.d( TAG, "STATE_DISCONNECTED" );
					Log.d( TAG, "RuntimePreference.LOCALIZATION :" + pref.getBoolean( "localization", true ) );
					// Stopping only on a connected-to-disconnected change means connecting then
					// disconnected (1 to 0) leaves the service as it is.
					if( pref.getBoolean( "localization", true ) && prevState == STATE_CONNECTED) {
						final Intent i = new Intent();
						i.setAction(ACTION_LOCATION);
						// Setting the package keeps the action-only intent inside this app; newer
						// Android versions refuse to start or stop a service from an intent with
						// neither package nor component.
						i.setPackage(context.getPackageName());
						context.stopService(i);
					}
					break;
	
				case STATE_CONNECTING:
					Log.d( TAG, "STATE_CONNECTING" );
					break;
	
				case STATE_CONNECTED:
					
					Log.d( TAG, "STATE_CONNECTED" );
					Log.d( TAG, "RuntimePreference.LOCALIZATION :" + pref.getBoolean( "localization", true ) );
					// Repeated connected broadcasts just call startService again, which Android
					// delivers to the running service rather than creating a second one.
					if( pref.getBoolean( "localization", true ) ) {
						
						final Intent i = new Intent();
						i.setAction(ACTION_LOCATION);
						i.setPackage(context.getPackageName());
						context.startService(i);
						
					}
	
				default:
					break;
				}
			}
		}
	}

	/**
	 * Reads the autostart switch from its own preferences file, separate from RuntimePreference;
	 * until something writes false, the receiver acts on every headset broadcast.
	 */
	private final boolean isBluetoothAutostartEnabled( Context context )
	{
		Log.d( TAG, "isBluetoothAutostartEnabled" );

		SharedPreferences prefs = context.getSharedPreferences( PREFS_BLUETOOTH, Context.MODE_PRIVATE );
		
		if ( prefs != null )
		{
			Log.d( TAG, "prefs :" + prefs.getAll() );
		}
		
		return prefs.getBoolean( PREFS_KEY_BLUETOOTH_AUTOSTART_ENABLED, true );
	}
}
