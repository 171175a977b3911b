/*
 * Holds the intent extra key under which ShareService reads the journey.
 */
package com.selledor.ecodrive.share;

public interface ShareCostants {

	 String INTENT_JOURNEY = "JOURNEY";
}
