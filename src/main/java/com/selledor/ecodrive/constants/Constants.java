/*
 * Collects the shared string and integer constants used across the ecodrive code: log tags,
 * preference and configuration key names, HTTP header and token field names, result, error and
 * user-type codes, and two lookup maps from codes to market or brand names. The two maps are
 * filled once, when the class is initialised, from constants declared further down. That works
 * because each constant they read is a compile-time constant string, so its value is already set.
 * Nested final classes group related names and are read as Constants.Headers.AUTHORIZATION_NAME,
 * with no instance needed. LAUNCH_SUPER_APP is the one non-final field, and it is shared by every
 * reader through its static getter and setter.
 */
package com.selledor.ecodrive.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Final, so it cannot be extended; every member is static and is read through the class name.
 */
public final class Constants {

	public final static String TAG = "ECODRIVE";
	public static final String ALFA_ROMEO = "ALFA_ROMEO";
	public static final String ALFA_ROMEO1 = "191";
	public static final String ALFA_ROMEO2 = "145";
	public static final String FIAT = "FIAT";
	public static final String FIAT1 = "334";
	public static final String FIAT2 = "150";
	public static final String FIAT3 = "330";
	public static final String FIAT4 = "351";
	public static final String FIAT5 = "350";
	public static final String FIAT6 = "263";
	public static final String FIAT7 = "152";
	public static final String FIAT_PROFESSIONAL = "FIAT_PROFESSIONAL";
	public static final String FIAT_PROFESSIONAL1 = "8";
	public static final String FIAT_PROFESSIONAL2 = "9";
	public static final String FIAT_PROFESSIONAL3 = "10";
	public static final String FIAT_PROFESSIONAL4 = "11";
	public static final String FIAT_PROFESSIONAL5 = "16";
	public static final String FIAT_PROFESSIONAL6 = "17";
	public static final String FIAT_PROFESSIONAL7 = "18";
	public static final String FIAT_PROFESSIONAL8 = "20";
	public static final String FIAT_PROFESSIONAL9 = "21";
	public static final String FIAT_PROFESSIONAL10 = "22";
	public static final String FIAT_PROFESSIONAL11 = "23";
	public static final String LANCIA = "LANCIA";
	public static final String LANCIA1 = "402";
	public static final String JEEP = "JEEP";
	public static final String JEEP1 = "609";

	/**
	 * Maps a country code to its market code. Each of the 26 entries maps a code to itself except
	 * GB, which yields UK. get returns null for any unlisted or lower-case code, so get("US") and
	 * get("gb") are null. get("UK") is also null, because UK appears only as a value. The
	 * anonymous HashMap subclass fills itself in an instance initializer during class
	 * initialisation. The codes it reads are declared later but are compile-time constants, so
	 * they are already set. A code field made non-constant would still be null at this point.
	 */
	public static final Map<String, String> checkMarketCode = new HashMap<String, String>() {
		{
			put(ITA, ITA);
			put(ESP, ESP);
			put(FRA, FRA);
			put(DEU, DEU);
			put(GBR, UK);
			put(NL, NL);
			put(CZE, CZE);
			put(DNK, DNK);
			put(FIN, FIN);
			put(GRC, GRC);
			put(HUN, HUN);
			put(IRL, IRL);
			put(POL, POL);
			put(PRT, PRT);
			put(SVK, SVK);
			put(SWE, SWE);
			put(BGR, BGR);
			put(HRV, HRV);
			put(CYP, CYP);
			put(EST, EST);
			put(LVA, LVA);
			put(LTU, LTU);
			put(MLT, MLT);
			put(ROU, ROU);
			put(SVN, SVN);
			put(NOR, NOR);
		}
	};

	/**
	 * Maps each numeric code string to its brand name constant: 22 entries with no repeated key,
	 * so a brand with several codes appears once per code. Keys are Strings, so get("150") finds
	 * its brand, but get(150) boxes an Integer and returns null, as does any code not listed. A
	 * repeated key in a further put would silently replace the earlier brand.
	 */
	public static final Map<String, String> checkBrandCode = new HashMap<String, String>() {
		{
			put(FIAT1, FIAT);
			put(FIAT2, FIAT);
			put(FIAT3, FIAT);
			put(FIAT4, FIAT);
			put(FIAT5, FIAT);
			put(FIAT6, FIAT);
			put(FIAT7, FIAT);
			put(FIAT_PROFESSIONAL1, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL2, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL3, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL4, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL5, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL6, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL7, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL8, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL9, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL10, FIAT_PROFESSIONAL);
			put(FIAT_PROFESSIONAL11, FIAT_PROFESSIONAL);
			put(JEEP1, JEEP);
			put(LANCIA1, LANCIA);
			put(ALFA_ROMEO1, ALFA_ROMEO);
			put(ALFA_ROMEO2, ALFA_ROMEO);
		}
	};

	// BRAND
	public static final String BRAND = "BRAND";

	// SERIES
	public static final String SERIES = "SERIES";

	// MODEL_TYPE
	public static final String MODEL_TYPE = "MODEL_TYPE";

	// BRAND_DESCRIPTION
	public static final String BRAND_DESCRIPTION = "BRAND_DESCRIPTION";

	// MODEL_DESCRIPTION
	public static final String MODEL_DESCRIPTION = "MODEL_DESCRIPTION";

	// VERSION
	public static final String VERSION = "VERSION";

	// EMPTY_STRING
	public static final String EMPTY_STRING = "";

	public static final String VALID_TOKEN_CHECK = "VALID_TOKEN_CHECK";

	public static final String VALID_USER_CHECK = "VALID_USER_CHECK";

	// EUROPE - MARKET CODES - COUNTRY INITIAL

	public static final String ITA = "IT";
	/**
	 * Field names are three-letter labels, but each value is a two-letter code, e.g. DEU holds
	 * "DE"; only NL and UK hold the same text as their names.
	 */
	public static final String ESP = "ES";
	public static final String FRA = "FR";
	public static final String DEU = "DE";
	public static final String GBR = "GB";
	public static final String NL = "NL";
	public static final String CZE = "CZ";
	public static final String DNK = "DK";
	public static final String FIN = "FI";
	public static final String GRC = "GR";
	public static final String HUN = "HU";
	public static final String IRL = "IE";
	public static final String POL = "PL";
	public static final String PRT = "PT";
	public static final String SVK = "SK";
	public static final String SWE = "SE";
	public static final String BGR = "BG";
	public static final String HRV = "HR";
	public static final String CYP = "CY";
	public static final String EST = "EE";
	public static final String LVA = "LV";
	public static final String LTU = "LT";
	public static final String MLT = "MT";
	public static final String ROU = "RO";
	public static final String SVN = "SI";
	public static final String NOR = "NO";
	/**
	 * Used in checkMarketCode only as the value that GB maps to, never as a key.
	 */
	public static final String UK = "UK";

	/**
	 * Market code key name in Bundle
	 */
	public static final String MARKET_CODE_KEY = "marketCode";
	
	//shared preference
	public static final String PREF_ROOT = "ecodrive.pref";
	/**
	 * Built by concatenation from PREF_ROOT, so this key is "ecodrive.pref.key.accepted" and the
	 * next is "ecodrive.pref.location.accepted". Both stay compile-time constants because
	 * PREF_ROOT is one.
	 */
	public static final String PREF_KEY_ACCEPTED = PREF_ROOT + ".key.accepted";
	public static final String PREF_LOCATION_ACCEPTED = PREF_ROOT + ".location.accepted";
	
	
	// API VERSION FOR SOCIAL SPONSOR
	public static final int FACEBOOK_API_VALUE = 0;
	/**
	 * The social selectors are the ints 0 and 1; nothing but their values tells them apart, so
	 * they must stay distinct.
	 */
	public static final int TWITTER_API_VALUE = 1;

	// Social configuration keys
	public static final String FACEBOOK_APP_ID = "facebookAppId";
	/**
	 * These hold the names of configuration entries, not the identifiers or secrets those entries
	 * contain.
	 */
	public static final String TWITTER_APP_CONSUMER_KEY = "twitterAppConsumerKey";
	public static final String TWITTER_APP_SECRET_KEY = "twitterAppSecretKey";
	public static final String TWITTER_CALLBACK_URL = "twitterCallbackUrl";
	public static final String TWITTER_URL_PARAMETER_OAUTH_VERIFIER = "twitterUrlParameterOauthVerifier";
	
	//Permission Android Destination Application
	public static final String CUSTOM_PERMISSION = "com.selledor.ecodrivesa.permission";
	
	
	//Font
	public static final String FONT_FRUTIGER = "Frutiger_Bold.ttf";
	
	public static final int GENERAL_UNIT_MEASUREMENT_0 = 0;

	/**
	 * Static and non-final, so a change through setLAUNCH_SUPER_APP is seen by every class that
	 * reads it. It starts false and returns to false only when the class is loaded afresh.
	 */
	public static boolean LAUNCH_SUPER_APP = false;

	// IAM configuration keys
	public static final String ECODRIVE_IAM_K_PRE = "ecodriveIAMK_PRE";
	/**
	 * The K and S names each come as a _PRE and _PROD pair, while REQUESTER has a single name.
	 */
	public static final String ECODRIVE_IAM_K_PROD = "ecodriveIAMK_PROD";
	public static final String ECODRIVE_IAM_REQUESTER = "ecodriveIAMRequester";
	public static final String ECODRIVE_IAM_S_PRE = "ecodriveIAMS_PRE";
	public static final String ECODRIVE_IAM_S_PROD = "ecodriveIAMS_PROD";

	// XML parser features
	public static final String FEATURE_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	/**
	 * Parsers match each feature only by its exact identifier string, and a SAX parser that does
	 * not know one throws SAXNotRecognizedException from setFeature, so these strings must not be
	 * edited or trimmed.
	 */
	public static final String FEATURE_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
	public static final String FEATURE_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";

	// Map keys
	public static final String MAP_END_TIME_PATH = "end_time_path";
	public static final String MAP_ID_PATH = "id_path";
	public static final String MAP_START_TIME_PATH = "start_time_path";
	public static final String MAP_TEST_LOCATION = "test_location";

	public static final String UNDERSCORE = "_";
	
	/**
	 * Ends in a slash, so a file name can be appended directly: "ecodrive/" + "a.png" gives
	 * "ecodrive/a.png".
	 */
	public static final String ECODRIVE_PATH_ASSET = "ecodrive/";

	public static boolean isLAUNCH_SUPER_APP() {
		return LAUNCH_SUPER_APP;
	}

	/**
	 * The parameter has the same name as the field, so the assignment must be qualified with
	 * Constants. An unqualified name would assign the parameter to itself and leave the flag
	 * unchanged.
	 */
	public static void setLAUNCH_SUPER_APP(boolean LAUNCH_SUPER_APP) {
		Constants.LAUNCH_SUPER_APP = LAUNCH_SUPER_APP;
	}

	/**
	 * Holds the names of the two authentication parameters; the strings are parameter names, not
	 * key or secret values.
	 */
	public final class WSO2AuthenticationParameters{
		
		public static final String CONSUMER_KEY = "consumerKey";
		public static final String CONSUMER_SECRET = "consumerSecret";
	
	}

	/**
	 * Mixes header names with header value fragments: ACCEPT_LANGUAGE is a header name, while
	 * APPLICATION_JSON_TYPE is a value for a content-type header.
	 */
	public final class Headers {
		public static final String ACCEPT_LANGUAGE = "Accept-Language";

		public static final String MEDIA_TYPE = "Media-Type";

		public static final String APPLICATION_JSON_TYPE = "application/json";

		/**
		 * Both prefixes keep a trailing space, so BEARER_PREFIX + "abc" gives "Bearer abc".
		 * Without the space, the scheme and the credential would run together into one word.
		 */
		public static final String BASIC_PREFIX = "Basic ";
		
		public static final String BEARER_PREFIX = "Bearer ";

		public static final String AUTHORIZATION_NAME = "Authorization";
		
		public static final String CONTENT_TYPE = "Content-Type";
		
		/**
		 * HTTP treats header names case-insensitively, so the lower-case and mixed-case styles
		 * here are equivalent when sent.
		 */
		public static final String FIAT_ID_NAME = "x-fiat_id";
		
		public static final String X_PARTNERID = "X-partnerId";
		
		public static final String X_PARTNER_AUTH_TOKEN = "X-partnerAuthToken";

		public static final String APPLICATION_REQUESTERER = "IdmB2c-Application-Requester";
	}
	
	/**
	 * Holds JSON field names, including the standard OAuth 2.0 token response and error fields.
	 * JSON keys are case-sensitive, so each must match the server's key exactly.
	 */
	public final class Tokens {
		public static final String FIAT_ID_TAG = "fiat_id";

		public static final String ACCESS_TOKEN_TAG = "access_token";
		
		public static final String REFRESH_TOKEN_TAG = "refresh_token";
		
		public static final String EXPIRES_IN_TAG = "expires_in";
		
		public static final String TOKEN_TYPE_TAG = "token_type";
		
		public static final String AUTHORIZATION_CODE_TAG = "authorization_code";
		
		public static final String USERNAME_TAG = "username";
		
		public static final String ERROR_DESCRIPTION_TAG = "error_description";

		public static final String ERROR_WSO2 = "error";

		public static final String ENCRYPTED_TOKEN_TAG = "encrypted_token";
	}
	
	/**
	 * SAMLResponse is the form field name that the SAML POST binding uses to carry the response.
	 */
	public final class HTML{
		public static final String ATTRIBUTE_NAME_TAG = "name";
		
		public static final String ATTRIBUTE_VALUE_TAG = "value";
		
		public static final String ATTRIBUTE_SAMLRESPONSE = "SAMLResponse";
	}
	
	/**
	 * AUTH_CODE_DOMAIN holds the whole attribute text, "Domain=" included, so it is appended as is
	 * and not wrapped in a second prefix.
	 */
	public final class Cookie{
		public static final String COOKIETAG = "Set-Cookie";
		
		public static final String AUTH_CODE_KEY = "iPlanetDirectoryPro";
		
		public static final String AUTH_CODE_DOMAIN = "Domain=.contractor.example";
	}

	/**
	 * ErrorCodes reuses the value 1 for SERVICE_UNAVAILABLE, so a bare int cannot show which of
	 * the two sets it came from.
	 */
	public final class ResultCodes {

		public static final int STATUS_OK = 0;

		public static final int STATUS_KO = 1;
	}

	public final class Messages {
		/**
		 * Because this class is named Error, inside Messages, or anywhere it is imported, the
		 * simple name Error means this class and not java.lang.Error.
		 */
		public final class Error {
			public static final String GENERIC_ERROR = "Error";
		}
	}

	/**
	 * REFRESH_TOKEN and USERNAME repeat the strings of Tokens.REFRESH_TOKEN_TAG and
	 * Tokens.USERNAME_TAG. WSO2_GRANT_TYPE is the grant-type URN for exchanging a SAML 2.0 bearer
	 * assertion.
	 */
	public final class PostBodyParameters {
		public static final String GRANT_TYPE = "grant_type";
		
		public static final String ASSERTION = "assertion";
		
		public static final String REFRESH_TOKEN = "refresh_token";
		
		public static final String SCOPE = "scope";
		
		public static final String USERNAME = "username";
		
		public static final String NEW_PASSWORD = "newPassword";

		public static final String OLD_PASSWORD = "oldPassword";
		
		public static final String WSO2_GRANT_TYPE = "urn:ietf:params:oauth:grant-type:saml2-bearer";
		
		public static final String PRODUCTION = "PRODUCTION";
	}

	public final class Pcf {

		public static final String PARTNER_ID = "partnerId";
		
		public static final String PARTNER_ID_SIGNIN = "partnerIdSignIn";
	}

	/**
	 * The values are short key names, not addresses.
	 */
	public final class Urls {

		/**
		 * Ends in a dot, so appending another key, such as TOKEN, gives the prefix followed
		 * directly by "token".
		 */
		public static final String FIAT_SERVER_URL = "fiat.server.url.";

		public static final String TOKEN = "token";
		
		public static final String VERIFY_ASSERTION = "verifyAssertion";
		
		public static final String GET_ACCESS_TOKEN = "getAccessToken";
		
		public static final String CREATE_USER = "createUser";
		
		public static final String ECODRIVE_SERVICE = "ecodriveService";

		public static final String ECODRIVE_SERVICE_REGISTRY = "ecodriveServiceRegistry";

		public static final String GET_USER_AND_VINS = "getUserAndAssociatedVins";
		
		public static final String SET_ACCESS_TOKEN = "setAccessToken";
		
		public static final String RESET_PASSWORD = "resetPassword";

		public static final String CHANGE_PASSWORD = "changePassword";
		
		public static final String TERMS_AND_CONDITIONS = "termsAndConditions";
		
		public static final String VIN_ASSOCIATION_PROCESS = "vinAssociationProcess";

		public static final String REGISTRATION_ECO_DRIVE = "registrationEcoDrive";

		public static final String REGISTRATION_LR_NO_ECO_DRIVE = "registrationLRNoEcoDrive";

		public static final String REGISTRATION_LR_NO_COMPLETE_ECO_DRIVE = "registrationLRNoCompleteEcoDrive";
		
		public static final String TRIAL_ACTIVATION_PROCESS = "trialActivationProcess";
		
		public static final String FEDERATION_HOSTNAME = "federationHostname";
		
		public static final String FEDERATION_LOGIN_PAGE = "federationLoginPage";
		
		public static final String FEDERATION_SOCIAL_LOGIN_PAGE = "federationSocialLoginPage";
		
		public static final String FEDERATION_SOCIAL_LOGIN_FACEBOOK = "federationSocialLoginFacebook";
		
		public static final String FEDERATION_SOCIAL_LOGIN_TWITTER = "federationSocialLoginTwitter";
		
		public static final String FEDERATION_SOCIAL_LOGIN_YAHOO = "federationSocialLoginYahoo";
		
		public static final String FEDERATION_SOCIAL_LOGIN_LINKEDIN = "federationSocialLoginLinkedin";
		
		public static final String SAML_PAGE_PATH = "samlPagePath";
		
		public static final String ACCOUNT_LINKING_DEEZER = "accountLinkingDeezer";
		public static final String ACCOUNT_SHOWLINK_DEEZER = "accountShowlinkDeezer";
		public static final String ACCOUNT_UNLINK_DEEZER = "accountUnlinkDeezer";
		
		public static final String ACCOUNT_LINKING_FACEBOOK = "accountLinkingFacebook";
		public static final String ACCOUNT_SHOWLINK_FACEBOOK = "accountShowlinkFacebook";
		public static final String ACCOUNT_UNLINK_FACEBOOK = "accountUnlinkFacebook";
		
		public static final String ACCOUNT_LINKING_TUNEIN = "accountLinkingTunein";
		public static final String ACCOUNT_SHOWLINK_TUNEIN = "accountShowlinkTunein";
		public static final String ACCOUNT_UNLINK_TUNEIN = "accountUnlinkTunein";

		public static final String ACCOUNT_LINKING_TWITTER = "accountLinkingTwitter";
		public static final String ACCOUNT_SHOWLINK_TWITTER = "accountShowlinkTwitter";
		public static final String ACCOUNT_UNLINK_TWITTER = "accountUnlinkTwitter";
		
		public static final String KEY_VALUE_REPLACER = "#keyvalue#";
	}

	/**
	 * Most values match their field names, but PCF_SERVICE holds "PCFSERVICE", ACCOUNT_LINKING
	 * holds "ACCOUNT", and the two LOGIN_ entries contain a space, so any filtering must use the
	 * values.
	 */
	public final class Debug {

		public static final String PCF = "PCF";

		public static final String PCF_SERVICE = "PCFSERVICE";

		public static final String EXECTIME = "EXECTIME";

		public static final String DBHANDLER = "DBHANDLER";

		public static final String TASK = "TASK";

		public static final String SERVICE_HANDLER = "SERVICE_HANDLER";

		public static final String ACTIVITY = "ACTIVITY";

		public static final String PCF_EVENT = "PCF_EVENT";

		public static final String HTTPREQUEST = "HTTPREQUEST";

		public static final String CONFIGURATION = "CONFIGURATION";
		
		public static final String LOGIN = "LOGIN";

		public static final String LOGIN_AUTHENTICATION= "LOGIN AUTHENTICATION";
		
		public static final String LOGIN_AUTHORIZATION= "LOGIN AUTHORIZATION";
		
		public static final String CREATE_USER = "CREATE_USER";
		
		public static final String REFRESH_SERVICE = "REFRESH_SERVICE";

		public static final String VIN_ASSOCIATION = "VIN_ASSOCIATION";

		public static final String BLUETOOTH_EVENTS = "BLUETOOTH_EVENTS";

		public static final String ACCOUNT_LINKING = "ACCOUNT";

		/**
		 * A compile-time constant, so each class that reads it takes in its value when that class
		 * is compiled; changing it means rebuilding those classes too.
		 */
		public static final boolean DEBUG = false;
	}

	public final class GetUserAndAssociatedVins{

		/**
		 * 1*60*1000 evaluates to 60000 in int arithmetic, well clear of overflow.
		 */
		public static final int RETRY_LOOP_TIME = 1*60*1000;

	}
	
	public final class TrialActivationParameter{

		public static final int INHIBITION_TIME_FOR_TRIAL_ACTIVATION = 86400;
	}

	/**
	 * The codes run from 1 to 3; none is 0, the value ResultCodes.STATUS_OK uses.
	 */
	public final class ErrorCodes {

		public static final int SERVICE_UNAVAILABLE = 1;

		public static final int INVALID_ACCESS_TOKEN = 2;
		
		public static final int INVALID_VIN = 3;

	}

	/**
	 * Plain ints 0 to 2, so a stored type outside that range matches none of them.
	 */
	public final class UserType {

		public static final int USER_PRIMARY = 0;

		public static final int USER_SECONDARY = 1;

		public static final int USER_UNKNOWN = 2;
	}
}
