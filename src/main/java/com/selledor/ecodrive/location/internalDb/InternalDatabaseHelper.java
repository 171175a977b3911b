/*
 * Opens the database file named in DBConstants at version 1 and, when the file is first created,
 * builds the location table.
 */
package com.selledor.ecodrive.location.internalDb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selledor.ecodrive.util.Log;

public class InternalDatabaseHelper extends SQLiteOpenHelper{

	
	public InternalDatabaseHelper(Context context){
		
		super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
	}
	
	
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		
		// Column order here sets the cursor indexes getItems reads: _id 0, Date 1, Latitude 2,
		// Longitude 3.
		StringBuffer sb = new StringBuffer();
		
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(DBConstants.LOCATION_TABLE);
		sb.append(" ( ");
		sb.append(DBConstants.INDEX);
		sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append(DBConstants.DATE_COLUMN);
		sb.append(" INTEGER, ");
		sb.append(DBConstants.LATITUDE_COLUMN);
		// TEXT because the store saves the CryptoUtils output here and reads it back with
		// getString.
		sb.append(" TEXT, ");
		sb.append(DBConstants.LONGITUDE_COLUMN);
		sb.append(" TEXT);");

		database.execSQL(sb.toString());
		
		Log.i(DBConstants.DATABASE_NAME, "INTERNAL DATABASE created");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
}
