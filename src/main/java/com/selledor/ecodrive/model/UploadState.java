package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

/**
 * Declared order differs from UploadJourneyResult; each enum indexes its own string array.
 */
public enum UploadState implements ZeroStartEnum {

    /** Last upload completed successfully. */
    Successful,

    /** Upload is in progress. */
    Processing,

    /** Last upload completed but was not successful. */
    Failed;
    
    public String getSymbol(Context context) {
        // Labels are looked up by ordinal, so reordering constants changes what is shown.
        String symbols[] = context.getResources().getStringArray(R.array.ecodrive_upload_state);
        return symbols[this.ordinal()];
    }

}
