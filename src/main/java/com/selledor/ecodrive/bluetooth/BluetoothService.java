/*
 * Starts LocationService while a Bluetooth headset's audio link is up and stops it when that link
 * drops. onCreate asks the adapter for the headset profile proxy. When the proxy connects, the
 * listener stores it, handles a headset that is already connected, and only then registers one
 * receiver for both connection and audio-state broadcasts. The listener and receiver share
 * mBluetoothHeadset and mConnectedHeadset; because registration follows storing the proxy, the
 * receiver finds it set. Voice recognition is used to open the audio link when a headset connects
 * without audio.
 */
package com.selledor.ecodrive.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import com.selledor.ecodrive.location.LocationService;
import com.selledor.ecodrive.util.Log;

import java.util.List;

public class BluetoothService extends Service {

    protected BluetoothAdapter mBluetoothAdapter;
    protected AudioManager mAudioManager;
    protected BluetoothHeadset mBluetoothHeadset;
    protected BluetoothDevice mConnectedHeadset;

    @Override
    public void onCreate() {
        super.onCreate();

        // With no adapter, no off-call SCO support or an API level below Honeycomb, no proxy is
        // requested and the service stays idle.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        } else {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager.isBluetoothScoAvailableOffCall() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mBluetoothAdapter.getProfileProxy(this, mHeadsetProfileListener, BluetoothProfile.HEADSET);
            }
        }
    }

    /**
     * Connection broadcasts track which device is mConnectedHeadset, and audio broadcasts start or
     * stop LocationService.
     */
    protected BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED);
            int state;
            String stateDesc = "";
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    // The device from the broadcast replaces any earlier one, so with two headsets
                    // the most recent connection is the one voice recognition targets.
                    mConnectedHeadset = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    boolean returnValue;
                    if (mBluetoothHeadset.isAudioConnected(mConnectedHeadset)) {
                        stateDesc += "Headset connected audio already connected";
                        Log.d(getPackageName(), stateDesc);
                        startService(new Intent(BluetoothService.this, LocationService.class));
                    } else {
                        // A true result starts LocationService at once and a false one stops it;
                        // if the audio link then opens, the audio-connected branch below starts it
                        // again.
                        returnValue = mBluetoothHeadset.startVoiceRecognition(mConnectedHeadset);
                        if (returnValue) {
                            stateDesc += "Headset connected startVoiceRecognition returns true";
                            startService(new Intent(BluetoothService.this, LocationService.class));
                        } else {
                            stateDesc += "Headset connected startVoiceRecognition returns false";
                            stopService(new Intent(BluetoothService.this, LocationService.class));
                        }
                        Log.d(getPackageName(), stateDesc);
                    }
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    mConnectedHeadset = null;
                }
            } else {
                // Every audio-state broadcast stops voice recognition first, except the audio link
                // that it opened coming up.
                state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                boolean returnValue = state != BluetoothHeadset.STATE_AUDIO_CONNECTED && mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    stateDesc += "Head set audio connected, cancel countdown timer";
                    startService(new Intent(BluetoothService.this, LocationService.class));
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    // The value logged is the result of this second call, the first having run in
                    // the assignment above.
                    returnValue = mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                    stateDesc += "Audio disconnected stopVoiceRecognition return " + returnValue;
                    Log.d(getPackageName(), stateDesc);
                    // Audio states other than connected and disconnected, such as connecting,
                    // neither start nor stop anything.
                    stopService(new Intent(BluetoothService.this, LocationService.class));
                }
            }

            stateDesc += "\nAction = " + action + "\nState = " + state + " previous state = " + previousState;
            Log.d(getPackageName(), stateDesc);
        }
    };

    protected BluetoothProfile.ServiceListener mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mBluetoothHeadset = (BluetoothHeadset) proxy;
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();

            String printmsg = "";

            // With no connected headset nothing starts here; the receiver handles a later
            // connection.
            if (devices.size() > 0) {
                boolean returnValue;
                // Only the first device in the list is watched.
                mConnectedHeadset = devices.get(0);
                if (mBluetoothHeadset.isAudioConnected(mConnectedHeadset)) {
                    printmsg += "Profile listener audio already connected";
                    startService(new Intent(BluetoothService.this, LocationService.class));
                    Log.d(getPackageName(), printmsg + "point 1");
                } else {
                    // Unlike the receiver, this path starts LocationService for neither result; it
                    // waits for the audio-connected broadcast.
                    returnValue = mBluetoothHeadset.startVoiceRecognition(mConnectedHeadset);

                    if (returnValue) {
                        printmsg += "Profile listener startVoiceRecognition returns true";
                    } else {
                        printmsg += "Profile listener startVoiceRecognition returns false";
                    }
                }
                Log.d(getPackageName(), printmsg);
            }

            // The same receiver is registered twice, once per action, and its else branch treats
            // every non-connection action as an audio-state change.
            registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

            IntentFilter i = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            // Maximum priority puts this receiver first among receivers when the audio broadcast
            // is delivered as an ordered broadcast.
            i.setPriority(Integer.MAX_VALUE);
            registerReceiver(mHeadsetBroadcastReceiver, i);
        }

        // Unregistering here and clearing the proxy tells onDestroy not to unregister a second
        // time, which would throw IllegalArgumentException.
        public void onServiceDisconnected(int profile) {
            mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
            unregisterReceiver(mHeadsetBroadcastReceiver);
            mBluetoothHeadset = null;
        }
    };

    /**
     * Releases the receiver and the profile proxy while the proxy is connected; once it has
     * disconnected, onServiceDisconnected has unregistered the receiver already.
     */
    @Override
    public void onDestroy() {
        if (mBluetoothHeadset != null) {
            unregisterReceiver(mHeadsetBroadcastReceiver);
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returning null makes the service start-only, so it cannot be bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }
}
