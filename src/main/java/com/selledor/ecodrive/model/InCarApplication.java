package com.selledor.ecodrive.model;

import java.io.Serializable;

/**
 * The in-car application of a vehicle; no field of it is read by the app.
 */
public class InCarApplication implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
