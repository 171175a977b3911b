/*
 * Single-method callback that receives a float progress value through onRequestUpdate.
 */
package com.selledor.ecodrive.httpLib;

public interface RequestUpdateListener {
	public void onRequestUpdate(float progress);
}
