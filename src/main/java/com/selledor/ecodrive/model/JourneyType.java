/*
 * Journey categories; getSymbol indexes the ecodrive_journey_type string array by ordinal, so that
 * array's order must match declaration order.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum JourneyType implements Serializable, OneStartEnum {
	Urban,
	ExtraUrban,
	HighWay;
	
	public String getSymbol(Context context) {
		String[] symbol = context.getResources().getStringArray(R.array.ecodrive_journey_type);
		return symbol[this.ordinal()];
	};
}
