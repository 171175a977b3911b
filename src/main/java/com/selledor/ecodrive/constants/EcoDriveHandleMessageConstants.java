/*
 * Holds one string key, SERVICE_TYPE, shared through the interface's implicit constants.
 */
package com.selledor.ecodrive.constants;

public interface EcoDriveHandleMessageConstants {

	public static final String SERVICE_TYPE = "SERVICE_TYPE";

}
