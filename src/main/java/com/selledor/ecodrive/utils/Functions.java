/*
 * Stateless static helpers for the app. They decode Base64, check expirations in epoch seconds,
 * validate passwords, emails and phone numbers, and map server error codes to localized string
 * resources looked up by name. The password checks build on one another: the username and
 * old-password variants first call the single-argument validatePassword and then add their own
 * rule. The JSON error overload takes the main code and each negative sub-code and resolves them
 * through the int overload, which turns a code into resource names.
 */
package com.selledor.ecodrive.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.widget.DatePicker;

import com.selledor.ecodrive.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Functions {

    /**
     * This method decodes the string.
     * @param encodedString the Base64 encoded string
     * @return the decoded string
     */
    public static String convertBase64ToString(String encodedString) {
        // A null input gives an empty string rather than null. The decoded bytes become a String
        // in the platform default charset.
        if(encodedString != null) {
            byte[] base = Base64.decode(encodedString.getBytes(), Base64.DEFAULT);
            encodedString = new String(base);
            return encodedString;
        }
        else
        {
            return "";
        }
    }

    /**
     * Adds a lifetime to the current time in epoch seconds, e.g. now = 1,000 and seconds = 3,600
     * gives 4,600. This is the same unit that isExpired and isExpiredOrExpiring compare against.
     */
    public static long getExpirationDate(long seconds) {
        long time = System.currentTimeMillis() / 1000;
        return time + seconds;
    }

    public static boolean atLeastOneNullOrEmpty(String... strings) {
        // Returns true at the first null or zero-length argument and false when there are no
        // arguments. A whitespace-only string counts as non-empty here, unlike
        // stringIsNullOrEmpty.
        for (String str : strings) if (str == null || str.length() == 0) return true;
        return false;
    }

    public static boolean stringIsNullOrEmpty(String str) {
        // Whitespace-only strings count as empty.
        return str == null || str.isEmpty() || str.trim().isEmpty();
    }

    public static void printLongLog(String tag, String message) {
    }

    public static void printPostRequest(HttpPost req) {
    }

    public static String buildSetAccessTokenXmlRequestBody(String userId, String accessToken, long accessTokenExpiration) {
        // The three values are concatenated as given into the credentials element text of a fixed
        // request envelope.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request><credentials><userId>" + userId + "</userId>" +
                "<accessToken>" + accessToken + "</accessToken><accessTokenExpiration>" + accessTokenExpiration + "</accessTokenExpiration></credentials></request>";
    }

    public static boolean isExpiredOrExpiring(long expiration) {
        long current = System.currentTimeMillis() / 1000L;
        MessageUtility.inlineDebug("PCF", "Check on expiration.");
        MessageUtility.inlineDebug("PCF", "Current: " + current + " - Expiration: " + expiration);
        MessageUtility.inlineDebug("PCF", "Expiration - Current = " + (expiration - current));
        // Reports expiring once 600 seconds or fewer remain. With current = 1,000, expiration
        // 1,700 gives 1,000 < 1,100, so false. Expiration 1,500 gives 1,000 < 900, which fails, so
        // true. Exactly 600 remaining also counts as expiring.
        if(current < (expiration - 600L)) {
            MessageUtility.inlineDebug("PCF", "Difference is bigger than 600. Not expiring");
            return false;
        }
        else {
            MessageUtility.inlineDebug("PCF", "Difference is less than 600. Expiring or Expired");
            return true;
        }
    }

    public static boolean isExpired(long expiration) {
        long current = System.currentTimeMillis() / 1000;
        // The comparison is strict, so an expiration equal to the current second is not yet
        // expired.
        return expiration < current;
    }

    public static void readflags(int flags) {
    }

    public static boolean validatePassword(String password) {
        // The regex needs at least one digit, one lowercase and one uppercase letter, and a total
        // length of 8 to 64.
        String regexp = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,64})";
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(password);
        boolean result = matcher.matches();
        // Passwords made only of letters and digits are rejected, so at least one other character
        // is required. "Abcdefg1" passes the regex but fails here, while "Abcdef1!" continues.
        if(Pattern.matches("[a-zA-Z0-9]+", password) || !result) {
            return false;
        } else {
            int counter = 0;
            // Counts every position that starts three identical consecutive characters. Any such
            // run, e.g. "aaa" in "Aaaa1bc!", makes the result false.
            for(int y=0; y<password.length()-2; y++) {
                if (password.substring(y, y+1).equals(password.substring(y+1, y+2)) && password.substring(y+1, y+2).equals(password.substring(y+2, y+3))) {
                    counter++;
                }
            }
            if(counter == 0) {
                return true;
            }
            return false;
        }
    }

    public static boolean validatePassword(String password, String username) {
        boolean result = validatePassword(password);
        if (!result) return false;
        // Skipping on an empty username matters: an empty string is contained in every password,
        // so without this check every password would be rejected.
        if (Functions.stringIsNullOrEmpty(password) || Functions.stringIsNullOrEmpty(username)) return result;
        // The containment check is case-sensitive and matches the username anywhere in the
        // password.
        if (password.contains(username)) {
            result = false;
        }
        return  result;
    }

    public static boolean validatePasswords(String oldPassword, String password) {
        if (!validatePassword(password)) return false;
        // After validatePassword succeeds the new password has at least 8 characters, so only a
        // short old password can take this early exit.
        if (oldPassword.length() < 3 || password.length() < 3) return true;
        // Compares every three-character window of the old password with every window of the new
        // one. Old "Xyz123!a" and new "Q123abc!" share "123", so the result is false.
        for(int i = 0; i<= oldPassword.length()-3; i++) {
            for (int p = 0; p<= password.length()-3; p++) {
                String sub1 = oldPassword.substring(i, i+3);
                String sub2 = password.substring(p, p+3);
                if(sub1.equals(sub2)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean validateEmail(String email) {
        // The local part is runs of letters, digits, underscores or hyphens joined by dots. The
        // domain is alphanumeric labels joined by dots and must end in a label of at least two
        // letters.
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean validateName(String name) {
        if (stringIsNullOrEmpty(name)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("^[A-Za-z]+(?:\\s[A-Za-z]+)*$");
            Matcher match = pattern.matcher(name);
            return true;
        }
    }

    public static boolean validatePhone(String phone) {
        if (stringIsNullOrEmpty(phone)) {
            return false;
        } else {
            // Accepts an optional leading plus followed by 6 to 13 digits only. "+391234567"
            // passes, while spaces, dashes or brackets fail.
            Pattern pattern = Pattern.compile("^(\\+?)(\\d{6,13})$");
            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        }
    }

    public static String[] getIAMErrorTitleAndDescription(Context ctx, JSONObject responseJson) {
        // A null response is resolved as code -1, the same code used when "code" is missing.
        if (responseJson == null) { // something weird happened during the execution
            return getIAMErrorTitleAndDescription(ctx, -1);
        }

        // If "code" is absent or unreadable, -1 stays in place and the response is treated as an
        // error.
        int retrievedCode = -1;
        try {
            retrievedCode = responseJson.getInt("code");
        } catch (JSONException e) {
        }

        // retrievedCode > 0 means there is not error in the response
        if (retrievedCode > 0) return null;

        String subcodeError = null;
        JSONArray errorMessageArray = null;
        try {
            errorMessageArray = responseJson.getJSONArray("subs");
        } catch (JSONException e) {
            MessageUtility.printStackTrace(e);
        }
        if (errorMessageArray != null && errorMessageArray.length() > 0) {
            for (int i = 0; i < errorMessageArray.length(); i++) {
                JSONObject jsonErrorObject = null;
                try {
                    jsonErrorObject = errorMessageArray.getJSONObject(i);
                } catch (JSONException e) {
                    MessageUtility.printStackTrace(e);
                }
                if (jsonErrorObject != null) {
                    // Entries without a readable code keep this positive default and are skipped.
                    int authFailCode = 1;
                    try {
                        authFailCode = jsonErrorObject.getInt("code");
                    } catch (JSONException e) {
                        MessageUtility.printStackTrace(e);
                    }
                    // if auth code error
                    if(authFailCode < 0) {
                        // Starting from "" keeps the first += from writing the literal "null" in
                        // front of the text.
                        if (Functions.stringIsNullOrEmpty(subcodeError)) subcodeError = "";
                        String[] authFailError = getIAMErrorTitleAndDescription(ctx, authFailCode);
                        // Each negative sub-code adds its own description line. For main code -10
                        // with subs [{code:-3},{code:5}], the title comes from the resource for 10
                        // and the description becomes the message for 3 plus a newline.
                        subcodeError += authFailError[1] + "\n";
                    }
                }
            }
        }
        String[] iamError = getIAMErrorTitleAndDescription(ctx, retrievedCode);
        String title = iamError[0];
        String description = iamError[1];
        // When no sub-code produced text, the main code's description is used; otherwise the
        // joined sub-descriptions replace it and the title is kept.
        if (Functions.stringIsNullOrEmpty(subcodeError)) {
            return new String[] {title,description};
        } else {
            return new String[] {title, subcodeError};
        }
    }

    public static String[] getIAMErrorTitleAndDescription(Context ctx, int errorCode) {
        String[] titleAndDescription = new String[2];
        // The code is negated to build the resource name, so -12 looks up ecodrive_IAM_ERR_T_12.
        // getIdentifier returns 0 when no such string exists, and the 0000 fallbacks are then
        // used.
        int titleId = ctx.getResources().getIdentifier("ecodrive_IAM_ERR_T_" + (errorCode * -1), "string", ctx.getPackageName());
        int messageId = ctx.getResources().getIdentifier("ecodrive_IAM_ERR_M_" + (errorCode * -1), "string", ctx.getPackageName());
        if (titleId == 0) {
            titleAndDescription[0] = ctx.getString(R.string.ecodrive_IAM_ERR_T_0000);
        } else {
            titleAndDescription[0] = ctx.getString(titleId);
        }
        if (messageId == 0) {
            titleAndDescription[1] = ctx.getString(R.string.ecodrive_IAM_ERR_M_0000);
        } else {
            titleAndDescription[1] = ctx.getString(messageId);
        }
        return titleAndDescription;
    }

    public static String getPINGErrorDescription(Context ctx, String errorCode) {
        if (Functions.stringIsNullOrEmpty(errorCode)) return ctx.getString(R.string.ecodrive_PING_ERR_E000);
        // The code is appended as given, so "E123" looks up ecodrive_PING_ERR_E123. Null, blank or
        // unmatched codes fall back to E000.
        int errorId = ctx.getResources().getIdentifier("ecodrive_PING_ERR_" + errorCode , "string", ctx.getPackageName());
        if (errorId == 0) {
            return ctx.getString(R.string.ecodrive_PING_ERR_E000);
        } else {
            return ctx.getString(errorId);
        }
    }

    /**
     * Lowercases every character after the first, so "hELLO" becomes "Hello". Null or blank values
     * are returned unchanged, and case mapping uses the default locale.
     */
    public static String onlyFirstLetterToUpperCase(String value) {
        if(!Functions.stringIsNullOrEmpty(value)) {
            if(value.length()==1) {
                value = value.toUpperCase();
            } else {
                value = value.toLowerCase();
                String firstLetter = "" + value.charAt(0);
                firstLetter = firstLetter.toUpperCase();
                value = firstLetter + value.substring(1,value.length());
            }
        }
        return value;
    }

    public static boolean allFlagsFalse(boolean... params) {
        // With no arguments the result is true. The loop does not stop early on the first true
        // value.
        boolean allFalse = true;
        for (boolean param: params) {
            if (param) allFalse = false;
        }
        return allFalse;
    }

    public static int getRegionArrayFromCountry(int countryPosition) {
        // Returns a region array resource id for the country position, or 0 for unlisted
        // positions. 0 is not a valid resource id.
        switch (countryPosition) {
            case 6:
                return R.array.ecodrive_denmark_region;
            case 7:
                return R.array.ecodrive_spain_region;
            case 8:
                return R.array.ecodrive_france_region;
            case 11:
                return R.array.ecodrive_italy_region;
            case 14:
                return R.array.ecodrive_portugal_region;
            case 9:
                return R.array.ecodrive_greece_region;
            case 2:
                return R.array.ecodrive_canada_region;
            case 18:
                return R.array.ecodrive_united_states_region;
            case 5:
                return R.array.ecodrive_germany_region;
            case 17:
                return R.array.ecodrive_united_kingdom_region;
            case 12:
                return R.array.ecodrive_netherlands_region;
            case 13:
                return R.array.ecodrive_poland_region;
            case 1:
                return R.array.ecodrive_belgium_region;
            case 10:
                return R.array.ecodrive_ireland_region;
            case 15:
                return R.array.ecodrive_sweden_region;
            case 16:
                return R.array.ecodrive_turkey_region;
            case 3:
                return R.array.ecodrive_canada_region;
            case 4:
                return R.array.ecodrive_switzerland_region;
            case 0:
                return R.array.ecodrive_austria_region;
            default:
                return 0;
        }
    }

    public static Calendar getDateFromDatePicket(DatePicker datePicker){
        int day = datePicker.getDayOfMonth();
        // DatePicker months are zero-based like Calendar months, so the value is passed through
        // unchanged. set(year, month, day) leaves the hour, minute and second at the current time.
        int month = datePicker.getMonth();
        int year =  datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar;
    }

    public static boolean isThisRunningOnMainThread() {
        // A thread without a Looper gets null here and so returns false.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        } else {
            return false;
        }
    }
}
