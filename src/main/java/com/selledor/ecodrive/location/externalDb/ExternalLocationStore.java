package com.selledor.ecodrive.location.externalDb;

import static com.selledor.ecodrive.location.externalDb.DBConstants.DATE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LATITUDE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LOCATION_TABLE;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LONGITUDE_COLUMN;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Reads locations from the external database. Each method opens its own handle and closes it
 * before returning.
 */
public class ExternalLocationStore {

	private SDDatabaseHelper dbHelper;	
	private Context context;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 * @throws SQLiteException
	 */
	public ExternalLocationStore(Context context) throws SQLiteException {
		this.context = context;
		dbHelper = new SDDatabaseHelper(context);
	}
	
	/**
	 * Counts all rows, and throws SQLiteException if the file cannot be opened read-only.
	 */
	public int getItemsSize() throws SQLiteException {
		SQLiteDatabase db = null;
		Cursor c = null;
		int result = 0;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery("SELECT COUNT(*) FROM " + LOCATION_TABLE, null);
			// The result stays 0 if the count row cannot be read.
			if (c.moveToFirst()) {
				result = c.getInt(0);
			}
			
		}
		catch (SQLiteException e) {
			throw e;
		}
		finally {
			if(c != null) {
				c.close();
			}
			if(db != null)
				db.close();
		}
		return result;
	}
	
	
	/**
	 * Method to obtain all the elements of the database, without any filter
	 * 
	 * @return The ArrayList<LatLng> representing the path, or null if there are no elements
	 * @throws SQLiteException 
	 */
	public ArrayList<LatLng> getPath() throws SQLiteException {
		int tid = 0;
		SQLiteDatabase db = null;
		ArrayList<LatLng> gc = null;
		try{
			db = dbHelper.getReadableDatabase();
			// Columns are read by position: 0 latitude, 1 longitude. Date is fetched only for the
			// ordering.
			Cursor cursor = db.query(LOCATION_TABLE, 
					new String[]{LATITUDE_COLUMN,LONGITUDE_COLUMN,DATE_COLUMN},	
					null,	//WHERE CLAUSE
					null,	//WHERE ARGUMENTS
					null, null, 
					DATE_COLUMN);
			

			// gc is created only here, so an empty table returns null.
			if (cursor.getCount() > 0) {
				if(tid == 0) {
					gc = new ArrayList<LatLng>();
				}
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					// The getExternalDB id matches the one SynchDBManager encrypts with.
					int externalDb = CryptoUtils.getInstance(context).getExternalDB();
					LatLng gp = new LatLng(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(0), externalDb),
							CryptoUtils.getInstance(context).decryptDouble(cursor.getString(1), externalDb));
					gc.add(gp);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (SQLiteException e) {
			throw e;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return gc;	
	}
	
	
	/**
	 * Method to obtain the count of positions from start to end
	 * @param start - the time from wich we want to search
	 * @param end - The end time
	 * @return The positions count
	 */
	public int getPositionCount(long start, long end) throws SQLiteException {
		int positionCount = 0;
		Utils.d("getPositionCount START");
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();	
			// Both bounds are inclusive: start 100 and end 200 count the rows dated 100 through
			// 200.
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + LOCATION_TABLE + " WHERE " + DATE_COLUMN + ">='" + start +"' AND "+ DATE_COLUMN+"<='"+ end + "'", null);
			cursor.moveToFirst();
			positionCount = cursor.getInt(0);
			Utils.d("getPositionCount END: positions found: " + positionCount);
		} catch (SQLiteException e) {
			Utils.d("getPositionCount EXCEPTION: " + e.getMessage());
			throw e;
		} finally {
			if (db != null){
				db.close();
			}
		}		
		return positionCount;
	}
	
	/**
	 * Method to obtain path from a filter
	 * 
	 * @param start - the start timestamp of the filtered path
	 * @param end - the end timestamp of the filtered path
	 * @return The ArrayList<LatLng> representing the filtered path obtained
	 * @throws SQLiteException 
	 */
	public ArrayList<LatLng> getPath(long start, long end) throws SQLiteException {
		Utils.d("getPath START");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<LatLng> gc;
		try{
			db = dbHelper.getReadableDatabase();
			// Rows are ordered by date, oldest first, and the bounds are passed as arguments.
			cursor = db.query(LOCATION_TABLE, 
					new String[]{LATITUDE_COLUMN,LONGITUDE_COLUMN,DATE_COLUMN}, 
					DATE_COLUMN + " >= ? AND " + DATE_COLUMN + " <= ?",
					new String[] {String.valueOf(start), String.valueOf(end)},
					null, null, 
					DATE_COLUMN);
			// Unlike getPath(), an empty range yields an empty list rather than null.
			gc = new ArrayList<LatLng>();
			if (cursor.getCount() > 0) {
				// Collecting all the elements data from the database
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					int tid = CryptoUtils.getInstance(context).getExternalDB();
					LatLng gp = new LatLng(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(0), tid),CryptoUtils.getInstance(context).decryptDouble(cursor.getString(1), tid));
					gc.add(gp);
					cursor.moveToNext();
				}
			}
			Utils.d("getPath END: positions found: " + gc.size());
		} catch (SQLiteException e) {
			Utils.d("getPath EXCEPTION: " + e.getMessage());
			throw e;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if (db != null){
				db.close();
			}
		}		
		return gc;
	}
	
	/**
	 * Method to obtain up to 1000 positions of the database, ignoring the given time range
	 * 
	 * @param start - unused
	 * @param end - unused
	 * @return The ArrayList<LatLng> representing the path obtained
	 * @throws SQLiteException 
	 */
	public ArrayList<LatLng> getFakePath(long start, long end) throws SQLiteException {
		Utils.hardLong("getFakePath");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<LatLng> gc;
		try{
			db = dbHelper.getReadableDatabase();
			// There is no ordering, so the up to 1000 rows come back in whatever order SQLite
			// returns them.
			cursor = db.query(LOCATION_TABLE, 
					new String[]{LATITUDE_COLUMN,LONGITUDE_COLUMN,DATE_COLUMN}, 
					null,
					null,
					null, null, 
					null,
					"1000");
			gc = new ArrayList<LatLng>();
			Utils.hardLong("getFakePath count: " + cursor.getCount());
			if (cursor.getCount() > 0) {
				// Collecting all the elements data from the database
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					int tid = CryptoUtils.getInstance(context).getExternalDB();				
					LatLng gp = new LatLng(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(0), tid), CryptoUtils.getInstance(context).decryptDouble(cursor.getString(1), tid));
					gc.add(gp);
					cursor.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			throw e;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			if (db != null){
				db.close();
			}
		}		
		return gc;
	}
}
