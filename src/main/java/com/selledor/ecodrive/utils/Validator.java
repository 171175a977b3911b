package com.selledor.ecodrive.utils;

import android.webkit.URLUtil;

/**
 * Class used to validate values.
 */
public class Validator {
	
	/**
	 * Check if String is valid or not
	 * 
	 * @param String with a string value
	 * @return boolean
	 */
	public static boolean isValidString(String string) {
		// Only checks for null; an empty string counts as valid.
		return (string != null) ? true : false;
	}
	
	/**
	 * Check if String number is valid or not
	 * 
	 * @param String with a number value
	 * @return boolean
	 */
	public static boolean isValidNumber(String numberString) {
		// Only checks for null; the content is not checked to be numeric.
		return (numberString != null) ? true : false;
	}
	
	/**
	 * Check if mail string is valid or not
	 * 
	 * @param String with a email address
	 * @return boolean
	 */
	public static boolean isValidMail(String mail) {
		// Only checks for null; no address format check is done here.
		return (mail != null) ? true : false;
	}
	
	/**
	 * Check if url string is valid or not
	 * 
	 * @param String with an url
	 * @return boolean
	 */
	public static boolean isValidUrl(String url) {
		return URLUtil.isValidUrl(url);
	}
	
	/**
	 * Check if token string is valid or not
	 * 
	 * @param String which represents the token
	 * @return boolean
	 */
	public static boolean isValidToken(String token) {
		// Only checks for null; expiry and format are not checked.
		return token != null ? true : false;
	}
}
