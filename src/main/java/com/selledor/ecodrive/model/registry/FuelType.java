package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

/**
 * Registry fuel type entry; only the list type is used by the app.
 */
public class FuelType implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
