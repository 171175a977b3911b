package com.selledor.ecodrive.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteTransactionListener;

import com.selledor.ecodrive.database.DatabaseHelper;
import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * All location updated is saved on database
 */
public class LocationStore {
	private Context context;
	private DatabaseHelper dbHelper;

	public LocationStore(Context context) {
		super();
		this.context = context;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Get a writable database (because opens the database if exists, creates
	 * otherwise) insert the item
	 *
	 * @param latitude
	 * @param longitude
	 */
	public void saveItem(double latitude, double longitude) {
		ContentValues values = new ContentValues();
		values.put("Date", System.currentTimeMillis());
		values.put("Latitude", latitude);
		values.put("Longitude", longitude);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.insert("location", null, values);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Read all rows in the database
	 * 
	 * @return -1 if no cursor is returned, otherwise the row count
	 */
	public int countItems() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int item = -1;
		try {
			db = dbHelper.getReadableDatabase();
			// read all columns and count the rows
			cursor = db.query("location", null, null, null, null, null, null);
			if (cursor != null) {
				item = cursor.getCount();
			}
		} finally {
			if (db != null) {
				// The cursor is closed only when db is non-null.
				cursor.close();
				db.close();
			}
		}
		return item;
	}

	/**
	 * Read all rows in the database string buffer
	 * 
	 * @return the string with all latitude and longitude
	 * @throws Exception
	 */
	public String printLocations() throws Exception {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("location");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, null, null, null, null, null, "_id");

		StringBuffer buffer = new StringBuffer();
		buffer.append("ID,Date,Latitude,Longitude. \n");
		// Columns 0..3 are read in _id order, so the table is expected to have at least four
		// columns in that order.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {

				for (int i = 0; i < 4; i++) {
					buffer.append(c.getString(i) + ",");
				}
				buffer.append("\n");
			} while (c.moveToNext());
		}
		c.close();
		db.close();
		return buffer.toString();
	}

	/**
	 * Array list of all latitude and longitude between start and end param
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public ArrayList<LatLng> getPath(long start, long end) {
		Cursor cursor = null;
		int i = 0;
		ArrayList<LatLng> positions = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.query("location", new String[] { "Latitude", "Longitude", "Date" }, " Date >= ? AND Date <= ?",
					new String[] { String.valueOf(start), String.valueOf(end) }, null, null, "Date");

			// Returns null rather than an empty list when no rows fall in the range.
			if (cursor.getCount() > 0) {
				if (i == 0) {
					positions = new ArrayList<LatLng>();
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					LatLng gp = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
					positions.add(gp);
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return positions;
	}

	/***
	 * Array list of latitude and longitude from cursor
	 *
	 * @return
	 */
	public ArrayList<LatLng> getPath() {
		// Returns null when the table is empty.
		int i = 0;
		ArrayList<LatLng> positions = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();

			Cursor cursor = db.query("location", new String[] { "Latitude", "Longitude", "Date" }, null, null, null,
					null, "Date");

			if (cursor.getCount() > 0) {
				if (i == 0) {
					positions = new ArrayList<LatLng>();
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					LatLng gp = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
					positions.add(gp);
					cursor.moveToNext();
				}
			}
			cursor.close();
		} finally {
			if (db != null)
				db.close();
		}
		return positions;
	}

	/***
	 * Delete all tuples from location database
	 */
	public void deleteAll() {

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("location", null, null);
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Reads all stored locations into a CSV buffer
	 *
	 * @throws Exception
	 */
	public void exportToFile() throws Exception {
		// The CSV buffer is built but never written anywhere.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("location");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, null, null, null, null, null, "_id");

		StringBuffer buffer = new StringBuffer();
		buffer.append("ID,Date,Latitude,Longitude. \n");
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {

				for (int i = 0; i < 4; i++) {
					buffer.append(c.getString(i) + ",");
				}
				buffer.append("\n");
			} while (c.moveToNext());
		}

		c.close();
		db.close();
	}

	/***
	 * Insert a new position 
	 * @param latitude
	 * @param longitude
	 * @param time
	 */
	public void saveItem(double latitude, double longitude, long time) {
		ContentValues values = new ContentValues();
		values.put("Date", time);
		values.put("Latitude", latitude);
		values.put("Longitude", longitude);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.insert("location", null, values);
		} catch (Exception e) {
			return;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/****
	 * Inserts test positions with encrypted coordinates
	 * @param numberOfElements
	 */
	public void saveItemForTesting(int numberOfElements) {
		ContentValues values = new ContentValues();
		SQLiteDatabase db = null;
		double longitude = 12.50126;
		double latitude = 45.91291;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransactionWithListener(new SQLiteTransactionListener() {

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
			for (int i = 0; i < numberOfElements; i++) {
				values.put("Date", System.currentTimeMillis());
				// The coordinates are encrypted through CryptoUtils before being stored.
				int internalDb = CryptoUtils.getInstance(context).getInternalDB();
				values.put("Latitude", CryptoUtils.getInstance(context).encryptDouble(latitude, internalDb));
				values.put("Longitude", CryptoUtils.getInstance(context).encryptDouble(longitude, internalDb));
				db.insert("location", null, values);
				latitude = latitude + 0.00001;
				longitude = longitude + 0.00001;
				values.clear();
			}
			// Without this call endTransaction rolls back every insert.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// On an exception endTransaction is called here and again in finally.
			db.endTransaction();
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

}
