/*
 * Shows string messages, held by the ArrayAdapter base, one per row in an information panel's
 * message TextView.
 */
package com.selledor.ecodrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selledor.ecodrive.R;

public class InformationPanelAdapter extends ArrayAdapter<String> {
	
	private Context ctx;
		
	public InformationPanelAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		ctx = context;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the XML root's layout parameters are not applied.
			// Recycled rows skip this step.
			v = inflater.inflate(R.layout.ecodrive_information_panel_layout,null);
		}
		String message = getItem(position);
		// A null message leaves the row's earlier text in place.
		if (message != null) {
            TextView messageView = (TextView) v.findViewById(R.id.message);
            messageView.setText(message);
       }
		return v;
	}
}
