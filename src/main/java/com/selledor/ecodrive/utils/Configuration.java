/*
 * Loads an encrypted, environment-specific JSON asset of endpoint URLs and environment parameters,
 * and serves lookups from it through a lazily created singleton. The constructor picks the
 * environment and calls loadConfiguration: from the super-app session when
 * Constants.LAUNCH_SUPER_APP is set, otherwise production. loadConfiguration maps the environment,
 * or the openAm flag, to an asset name and appends the .aes suffix. It then decrypts the asset
 * with AESCrypt and parses the urls and environmentParams sections. setEnvironment and setOpenAm
 * save the choice to SharedPreferences and then reload.
 */
package com.selledor.ecodrive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.SessionBean;
import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.enums.Environments;
import com.selledor.ecodrive.integration.EcoDriveObjBean;
import com.selledor.ecodrive.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Configuration {

    /**
     * Names of the SharedPreferences file and the keys that setEnvironment and setOpenAm write.
     */
    public static final String ENVIRONMENT_PREFERENCES = "ENVIRONMENT";
    public static final String ENVIRONMENT_PREFERENCE_SELECTED = "ENVIRONMENT_SELECTED";
    public static final String ENVIRONMENT_OPENAM_SELECTED = "ENVIRONMENT_OPENAM";
    public static final boolean OPENAM_PREFERENCE_DEFAULT = false;


    //json section names
    private static final String URL_SECTION = "urls";
    private static final String ENV_PARAMS_SECTION = "environmentParams";

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static Configuration mInstance = null;

    private String TAG = Configuration.class.getPackage().getName();
    private JSONObject urls;
    private JSONObject environmentParams;
    /**
     * Starts false, so the first load from the constructor always goes through the environment
     * switch; only setOpenAm(true) selects the openam asset.
     */
    private boolean openAm = OPENAM_PREFERENCE_DEFAULT;
    private Environments environmentEnum = Environments.ENV_PROD;

    private Configuration() {
        //N.B: If super app is launched from another channel, ecodrive's context will be null in Configuration#loadConfiguration, we must read
        //     environment enum from superApp session (it has set previously)
        if (Constants.LAUNCH_SUPER_APP) {
            // Expects the session to hold an EcoDriveObjBean under this key; its env value is
            // mapped to an Environments constant.
            EcoDriveObjBean ecoBean = (EcoDriveObjBean) SessionBean.getInstance().getSession().get("ECO_DRIVE_OBJ");
            environmentEnum = Environments.getEnvironment(ecoBean.getEnv());
        }
        Log.d(TAG, "env: " + environmentEnum.toString());
        loadConfiguration();
    }


    /**
     * The first call builds the instance, which loads the configuration; later calls return the
     * same object without reloading.
     */
    public static Configuration getInstance() {
        Log.d("EcoDriveConf", "Chiamato il configuratore di EcoDrive");
        if (mInstance == null) {
            mInstance = new Configuration();
        }
        return mInstance;
    }


    private void loadConfiguration() {


        // This initial name is kept for any environment value not listed in the switch.
        String fileName = "ecodrive_endpoints_env_openam.json";

        //do not identify environment by shared preferences, put it to staging for openam
        if (openAm) {
            fileName = "ecodrive_endpoints_env_openam.json";
        }
        else {

            //Select environment from enum
            switch (environmentEnum) {
                case ENV_PROD:
                    fileName = "ecodrive/ecodrive_endpoints_env_prod.json";
                    break;
                case ENV_DEV1:
                    fileName = "ecodrive/ecodrive_endpoints_env_dev1.json";
                    break;
                case ENV_DEV2:
                    fileName = "ecodrive/ecodrive_endpoints_env_dev2.json";
                    break;
                case ENV_INT1:
                    fileName = "ecodrive/ecodrive_endpoints_env_int1.json";
                    break;
                case ENV_SIT1:
                    fileName = "ecodrive/ecodrive_endpoints_env_sit1.json";
                    break;
                case ENV_SIT2:
                    fileName = "ecodrive/ecodrive_endpoints_env_sit2.json";
                    break;
                case ENV_SYS1:
                    fileName = "ecodrive/ecodrive_endpoints_env_sys1.json";
                    break;
                case ENV_SYS2:
                    fileName = "ecodrive/ecodrive_endpoints_env_sys2.json";
                    break;
                case ENV_PREPROD:
                    fileName = "ecodrive/ecodrive_endpoints_env_preprod.json";
                    break;
                default:
                    break;
            }
        }

        // For example, ENV_DEV1 gives ecodrive/ecodrive_endpoints_env_dev1.json.aes.
        fileName = EcoDriveStringBuilder.appendStrings(fileName,".","aes");
        MessageUtility.inlineDebug("CONFIGURATION", "Reading file:" + fileName);
        InputStream fin = null;

        Context context = ApplicationContextProvider.getContext();
        try {
            //N.B: If super app is launched from another channel, ecodrive's context will be null, we must read
            //     context from superApp session (it has set previously)
            if (context == null && Constants.LAUNCH_SUPER_APP) {
                EcoDriveObjBean ecoBean = (EcoDriveObjBean) SessionBean.getInstance().getSession().get("ECO_DRIVE_OBJ");
                // The delegate is cast to Activity, so it must be one for the asset read below.
                context = (Activity) ecoBean.getDelegate();
            }

            // If opening fails, fin stays null; the decrypt step then throws and is caught, and
            // json stays empty.
            fin = context.getAssets().open(fileName);
        } catch (IOException e1) {
            MessageUtility.printStackTrace(e1);
            MessageUtility.inlineDebug("CONFIGURATION", "Error reading file:" + fileName, false, Log.ERROR);
        }


        String json = "";
        try {

            // The key is read from a string resource; the decrypted bytes are collected by the
            // stream built below.
            AESCrypt crypt = new AESCrypt(context.getString(R.string.ecodrive_s));

            OutputStream output = new OutputStream() {

                private StringBuilder readString = new StringBuilder();

                @Override
                public void write(int oneByte) throws IOException {
                    // Each byte value from 0 to 255 becomes the char with the same code, so no
                    // charset decoding is applied.
                    readString.append((char) oneByte);
                }

                @Override
                public String toString() {
                    return readString.toString();
                }

            };

            // fin.available() is passed as the input length; whatever decrypt writes ends up in
            // output.
            crypt.decrypt(fin.available(), fin, output);

            json = output.toString();
            MessageUtility.inlineDebug("DECRYPTED","Decrypted string length : "+json.length());

        } catch (Exception e) {
            MessageUtility.printStackTrace(e);
        }

        try {

            // An empty or unparsable string makes this throw. The catch then leaves urls and
            // environmentParams at their previous values, which are null if no load has succeeded
            // yet.
            JSONObject configRootObject = new JSONObject(json);
            urls = configRootObject.getJSONObject(URL_SECTION);
            environmentParams = configRootObject.getJSONObject(ENV_PARAMS_SECTION);
        } catch (JSONException e) {
            MessageUtility.printStackTrace(e);
            MessageUtility.inlineDebug("CONFIGURATION", "Error JSON:" + fileName);


        }

    }

    /**
     * Saves the environment's int code with a synchronous commit, then reloads so that later
     * lookups read the new file. While openAm is true the saved environment does not change which
     * file is loaded.
     */
    public void setEnvironment(Environments environment) {


        environmentEnum = environment;
        MessageUtility.inlineDebug("CONFIGURATION", "Saving selected env " + environmentEnum.toString() + "(" + environmentEnum.getEnvironmentInt() + ") in SharedPreferences");
        SharedPreferences environmentSettings = ApplicationContextProvider.getContext().getSharedPreferences(ENVIRONMENT_PREFERENCES, 0);
        SharedPreferences.Editor editor = environmentSettings.edit();
        editor.putInt(ENVIRONMENT_PREFERENCE_SELECTED, environmentEnum.getEnvironmentInt());
        editor.commit();

        loadConfiguration();

    }

    public Environments getEnvironment() {
        return environmentEnum;
    }

    /**
     * Returns null when the key is absent; a configuration must have loaded successfully first,
     * since urls is dereferenced directly.
     */
    public String getUrl(String urlType) {
        String retUrl = null;
        try {
            retUrl = urls.getString(urlType);

        } catch (JSONException e) {
            MessageUtility.printStackTrace(e);
        }
        return retUrl;

    }

    /**
     * Same lookup as getUrl, over environmentParams: null for a missing key, and a prior
     * successful load is needed.
     */
    public String getEnvironmentParameter(String parameterType) {
        String retParam = null;
        try {

            retParam = environmentParams.getString(parameterType);

        } catch (JSONException e) {
            MessageUtility.printStackTrace(e);
        }
        return retParam;

    }

    public boolean isOpenAm() {
        return openAm;
    }

    /**
     * Saves the flag and reloads; true switches to the openam asset whatever the environment is.
     */
    public void setOpenAm(boolean openAm) {
        this.openAm = openAm;
        MessageUtility.inlineDebug("CONFIGURATION", "Saving openAM to " + openAm + " in SharedPreferences");
        SharedPreferences environmentSettings = ApplicationContextProvider.getContext().getSharedPreferences(ENVIRONMENT_PREFERENCES, 0);
        SharedPreferences.Editor editor = environmentSettings.edit();
        editor.putBoolean(ENVIRONMENT_OPENAM_SELECTED, openAm);
        editor.commit();
        loadConfiguration();
    }
}
