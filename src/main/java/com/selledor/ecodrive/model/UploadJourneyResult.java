/*
 * Lists the results a single journey upload can have, and getSymbol looks up each result's display
 * label in a string resource array by ordinal.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum UploadJourneyResult implements Serializable, ZeroStartEnum {
    Successful,
    Failed,
    Processing;
    
    public String getSymbol(Context context) {
        String symbols[] = context.getResources().getStringArray(R.array.ecodrive_upload_journey_result);
        // The array must list labels in the same order as the constants, or each result gets the
        // wrong label.
        return symbols[this.ordinal()];
    }

}
