/*
 * Checked exception built from a plain message, a message with a cause, or a numeric code and a
 * description that are formatted into a single message.
 */
package com.selledor.ecodrive.taskscheduler.exception;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 6317160222532695118L;

	public ServiceException(String message) {
		super(message);
    }

    public ServiceException(String message, Throwable cause) {
		super(message, cause);
    }
    
    public ServiceException(long code, String description) {
		super(buildMsg(code, description));
    }
    
    /**
     * For code 404 and description "x", this gives "ServiceException: error code [404] error
     * description [x] ", including the trailing space.
     */
    private static String buildMsg(long code, String description) {
    	StringBuilder messageContent = new StringBuilder("ServiceException: ");
    	messageContent.append("error code [" + code + "] ");
    	messageContent.append("error description [" + description + "] ");
    	
    	return messageContent.toString();
    }
}
