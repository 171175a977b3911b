/*
 * Mass units; getSymbol returns the ecodrive_mass_format string at the ordinal, so Kilograms reads
 * entry 0 and Pounds entry 1.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum MassFormat implements Serializable, ZeroStartEnum {
	Kilograms,
	Pounds;
	
	public String getSymbol(Context context) {
		String[] symbol = context.getResources().getStringArray(R.array.ecodrive_mass_format);
		return symbol[this.ordinal()];
	};
}
