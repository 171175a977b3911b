/*
 * Checked exception with an optional message and no constructor for a cause.
 */
package com.selledor.ecodrive.taskscheduler.exception;

public class ServerInternalException extends Exception{

	private static final long serialVersionUID = 5974748191598251295L;

	public ServerInternalException() {
		super();
    }

    public ServerInternalException(String message) {
		super(message);
    }
}
