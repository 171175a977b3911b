/*
 * Holds the fixed lookup data for branding: brand code strings and, keyed by numeric model code,
 * model display names and picture resource ids that BrandManager reads with defaults for missing
 * codes.
 */
package com.selledor.ecodrive.brandization;

import com.selledor.ecodrive.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BrandValues {

	/**
	 * Constant codes compared against incoming brand codes; BrandManager uses LANCIA directly.
	 */
	public class Brands {
		public static final String FIAT = "00";
		public static final String ABARTH = "66";
		public static final String LANCIA = "70";
		public static final String ALFA_ROMEO = "83";
		public static final String JEEP = "57";
		public static final String CHRYSLER = "55";
		public static final String DODGE = "56";
	}


	public static class Models {

		public static final String DEFAULT_MODEL = "FIAT 500x"; // 334
		public static final int DEFAULT_MODEL_PICTURE = R.drawable.ecodrive_fiat_logo_small; // 334

		/**
		 * Wrapped as unmodifiable, so a put on it throws at runtime; several model codes share one
		 * name, e.g. 609, 610 and 611.
		 */
		public static final Map<Integer, String> MODELS = Collections
				.unmodifiableMap(new HashMap<Integer, String>() {
					private static final long serialVersionUID = 1;
					{
						put(334, "FIAT 500x");
						put(609, "JEEP RENEGADE");
						put(610, "JEEP RENEGADE");
						put(611, "JEEP RENEGADE");
						put(402, "LANCIA YPSILON");

					}
				});

		/**
		 * Keys match MODELS; each shown entry points to the same drawable as
		 * DEFAULT_MODEL_PICTURE.
		 */
		public static final Map<Integer, Integer> MODELS_PICTURES = Collections
				.unmodifiableMap(new HashMap<Integer, Integer>() {
					private static final long serialVersionUID = 2;
					{
						put(334, R.drawable.ecodrive_fiat_logo_small);
						put(609, R.drawable.ecodrive_fiat_logo_small);
						put(610, R.drawable.ecodrive_fiat_logo_small);
						put(611, R.drawable.ecodrive_fiat_logo_small);
						put(402, R.drawable.ecodrive_fiat_logo_small);
					}
				});
	}

}
