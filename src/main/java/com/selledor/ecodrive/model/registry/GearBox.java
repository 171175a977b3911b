package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

/**
 * Registry gearbox entry; only the list type is used by the app.
 */
public class GearBox implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
