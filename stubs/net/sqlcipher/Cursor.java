package net.sqlcipher;

/**
 * Stand-in for SQLCipher's Cursor (its native library can't load on the JVM): the platform cursor.
 */
public interface Cursor extends android.database.Cursor {
}
