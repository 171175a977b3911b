package com.selledor.ecodrive.dto;

import java.io.Serializable;

/**
 * Data bean of the device-channel service; no field of it is read by the app.
 */
public class ResultStatusBean implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
