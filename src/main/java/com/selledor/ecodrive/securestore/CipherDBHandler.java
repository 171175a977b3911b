/*
 * Keeps an encrypted SQLCipher database with two tables: a user table meant to hold a single row
 * of login identifiers, the remember-me flag and token fields, and a tracking table of timestamped
 * positions grouped by trip. One shared instance is built through getInstance. Its constructor
 * derives the database password once, from the device ID and a stored salt, and loads the native
 * libraries before any query runs. Each data method opens the database with that password, runs
 * its statements and closes the connection again. The user getters all go through getUserData,
 * which reads the first row into a string map.
 */
package com.selledor.ecodrive.securestore;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.utils.ApplicationContextProvider;
import com.selledor.ecodrive.utils.EcodriveKeysHelper;
import com.selledor.ecodrive.utils.Functions;
import com.selledor.ecodrive.utils.MessageUtility;
import com.selledor.ecodrive.utils.Validator;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper class for the Ecodrive DB
 *
 */
public class CipherDBHandler extends SQLiteOpenHelper {

    private static final String TAG = CipherDBHandler.class.getSimpleName();

    /**
     * Hex SHA-256 key computed once by getKey and passed to every getWritableDatabase call, so it
     * must equal the key the file was first created with or no open can succeed.
     */
    private String dbPassword = null;
    /**
     * Salt appended to the device ID, and fallback plain key used when no device ID exists; both
     * must be loaded before getKey runs, which is why the constructors read them first.
     */
    private String passwordSalt;
    private String passwordDefault;

    /**
     * Lookup names passed to getCipherDbParameter to fetch the two password parts.
     */
    private static final String PASSWORD_SALT_KEY = "dbPasswordSalt";
    private static final String PASSWORD_DEFAULT_KEY = "dbPasswordDefault";

    // User_Data table columns names
    public static final String TABLE_USER_DATA = "User_Data";
    /**
     * These names must match the column names in onCreate's CREATE TABLE string, which spells out
     * all of them except FIELD_NUMID by hand, so renaming one here alone breaks every query that
     * uses it.
     */
    public static final String FIELD_USERNAME = "username";
    public static final String FIELD_FIATID = "fiatID";
    /**
     * Declared INTEGER; getFlag parses it back and yields 0 when it is missing.
     */
    public static final String FIELD_FLAG_REMEMBERME = "flag";
    public static final String FIELD_AUTHCODE = "authorization_code";
    public static final String FIELD_ACCESSTOKEN = "access_token";
    public static final String FIELD_ENCRYPTEDTOKEN = "encrypted_token";
    public static final String FIELD_REFRESHTOKEN = "refresh_token";
    /**
     * Held in a TEXT column; updateTokenData writes a long and getExpiration parses it back with
     * Long.parseLong.
     */
    public static final String FIELD_EXPIRATION = "token_expiration";
    public static final String FIELD_DEFAULT_VIN = "default_vin";

    public static final String FIELD_NUMID = "numID";

    /**
     * Singleton created lazily by either getInstance overload and never reset in this class, so
     * the context chosen on the first call stays for the app's lifetime.
     */
    private static CipherDBHandler instance = null;

    /**
     * Session map from SessionBean, cached only by the no-argument getInstance in super-app mode.
     */
    private static HashMap<String, Object> session;
    /**
     * Used for the telephony service in getKey and for loadLibs; in super-app mode it is the
     * delegate Activity, otherwise the application context.
     */
    private Context context;

    /**
     * Order matters: salt and default password must be set before getKey reads them, and loadLibs
     * must run before any database is opened.
     */
    private CipherDBHandler() {

        super(ApplicationContextProvider.getContext(), DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);

        // Reads the delegate from the ECO_DRIVE_OBJ session entry and casts it to Activity.
        if (Constants.LAUNCH_SUPER_APP) {
            EcoDriveObjBean eco = (EcoDriveObjBean) SessionBean.getInstance().getSession().get("ECO_DRIVE_OBJ");
            context = (Activity) eco.getDelegate();

        } else
            context = ApplicationContextProvider.getContext();

        passwordSalt = EcodriveKeysHelper.getInstance(context).getCipherDbParameter(PASSWORD_SALT_KEY);
        passwordDefault = EcodriveKeysHelper.getInstance(context).getCipherDbParameter(PASSWORD_DEFAULT_KEY);

        dbPassword = getKey();

        SQLiteDatabase.loadLibs(context);


    }

    /**
     * Used in super-app mode; the given context backs both SQLiteOpenHelper and the device ID
     * lookup in getKey.
     */
    private CipherDBHandler(Context context) {

        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);

        this.context = context;

        passwordSalt = EcodriveKeysHelper.getInstance(context).getCipherDbParameter(PASSWORD_SALT_KEY);
        passwordDefault = EcodriveKeysHelper.getInstance(context).getCipherDbParameter(PASSWORD_DEFAULT_KEY);

        dbPassword = getKey();

        SQLiteDatabase.loadLibs(context);
    }

    /**
     * Lazily builds the singleton: in super-app mode from the delegate Activity of the
     * ECO_DRIVE_OBJ session entry, otherwise from the application context. Once an instance exists
     * every later call returns it unchanged, whatever the mode.
     */
    public synchronized static CipherDBHandler getInstance() {


        if (instance == null) {

            if (Constants.LAUNCH_SUPER_APP) {
                session = SessionBean.getInstance().getSession();
                EcoDriveObjBean eco = (EcoDriveObjBean) session.get("ECO_DRIVE_OBJ");
                instance = new CipherDBHandler((Activity) eco.getDelegate());

            } else
                instance = new CipherDBHandler();
        }

        return instance;
    }

    /**
     * Like getInstance() but, in super-app mode, uses the passed context; outside that mode the
     * argument is ignored. A context passed after the instance exists has no effect.
     */
    public synchronized static CipherDBHandler getInstance(Context context) {
        if (instance == null) {
            if (Constants.LAUNCH_SUPER_APP) {
                instance = new CipherDBHandler(context);

            } else
                instance = new CipherDBHandler();
        }

        return instance;
    }

    /**
     * Runs when the database file is first opened with the key. Errors are logged and shown as a
     * toast instead of thrown, so the exception does not leave onCreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_TABLE_USERS_DATA = "CREATE TABLE " + TABLE_USER_DATA
                + "(username TEXT PRIMARY KEY,fiatID TEXT,flag INTEGER,"
                + "authorization_code TEXT,access_token TEXT,encrypted_token TEXT,"
                + "refresh_token TEXT,token_expiration TEXT,default_vin TEXT,"
                + FIELD_NUMID + " TEXT)";

        // Built with the Trip column already present, matching version 2, so only files created at
        // version 1 need onUpgrade to add it.
        StringBuffer CREATE_TABLE_TRACKING = new StringBuffer();
        CREATE_TABLE_TRACKING
                .append("CREATE TABLE IF NOT EXISTS tracking  (_id INTEGER PRIMARY KEY autoincrement, ").append(
                "FiatId TEXT, ").append(
                "Vin TEXT, ").append(
                "Date INTEGER, ").append(
                "Latitude TEXT, ").append(
                "Longitude TEXT, ").append(
                "Trip INTEGER);");

        try {
            db.execSQL(CREATE_TABLE_USERS_DATA);
            db.execSQL(CREATE_TABLE_TRACKING.toString());

        } catch (SQLException e) {
            MessageUtility.inlineDebug("DBHANDLER", MessageUtility.getExceptionMessage(e),
                    false, 6);
            MessageUtility.showShortToast("Error creating DB");
        }


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MessageUtility.inlineDebug(TAG, "onUpgrade oldVersion " + oldVersion + " newVersion " + newVersion);

        // Version 1 files lack the Trip column; their tracking rows are deleted before the column
        // is added, so no stored position is left without a trip. Example: opening a version 1
        // file empties tracking, then alters it.
        if (oldVersion < 2) {
            try {
                // clear the tracking data and add the trip column
                db.delete(DBConstants.TRACKING_TABLE, null, null);
                db.execSQL("ALTER TABLE " + DBConstants.TRACKING_TABLE + " ADD COLUMN " + DBConstants.TRIP_COLUMN + " INTEGER");
            } catch (Exception e) {
                MessageUtility.inlineDebug(TAG, "error on upgrade db :" + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Delete all rows of the user table
     */
    public synchronized void deleteUser() {
        SQLiteDatabase db = this.getWritableDatabase(dbPassword);

        // The where clause "1" is true for every row, so the whole table is emptied.
        db.delete(TABLE_USER_DATA, "1", null);

        db.close();

    }

    /**
     * Insert a user in the user table
     *
     * @param username
     * @param flag
     * @return
     */
    public synchronized boolean insertUser(String username, int flag) {

        boolean isInsertUser = false;
        int userCount = 0;

        // Checked first because the table is meant to hold a single user; the update methods
        // change every row, so a second row would receive the same values.
        userCount = getUserDataCount();

        // The user is already saved in the database. Only one user are allowed
        // to be saved in the trust zone.
        if (userCount != 0) {
            MessageUtility.inlineDebug("DBHANDLER", "User already stored in TABLE_USER_DATA",
                    false, 6);
            return isInsertUser;
        }

        SQLiteDatabase db = this.getWritableDatabase(dbPassword);

        ContentValues values = new ContentValues();
        // Only username and flag are set; the other columns stay NULL until the update methods
        // fill them.
        values.put(FIELD_USERNAME, username);
        values.put(FIELD_FLAG_REMEMBERME, flag);

        long id = db.insert(TABLE_USER_DATA, null, values);

        // Close db connection
        db.close();

        // SQLiteDatabase.insert returns -1 on failure, for example when username, the primary key,
        // already exists.
        if (id == -1) {
            MessageUtility.inlineDebug("DBHANDLER", "Error saving user in TABLE_USER_DATA",
                    false, 6);
        } else {
            isInsertUser = true;

        }

        return isInsertUser;
    }

    /**
     * Gets the total number of user stored in the database
     *
     * @return
     */
    public synchronized int getUserDataCount() {
        // Counts by loading every row into a cursor instead of running COUNT(*); the table holds
        // at most one row when insertUser is the only writer.
        SQLiteDatabase db = this.getWritableDatabase(dbPassword);

        // Query the database
        Cursor c = db.query(TABLE_USER_DATA, null, null, null, null, null, null);
        int count = c.getCount();

        // Closing cursor - connection
        c.close();

        db.close();

        // return number of user stored in the database
        return count;
    }

    /**
     * Gets the user and their data form the database
     *
     * @return
     */
    public synchronized Hashtable<String, String> getUserData() {
        SQLiteDatabase db = this.getWritableDatabase(dbPassword);

        Hashtable<String, String> userData = new Hashtable<String, String>();

        // Query the database
        Cursor c = db.query(TABLE_USER_DATA, null, null, null, null, null, null);

        // Only the first row is read; with an empty table the map stays empty, so the String
        // getters return null and getFlag and getExpiration return 0.
        if (c.moveToFirst()) {

            for (int i = 0; i < c.getColumnCount(); i++) {

                // Integer columns must pass isValidNumber and the others isValidString; only
                // values passing their check enter the map, so a column left out reads back as
                // null through get.
                if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                    if (Validator.isValidString(c.getColumnName(i)) && Validator.isValidNumber(c.getString(i))) {
                        userData.put(c.getColumnName(i), c.getString(i));
                    }

                } else {
                    if (Validator.isValidString(c.getColumnName(i)) && Validator.isValidString(c.getString(i))) {
                        userData.put(c.getColumnName(i), c.getString(i));
                    }
                }

            }

        }

        // Closing cursor - connection
        c.close();
        db.close();

        return userData;
    }

    /**
     * Gets the username form database
     *
     * @return
     */
    public String getUsername() {
        // Each getter reopens the database and rereads the whole row, so reading several fields
        // costs one query per field.
        Hashtable<String, String> userData = getUserData();
        MessageUtility.inlineDebug("USERDATA", "debug");
        // Returns the username
        return userData.get(FIELD_USERNAME);
    }

    /**
     * Gets the user's fiat ID form the database
     *
     * @return
     */
    public String getFiatID() {
        Hashtable<String, String> userData = getUserData();

        // Returns the fiat ID
        return userData.get(FIELD_FIATID);
    }

    /**
     * Gets the flag form the database
     *
     * @return
     */
    public int getFlag() {
        Hashtable<String, String> userData = getUserData();

        // Returns the flag; with no user row or no valid flag it is 0 (not remembered)
        return userData.containsKey(FIELD_FLAG_REMEMBERME) ? Integer.parseInt(userData.get(FIELD_FLAG_REMEMBERME)) : 0;
    }

    /**
     * Gets the access token form the database
     *
     * @return
     */
    public String getAccessToken() {
        Hashtable<String, String> userData = getUserData();

        // Returns the access token
        return userData.get(FIELD_ACCESSTOKEN);
    }

    /**
     * Gets the refresh token form the database
     *
     * @return
     */
    public String getRefreshToken() {
        Hashtable<String, String> userData = getUserData();

        // Returns the refresh token
        return userData.get(FIELD_REFRESHTOKEN);
    }

    /**
     * Gets the encrypted token form the database
     *
     * @return
     */
    public String getEncryptedToken() {
        Hashtable<String, String> userData = getUserData();

        // Returns the encrypted token
        return userData.get(FIELD_ENCRYPTEDTOKEN);
    }

    /**
     * Gets the authorization code form the database
     *
     * @return
     */
    public String getAuthrorizationCode() {
        Hashtable<String, String> userData = getUserData();

        // Returns the authorization code
        return userData.get(FIELD_AUTHCODE);
    }

    /**
     * Gets the token expiration form the database
     *
     * @return
     */
    public long getExpiration() {
        Hashtable<String, String> userData = getUserData();

        String expiration = userData.get(FIELD_EXPIRATION);

        // Returns the expiration date
        return (expiration != null ? Long.parseLong(userData.get(FIELD_EXPIRATION)) : 0);
    }

    /**
     * Gets the default vin form the database
     *
     * @return
     */
    public String getDefaultVIN() {
        Hashtable<String, String> userData = getUserData();

        // Returns the default vin
        return userData.get(FIELD_DEFAULT_VIN);
    }

    /**
     * Gets the NumID  from the database
     *
     * @return
     */
    public String getNumID() {
        Hashtable<String, String> userData = getUserData();

        // Returns the NumID
        return userData.get(FIELD_NUMID);
    }

    /**
     * Update the fiat ID in the user data table
     *
     * @param fiatID
     * @return
     */
    public synchronized boolean updateFiatID(String fiatID) {

        boolean isFiatIDUpdated = false;
        long id = -1;

        // A null or empty ID skips the database entirely and returns false.
        if (!Functions.stringIsNullOrEmpty(fiatID)) {
            MessageUtility.inlineDebug("DBHANDLER", "updating FiatId on SecureStore. " +
                    "Called by" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
            SQLiteDatabase.loadLibs(context);
            SQLiteDatabase db = this.getWritableDatabase(dbPassword);
            ContentValues data = new ContentValues();

            data.put(FIELD_FIATID, fiatID);

            // No where clause, so every row is updated; the result is the number of rows changed,
            // which is 0 when insertUser has not run yet, and the method then returns false.
            id = db.update(TABLE_USER_DATA, data, null, null);

            // Close connection
            db.close();

            if (id > 0) {
                isFiatIDUpdated = true;
            }

        }

        return isFiatIDUpdated;

    }

    /**
     * Update the NumID in the user data table
     *
     * @param numID
     * @return
     */
    public synchronized boolean updateNumID(String numID) {

        boolean isNumIDUpdated = false;
        long id = -1;

        // A null or empty value skips the database entirely and returns false.
        if (!Functions.stringIsNullOrEmpty(numID)) {
            MessageUtility.inlineDebug("DBHANDLER", "updating NumId on SecureStore. " +
                    "Called by" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
            SQLiteDatabase.loadLibs(context);
            SQLiteDatabase db = this.getWritableDatabase(dbPassword);
            ContentValues data = new ContentValues();

            data.put(FIELD_NUMID, numID);

            id = db.update(TABLE_USER_DATA, data, null, null);

            // Close connection
            db.close();

            if (id > 0) {
                isNumIDUpdated = true;
            }

        }

        return isNumIDUpdated;

    }

    /**
     * Update the user flag in the user data table
     *
     * @param flag
     * @return
     */
    public synchronized boolean updateUserFlagField(int flag) {

        boolean isFlagUpdated = false;
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase(dbPassword);
        ContentValues data = new ContentValues();
        // Stored as a string, but the column's INTEGER affinity turns a numeric string such as "1"
        // back into an integer, so getUserData still sees FIELD_TYPE_INTEGER.
        data.put(FIELD_FLAG_REMEMBERME, "" + flag);
        id = db.update(TABLE_USER_DATA, data, null, null);

        // Close connection
        db.close();

        if (id > 0) {
            isFlagUpdated = true;
        }

        return isFlagUpdated;

    }

    /**
     * Update the AuthorizationCode in the user data table
     *
     * @param authorizationCode
     * @return
     */
    public synchronized boolean updateAuthorizationCode(String authorizationCode) {

        boolean isAuthCodeUpdated = false;
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase(dbPassword);
        ContentValues data = new ContentValues();
        // There is no null check here, so passing null writes NULL and the code drops out of
        // getUserData's map.
        data.put(FIELD_AUTHCODE, authorizationCode);
        id = db.update(TABLE_USER_DATA, data, null, null);

        // Close connection
        db.close();

        if (id > 0) {
            isAuthCodeUpdated = true;
        }

        return isAuthCodeUpdated;

    }

    /**
     * Update the default vin in the user data table
     *
     * @param defaultVIN
     * @return
     */
    public synchronized boolean updateDefaultVIN(String defaultVIN) {
        SQLiteDatabase.loadLibs(context);
        boolean isDefaultVINUpdated = false;
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase(dbPassword);
        ContentValues data = new ContentValues();

        data.put(FIELD_DEFAULT_VIN, defaultVIN);

        // Updates every row, and returns false when no user row exists.
        id = db.update(TABLE_USER_DATA, data, null, null);

        // Close connection
        db.close();

        if (id > 0) {
            isDefaultVINUpdated = true;
        }

        return isDefaultVINUpdated;

    }

    /**
     * Update the tokens data
     *
     * @param accessToken
     * @param encryptedToken
     * @param refreshToken
     * @param expirationAT
     * @return
     */
    public synchronized boolean updateTokenData(String accessToken, String encryptedToken,
                                                String refreshToken, long expirationAT) {
        MessageUtility.inlineDebug("DBHANDLER", "called updateTokenData by" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());

        boolean isUpdated = false;
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase(dbPassword);

        ContentValues data = new ContentValues();

        data.put(FIELD_ACCESSTOKEN, accessToken);
        data.put(FIELD_ENCRYPTEDTOKEN, encryptedToken);
        data.put(FIELD_REFRESHTOKEN, refreshToken);
        // The long goes into a TEXT column, so SQLite stores its decimal text; getUserData then
        // treats it as a string value.
        data.put(FIELD_EXPIRATION, expirationAT);

        // All four token fields are written in one update, so each call replaces them together,
        // including with nulls.
        id = db.update(TABLE_USER_DATA, data, null, null);

        // Close connection
        db.close();

        if (id > 0) {
            isUpdated = true;
        }

        return isUpdated;

    }

    /**
     * Derives the database password as the SHA-256 hex of the device ID plus salt,
     * or of the default password when no device ID is available.
     *
     * @return the database password
     */
    private String getKey() {
        String key;

        Log.e(CipherDBHandler.class.getPackage().getName(), "CipherDB getKey");

        // When getDeviceId returns null, the fixed default password is hashed instead, so the key
        // then no longer depends on the device.
        TelephonyManager tm = ((TelephonyManager) (context.getSystemService(Context.TELEPHONY_SERVICE)));
        String deviceId = tm.getDeviceId();
        String plainKey;
        if (deviceId == null) {
            plainKey = passwordDefault;
        } else
            plainKey = deviceId + passwordSalt;

        try {
            // the default charset encoding is UTF-8
            byte[] in = MessageDigest.getInstance("SHA-256").digest(plainKey.getBytes());
            // Signum 1 reads the 32 digest bytes as a non-negative number, so toString(16) yields
            // hex without a minus sign but drops leading zero digits.
            BigInteger bigInt = new BigInteger(1, in);

            key = bigInt.toString(16);

            // Pads an odd-length hex string to even length. Example: a digest starting with byte
            // 0x0a gives 63 digits, and one leading '0' makes 64. Any change to this formatting
            // changes the password and locks out existing files.
            if (key.length() % 2 != 0) {
                key = "0" + key;
            }

        } catch (NoSuchAlgorithmException e) {
            MessageUtility.printStackTrace(e);
            // Without SHA-256 the plain key itself becomes the password.
            key = plainKey;
        }
        return key;
    }

    // /[TRACKING]/


    public void printDBSummaryLog(String source) {
    }

    // /[TRACKING]/

    /**
     * Track a new position (for route)
     *
     * @param fiatId    The fiatId of the user for witch the position is tracked
     * @param vin       The vin of the user for witch the position is tracked
     * @param latitude  The latitude of the tracked position
     * @param longitude The longitude of the tracked position
     * @param trip      The trip the position belongs to
     */
    public synchronized void saveItemTrack(String fiatId, String vin, double latitude, double longitude, int trip) {
        MessageUtility.inlineDebug(TAG, "saveItemTrack: fiatid[" + fiatId + "] vin[" + vin + "] latitude[" + latitude + "] longitude[" + longitude + "] Time [" + new SimpleDateFormat("dd-MM-yyyy HH:mm:SS").format(System.currentTimeMillis()) + "]");
        SQLiteDatabase db = null;

        ContentValues values = new ContentValues();

        values.put(DBConstants.FIAT_ID_COLUMN, fiatId);
        values.put(DBConstants.VIN_COLUMN, vin);
        // The timestamp is taken at insert time in epoch milliseconds, not passed in; getPath and
        // getPathSize filter on it.
        values.put(DBConstants.DATE_COLUMN, System.currentTimeMillis());
        // Latitude and Longitude are TEXT columns, so the doubles are stored as text, and getPath
        // converts them back with getDouble.
        values.put(DBConstants.LATITUDE_COLUMN, latitude);
        values.put(DBConstants.LONGITUDE_COLUMN, longitude);
        values.put(DBConstants.TRIP_COLUMN, trip);

        // The insert result, -1 on failure, is only logged; exceptions from opening or inserting
        // propagate after finally closes the database.
        try {
            db = getWritableDatabase(dbPassword);
            long result = db.insert(DBConstants.TRACKING_TABLE, null, values);
            MessageUtility.inlineDebug(TAG, "Insert saveItemTrack result:" + result);

        } finally {
            if (db != null)
                db.close();

        }

    }


    /**
     * Get the last route
     *
     * @param fiatid    user fiatid
     * @param vin       user vin
     * @param dateStart millis time
     * @param dateEnd   millis time
     * @return
     */
    public synchronized ArrayList<LatLng> getPath(String fiatid, String vin, long dateStart, long dateEnd) {
        MessageUtility.inlineDebug(TAG,
                "getPath: fiatid[" + fiatid + "] vin[" + vin + "] dateStart[" + new SimpleDateFormat("dd-MM-yyyy HH:mm:SS").format(dateStart) + "] dateEnd[" + new SimpleDateFormat("dd-MM-yyyy HH:mm:SS").format(dateEnd) + "]");
        Cursor cursor = null;
        ArrayList<LatLng> positions = new ArrayList<>();
        Cursor cur = null;
        SQLiteDatabase db = null;


        try {
            db = getWritableDatabase(dbPassword);
            // Both bounds are inclusive. Date has INTEGER affinity, so the string parameters are
            // compared as numbers. Example: dateStart 1000 and dateEnd 2000 keep points stamped
            // 1000 through 2000, ordered oldest first so the list follows the route.
            cursor = db.query(DBConstants.TRACKING_TABLE, new String[]{DBConstants.LATITUDE_COLUMN, DBConstants.LONGITUDE_COLUMN, DBConstants.DATE_COLUMN},
                    "FiatId = ? AND Vin = ? AND Date >= ? AND Date <= ?", new String[]{fiatid, vin, String.valueOf(dateStart), String.valueOf(dateEnd)},
                    null, null, DBConstants.DATE_COLUMN + " ASC");

            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Index 0 is latitude and 1 is longitude, following the projection order
                    // above.
                    LatLng gp = new LatLng(cursor.getDouble(0), cursor.getDouble(1));
                    positions.add(gp);
                }
            }

            //for debug

            cur = db.query(DBConstants.TRACKING_TABLE, new String[]{DBConstants.LATITUDE_COLUMN,
                    DBConstants.LONGITUDE_COLUMN, DBConstants.DATE_COLUMN}, "FiatId = ? AND Vin = ? ", new String[]{fiatid, vin},
                    null, null, DBConstants.DATE_COLUMN + " ASC");

            // This second cursor covers every stored point for the fiatid and vin pair, with no
            // date filter, and only feeds the debug log; the returned list comes from the first
            // query alone.
            for (cur.moveToFirst(); (cur.getCount() > 0) && (cur.getColumnCount() > 0) && !cur.isAfterLast(); cur.moveToNext()) {
                MessageUtility.inlineDebug("OP5158 TEST", "getPath data: " + cur.getDouble(0) + "," + cur.getDouble(1) + "," + cur.getString(2));

            }

        } catch (SQLiteException e) {
            // On a database error the points collected so far are returned, possibly none, and
            // finally closes both cursors and the connection.
            MessageUtility.inlineDebug(TAG, "Error occurred: " + e.getMessage());
        } finally {
            if (cur != null)
                cur.close();
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        MessageUtility.inlineDebug(TAG,"getPath result:"+positions);
        return positions;
    }

    /**
     * @param fiatid
     * @param vin
     * @param dateStart
     * @param dateEnd
     * @return number of tracked positions in the date range
     */
    public synchronized int getPathSize(String fiatid, String vin, long dateStart, long dateEnd) {
        int result = 0;
        MessageUtility.inlineDebug(TAG,
                "getPathSize: fiatid[" + fiatid + "] vin[" + vin + "] dateStart[" + new SimpleDateFormat("dd-MM-yyyy HH:mm:SS").format(dateStart) + "] dateEnd[" + new SimpleDateFormat("dd-MM-yyyy HH:mm:SS").format(dateEnd) + "]");


        SQLiteDatabase db = null;
        Cursor c = null;
        Cursor cur = null;

        try {
            db = getWritableDatabase(dbPassword);
            // Same filter and inclusive bounds as getPath, so the count equals the size of the
            // list getPath would return for the same arguments.
            c = db.rawQuery("SELECT COUNT(*) FROM " + DBConstants.TRACKING_TABLE + " WHERE " + "FiatId" + " = ? AND " + "Vin" + " = ? AND Date >= ? AND Date <= ?",
                    new String[]{String.valueOf(fiatid), String.valueOf(vin), String.valueOf(dateStart), String.valueOf(dateEnd)});
            // COUNT(*) yields one row, so this loop body runs at most once and break ends it after
            // reading the count.
            for (c.moveToFirst(); (c.getCount() > 0) && (c.getColumnCount() > 0); ) {
                result = c.getInt(0);
                break;
            }

            //for debug
            cur = db.rawQuery("SELECT COUNT(*) FROM " + DBConstants.TRACKING_TABLE + " WHERE " + "FiatId" + " = ? AND " + "Vin" + " = ?",
                    new String[]{String.valueOf(fiatid), String.valueOf(vin)});
            // Debug count across all dates for the pair; it does not affect the result.
            for (cur.moveToFirst(); (cur.getCount() > 0) && (cur.getColumnCount() > 0); ) {
                MessageUtility.inlineDebug("OP5158 TEST", "getPathSize all:" + cur.getInt(0));
                break;
            }
            if ((cur.getCount() <= 0) || (cur.getColumnCount() <= 0)) {
                MessageUtility.inlineDebug("OP5158 TEST", "getPathSize all: none");
            }
        } catch (SQLiteException e) {
            MessageUtility.inlineDebug(TAG, "Error occurred: " + e.getMessage());
        } finally {
            if (cur != null)
                cur.close();
            if (c != null)
                c.close();
            if (db != null)
                db.close();
        }

        MessageUtility.inlineDebug(TAG, "getPathSize result: " + result);
        return result;
    }

    /**
     * Delete all positions for a trip
     *
     * @param nextValue trip value
     */
    public synchronized int deletePositionsForTrip(int nextValue) {
        // Returns the number of deleted rows, or -1 when either catch block runs.
        int value = -1;
        MessageUtility.inlineDebug(TAG, "deletePositionsForTrip " + nextValue);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase(dbPassword);
            // Removes only rows whose Trip equals nextValue; rows from other trips stay.
            value = db.delete(DBConstants.TRACKING_TABLE, DBConstants.TRIP_COLUMN + " = ?", new String[]{String.valueOf(nextValue)});
        } catch (SQLiteException e) {
            MessageUtility.inlineDebug(TAG, "Error occurred SQLiteException: " + e.getMessage());
        } catch (Exception e) {
            MessageUtility.inlineDebug(TAG, "Error occurred Exception: " + e.getMessage());
            // On any non-SQLite exception the tracking table is dropped and recreated with the
            // onCreate schema, which loses positions from every trip; the schema here must stay in
            // step with onCreate.
            db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TRACKING_TABLE);
            StringBuffer CREATE_TABLE_TRACKING = new StringBuffer();
            CREATE_TABLE_TRACKING
                    .append("CREATE TABLE IF NOT EXISTS tracking  (_id INTEGER PRIMARY KEY autoincrement, ").append(
                    "FiatId TEXT, ").append(
                    "Vin TEXT, ").append(
                    "Date INTEGER, ").append(
                    "Latitude TEXT, ").append(
                    "Longitude TEXT, ").append(
                    "Trip INTEGER);");
            try {
                db.execSQL(CREATE_TABLE_TRACKING.toString());
            } catch (SQLException es) {
                MessageUtility.inlineDebug(TAG, "Error occurred SQLException: " + e.getMessage());
                es.printStackTrace();
            }
        } finally {
            if (db != null)
                db.close();

        }
        return value;

    }


}
