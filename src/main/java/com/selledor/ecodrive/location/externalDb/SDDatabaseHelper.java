/*
 * Manages a location database stored as a file on external storage, at a path built here, instead
 * of the helper's default database location. The constructor creates the file and its table when
 * the file is missing. The overridden getReadableDatabase and getWritableDatabase open that file
 * directly, so each call returns a new handle that the caller must close. onCreate defines the
 * schema and onUpgrade rebuilds it.
 */
package com.selledor.ecodrive.location.externalDb;

import static com.selledor.ecodrive.location.externalDb.DBConstants.DATE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.EXTERNAL_DATABASE_NAME;
import static com.selledor.ecodrive.location.externalDb.DBConstants.EXTERNAL_DATABASE_VERSION;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LATITUDE_COLUMN;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LOCATION_TABLE;
import static com.selledor.ecodrive.location.externalDb.DBConstants.LONGITUDE_COLUMN;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.selledor.ecodrive.util.Log;

import java.io.File;

public class SDDatabaseHelper extends SQLiteOpenHelper {
	
	private String myPath;
	private final static String DB_FILENAME = "external.db";
	
	/**
	 * Constructor
	 * @param context
	 * @throws SQLiteException
	 */
	public SDDatabaseHelper(Context context) throws SQLiteException {
		super(context, EXTERNAL_DATABASE_NAME, null, EXTERNAL_DATABASE_VERSION);
		// The superclass is given EXTERNAL_DATABASE_NAME, but every open in this class uses this
		// path instead.
		myPath = Environment.getExternalStorageDirectory() + File.separator + "iFiat" + File.separator + DB_FILENAME;
		// Only the file's existence is checked, so an existing file that lacks the table is not
		// changed.
		if(!isExternalDBAlreadyCreated()) {
			SQLiteDatabase db = null;
			try {
				Log.i(DB_FILENAME, "creating db external");
				db = SQLiteDatabase.openOrCreateDatabase(myPath, null);
				createTable(db);
			} catch (SQLiteException e) {
				Log.i(DB_FILENAME, "impossible to open or create external db");
				e.printStackTrace();
				// Rethrown so that constructing the helper, and any SynchDBManager built on it,
				// fails when the file cannot be opened or created.
				throw e;
			} finally {
				if(db != null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Calls the method that creates all the tables in the database
	 * @param db
	 */
	private void createTable(SQLiteDatabase db) {
		if(db != null) {
			Log.i(DB_FILENAME, "CREATE  external db");
			onCreate(db);
		}
	}
	
	/**
	 * Find whether the external database is already existing or not
	 * @return boolean
	 * @throws SQLiteException
	 */
	private boolean isExternalDBAlreadyCreated()  throws SQLiteException{
		File file = new File(myPath);
		return file.exists();
	}
	
	/**
	 * Check if the database exists
	 * @throws SQLiteException
	 */
	private void checkDB() throws SQLiteException {
		// Opens the file read-only only to prove it can be opened, rethrows on failure, then
		// closes the handle.
		SQLiteDatabase checkDB;
		try {
			checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READONLY);
			Log.i(DB_FILENAME, "checking db done");
		} catch(SQLiteException e) {
			Log.i(DB_FILENAME, "OpenDatabase error");
			e.printStackTrace();
			throw e;
		}
		if(checkDB != null){
			Log.i(DB_FILENAME, "Closing db");
			checkDB.close();
		}
	}

	public synchronized SQLiteDatabase getReadableDatabase() throws SQLiteException {
		// Does not cache: every call opens a separate handle on myPath.
		return SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READONLY);
	}

	public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteException {
		 // OPEN_READWRITE without a create flag, so the file must already exist; the constructor
		 // creates it when it is missing.
		 return SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase sqld) {
		StringBuffer str = new StringBuffer();

		// IF NOT EXISTS makes repeat calls harmless. Date is stored as an integer, while Latitude
		// and Longitude hold the encrypted text written by SynchDBManager.
		str.append("CREATE TABLE IF NOT EXISTS location  (_id INTEGER PRIMARY KEY autoincrement, ");
		str.append(DATE_COLUMN +  " INTEGER, ");
		str.append(LATITUDE_COLUMN + " TEXT, ");
		str.append(LONGITUDE_COLUMN + " TEXT);");
		sqld.execSQL(str.toString());	
		Log.i(DB_FILENAME, "External database created");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored location before the schema is recreated.
		db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE);
		onCreate(db);
	}
}
