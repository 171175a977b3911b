package com.selledor.ecodrive.net;

/**
 * Listener which needs to be registered with a returning service call.  
 *
 * @param <T> type of the data which is returned
 */
public abstract class NetworkServiceListener<T> {
	
	public abstract void requestPerformed(T response);
	
	/**
	 * Two overloads separate a thrown error from an HTTP response code. requestFault handles a
	 * fault returned by the service.
	 */
	public abstract void requestFailed(Throwable t);

	public abstract void requestFailed(int responseCode);

	public abstract void requestFault(Fault f);
	
}
