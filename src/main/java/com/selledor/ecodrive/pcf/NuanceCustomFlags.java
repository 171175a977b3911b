package com.selledor.ecodrive.pcf;

import java.util.Observable;

/**
 * Custom flags related to the Nuance SDK
 *
 */
public class NuanceCustomFlags extends Observable {

	//-- setAccessToken autorization request states --//
	public static final int SETACCESSTOKEN_NOT_INITIATED 			= 0;
	public static final int SETACCESSTOKEN_IN_PROGRESS 				= 1;
	public static final int SETACCESSTOKEN_COMPLETED 				= 2;
	public static final int SETACCESSTOKEN_FAILED 					= 3;

	/**
	 * Lazily created singleton with no synchronization, so two threads calling getInstance at once
	 * could each build an instance.
	 */
	private static NuanceCustomFlags instance = null;
	
	/**
	 * Background setAccessToken call. Indicates if the background set access token call should be performed to the Nuance server
	 * after successful authentication.
	 */
	public boolean performSetAccessTokenInBackground = false;

	/**
	 * setAccessToken autorization request state
	 */
	private int setAccessTokenState = 0;

	private NuanceCustomFlags(){}
	
	public static NuanceCustomFlags getInstance() {
		if(instance == null) {
			instance = new NuanceCustomFlags();
		} 
		
		return instance;
	}

	/**
	 * Returns to the starting state; this also notifies observers, since the state goes through
	 * the setter.
	 */
	public void reset() {
		performSetAccessTokenInBackground = false;
		setSetAccessTokenState(SETACCESSTOKEN_NOT_INITIATED);
	}
	
	/**
	 * SetAccessToken autorization request state
	 */
	public int getSetAccessTokenState() {
		return setAccessTokenState;
	}

	/**
	 * SetAccessToken autorization request state
	 * @param 	setAccessTokenState 0:NOT INITIATED, 1:IN PROGRESS, 2:COMPLETED, 3:FAILED
	 */
	public void setSetAccessTokenState(int setAccessTokenState) {
		// Any int is accepted; only the four SETACCESSTOKEN_ constants have a meaning here.
		this.setAccessTokenState = setAccessTokenState;
		// setChanged must come before notifyObservers, or Observable skips the notification.
		setChanged();
		notifyObservers();
	}

}
