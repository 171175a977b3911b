package com.selledor.ecodrive.ui.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the load dialog; its progress is the load in percent.
 */
public class LoadSeekBar extends SeekBar {

	public LoadSeekBar(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor when the bar is declared in XML.
	 */
	public LoadSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
