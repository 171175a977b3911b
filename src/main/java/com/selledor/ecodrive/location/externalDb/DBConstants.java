/*
 * Shared names for the location table and its columns, plus the external database's name and
 * schema version.
 */
package com.selledor.ecodrive.location.externalDb;

public interface DBConstants {
	public static final String LATITUDE_COLUMN = "Latitude";
	public static final String LONGITUDE_COLUMN = "Longitude";	
	public static final String DATE_COLUMN = "Date";			
	public static final String LOCATION_TABLE = "location";
	
	public static final int EXTERNAL_DATABASE_VERSION = 1;
	public static final String EXTERNAL_DATABASE_NAME = "synch.external.db";
}
