/*
 * Links national fuel keys to Android string resource ids and reverses the link. getKey fetches
 * each id's text through Utils.getString and returns the key whose trimmed text equals value, or
 * null if none does.
 */
package com.selledor.ecodrive.database.car;

import android.content.Context;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FuelMapping {
    public static Map<String, Integer> nationalFuel =
            Collections.unmodifiableMap(new HashMap<String, Integer>() {
                {
                    put("BENZINA", R.string.ecodrive_petrol);
                    put("GASOLIO", R.string.ecodrive_diesel);
                    put("METANO", R.string.ecodrive_methane);
                }
            });

    public static String getKey(Context context, String value) {
        String key = null;
        for (Iterator<String> iterator = nationalFuel.keySet().iterator(); iterator
                .hasNext(); ) {
            key = iterator.next();
            if (nationalFuel.get(key) != null) {
                // Only the resource text is trimmed, so value must already be trimmed and must
                // match exactly.
                if (Utils.getString(context, nationalFuel.get(key)).trim()
                        .equals(value)) {
                    return key;
                }
            }
        }

        return null;
    }

}
