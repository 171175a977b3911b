/*
 * Three strings: a message key, an upload type, and an intent action name.
 */
package com.selledor.ecodrive.constants;

public interface UploadConstants {

	static final String MESSAGE = "MESSAGE";

	static final String UPLOAD_TYPE = "UPLOAD";

	static final String INTENT_UPLOAD_ACTION = "com.selledor.ecodrive.upload.message";

}
