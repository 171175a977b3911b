/*
 * Names the SQLite file, schema version, table and columns shared by the helper that creates the
 * table and the store that queries it.
 */
package com.selledor.ecodrive.location.internalDb;

/**
 * internal database init and costants
 */
public interface DBConstants {
	public static final String DATABASE_NAME = "synch.internal.db";
	public static final int DATABASE_VERSION = 1;
	public static final String LOCATION_TABLE = "location";
	// Column names
	public static final String INDEX = "_id";
	public static final String DATE_COLUMN = "Date";
	public static final String LATITUDE_COLUMN = "Latitude";
	public static final String LONGITUDE_COLUMN = "Longitude";
}
