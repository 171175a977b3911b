/*
 * Three volume units, litres and UK and US gallons, each labelled by getSymbol from a resource
 * array indexed by ordinal.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum VolumeFormat implements Serializable, ZeroStartEnum {
    Litres, GallonsUK, GallonsUS;

    public String getSymbol(Context context) {
        String symbols[] = context.getResources().getStringArray(R.array.ecodrive_volume_format);
        return (symbols[this.ordinal()]);
    }

}
