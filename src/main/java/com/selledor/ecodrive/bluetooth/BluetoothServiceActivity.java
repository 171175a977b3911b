/*
 * Runs the same headset logic as BluetoothService inside an activity, but never starts or stops
 * LocationService. It tracks the connected headset, starts voice recognition on a headset without
 * audio, stops it on audio changes and logs each step. onCreate requests the headset proxy, and
 * the profile listener registers the receiver once the proxy arrives. onServiceDisconnected or
 * onDestroy later releases that receiver.
 */
package com.selledor.ecodrive.bluetooth;

import android.app.Activity;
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
import android.os.Bundle;

import com.selledor.ecodrive.util.Log;

import java.util.List;

public class BluetoothServiceActivity extends Activity {

    protected BluetoothAdapter mBluetoothAdapter;
    protected AudioManager mAudioManager;
    protected BluetoothHeadset mBluetoothHeadset;
    protected BluetoothDevice mConnectedHeadset;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(getPackageName(),"AIUTOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
        // Without an adapter the screen does nothing further: no proxy is requested and no
        // receiver is registered.
        if ( mBluetoothAdapter == null ) {
        } else {
            mAudioManager = (AudioManager) getSystemService( Context.AUDIO_SERVICE );
            // Both off-call SCO support and API level 11 or higher are needed, since the profile
            // proxy API starts at Honeycomb.
            if ( mAudioManager.isBluetoothScoAvailableOffCall() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
                mBluetoothAdapter.getProfileProxy( this, mHeadsetProfileListener, BluetoothProfile.HEADSET );
            }
        }
    }

    /**
     * The receiver is registered once, in the proxy callback, so it is released when the screen
     * goes, unless the proxy never connected or has disconnected (and unregistered it) since.
     */
    protected void onDestroy() {
        super.onDestroy();
        if ( mBluetoothHeadset != null ) {
            unregisterReceiver( mHeadsetBroadcastReceiver );
        }
    }

    /**
     * The fields it uses are set by the profile listener that registers it. Connection broadcasts
     * update mConnectedHeadset, and audio broadcasts drive voice recognition.
     */
    protected BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            final String action = intent.getAction();
            final int previousState = intent.getIntExtra( BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED );
            int state;
            String stateDesc = "";
            if ( action.equals( BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED ) ) {
                state = intent.getIntExtra( BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED );
                if ( state == BluetoothHeadset.STATE_CONNECTED ) {
                    // The newest connected device replaces the stored one, so later audio
                    // broadcasts stop recognition on that device.
                    mConnectedHeadset = intent.getParcelableExtra( BluetoothDevice.EXTRA_DEVICE );
                    boolean returnValue;
                    if ( mBluetoothHeadset.isAudioConnected( mConnectedHeadset ) ) {
                        stateDesc += "Headset connected audio already connected";
                    } else {
                        returnValue = mBluetoothHeadset.startVoiceRecognition( mConnectedHeadset );
                        if ( returnValue ) {
                            stateDesc += "Headset connected startVoiceRecognition returns true";
                        } else {
                            stateDesc += "Headset connected startVoiceRecognition returns false";
                        }
                    }
                } else if ( state == BluetoothHeadset.STATE_DISCONNECTED ) {
                    mConnectedHeadset = null;
                }
            } else {
                state = intent.getIntExtra( BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED );
                // Voice recognition is stopped for every audio-state change but the audio link
                // that it opened coming up.
                boolean returnValue = state != BluetoothHeadset.STATE_AUDIO_CONNECTED && mBluetoothHeadset.stopVoiceRecognition( mConnectedHeadset );
                if ( state == BluetoothHeadset.STATE_AUDIO_CONNECTED ) {
                    stateDesc += "Head set audio connected, cancel countdown timer";
                } else if ( state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED ) {
                    // For audio disconnected, stopVoiceRecognition runs a second time, and this
                    // result is the one that gets logged.
                    returnValue = mBluetoothHeadset.stopVoiceRecognition( mConnectedHeadset );
                    stateDesc += "Audio disconnected stopVoiceRecognition return ";
                    stateDesc += returnValue;
                }
            }
            // Every broadcast, whatever its action, ends in one log line with action, state and
            // previous state.
            stateDesc += "\nAction = " + action + "\nState = " + state + " previous state = " + previousState;

            Log.d(getPackageName(),stateDesc);
        }
    };

    protected BluetoothProfile.ServiceListener mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected( int profile, BluetoothProfile proxy ) {
            mBluetoothHeadset = (BluetoothHeadset) proxy;
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();

            String printmsg = "";

            // With no headset connected, only the receiver registration below happens.
            if ( devices.size() > 0 ) {
                boolean returnValue;
                // Only the first connected device is handled.
                mConnectedHeadset = devices.get( 0 );
                if ( mBluetoothHeadset.isAudioConnected( mConnectedHeadset ) ) {
                    printmsg += "Profile listener audio already connected";
                } else {
                    // The outcome is only logged; the audio-state broadcasts that follow are
                    // handled by the receiver.
                    returnValue = mBluetoothHeadset.startVoiceRecognition( mConnectedHeadset );
                    if ( returnValue ) {
                        printmsg += "Profile listener startVoiceRecognition returns true";
                    } else {
                        printmsg += "Profile listener startVoiceRecognition returns false";
                    }
                }
                Log.d(getPackageName(),printmsg);
            }

            // The same receiver is registered once per action, and onReceive tells the two apart
            // by action string.
            registerReceiver( mHeadsetBroadcastReceiver, new IntentFilter( BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED ) );

            // This is needed to get headset audio state change events.
            IntentFilter i = new IntentFilter( BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED );
            i.setPriority( Integer.MAX_VALUE );
            registerReceiver( mHeadsetBroadcastReceiver, i );
        }

        // Clearing the proxy after unregistering keeps onDestroy from unregistering the receiver
        // again.
        public void onServiceDisconnected( int profile ) {
            mBluetoothHeadset.stopVoiceRecognition( mConnectedHeadset );
            unregisterReceiver( mHeadsetBroadcastReceiver );
            mBluetoothHeadset = null;
        }
    };
}
