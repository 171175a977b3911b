/*
 * Callbacks a host implements to present a class, finish an activity, and check access tokens.
 */
package com.selledor.ecodrive.integration;

import android.app.Activity;

public interface EcoDriveInterface {

	public void ecoDriveShouldPresent(Class<?> clazz);
	public void ecoDriveDidFinish(Activity activity);	
	public void checkAccessToken();		
}
