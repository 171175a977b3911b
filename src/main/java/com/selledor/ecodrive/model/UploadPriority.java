/*
 * Three upload priority levels, from Low to High; getSymbol returns each level's label from a
 * resource array by ordinal.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

public enum UploadPriority implements ZeroStartEnum {
    Low,
    Medium,
    High;
    
    public String getSymbol(Context context) {
        String symbols[] = context.getResources().getStringArray(R.array.ecodrive_upload_priority);
        return symbols[this.ordinal()];
    }

}
