/*
 * String constants in two groups: seven fault type names, then four message texts.
 */
package com.selledor.ecodrive.model;

public class ConstantsFault {

	public static final String AUTHENTICATION_FAULT = "AuthenticationFault";

	public static final String INVALID_OPERATION_FAULT = "InvalidOperationFault";

	public static final String AUTHORISATION_FAULT = "AuthorisationFault";

	public static final String BAD_REQUEST_FAULT = "BadRequestFault";

	public static final String DUPLICATE_EMAIL_ADDRESS_FAULT = "DuplicateEmailAddressFault";

	public static final String USER_NOT_ON_ECODRIVE_FAULT = "UserNotOnEcoDriveFault";
	
	/**
	 * The constant name and its value differ: the value reads ServiceNotAvailableFault.
	 */
	public static final String SERVICE_FAULT = "ServiceNotAvailableFault";
	
	

	/**
	 * From here on the values are free-text messages, so any code matching them needs the exact
	 * wording as written.
	 */
	public static final String VALIDATE_USER_INVALID_APPLICATIONID = "Invalid applicationid";

	public static final String VALIDATE_USER_EMAIL_EMPTY_OR_NULL = "Email empty or null";

	public static final String CREATE_FLEET_USER_ALREDY_PRESENT = "Fleet user alredy present";

	public static final String VERIFICATION_CODE_EMPTY_OR_NULL = "Verification code empty or null";
}
