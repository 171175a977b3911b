/*
 * Enumerates the brand constants; each ordinal follows declaration order.
 */
package com.selledor.ecodrive.enums;

/*
 * brand constants
 */
public enum Brands {
	FIAT, FIAT_PROFESSIONAL, ALFA_ROMEO, LANCIA, ABARTH, JEEP, DEMO, CHRYSLER, DODGE;
}
