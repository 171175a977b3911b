/*
 * Gathers static helpers used across the app: display and resource lookups, files and images in
 * internal storage, colour and language codes, hashing, preferences and database checks. Several
 * helpers read the static mContext and mHandler, so setContext must be called before
 * showDebugMessage, showDebugDialog, getDeviceID, getMeasure or saveRememberMe. Logging goes
 * through the same-package Log, whose methods are empty, so hardLong, shortLong and both d
 * overloads write nothing. Typefaces are cached in a static map for the life of the process.
 */
package com.selledor.ecodrive.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.widget.Toast;

import com.selledor.ecodrive.BackupZipService;
import com.selledor.ecodrive.model.registry.Colour;
import com.selledor.ecodrive.securestore.CipherDBHandler;
import com.selledor.ecodrive.utils.AESCrypt;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

/**
 * This util is used to keep generic methods that can be used in more than one
 * place
 * 
 */
public final class Utils {

	/** Application tag. */
	public static final String TAG = "com.selledor.ecodrive";

	/** there is no instance of this class. */
	private Utils() {
	}
	
	/**
	 * Name of the subfolder of the app's files directory where getImageStoragePath places car
	 * images.
	 */
	public final static String CAR_IMAGE_FOLDER = "Car_Image";
	
	public final static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	private static long startTime;
	/**
	 * Once markStop sets this to true, nothing sets it back. A thread started by a later markStart
	 * therefore ends at its first check without logging.
	 */
	private static boolean died = false;

	public static final void markStart() {
		startTime = System.currentTimeMillis();
		// Background thread that logs free memory every 20 seconds until markStop sets died.
		// Exceptions, including interruption of sleep, are swallowed and the loop goes on.
		Thread t = new Thread() {
			public void run() {
				while (!died) {
					try {
						hardLong("Memory: " + Runtime.getRuntime().freeMemory());
						sleep(20000);
					} catch (Exception e) {
					}
				}
			}
		};
		t.start();
	}

	public static final void markStop() {
		hardLong("Uptime: " + (System.currentTimeMillis() - startTime));
		died = true;
	}

	/**
	 * Shared by the context-based helpers below; it stays null until setContext runs.
	 */
	private static Context mContext;
	private static Handler mHandler;

	public static void setContext(Context _context) {
		mContext = _context;
		// new Handler() binds to the calling thread's Looper, so setContext must run on a thread
		// that has one. The debug toasts are posted back to that thread.
		mHandler = new Handler();
	}

	public static boolean isLandscape(Display display) {
		// These test the display's rotation from its natural orientation, not its width and
		// height.
		return (display.getOrientation() == Surface.ROTATION_90 || display
				.getOrientation() == Surface.ROTATION_270);
	}

	public static boolean isPortrait(Display display) {
		return (display.getOrientation() == Surface.ROTATION_0 || display
				.getOrientation() == Surface.ROTATION_180);
	}

	public static void showDebugMessage(final String message) {
		// Posting lets callers on any thread raise a toast; it is shown on the thread that called
		// setContext.
		mHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(mContext, message,
						Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	public static void showDebugDialog(String message) {
		
		// Any failure to build or show the dialog is swallowed, so a missing dialog gives no sign.
		try {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(message)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
		} catch (Exception e) {
			// DO NOTHING
		}
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	/**
	 * Returns the SHA-256 digest of info (32 bytes), or null if the platform lacks that algorithm.
	 */
	public static final byte[] md5(byte[] info) {
    	byte[] digest = null;
        MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.update(info);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			
		}

        return digest;
    }
	
	/**
	 * Turns each byte into two uppercase hex digits, high nibble first. For example {0x0F, 0xAB}
	 * gives "0FAB", and an empty array gives "".
	 */
	public static String byteArrayToHexString(byte[] in) {
		byte ch = 0x00;

		int i = 0;

		String pseudo[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"A", "B", "C", "D", "E", "F" };

		StringBuffer out = new StringBuffer(in.length * 2);

		while (i < in.length) {
			ch = (byte) (in[i] & 0xF0); // Strip off high nibble
			// The byte is sign-extended when it is promoted to int for the shift. For 0xAB,
			// (byte)0xA0 is -96, and the shift leaves ones in the upper bits. The following mask
			// keeps only the low four bits, 0x0A, so the table index is 10 ("A") and not out of
			// range.
			ch = (byte) (ch >>> 4);
			// shift the bits down
			ch = (byte) (ch & 0x0F);
			// must do this is high order bit is on!
			out.append(pseudo[(int) ch]); // convert the nibble to a String
											// Character
			ch = (byte) (in[i] & 0x0F); // Strip off low nibble
			out.append(pseudo[(int) ch]); // convert the nibble to a String
											// Character
			i++;
		}

		String rslt = new String(out);

		return rslt.toUpperCase();

	}

	public static void hardLong(String message) {
		Log.d(TAG, "**************");
		Log.d(TAG, "************** " + message);
		Log.d(TAG, "**************");
	}

	public static void shortLong(String message) {
		Log.d(TAG, "************** " + message);
	}

	public static void printError(Exception ex) {
		ex.printStackTrace();
	}

	/**
	 * This method returns a unique device id
	 * 
	 * @return String device id
	 */
	public static String getDeviceID() {
		// Reads Settings.Secure.ANDROID_ID through mContext, so setContext must have been called.
		return Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}


	/**
	 * Writes an empty debug message for the given throwable
	 * 
	 * @param t
	 *            Throwable, not printed
	 * 
	 */
	public static void d(Throwable t) {
		// Delegates with an empty message; the throwable is dropped.
		d("", t);
	}

	/**
	 * Writes the debug message; the throwable is not printed
	 * 
	 * @param message
	 *            String to log
	 * @param t
	 *            Throwable, not printed
	 * 
	 */
	public static void d(String message, Throwable t) {
		Log.d(TAG, message);
	}

	/**
	 * Gets the app version from the manifest
	 * 
	 * @return string of the version
	 * 
	 */
	public static final String getAppVersion(Context ctx) {
		String version;
		try {
			// Flag 0 asks for no extra package data; only versionName is read.
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returned when the package manager cannot find this app's own package name.
			version = "Version Unknown";
		}
		return version;
	}

	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String fileName) {
		Typeface typeface;

		// The cache key is the bare file name, and the asset is loaded once from the "ecodrive/"
		// asset folder. Later calls return the same Typeface whatever context they pass.
		if (typefaces.containsKey(fileName)) {
			typeface = typefaces.get(fileName);
		} else {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"ecodrive/" + fileName);
			typefaces.put(fileName, typeface);
		}

		return typeface;
	}

	public static float getDisplayDensity(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return (metrics.density);
	}

	public static float getDisplayWidthPixels(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return (metrics.widthPixels);
	}

	public static float getDisplayHeightPixels(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return (metrics.heightPixels);
	}

	public static String[] getStringArray(Context context, int res) {
		return context.getResources().getStringArray(res);
	}

	public static int boolToInt(boolean b) {
		return (b) ? 1 : 0;
	}

	public static boolean intToBool(int i) {
		return (i != 0) ? true : false;
	}

	/**
	 * External storage for writing request
	 * 
	 * @return boolean true or false
	 */
	public static boolean isExternalStorageAvailableForWriting() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as writable, while the reading check also accepts
		// MEDIA_MOUNTED_READ_ONLY.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * External storage for reading request
	 * 
	 * @return boolean true or false
	 */
	public static boolean isExternalStorageAvailableForReading() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)
				|| Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Make the first letter of the target string capital
	 * 
	 * @param target
	 *            String
	 */
	public static String firstCharUpperCase(String target) {
		// Null and empty strings come back unchanged.
		if (target == null || target.length() == 0) {
			return target;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(Character.toUpperCase(target.charAt(0)));
		// The rest of the string is lowercased, so "hELLO wORLD" becomes "Hello world".
		sb.append(target.length() > 1 ? target.substring(1).toLowerCase() : "");
		return sb.toString();
	}

	/**
	 * 
	 * @param applicationContext
	 *            Context of the application
	 * @return String application directory
	 */
	public static String getApplicationDirectory(
			Context applicationContext) {
		// The path ends with a separator, ready for a file or folder name to be appended.
		return applicationContext.getFilesDir().toString() + File.separator;
	}

	/**
	 * Checks that the directory exists, creating it when missing
	 * 
	 * @param directory
	 * @return true if the directory is available
	 */
	public static boolean directoryExists(String directory) {
		File folderStorage = new File(directory);

		if (folderStorage.exists()) {
			// If a plain file already sits at this path, mkdirs cannot create the folder and
			// returns false.
			return (folderStorage.isDirectory()) ? true : folderStorage.mkdirs();
		} else {
			return folderStorage.mkdirs();
		}
	}

	public static boolean imageSaved(Context context, String item, String colour) {

		File image = new File(getImageStoragePath(context, item, colour));

		return image.exists();

	}

	public static String getImageStoragePath(Context context, String item,
			String colour) {
		// Built from the files directory, CAR_IMAGE_FOLDER and "item_colour.png"; item 500 with
		// colour 3 ends in Car_Image/500_3.png. imageSaved and saveImage both use this, so they
		// agree on the file name.
		String path = getApplicationDirectory(context) + File.separator
				+ CAR_IMAGE_FOLDER + File.separator + item + "_" + colour
				+ ".png";
		return path;
	}

	public static boolean saveImage(Context context, String item, String colour,
			Bitmap image) {
		boolean saved = false;
		try {

			// The Car_Image folder is not created here. If it is missing the stream throws, the
			// exception is caught and false is returned, so callers should run directoryExists on
			// the folder first.
			FileOutputStream imageStream = new FileOutputStream(
					getImageStoragePath(context, item, colour));
			// saved reflects only what compress reports; a later failure in flush or close turns
			// it back to false in the catch.
			saved = image.compress(Bitmap.CompressFormat.PNG, 90, imageStream);
			imageStream.flush();
			imageStream.close();

		} catch (Exception ex) {
			Utils.d("saveImage: EXCEPTION: " + ex.getMessage());
			saved = false;
		}

		return saved;
	}

	/**
	 * Matches on the exact colour name. When colors is null or nothing matches, it returns the
	 * fixed id "8".
	 */
	public static String getColorID(Colour[] colors, String colorname) {
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				if (colors[i].getName().equals(colorname)) {
					return colors[i].getId();
				}
			}
		}

		// Default colour id
		return "8";
	}

	public static String searchColourCommercialName(Colour[] colours,
			String colourId) {
		String colorName = "";
		// A null or empty array gives "". Otherwise an unmatched id is returned as given.
		if (colours != null && colours.length > 0) {
			// Falls back to the given value when no colour matches
			colorName = colourId;
			for (int j = 0; j < colours.length; j++) {
				// Both sides are trimmed, so " Red " matches "Red"; the first match wins.
				if (colours[j].getName().trim().equals(colourId.trim())) {
					String colour = colours[j].getCommercialName();
					colorName = colour;
					break;
				}
			}
		}

		return colorName;
	}
	
	public static int getMeasure(int dimension) {
		int measure = 0;
		
		// Converts a dimension resource id into pixels for the current display, using mContext.
		measure = mContext.getResources().getDimensionPixelSize(dimension);
		
		return measure;
	}
	
	/**
	 * Maps locale strings to numeric language codes. Most languages appear twice, once alone and
	 * once with a country, sharing one code. English and French give different codes for each
	 * country.
	 */
	private static final HashMap<String, Integer> languages = new HashMap<String, Integer>();
	static {
		languages.put("cs", 1);
		languages.put("cs_CZ", 1);
		languages.put("da", 2);
		languages.put("da_DK", 2);
		languages.put("de", 3);
		languages.put("de_DE", 3);
		languages.put("nl", 4);
		languages.put("du_NL", 4);
		languages.put("en", 8);
		languages.put("en_CA", 5);
		languages.put("en_GB", 6);
		languages.put("en_IE", 7);
		languages.put("en_US", 8);
		languages.put("el", 9);
		languages.put("el_GR", 9);
		languages.put("es", 10);
		languages.put("es_ES", 10);
		languages.put("fi", 11);
		languages.put("fi_FI", 11);
		languages.put("fr", 13);
		languages.put("fr_CA", 12);
		languages.put("fr_FR", 13);
		languages.put("hu", 14);
		languages.put("hu_HU", 14);
		languages.put("it", 15);
		languages.put("it_IT", 15);
		languages.put("pl", 16);
		languages.put("pl_PL", 16);
		languages.put("pt", 17);
		languages.put("pt_PT", 17);
		languages.put("sk", 18);
		languages.put("sk_SK", 18);
		languages.put("sv", 19);
		languages.put("sv_SE", 19);
		languages.put("tr", 20);
		languages.put("tr_TR", 20);
		languages.put("bg", 21);
		languages.put("bg_BG", 21);
		languages.put("hr", 22);
		languages.put("hr_HR", 22);
		languages.put("cy", 23);
		languages.put("el_CY", 23);
		languages.put("et", 24);
		languages.put("et_EE", 24);
		languages.put("lv", 25);
		languages.put("lv_LV", 25);
		languages.put("lt", 26);
		languages.put("lt_LT", 26);
		languages.put("mt", 27);
		languages.put("en_MT", 27);
		languages.put("ro", 28);
		languages.put("ro_RO", 28);
		languages.put("sl", 29);
		languages.put("sl_SI", 29);
		languages.put("no", 30);
		languages.put("nb_NO", 30);
	}
	
	public static int getLanguageCode() {
		// Default used when the language is not in the map.
		int langCode = 4;
		// getLanguage returns only the language part, such as "fr", so only keys without an
		// underscore can match. A French device gets 13 whatever its country, English gets 8, and
		// an unlisted language such as "ja" keeps 4.
		String lang = Locale.getDefault().getLanguage();
		Integer langCodeInt = languages.get(lang);
		Utils.d("getLanguageCode found lang: " + lang +", code: " + langCodeInt);
		if (langCodeInt != null) {
			langCode = langCodeInt;
		}
		
		return langCode;
	}
	
	public static int getDip(Context context, int pixel) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Scales by screen density and rounds to the nearest whole number. For example 7 at
	    // density 1.5 gives 10.5 + 0.5 = 11.
	    return (int) (pixel * scale + 0.5f);
	}
	
	/**
	 *
	 * 
	 *  @param float value - score ecodrive
	 *  @return number of stars
	 * 
	 */
	public static float getStars(float value) {
		Log.d(TAG, "getStars method: " + value);
		float newValue=0;
		if(value == 0)
		{
			newValue=0;
		}
		else if(value <= 1)
		{
			newValue=1;
		}
		else if(value >1 && value <= 2)
		{
			newValue=2;
		}
		else if(value >2 && value <= 3)
		{
			newValue=3;
		}
		else if(value >3 && value <= 4)
		{
			newValue=3.5f;
		}
		else if(value >4 && value <= 5)
		{
			newValue=4;
		}
		else if(value >5 && value <= 6)
		{
			newValue=4.5f;
		}
		else if(value >6 && value <= 7)
		{
			newValue=5;
		}
		
		return newValue;
	}
	
	public static void checkUnzipFileBackup(Activity activity)
	{
		    // Starts BackupZipService when any of the three app folders on external storage is
		    // missing; otherwise it does nothing.
		    Utils.hardLong("check the zip file");
			//Checks if the folder exists
			if(!EcoDriveFileUtils.directoryTreeThere())
			{ 
				Utils.hardLong("Launch service....");
				//If does not exists, launch the service and decompress the zip file
				Intent intent = new Intent(activity, BackupZipService.class);
				activity.startService(intent);	
			}
	}
	
	public static void saveRememberMe(boolean value) {
		// Uses the same file and "check_remember_me" key that
		// RuntimePreferenceUtils.clearRememberMe resets to false.
		SharedPreferences sharedPref = mContext.getSharedPreferences("RuntimePreference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("check_remember_me", value);
		editor.commit();
	}
	
	/**
	 * Returns an in-memory copy of the raw resource, which needs no closing, or null if reading
	 * fails.
	 */
	public static InputStream loadJSONFromFile(Context context, int id) {
	    InputStream is = null;
		try {
	        is = context.getResources().openRawResource(id);
	        // available() is used as the whole size and a single read() is trusted to fill the
	        // buffer. The resource is closed and a stream over the bytes read is returned.
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        is = new ByteArrayInputStream(buffer);
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        is = null;
	    }
	    return is;
	}
	
	public static String loadJSONFromFileToString(Context context, int id) {
		String json = null;
		try {
	        InputStream is = context.getResources().openRawResource(id);
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();

	        
	        // Decodes the raw resource as UTF-8; null means the read failed.
	        json = new String(buffer, "UTF-8");
	        
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        json = null;
	    }
	    return json;
	}
	
	/**
	 * Loads the content of a given encrypted file
	 * to a string, it will decrypt the file using the
	 * given pass phrase
	 * 
	 * @param context
	 * @param filePath
	 * @param salt
	 * @return
	 */
	public static String loadFromEncrpytedFileToString(Context context, String filePath, String salt) {
		String decryptedStringFromFile = "";
		InputStream fin = null;
		try {
			// filePath is resolved inside the APK assets, not on the file system.
			fin = context.getAssets().open(filePath);
			AESCrypt crypt = new AESCrypt(salt);
			// The decrypted bytes are collected and read as UTF-8 text.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// The asset's available() value is passed as the length of the encrypted input.
			crypt.decrypt(fin.available(), fin, output);
			decryptedStringFromFile = output.toString("UTF-8");
			
			MessageUtility.inlineDebug("DECRYPTED", "Decrypted string length : " + decryptedStringFromFile.length());
		} catch (Exception ex) {
			// Any failure, including a bad key, leaves the result as "". Callers cannot tell a
			// failed decrypt from an empty file.
			MessageUtility.printStackTrace(ex);
		}
		
		return decryptedStringFromFile;
	}
	
	private static CipherDBHandler dbHandler;
	
	public static void checkValidDB(Context context) {
		try {
			// If the secure store cannot be opened, every database listed below is deleted. Each
			// deletion runs in turn, and a failure in any of them is only logged.
			dbHandler = CipherDBHandler.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(CipherDBHandler.class.getPackage().getName(), "CipherDB NoSuchAlgorithmException - DELETE DATABASES");
			try {
				context.deleteDatabase("securestore_ecodrive.db");
				context.deleteDatabase("ecodrive.db");
				context.deleteDatabase("synch.internal.db");
				context.deleteDatabase("synch.external.db");
			} catch (Exception ex) {
				Log.e(CipherDBHandler.class.getPackage().getName(), "CipherDB deleteDatabase crash: " + ex.getMessage());
				MessageUtility.printStackTrace(ex);
			}
		}
	}
}
