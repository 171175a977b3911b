/*
 * Keeps location fixes in a local SQLite table: saveItem encrypts latitude and longitude with
 * CryptoUtils and inserts them with the current time, getItems reads up to fifty rows back as
 * Location objects, removeItems deletes rows up to a timestamp, and getFakePath returns every row
 * as LatLng sorted by date. Each method opens its own handle through the shared helper and closes
 * it before returning.
 */
package com.selledor.ecodrive.location.internalDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteTransactionListener;

import com.selledor.ecodrive.location.Location;
import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class InternalLocationStore {
	/**
	 * One helper per store; each method gets a fresh readable or writable handle from it and
	 * closes that handle itself.
	 */
	private InternalDatabaseHelper dbHelper;
	private Context context;
	
	/**
	 * Sent as the LIMIT argument of getItems, so one call returns at most 50 rows; being static
	 * and not final, a change here affects every store.
	 */
	private static int LIMIT_NUMBER_ELEMENTS = 50;

	public InternalLocationStore(Context context) {

		this.context = context;

		dbHelper = new InternalDatabaseHelper(context);
	}
	/**
	 * save a single item to the SQLite internal database
	 * @param latitude
	 * @param longitude
	 */
	public void saveItem(double latitude, double longitude) {
		// init content values
		ContentValues values = new ContentValues();
		// init db
		SQLiteDatabase database = null;
		
		// Read once so both coordinates of this fix are encrypted with the same value.
		int internalDB = CryptoUtils.getInstance(context).getInternalDB();

		// Epoch milliseconds at save time; removeItems deletes by comparing against this column.
		values.put(DBConstants.DATE_COLUMN, System.currentTimeMillis());
		values.put(DBConstants.LATITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(latitude, internalDB));
		values.put(DBConstants.LONGITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(longitude, internalDB));

		// Only SQLiteException is caught: on that failure the fix is logged and dropped, with no
		// retry.
		try {

			// open writable database
			database = dbHelper.getWritableDatabase();
			// insert in database
			database.insert(DBConstants.LOCATION_TABLE, null, values);

			Utils.shortLong(" SAVEITEM Successful latitude: " + latitude + " longitude: " + longitude + " data: " + values.get(DBConstants.DATE_COLUMN));

		} catch (SQLiteException e) {
			Utils.shortLong(" SAVEITEM FAILED " + latitude + " " +longitude);

			Utils.d("InternalLocationStore: saveItem: database is locked or cannot be accessed. Locations lost.");
		} finally {
			if (database != null)
				// close database
				database.close();
		}

	}

	/***
	 * get an ArrayList with a specified number (see LIMIT_NUMBER_ELEMENTS) of items in the SQLite internal database
	 * 
	 * @return
	 */
	public ArrayList<Location> getItems() {
		
		int internalDB;

		ArrayList<Location> items = new ArrayList<Location>();

		SQLiteDatabase database = null;

		try {

			// No catch here, so an SQLiteException reaches the caller, unlike saveItem and
			// removeItems.
			database = dbHelper.getReadableDatabase();

			// No selection or order is given, so the up-to-50 rows come back in whatever order
			// SQLite scans them, not necessarily oldest first.
			Cursor cursor  = database.query(DBConstants.LOCATION_TABLE, null, null, null, null, null, null,String.valueOf(LIMIT_NUMBER_ELEMENTS));
			
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					Location item = new Location();
					// All columns were requested, so indexes follow the CREATE TABLE order: 0 is
					// _id, 1 Date, 2 Latitude, 3 Longitude.
					item.setTime(cursor.getLong(1));
					
					// Fetched again for every row; decryption uses the value current at read time,
					// not one stored with the row.
					internalDB = CryptoUtils.getInstance(context).getInternalDB();

					item.setLatitude(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(2), internalDB));
					item.setLongitude(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(3), internalDB));

					items.add(item);
					cursor.moveToNext();
				}

			}

			return items;

		} finally {

			if (database != null)
				database.close();
		}

	}

	/***
	 * remove items from the SQLite internal database from the specified timestamp (past)
	 * 
	 * @param notBefore
	 * @return
	 */
	public boolean removeItems(long notBefore) {
		
		int number = 0;
		// Inclusive bound: with notBefore 1000, rows dated 999 and 1000 are deleted and 1001 is
		// kept.
		String whereClause = DBConstants.DATE_COLUMN + " <= ?";
		// Passed as a bound string; the INTEGER affinity of Date makes SQLite compare it as a
		// number.
		String[] whereArgs = { String.valueOf(notBefore) };
		
		SQLiteDatabase database = null;
		
		try {
			database = dbHelper.getWritableDatabase();
			
			number = database.delete(DBConstants.LOCATION_TABLE, whereClause, whereArgs);
			
			Utils.shortLong("REMOVED ITEMS FROM internal db "+number);
			
			// True only when at least one row was deleted; false covers both no match and an
			// SQLite error.
			return (number != 0) ? true : false;
			
		} catch (SQLiteException e) {
			
			e.printStackTrace();
			
			return false;
			
		} finally {
			
			if (database != null)
				
				database.close();
		}
	}
	
	/**
	 * Only for testing
	 * saves numberOfElements fake locations in a single transaction
	 * @param numberOfElements
	 */
	public void saveItemForTesting(int numberOfElements) {
		// Each inserted row moves both coordinates by 0.00001, so three rows get latitudes of
		// roughly 12.50126, 12.50127 and 12.50128.
		double latitude = 12.50126;
		double longitude = 45.91291;
		SQLiteDatabase database = null;
		
		int internalDB;

		ContentValues values = new ContentValues();
		
		try {
			
			database = dbHelper.getWritableDatabase();
			
			database.beginTransactionWithListener(new SQLiteTransactionListener() {
				
				@Override
				public void onRollback() {
					Utils.shortLong(" SAVING ROLLBACK");
					
				}
				
				@Override
				public void onCommit() {
					Utils.shortLong(" SAVING COMMIT");
					
				}
				
				@Override
				public void onBegin() {
					Utils.shortLong(" SAVING BEGIN");
					
				}
			});
			
			for(int i=0; i<numberOfElements;i++){
				
				internalDB = CryptoUtils.getInstance(context).getInternalDB();
				
				values.put(DBConstants.DATE_COLUMN, System.currentTimeMillis());
				values.put(DBConstants.LATITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(latitude, internalDB));
				values.put(DBConstants.LONGITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(longitude, internalDB));
				
				database.insert(DBConstants.LOCATION_TABLE, null, values);
				
				latitude +=0.00001;
				longitude +=0.00001;
				
				// The ContentValues object is reused across rows, so it is emptied before the next
				// row is filled.
				values.clear();
				
			}
			
			
			// Only with this flag set does endTransaction commit; an exception before it leaves
			// the inserts rolled back.
			database.setTransactionSuccessful();
			
		} catch (SQLiteException e) {
			
			database.endTransaction();
			
			e.printStackTrace();

		}finally{
			database.endTransaction();
			
			if(database!=null)
				database.close();
		}
	}
	
	/**
	 * returns all stored positions ordered by date
	 */
	public ArrayList<LatLng> getFakePath() throws SQLiteException{
		
		Utils.hardLong("getFakePath");
		
		SQLiteDatabase database = null;
		
		Cursor cursor = null;
		
		int internalDB;

		ArrayList<LatLng> items = null;
		try{
			database = dbHelper.getReadableDatabase();
		
			// Projection order places Latitude and Longitude at indexes 0 and 1; ordering by Date
			// is ascending since no direction is given.
			cursor = database.query(DBConstants.LOCATION_TABLE, new String[]{ DBConstants.LATITUDE_COLUMN,DBConstants.LONGITUDE_COLUMN, DBConstants.DATE_COLUMN}, null, null, null, null,DBConstants.DATE_COLUMN);
			
			items = new ArrayList<LatLng>();
				
			Utils.hardLong("getFakePath count: "+cursor.getCount());
			
			if (cursor.getCount() > 0) {
	
				cursor.moveToFirst();
	
				while (!cursor.isAfterLast()) {
	
					internalDB = CryptoUtils.getInstance(context).getInternalDB();
	
					LatLng latLng = new LatLng(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(0), internalDB), CryptoUtils.getInstance(context).decryptDouble(cursor.getString(1), internalDB));
	
					items.add(latLng);
					cursor.moveToNext();
				}
	
			}
			
			
		}catch (SQLiteException e) {
			// Rethrown so the caller sees the failure while finally still closes cursor and
			// database.
			throw e;
		} finally{
			
			if(cursor!=null)
				cursor.close();
			
			if(database!=null)
				database.close();
		}
		// Reached only when the query succeeded, so the list here is never null, though it may be
		// empty.
		return items;
		
	}
}
