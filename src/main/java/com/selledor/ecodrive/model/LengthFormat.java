/*
 * Length units; getSymbol returns the ecodrive_length_format string at the ordinal, so Millimetres
 * reads entry 0 and Inches entry 1.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum LengthFormat implements Serializable, ZeroStartEnum {
	Millimetres,
	Inches;
	
	public String getSymbol(Context context) {
		String[] symbol = context.getResources().getStringArray(R.array.ecodrive_length_format);
		return symbol[this.ordinal()];
	};
}
