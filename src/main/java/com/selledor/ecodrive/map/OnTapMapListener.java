/*
 * One no-argument callback, so implementers learn only that a tap happened.
 */
package com.selledor.ecodrive.map;

public interface OnTapMapListener {

	public void tapOccurred();
}
