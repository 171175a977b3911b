/*
 * Checked exception built from a message, optionally with a cause, or from a web service name and
 * URL that are formatted into the message alongside the cause.
 */
package com.selledor.ecodrive.taskscheduler.exception;

public class WebServiceException extends Exception{

	private static final long serialVersionUID = 5201465796714363809L;

	public WebServiceException(String message) {
		super(message);
    }

    public WebServiceException(String message, Throwable cause) {
		super(message, cause);
    }
    
    public WebServiceException(String wsName, String wsURL, Throwable cause) {
		super(buildMsg(wsName, wsURL), cause);
    }
    
    /**
     * For name "a" and URL "b", this gives "WebServiceException: ws name [a] url [b] ", including
     * the trailing space.
     */
    private static String buildMsg(String wsName, String wsURL) {
    	StringBuilder messageContent = new StringBuilder("WebServiceException: ");
    	messageContent.append("ws name [" + wsName + "] ");
    	messageContent.append("url [" + wsURL + "] ");
    	
    	return messageContent.toString();
    }
}
