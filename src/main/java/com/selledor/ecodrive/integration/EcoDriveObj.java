/*
 * Calls a host makes on the eco-drive component: get its home view, refresh a widget, report
 * vehicle connect and disconnect events, and pass user, token, unit and mode settings with a
 * callback delegate.
 */
package com.selledor.ecodrive.integration;

import android.view.View;

public interface EcoDriveObj {

	public View getHomePageView();
	public void getUpdateUserWidget();
	public void pcfDisconnected(String pcfDisconnected);
	public void vehicleConnected(String vin);
	public void provideInfoToEcoDrive(String fiatId, String token, String vin, String tokenExpiryDate, boolean trialOrSubscriptionActive, EcoDriveInterface delegate, int env, int generalUnitMeasurement, int enginePowerUnitMeasurement, boolean demoMode, String modelCode, String brandCode);

}
