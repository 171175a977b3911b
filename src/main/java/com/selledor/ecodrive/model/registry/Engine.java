package com.selledor.ecodrive.model.registry;

import java.io.Serializable;

/**
 * Registry engine entry; only the list type is used by the app.
 */
public class Engine implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
