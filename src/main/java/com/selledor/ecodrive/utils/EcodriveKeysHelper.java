/*
 * Loads an encrypted JSON asset once, through a lazily created singleton, and serves string and
 * int lookups from its social, IAM, CipherDB and crypto sections. getInstance uses the context
 * only on the first call. On that call, initialize decrypts the asset with Utils and parses the
 * four sections.
 */
package com.selledor.ecodrive.utils;

import android.content.Context;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EcodriveKeysHelper {

    private static EcodriveKeysHelper mInstance;
    private static final String SOCIAL_PARAMS_SECTION = "socialParams";
    private static final String IAM_PARAMS_SECTION = "iamParams";
    private static final String CIPHER_PARAMS_SECTION = "cipherDbParams";
    private static final String CRYPTO_PARAMS_SECTION = "cryptoParams";

    private JSONObject socialParams;
    private JSONObject iamParams;
    private JSONObject cipherDbParams;
    private JSONObject cryptoParams;

    private EcodriveKeysHelper() {}

    /**
     * Any context passed after the first call is ignored.
     */
    public static EcodriveKeysHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EcodriveKeysHelper();
            mInstance.initialize(context);
        }
        return mInstance;
    }

    private void initialize(Context context) {

        String fileName = "ecodrive/ecodrive_strings_map.json.aes";

        // Retrieve encrypted assets
        String json = Utils.loadFromEncrpytedFileToString(context, fileName, context.getString(R.string.ecodrive_s));

        // Sections are read in order; if one is missing, it and every section after it stay null,
        // and their getters then throw.
        try {

            JSONObject configRootObject = new JSONObject(json);
            socialParams = configRootObject.getJSONObject(SOCIAL_PARAMS_SECTION);
            iamParams = configRootObject.getJSONObject(IAM_PARAMS_SECTION);
            cipherDbParams = configRootObject.getJSONObject(CIPHER_PARAMS_SECTION);
            cryptoParams = configRootObject.getJSONObject(CRYPTO_PARAMS_SECTION);
        } catch (JSONException e) {
            MessageUtility.printStackTrace(e);
            MessageUtility.inlineDebug("CONFIGURATION", "Error JSON:" + fileName);
        }

    }

    public String getIAMParameter(String parameter) {
        // optString returns an empty string for a missing key instead of throwing.
        return iamParams.optString(parameter);
    }

    public String getSocialParameter(String parameter) {
        return socialParams.optString(parameter);
    }


    public String getCipherDbParameter(String code) {
        return cipherDbParams.optString(code);
    }

    public String getCryptoStringParameter(String code) {
        return cryptoParams.optString(code);
    }

    public int getCryptoIntParameter(String code) {
        // optInt returns 0 for a missing or non-numeric value.
        return cryptoParams.optInt(code);
    }


}
