/*
 * Four in-car variants; getSymbol indexes a string resource by ordinal, from Convergence at 0 to
 * Brazil at 3.
 */
package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

public enum InCarApplicationVariant implements Serializable,
	OneStartEnum {

	Convergence, Lauberhorn, VP2, Brazil;

	public String getSymbol(Context context) {
	    final String[] symbol = context.getResources().getStringArray(R.array.ecodrive_in_car_application_variant);
	    return symbol[ordinal()];
	}

}
