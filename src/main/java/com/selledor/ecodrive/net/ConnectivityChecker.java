/*
 * Reports the device's network, Bluetooth and charging state using Android system services. The
 * constructor takes one snapshot of the active network and of all network info.
 * isDataConnectionAvailable, getDataConnectionTypeName and printAllNetworkInfo read that snapshot.
 * getNetworkType fetches the active network again into the same field, so after a call to it the
 * first two methods see the newer value. Wifi and battery state are queried fresh on each call.
 */
package com.selledor.ecodrive.net;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.selledor.ecodrive.utils.MessageUtility;

public class ConnectivityChecker {
	
	// Network types returned by getNetworkType()
	private final int	NETWORK_TYPE_DISABLED =   0;
	private final int	NETWORK_TYPE_GPRS = 	  1;
	private final int	NETWORK_TYPE_3G = 		  2;
	private final int	NETWORK_TYPE_EDGE = 	  3;
	private final int	NETWORK_TYPE_LTE_OR_4G =  4;
	private final int	NETWORK_TYPE_WIFI = 	  5;
	private final int	NETWORK_TYPE_NO_CONNECTION = 6;
	/**
	 * This is the only public code; callers compare the other results with raw numbers from 0 to
	 * 6.
	 */
	public final int	NETWORK_TYPE_UNKNOWN =    7;
	
	private ConnectivityManager connectivityManager;
	/**
	 * Shared state that the constructor sets and each getNetworkType call overwrites. It is null
	 * when no network is active.
	 */
	private NetworkInfo activeNetwork;
	private NetworkInfo[] allNetworkInfo;
	
	private BluetoothAdapter BTAdapter;
	
	private Context context;

	public ConnectivityChecker(Context context) {
		this.context = context;
		// getDefaultAdapter returns null on devices without Bluetooth, and isBTsupported relies on
		// that.
		BTAdapter = BluetoothAdapter.getDefaultAdapter();
		connectivityManager =	(ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		allNetworkInfo = connectivityManager.getAllNetworkInfo();
	}
	
	public void printAllNetworkInfo() {
		for (NetworkInfo s: allNetworkInfo){
			MessageUtility.inlineDebug("NETWORKINFO","###################################");
			MessageUtility.inlineDebug("NETWORKINFO","typename:"+s.getTypeName());
			MessageUtility.inlineDebug("NETWORKINFO","subtypename:"+s.getSubtypeName());
			MessageUtility.inlineDebug("NETWORKINFO","state:"+s.getState());
			MessageUtility.inlineDebug("NETWORKINFO","reason:"+s.getReason());
			MessageUtility.inlineDebug("NETWORKINFO","extrainfo:"+s.getExtraInfo());
			MessageUtility.inlineDebug("NETWORKINFO","detailedstate:"+s.getDetailedState().toString());
		}
		
		logWifiState();
	}
	
	/**
	 * Logs whether wifi is enabled. Wifi may be enabled without being the active
	 * network.
	 */
	public void logWifiState() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifi.isWifiEnabled()) MessageUtility.inlineDebug("NETWORKINFO","wifi enabled");
		else MessageUtility.inlineDebug("NETWORKINFO","wifi disabled");
	}
	
	public boolean isBTsupported() {
		if (BTAdapter == null) return false;
		else return true;
	}
	/**
	 * isBTsupported runs first, so isEnabled is never called on a null adapter.
	 */
	public boolean isBTenabled() {
		if (isBTsupported() && BTAdapter.isEnabled()) return true;
		else return false;
	}
	
    public boolean isDataConnectionAvailable() {
        // Both a connected and a connecting network count as available.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }
    
    public String getDataConnectionTypeName() {
    	// Returns null when no network is active or the active network is neither connected nor
    	// connecting.
    	if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) return activeNetwork.getTypeName();
    	else return null;
    }
	
    public boolean isInCharging() {         
    	// Registering a null receiver returns the sticky battery intent without subscribing to
    	// later broadcasts.
    	Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // True on USB or AC power; a missing extra (-1) returns false.
        return plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_AC;
    }
    
	public int getNetworkType() {
		int returncode;
		// Refetches the manager and the active network so the result reflects the current state
		// rather than the constructor snapshot.
		connectivityManager =	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetwork = connectivityManager.getActiveNetworkInfo();
		
		if(isConnectedWifi()) returncode = NETWORK_TYPE_WIFI;  //Need to check if WIFI is connected to the internet or not
		else if(isConnectedMobile()) {
			/* Mobile connection: map the subtype to a network generation */
			if (!activeNetwork.isConnected()) returncode = NETWORK_TYPE_NO_CONNECTION;
			else switch(activeNetwork.getSubtype()) {
					// For example, an active HSPA connection falls into the 3G group and returns
					// 2, LTE returns 4, and IDEN shares the GPRS value of 1.
					case TelephonyManager.NETWORK_TYPE_EDGE:
						returncode = NETWORK_TYPE_EDGE;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						returncode = NETWORK_TYPE_GPRS;
						break;
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						returncode = NETWORK_TYPE_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						returncode = NETWORK_TYPE_LTE_OR_4G;
						break;
					case TelephonyManager.NETWORK_TYPE_IDEN:
						returncode = NETWORK_TYPE_GPRS;
						break;
					default:
						returncode = NETWORK_TYPE_UNKNOWN;
						break;
					}
			}
		else returncode = NETWORK_TYPE_DISABLED;// Data or wifi disabled
		// The result ranges from 0 to 7. A result of 0 covers both the case of no active network
		// and an active network of a type other than wifi or mobile.
		return returncode;
	}

	private boolean isConnectedWifi() {
		return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	private boolean isConnectedMobile() {
	    return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
	}
}
