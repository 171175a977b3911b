/*
 * Non-cancelable dialog that asks the user to accept terms. Two buttons open the EULA text and the
 * location text in LicenseActivity. The checkbox listener enables the accept button only while the
 * confirm box is checked. Accepting stores acceptance and the location choice in the
 * "ecodrive.pref" preferences, passes the location checkbox to the OnMyDialogResult callback if
 * one is set, and dismisses. Once acceptance is saved, later showings start with that box checked
 * and locked.
 */
package com.selledor.ecodrive.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selledor.ecodrive.LicenseActivity;
import com.selledor.ecodrive.R;
import com.selledor.ecodrive.util.Log;
import com.selledor.ecodrive.util.Utils;

public class DisclaimerDialog  extends Dialog {
	Context mContext;
	CheckBox locationCheckbox;
	OnMyDialogResult mDialogResult;
	/**
	 * Receives the state of the location checkbox when the user presses accept.
	 */
	public interface OnMyDialogResult{
		void finish(boolean loc);
	}
	
	/**
	 * Only this constructor stores mContext, which onCreate reads for the title and the
	 * preferences.
	 */
	public DisclaimerDialog(Context context) {
		super(context);
		mContext = context;
	}

	public DisclaimerDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DisclaimerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
    /** Called when the dialog is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.ecodrive_dialog_disclaimer);
        setTitle(Utils.getString(mContext, R.string.ecodrive_alert_disclaimer));
        setCancelable(false);
        
        locationCheckbox = (CheckBox) findViewById(R.id.cb_location);

		// Reads the same file and key that setDisclaimerAccepted writes.
		SharedPreferences prefs = mContext.getSharedPreferences("ecodrive.pref", Context.MODE_PRIVATE);
        boolean accepted = prefs.getBoolean("ecodrive.pref.key.accepted", false);
		Log.d("TAG", "EULA shared prefs: " + accepted);

		final Button acceptButton = (Button) findViewById(R.id.button_accept);
		final CheckBox box = (CheckBox) findViewById(R.id.dont_show);
		// The listener is attached before the accepted check, so setChecked(true) below also
		// enables the accept button.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				acceptButton.setEnabled(checked);
			}
		});
		if (accepted) {
			box.setChecked(true);
			box.setEnabled(false);
		}

		final Button eulaButton = (Button) findViewById(R.id.button_show_eula);
		eulaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DisclaimerDialog.this.getContext(), LicenseActivity.class);
				intent.putExtra(".titleid", R.string.ecodrive_eula);
				intent.putExtra(".textid", R.string.ecodrive_eula_text);
				DisclaimerDialog.this.getContext().startActivity(intent);
			}
		});
        final Button locationButton = (Button) findViewById(R.id.button_show_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DisclaimerDialog.this.getContext(), LicenseActivity.class);
                intent.putExtra(".titleid", R.string.ecodrive_location);
                intent.putExtra(".textid", R.string.ecodrive_location_text);
                DisclaimerDialog.this.getContext().startActivity(intent);
            }
        });

		final Button notacceptButton = (Button) findViewById(R.id.button_notaccept);
		notacceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses cancel(), so a cancel listener registered by the caller runs. The result
				// callback is not invoked on this path.
				DisclaimerDialog.this.cancel();
			}
		});

		acceptButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Preferences are written only when the box is checked, but the callback and the
				// dismissal run either way.
				if(box.isChecked())
				setDisclaimerAccepted();
				if(mDialogResult != null){
					mDialogResult.finish(locationCheckbox.isChecked());
				}
				DisclaimerDialog.this.dismiss();
			}
		});
	}
	
	private void setDisclaimerAccepted() {
		Log.d("TAG", "Location checkbox: " + locationCheckbox.isChecked());
		// Needs an owner activity set by the caller. commit() writes the values synchronously.
		SharedPreferences prefs = getOwnerActivity().getSharedPreferences("ecodrive.pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("ecodrive.pref.key.accepted", true);
		editor.putBoolean("ecodrive.pref.location.accepted", locationCheckbox.isChecked());
		editor.commit();
	}
	
	public void setDialogResult(OnMyDialogResult dialogResult){
        mDialogResult = dialogResult;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Each showing starts with location unchecked, so the callback reports true only if the
		// user ticks it during that showing.
		locationCheckbox.setChecked(false);
	}
	
}
