package com.selledor.ecodrive.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second tap while the first is being handled.
 */
public abstract class OnOneOffClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL = 1000;

	private long lastClickTime;

	public abstract void onOneClick(View v);

	@Override
	public final void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// A tap less than 1000 ms after the last handled one is dropped; 0 means no tap handled
		// yet. E.g. taps at 5000 and 5600 ms: the second is ignored.
		if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL)
			return;
		// Only handled taps move the window, and each listener instance keeps its own window.
		lastClickTime = now;
		onOneClick(v);
	}
}
