/*
 * Copies location rows from the internal database to the external one and then deletes them from
 * the internal one, one batch at a time. Each batch holds up to
 * LIMIT_NUMBER_ELEMENTS_FROM_INTERNAL_DB rows in ascending Date order. Coordinates are decrypted
 * with the internal key id and re-encrypted with the external key id before insertion. Each batch
 * runs inside a transaction on each database: both transactions are committed only if every insert
 * and the delete succeed, and otherwise both are ended without success. synchDB closes both
 * handles when it finishes, so they must be replaced before the next call.
 */
package com.selledor.ecodrive.location;

import static com.selledor.ecodrive.location.externalDb.DBConstants.DATE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LATITUDE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LOCATION_TABLE;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LONGITUDE_COLUMN;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import com.selledor.ecodrive.location.externalDb.SDDatabaseHelper;
import com.selledor.ecodrive.location.internalDb.InternalDatabaseHelper;
import com.selledor.ecodrive.util.CryptoUtils;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;

public class SynchDBManager {
	private SQLiteDatabase internalDB;
	private SQLiteDatabase externalDB;
	
	private Context context;

	
	/**
	 * Static and mutable, so setLimitNumberElementsFromInternalDb changes the batch size for every
	 * instance; it is passed to the query as a LIMIT string.
	 */
	private static int LIMIT_NUMBER_ELEMENTS_FROM_INTERNAL_DB = 500;
	
	/**
	 * Constructor
	 */
	public SynchDBManager(Context context) throws Exception{
		try {
			this.context = context;				
			this.internalDB = (new InternalDatabaseHelper(context)).getWritableDatabase();
			this.externalDB = (new SDDatabaseHelper(context)).getWritableDatabase();
		
		}
		catch(SQLException e) {
			throw e;
		}
	}

	
	/**
	 * Rejects read-only handles because the sync both inserts and deletes; the context field stays
	 * unset here.
	 */
	public SynchDBManager(SQLiteDatabase internal, SQLiteDatabase external) throws Exception{
			if(internal.isReadOnly()) {
				throw new Exception();
			}
			internalDB = internal;
			if(external.isReadOnly()) {
				throw new Exception();
			}
			externalDB = external;
	}
	
	/**
	 * Does nothing; the databases are opened by the constructors.
	 */
	public void openDB() {
	}
	
	/**
	 * Method to close both the internal and the external database.
	 */
	public void closeDB() {
		internalDB.close();
		externalDB.close();
	}
	
	/**
	 * Replaces the external handle, for example after synchDB has closed it; the previous handle
	 * is not closed here.
	 */
	public void reopenExternalDb(Context c) {
		context = c;
		externalDB = (new SDDatabaseHelper(context)).getWritableDatabase();
	}
	
	public void setInternalDB(SQLiteDatabase internal) {
		internalDB = internal;
	}
	
	public void setExternalDB(SQLiteDatabase external) {
		externalDB = external;
	}
	
	public static void setLimitNumberElementsFromInternalDb(int limit) {
		LIMIT_NUMBER_ELEMENTS_FROM_INTERNAL_DB = limit;
	}
	
	private void prepareSynch() {
		SQLiteTransactionListener transactionListener = new SQLiteTransactionListener() {
			
			@Override
			public void onRollback() {
				Utils.shortLong("ROllback TRANSACTION " );
			}
			
			@Override
			public void onCommit() {
				Utils.shortLong("COMMIT TRANSACTION " );					
			}
			
			@Override
			public void onBegin() {
				Utils.shortLong("BEGIN TRANSACTION " );					
			}
		};
		
		// Both transactions share one listener; the internal one begins first and must be ended by
		// either commitSynch or rollbackSynch.
		internalDB.beginTransactionWithListener(transactionListener);
		externalDB.beginTransactionWithListener(transactionListener);
	}
	
	/**
	 * Marking each transaction successful before ending it is what commits it; ending without the
	 * mark discards its changes.
	 */
	private void commitSynch() {
		internalDB.setTransactionSuccessful();
		internalDB.endTransaction();		
		externalDB.setTransactionSuccessful();
		externalDB.endTransaction();
	}
	
	/**
	 * Ending without setTransactionSuccessful undoes the batch; the inTransaction checks avoid
	 * ending a transaction that is not open.
	 */
	private void rollbackSynch() {
		Utils.shortLong("ROllback TRANSACTION " );
		if(internalDB.inTransaction()) {
			internalDB.endTransaction();
		}
		if(externalDB.inTransaction()) {
			externalDB.endTransaction();
		}
	}
	
	private void closeSynch() {
		Utils.d("closeSynch START");
		internalDB.close();
		externalDB.close();
		Utils.d("closeSynch END");
	}
	
	public void synchDB() {
		Utils.d("synchDB START");
		ArrayList<Location> locs = getItemFromInternalDB();
		Utils.shortLong("LOCS ITEM " + locs.size());
		// At most three batches per call. With a limit of 500 and 1700 pending rows, the passes
		// move 500, 500 and 500 rows and leave 200 for the next call. A failed pass re-reads the
		// same rows and retries them.
		for(int i=0; i< 3 && locs.size() >0; i++) {
			prepareSynch();
			long timestamp = saveItemsOnExternalDB(locs);
			// Short-circuit: the delete runs only when every insert succeeded.
			boolean allRight = timestamp != -1 && removeItemsFromInternalDB(timestamp);
			if(allRight) {
				commitSynch();
			}
			else {
				rollbackSynch();
			}
			locs = getItemFromInternalDB();
		}
		// Closes both databases, so the handles must be reopened or replaced before synchDB can
		// run again.
		closeSynch();
		Utils.d("synchDB END");
	}
	
	private ArrayList<Location> getItemFromInternalDB() {
		Utils.shortLong("getItemFromInternalDB START");
		ArrayList<Location> gp = new ArrayList<Location>();
		Cursor cursor = null;
		try {
			// All columns, ordered by Date ascending. Columns 1, 2 and 3 of each row are read
			// below as the time, the encrypted latitude and the encrypted longitude.
			cursor = internalDB.query(LOCATION_TABLE,
					null, 
					null,
					null, 
					null, null, DATE_COLUMN, String.valueOf(LIMIT_NUMBER_ELEMENTS_FROM_INTERNAL_DB));
			if (cursor.getCount() > 0) {
				Utils.shortLong("getItemsFromInternalDB getCount > 0");
				cursor.moveToFirst();
				// Collecting the locations from the database
				while (!cursor.isAfterLast()){

					Location loc = new Location();
					loc.setTime(cursor.getLong(1));
					int tid = CryptoUtils.getInstance(context).getInternalDB();
					loc.setLatitude(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(2), tid));
					loc.setLongitude(CryptoUtils.getInstance(context).decryptDouble(cursor.getString(3), tid));
					
					gp.add(loc);
					cursor.moveToNext();
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Utils.shortLong("getItemFromInternalDB END");
			return gp;
	}
	
	/**
	 * Save the items in externalDB
	 * @param loc - The items to save
	 * @return the time of the last saved item, or -1 when an insert failed
	 */
	private long saveItemsOnExternalDB(ArrayList<Location> loc) {
		for(Location l: loc) {
			ContentValues values = new ContentValues();
			values.put(DATE_COLUMN, l.getTime());
			int tid = CryptoUtils.getInstance(context).getExternalDB();
			values.put(LATITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(l.getLatitude(), tid));
			values.put(LONGITUDE_COLUMN, CryptoUtils.getInstance(context).encryptDouble(l.getLongitude(), tid));
			// insert into SQLite external database (SD external); a failed insert rolls the run back
			if (externalDB.insert(LOCATION_TABLE, null, values) == -1) {
				return -1;
			}
			values.clear();
		}
		// The list is in ascending Date order, so the last element has the largest time. The list
		// must not be empty, which synchDB ensures.
		return loc.get(loc.size() -1 ).getTime();
		
	}
	
	/**
	 * Remove the items from internal DB whose field Date is not after the given time
	 * @param time - The value of the field Date
	 */
	private boolean removeItemsFromInternalDB(long time) {
		// Deleting every row dated at or before the last copied time removes the whole batch just
		// copied, since the batch was read in ascending Date order.
		String whereClause = DATE_COLUMN + " <= ?";
		String[] whereArgs = new String[] {String.valueOf(time)};
		Utils.shortLong("TIMESTAMP delete " + time);
		long what = internalDB.delete(LOCATION_TABLE, whereClause, whereArgs);
		return what != -1;
	}
}
