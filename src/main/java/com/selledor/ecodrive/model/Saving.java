package com.selledor.ecodrive.model;

import java.io.Serializable;

/**
 * A saving carried by a journey; no field of it is read by the app.
 */
public class Saving implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
