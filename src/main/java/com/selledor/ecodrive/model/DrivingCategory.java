/*
 * Four driving categories; getSymbol indexes the resource array by ordinal, so GearEfficiency
 * reads element 0 and DecelerationSmoothness element 3.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum DrivingCategory implements Serializable, OneStartEnum {

	GearEfficiency, SteadySpeed, AccelerationSmoothness, DecelerationSmoothness;

	public String getSymbol(Context context) {
	    final String[] symbol = context.getResources().getStringArray(R.array.ecodrive_driving_category);
	    return symbol[ordinal()];
	}
	
}
