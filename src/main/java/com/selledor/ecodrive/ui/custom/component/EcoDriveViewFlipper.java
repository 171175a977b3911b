package com.selledor.ecodrive.ui.custom.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * The add-car pages. isFlipping() also reports a page change whose animation is still running.
 */
public class EcoDriveViewFlipper extends ViewFlipper {

	public EcoDriveViewFlipper(Context context) {
		super(context);
	}

	public EcoDriveViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFlipping() {
		Animation in = getInAnimation();
		// An in-animation that has started but not ended counts as flipping. With no in-animation,
		// only the auto-flip state counts.
		return super.isFlipping() || (in != null && in.hasStarted() && !in.hasEnded());
	}
}
