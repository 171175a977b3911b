/*
 * Callbacks Request uses to deliver a finished response or a cancellation.
 */
package com.selledor.ecodrive.httpLib;

public interface RequestListener {
	public void onRequestFinished(CustomResponse response);
	public void onRequestCancelled();
}
