package com.selledor.ecodrive.ui.listener;

/**
 * Told which eco tip category (1 to 4) the user tapped.
 */
public interface TipDialogListener {
	/**
	 * The index counts from 1, as the type comment says, not from 0.
	 */
	void showTipDialog(int index);
}
