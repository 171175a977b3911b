package com.selledor.ecodrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.ui.listener.ValidationDialogListener;

/**
 * Tells a user whose account is not validated to validate it through the email they received.
 * The button closes the dialog and reports the reminder text to the listener.
 */
public class ValidationDialog extends Dialog {

	private String token;
	private String email;
	private ValidationDialogListener listener;

	public ValidationDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ecodrive_dialog_validation);
		findViewById(R.id.validation_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the dialog closes even when no listener is set.
				dismiss();
				if (listener != null)
					listener.onTapValidationDialog(getContext().getString(R.string.ecodrive_validation_check_email));
			}
		});
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setListener(ValidationDialogListener listener) {
		this.listener = listener;
	}
}
