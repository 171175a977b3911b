package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * Stand-in for SQLCipher's SQLiteDatabase (its native library can't load on the JVM): the called
 * members, handed on to the platform android.database.sqlite database. Nothing is encrypted.
 */
public class SQLiteDatabase {
	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** SQLCipher loads its native libraries here; the platform database needs none. */
	public static void loadLibs(Context context) {
	}

	public void execSQL(String sql) {
		db.execSQL(sql);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return new PlatformCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return new PlatformCursor(db.rawQuery(sql, selectionArgs));
	}

	public void close() {
		db.close();
	}

	private static class PlatformCursor extends CursorWrapper implements Cursor {
		PlatformCursor(android.database.Cursor cursor) {
			super(cursor);
		}
	}
}
