/*
 * Four fuel efficiency units; getSymbol picks a resource string by ordinal, so LitresPerHundredKm
 * reads element 0 and MilesPerGallonUK element 3.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum FuelEfficiencyFormat implements Serializable, ZeroStartEnum {

	LitresPerHundredKm, KilometresPerLitre, MilesPerGallonUS, MilesPerGallonUK;

	public String getSymbol(Context context) {
	    final String[] symbol = context.getResources().getStringArray(R.array.ecodrive_fuel_efficiency_format);
	    return symbol[ordinal()];
	}
	    
}
