package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

/**
 * Registry chassis (number of doors) entry; only the list type is used by the app.
 */
public class NoOfDoors implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
