package net.sqlcipher;

/**
 * Stand-in for SQLCipher's SQLException: the platform one.
 */
public class SQLException extends android.database.SQLException {
}
