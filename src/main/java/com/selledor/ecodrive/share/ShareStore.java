package com.selledor.ecodrive.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selledor.ecodrive.database.DatabaseHelper;
import com.selledor.ecodrive.util.Utils;

/**
 * This store reads and writes per-user Facebook and Twitter tokens in the "sharing" table, opening
 * and closing the database on each call.
 */
public class ShareStore {

	private DatabaseHelper mHelper;

	public ShareStore(final Context context) {
		mHelper = new DatabaseHelper(context);
	}

	/**
	 * Saves Twitter tokens for a user
	 * 
	 * @param idUser
	 * @param token
	 * @param secretToken
	 * @return: true-saved correctly; false-failed to save
	 */
	public boolean saveTwitterToken(final String idUser, final String token,
			final String secretToken) {
		final ContentValues values = new ContentValues();
		values.put("UserID", idUser);
		values.put("TwitterToken", token);
		values.put("SecretTwitterToken", secretToken);

		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mHelper.getWritableDatabase();
			// This insert is not guarded by a catch, and the method returns true whatever the
			// result is, so updateTwitterToken should be used once a row for the user exists.
			mDatabase.insert("sharing", null, values);
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return true;
	}

	/**
	 * Updates the Twitter tokens for a user
	 * 
	 * @param idUser
	 * @param token
	 * @param secretToken
	 * @return: true-updated correctly; false-failed to update
	 */
	public boolean updateTwitterToken(final String idUser, final String token,
			final String secretToken) {
		final ContentValues values = new ContentValues();
		values.put("TwitterToken", token);
		values.put("SecretTwitterToken", secretToken);

		// This array is never used, because the update below binds idUser directly.
		final String[] mWhereClauseValues = { "%'" + idUser + "'%" };

		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mHelper.getWritableDatabase();
			// The update matches the user id exactly, and no rows change if the user has no row
			// yet.
			mDatabase.update("sharing", values,
					"UserID = ?", new String[] { idUser });
		} catch (final Exception e) {
			Utils.printError(e);
			return false;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		return true;
	}

	/**
	 * Saves Facebook token for a user
	 * 
	 * @param idUser
	 * @param token
	 * @return: true-saved correctly; false-failed to save
	 */
	public boolean saveFacebookToken(final String idUser, final String token) {
		final ContentValues values = new ContentValues();
		values.put("UserID", idUser);
		values.put("FacebookToken", token);

		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mHelper.getWritableDatabase();
			mDatabase.insert("sharing", null, values);
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return true;
	}

	/**
	 * Updates a Facebook token for a user
	 * 
	 * @param idUser
	 * @param token
	 * @return: true-updated correctly; false-failed to update
	 */
	public boolean updateFacebookToken(final String idUser, final String token)
	{
		final ContentValues values = new ContentValues();
		values.put("FacebookToken", token);

		SQLiteDatabase mDatabase= null;
		try
		{
			mDatabase = mHelper.getWritableDatabase();
			mDatabase.update("sharing", values,
					"UserID = ?", new String[] { idUser });
		} catch (final Exception e) {
			Utils.printError(e);
			return false;
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}
		return true;
	}

	/**
	 * Saves the tokens for a user
	 * 
	 * @param idUser
	 * @param facebookToken - Facebook token
	 * @param twitterToken - Twitter token
	 * @return: true-saved correctly; false-failed to save
	 */
	public boolean saveToken(final String idUser, final String facebookToken,
			final String twitterToken) {

		final ContentValues values = new ContentValues();
		values.put("UserID", idUser);
		values.put("FacebookToken", facebookToken);
		values.put("TwitterToken", twitterToken);

		SQLiteDatabase mDatabase = null;
		try {
			mDatabase = mHelper.getWritableDatabase();
			mDatabase.insert("sharing", null, values);
		} finally {
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return true;
	}

	/**
	 * Returns the Facebook and Twitter tokens for a user
	 * 
	 * @param idUser
	 * @return [facebookToken, Twitter token, secret Twitter token]
	 */
	public String[] getTokens(final String idUser) {

		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;
		// The columns are read by position 1 to 3, so this depends on the table's column order,
		// with UserID assumed to be first. The slots stay null when no row matches.
		String[] tokens = new String[3];

		try {
			mDatabase = mHelper.getReadableDatabase();
			mCursor = mDatabase.query("sharing", null,
					"UserID = ? ", new String[] { idUser }, null,
					null, null);

			if (mCursor.getCount() > 0) {
				// Only the first matching row is read when a user has more than one.
				mCursor.moveToFirst();
				final String facebookToken = mCursor.getString(1);
				tokens[0] = facebookToken;
				final String twitterToken = mCursor.getString(2);
				tokens[1] = twitterToken;
				final String secretToken = mCursor.getString(3);
				tokens[2] = secretToken;
			}

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return tokens;
	}

	/**
	 * Returns the Twitter tokens for a user
	 * 
	 * @param idUser
	 * @return [Twitter token, secret Twitter token]
	 */
	public String[] getTwitterToken(final String idUser) {

		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;
		final String[] tokens = new String[2];

		final String[] mProjection = { "TwitterToken",
				"SecretTwitterToken" };

		try {
			mDatabase = mHelper.getReadableDatabase();
			mCursor = mDatabase.query("sharing", mProjection,
					"UserID = ?", new String[] { idUser }, null,
					null, null);

			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				final String token = mCursor.getString(0);
				final String secretToken = mCursor.getString(1);

				// A half-stored pair is treated the same as having no tokens at all.
				if ((token != null) && (secretToken != null)) {
					tokens[0] = token;
					tokens[1] = secretToken;
				}
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return tokens;
	}

	/**
	 * Returns the Facebook token for a user
	 * 
	 * @param idUser
	 * @return Facebook token
	 */
	public String getFacebookToken(final String idUser) {

		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;
		String token = null;

		final String[] mProjection = { "FacebookToken" };

		try {
			mDatabase = mHelper.getReadableDatabase();
			mCursor = mDatabase.query("sharing", mProjection,
					"UserID = ?", new String[] { idUser }, null,
					null, null);

			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();

				token = mCursor.getString(0);
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return token;
	}

	/**
	 * Checks if a user with a userId is saved
	 * 
	 * @param userId
	 * @return: true-is saved; false-isn't saved
	 */
	public boolean isUserIdSaved(String userId) {
		boolean isSaved = false;
		Cursor mCursor = null;
		SQLiteDatabase mDatabase = null;

		try {
			mDatabase = mHelper.getReadableDatabase();
			mCursor = mDatabase.query("sharing", null,
					"UserID = ?", new String[] { userId }, null,
					null, null);

			if (mCursor.getCount() > 0) {
				isSaved = true;
			}

		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			if (mDatabase != null) {
				mDatabase.close();
			}
		}

		return isSaved;
	}
}
