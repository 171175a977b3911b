/*
 * Checked exception with an optional message and no constructor for a cause.
 */
package com.selledor.ecodrive.taskscheduler.exception;

public class ServiceNotFoundException extends Exception{

	private static final long serialVersionUID = -638188757289130442L;

	public ServiceNotFoundException() {
		super();
    }

    public ServiceNotFoundException(String message) {
		super(message);
    }
}
