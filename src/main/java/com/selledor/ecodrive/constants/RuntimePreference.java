package com.selledor.ecodrive.constants;

/**
 * Keys used for values kept at runtime. Renaming a key makes previously stored values unreadable.
 */
public interface RuntimePreference {

	/**
	 * Runtime preference tag
	 */
	static final String RUNTIME_PREFERENCE = "RuntimePreference";

	/**
	 * Is database filled?
	 */
	static final String IS_DATABASE_FILLED = "is_database_filled";

	/**
	 * get last version from file
	 */
	static final String GET_LAST_VERSION_NUMBER_REGISTRY = "get_last_version_number_registry";

    /**
     * Ecodrive login token
     */
    static final String ECO_DRIVE_TOKEN = "token";

	/***
	 * Ecodrive SAML check remember me
	 */
	static final String ECO_DRIVE_REMEMBER_ME_CHECK = "check_remember_me";

	/**
	 * Ecodrive SAML email
	 */
	static final String ECO_DRIVE_REMEMBER_ME_EMAIL = "email_remember_me";

	/**
	 * Ecodrive SAML email / SAML
	 */
	static final String ECO_DRIVE_REMEMBER_ME_SAML = "email_remember_me_saml";

	/**
	 * Ecodrive SAML password
	 */
	static final String ECO_DRIVE_REMEMBER_ME_PASSWORD = "password_remember_me";

	/**
	 * Ecodrive SAML fleet
	 */
	static final String ECO_DRIVE_REMEMBER_ME_FLEET_ID = "fleet_remember_me";

	/**
	 * This is declared as a CharSequence rather than a String. It is still implicitly static final
	 * because it is an interface field.
	 */
	static CharSequence BLUETOOTH_SETTING = "bluetooth_setting";
	/**
	 * Bluetooth if it was active before starting the app
	 */
	// get property from phone
	static final String BLUETOOTH = "bluetooth";

	/**
	 * Set bluetooth device if it was activte on app
	 */
	// set property from inside app
	static final String BLUETOOTH_DEVICES = "bluetooth_devices";

	/**
	 * EcoDrive tracking notification if it was active before starting the app
	 */
	static final String TRACKING_NOTIFICATION = "tracking_notification";

	/**
	 * EcoDrive localization if it was active before starting the app
	 */
	static final String LOCALIZATION = "localization";

	/**
	 * EcoDrive sharing (general category) if it was active before starting the
	 * app
	 */
	static final String SHARING = "sharing";
	/**
	 * EcoDrive automatic upload if it was active before starting the app
	 */
	static final String AUTOMATIC_UPLOAD = "automatic_upload";

	/**
	 * EcoDrive upload if it was active before starting the app
	 */
	static final String UPLOAD = "upload";


}
