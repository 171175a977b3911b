/*
 * Checked exception that carries a message and, if given, an underlying cause.
 */
package com.selledor.ecodrive.taskscheduler.exception;

public class FiatException extends Exception {

    private static final long serialVersionUID = 5782834303653121687L;

    public FiatException(String message) {
        super(message);
    }

    public FiatException(String message, Throwable cause) {
        super(message, cause);
    }
}
