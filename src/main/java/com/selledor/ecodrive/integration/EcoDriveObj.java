package com.selledor.ecodrive.integration;

import android.view.View;

/**
 * Entry points the host app uses to drive the EcoDrive module.
 */
public interface EcoDriveObj {

	public View getHomePageView();
	public void getUpdateUserWidget();
	public void pcfDisconnected(String pcfDisconnected);
	public void vehicleConnected(String vin);
	/**
	 * The two unit parameters and env are plain ints with no range checked here.
	 */
	public void provideInfoToEcoDrive(String token, String country, String licensePlate, String vin, boolean tokenExpired, EcoDriveInterface delegate, int env, int generalUnitMeasuremen, int enginePowerUnitMeasurement, boolean isDemoMode, String brandCode, String modelCode);

}
