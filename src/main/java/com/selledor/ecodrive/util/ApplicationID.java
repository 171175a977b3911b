package com.selledor.ecodrive.util;

/**
 * Fixed package-style identifier for this application, kept as a constant on the interface.
 */
public interface ApplicationID {	
	/**
	 * Unique identifier of the application
	 */
	public static final String applicationID = "com.selledor.ecoDrive.mobile";
}
