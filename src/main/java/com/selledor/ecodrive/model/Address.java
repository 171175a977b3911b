package com.selledor.ecodrive.model;

import java.io.Serializable;

/**
 * The user's postal address; no field of it is read by the app.
 */
public class Address implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
