package com.selledor.ecodrive.util;

import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.enums.Environments;
import com.selledor.ecodrive.integration.EcoDriveObjBean;

/**
 * Mirrors the android.util.Log level constants and call shapes, but every logging call here writes
 * nothing.
 */
public class Log {

	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;

	// Logging methods intentionally write nothing

	public static void i(String Tag, String description) {
	}

	public static void d(String Tag, String description) {
	}

	public static void w(String Tag, String description) {
	}

	public static void e(String Tag, String description) {
	}

	/**
	 * The Throwable and Exception overloads are both kept so callers of either type resolve
	 * without a cast.
	 */
	public static void e(String Tag, String description, Throwable ex) {
	}

	public static void e(String Tag, String description, Exception e) {
	}

	public static void v(String Tag, String description) {
	}

	/**
	 * This methods contains the logic for the LOG
	 * 
	 * @return boolean - True if we have to log boolean - false if we have not
	 *         to log
	 */
	public static boolean enableLog() {
		boolean enableLog = true;

		if (Constants.LAUNCH_SUPER_APP) {
			// The session key "ECO_DRIVE_OBJ" must hold an EcoDriveObjBean; any other type makes
			// this cast throw.
			EcoDriveObjBean ecoDriveObj = (EcoDriveObjBean) SessionBean
					.getInstance().getSession().get("ECO_DRIVE_OBJ");
			// A missing session object leaves logging enabled.
			if (ecoDriveObj != null) {
				if (ecoDriveObj.getEnv() == Environments.ENV_PROD.ordinal())
					enableLog = false;
			}
		}
		return enableLog;
	}
}
