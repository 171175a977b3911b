/*
 * Distance units whose getSymbol picks a string resource by ordinal: Kilometers reads element 0,
 * Miles element 1.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum DistanceFormat implements Serializable, ZeroStartEnum {

	Kilometers, Miles;

	public String getSymbol(Context context) {
	    final String[] symbol = context.getResources().getStringArray(R.array.ecodrive_distance_formats);
	    return symbol[ordinal()];
	}
	    
}
