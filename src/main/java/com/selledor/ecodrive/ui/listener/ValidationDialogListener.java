package com.selledor.ecodrive.ui.listener;

/**
 * Told the outcome text of the validation dialog's action.
 */
public interface ValidationDialogListener {
	/**
	 * The result arrives as text only, with no separate success flag.
	 */
	void onTapValidationDialog(String message);
}
