/*
 * Marker interface implemented by JourneyType and Language, holding one constant.
 */
package com.selledor.ecodrive.model;

public interface OneStartEnum {
	public static final String arrayName = "";
}
