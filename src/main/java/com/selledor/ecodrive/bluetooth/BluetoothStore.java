/*
 * Stores pairs of vehicle id and Bluetooth MAC address in the "bluetooth" table. saveMACAddress
 * appends a pair, getMacAddress finds the address for a vehicle, and isAssociate tells whether an
 * address has been saved for any vehicle. Each call opens and closes its own connection.
 */
package com.selledor.ecodrive.bluetooth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.selledor.ecodrive.database.DatabaseHelper;

public class BluetoothStore {

    private DatabaseHelper dbHelper ;

    public BluetoothStore (Context context){
        dbHelper = new DatabaseHelper(context);
    }

    public void saveMACAddress( String vehicleID, String macAddress ) {
    	
        final ContentValues values = new ContentValues();
    	// Both values are trimmed before storing, and a null argument throws NullPointerException
    	// here before any database work.
    	values.put( "VehicleID", vehicleID.trim() );
    	values.put( "MacAddress", macAddress.trim() );

        SQLiteDatabase db = null;
        
    	try {

            db = dbHelper.getWritableDatabase();
    		// Each call adds a new row, so saving twice for one vehicle leaves two rows. insert
    		// reports failure by returning -1, which is discarded here.
    		db.insert( "bluetooth", null, values );
    		
        } finally {

            if ( db != null ) {
                db.close();
            }
        }
    }

    public String getMacAddress( String vehicleID ) {

        String macAddress = "";

    	final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables( "bluetooth" );

        final String[] projectionIn = {
        		"MacAddress"
        };
        
        final String selection = "VehicleID = ?";
        final String[] selectionArgs = { vehicleID };

        SQLiteDatabase db = null;
        
    	try {

            db = dbHelper.getReadableDatabase();
    		Cursor c = qb.query( db, projectionIn, selection, selectionArgs, null, null, null);

            // With no row the method returns the empty string, and with several it takes whichever
            // row the query yields first.
            if ( c.getCount() > 0 ) {

                c.moveToFirst();
                // Index 0 is MacAddress, the only column projected.
                macAddress = c.getString( 0 );
            }

        } finally {
        	
            if ( db != null ) {
                db.close();
            }            
        }
    	
    	return macAddress;
    }

    public boolean isAssociate( final String macAddress ) {

        boolean isAssociate = false;

        SQLiteDatabase db = null;

        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();

            // LIKE treats % and _ in the address as wildcards and, in SQLite, compares ASCII
            // letters without regard to case, so "aa:bb" matches a stored "AA:BB".
            cursor = db.query(
                    "bluetooth",
                    null,
                    "MacAddress LIKE ?",
                    new String[] { macAddress },
                    null,
                    null,
                    null
            );

            if( cursor != null && cursor.getCount() > 0 ){
                isAssociate = true;
            }
        } finally {

            if(db != null) {
                db.close();
            }

            if(cursor != null) {
                cursor.close();
            }
        }

        return isAssociate;
    }
}
