/*
 * Keeps a per-user ecoindex value and its timestamp in a database table named ecoindex, keyed by
 * the UserID column. Each method gets a database from the DatabaseHelper built in the constructor,
 * runs one insert, update or single-column query, and closes everything in a finally block. The
 * store never checks whether a row already exists, so the caller must choose between saveEcoIndex
 * and updateEcoIndex.
 */
package com.selledor.ecodrive.database.ecoindex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selledor.ecodrive.database.DatabaseHelper;

public class EcoindexStore {
    /**
     * The helper is created once per store, but every method opens and closes its own database
     * handle.
     */
    private DatabaseHelper dbHelper;


    public EcoindexStore(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Save the user Ecoindex result.
     */
    public boolean saveEcoIndex(String userId, int ecoIndex, long timeStamp) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("ecoindex", ecoIndex);
        values.put("timestamp", timeStamp);

        try {
            db = dbHelper.getWritableDatabase();
            // This returns true once insert has been called, whatever row id or -1 insert reports.
            // Calling it twice for the same user can leave more than one matching row.
            db.insert("ecoindex", null, values);
            return true;

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Update the user Ecoindex result.
     */
    public boolean updateEcoIndex(String userId, int ecoIndex, long timeStamp) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("ecoindex", ecoIndex);
        values.put("timestamp", timeStamp);


        try {
            db = dbHelper.getWritableDatabase();
            // This changes every row whose UserID matches. It returns true even when no row
            // matched.
            db.update("ecoindex", values, "UserID = ?", new String[]{String.valueOf(userId)});
            return true;

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns the Ecoindex stored for the given user, or -1 if there is none.
     */
    public int getEcoIndex(String userId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        int ecoIndex = -1;
        String[] selectionArgs;

        try {
            db = dbHelper.getReadableDatabase();

            selectionArgs = new String[]{userId};
            c = db.query("ecoindex", new String[]{"ecoindex"},
                    "UserID = ? ", selectionArgs, null, null, null);

            // If several rows match, the first one the cursor returns is used. If none match, the
            // method returns the initial -1.
            if (c.getCount() > 0) {
                c.moveToFirst();
                ecoIndex = c.getInt(0);
            }
        } finally {
            // The cursor is closed before the database it reads from.
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }

        }
        return ecoIndex;
    }

    /**
     * Gives the stored time stamp of the user's ecoindex, or -1 if there is none.
     */
    public long getTimestamp(String userId) {
        SQLiteDatabase db = null;
        Cursor c = null;
        long timestamp = -1;
        String[] selectionArgs;


        try {
            db = dbHelper.getReadableDatabase();

            selectionArgs = new String[]{userId};
            c = db.query("ecoindex", new String[]{"timestamp"},
                    "UserID = ?", selectionArgs, null, null, null);

            // This uses the same first-row rule as getEcoIndex, so the two values come from the
            // same row only if the query returns rows in the same order.
            if (c.getCount() > 0) {
                c.moveToFirst();
                timestamp = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }

            if (db != null) {
                db.close();
            }

        }
        return timestamp;
    }
}
