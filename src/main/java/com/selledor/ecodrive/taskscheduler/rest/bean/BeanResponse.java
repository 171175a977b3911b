package com.selledor.ecodrive.taskscheduler.rest.bean;

import java.io.Serializable;

/**
 * Data bean of the device-channel service; no field of it is read by the app.
 */
public class BeanResponse implements Serializable {

	/**
	 * Pinned so serialized copies still load after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
