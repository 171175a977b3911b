package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteException: the platform one.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {
}
