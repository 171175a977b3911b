package com.selledor.ecodrive.model;

import android.content.Context;

import com.selledor.ecodrive.R;

import java.io.Serializable;

/**
 * Supported locales. Constant order matters because ordinals index resource arrays and are stored
 * as numbers.
 */
public enum Language implements Serializable, OneStartEnum {
	cs_CZ, //Czech
	da_DK, //Danish
	de_DE,  //German
	du_NL,  //Dutch
	en_CA,  //English
	en_GB,  //English
	en_IE,  //English
	en_US,  //English
	el_GR,  //Greek
	es_ES,  //Spanish
	fi_FI,  //Finnish
	fr_CA,  //French
	fr_FR,  //French
	hu_HU,  //Hungarian
	it_IT,  //Italian
	pl_PL,  //Polish
	pt_PT,  //Portuguese
	sk_SK,  //Slovak
	sv_SE,  //Swedish
	tr_TR,  //Turkish
	bg_BG,  //Bulgarian
	hr_HR,  //Croatian
	el_CY,  //Greek
	et_EE,  //Estonian
	lv_LV,  //Latvian (Lettish)
	lt_LT,  //Lithuanian
	en_MT,  //English
	ro_RO,  //Romanian
	sl_SI,  //Slovenian
	nb_NO; //Norwegian
	
	public int getSymbol(Context context) {
		// The int array needs at least as many entries as there are constants, or indexing throws
		// ArrayIndexOutOfBoundsException.
		int[] symbol = context.getResources().getIntArray(R.array.ecodrive_language);
		return symbol[this.ordinal()];
	};
}
