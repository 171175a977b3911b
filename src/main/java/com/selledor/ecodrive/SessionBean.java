package com.selledor.ecodrive;

import java.util.HashMap;

/**
 * The process-wide session: values shared by the screens and services (e.g. "ECO_DRIVE_OBJ").
 */
public class SessionBean {

	private static final SessionBean instance = new SessionBean();

	private final HashMap<String, Object> session = new HashMap<String, Object>();

	private SessionBean() {
	}

	public static SessionBean getInstance() {
		return instance;
	}

	/**
	 * Callers get the live map, not a copy, so a change is seen by every screen.
	 */
	public HashMap<String, Object> getSession() {
		return session;
	}
}
