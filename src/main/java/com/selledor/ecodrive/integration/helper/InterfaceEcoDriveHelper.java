/*
 * Holds one EcoDriveObj in a static field, created as an EcoDriveObjInfoService on the first
 * getInstance call; setMyCarObj, though an instance method, replaces it for every caller.
 */
package com.selledor.ecodrive.integration.helper;

import com.selledor.ecodrive.integration.EcoDriveObj;
import com.selledor.ecodrive.integration.EcoDriveObjInfoService;

public class InterfaceEcoDriveHelper {
	
	private static EcoDriveObj ecoDriveObj;
	
	public static EcoDriveObj getInstance(){
		if (ecoDriveObj == null) {
			ecoDriveObj = new EcoDriveObjInfoService();
		}
		return ecoDriveObj;
	}
	
	public EcoDriveObj getEcoDriveObj() {
		return ecoDriveObj;
	}
	
	public void setMyCarObj(EcoDriveObj ecoDriveObj) {
		InterfaceEcoDriveHelper.ecoDriveObj = ecoDriveObj;
	}
	
}
